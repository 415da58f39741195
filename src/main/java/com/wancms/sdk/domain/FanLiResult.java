/*
 * Rebate totals in b: the number of applications and the summed money.
 */
package com.wancms.sdk.domain;

/**
 * 游戏返利汇总：申请笔数与金额合计。
 */
public class FanLiResult extends DataResult<FanLiResult.Summary> {

    public static class Summary {
        public int count;
        public double money;
    }
}

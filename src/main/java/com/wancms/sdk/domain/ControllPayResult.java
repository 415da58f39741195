/*
 * Three flags in b that decide which deductions the pay page offers.
 */
package com.wancms.sdk.domain;

/**
 * 支付页控制：是否显示平台币、代金券与优惠券抵扣。
 */
public class ControllPayResult extends DataResult<ControllPayResult.Control> {

    public static class Control {
        public boolean ptb;
        public boolean djq;
        public boolean coupon;
    }
}

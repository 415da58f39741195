/*
 * A list of charge and payment orders in b; each order carries an amount, pay type, paid flag and
 * a timestamp in seconds.
 */
package com.wancms.sdk.domain;

import java.util.List;

/**
 * 充值与支付记录。
 */
public class ChargeRecordResult extends DataResult<List<ChargeRecordResult.Order>> {

    public static class Order {
        public String orderId;
        public double money;
        /** 支付方式 */
        public String type;
        public boolean paid;
        /** 下单时间，秒级时间戳 */
        public long time;
    }
}

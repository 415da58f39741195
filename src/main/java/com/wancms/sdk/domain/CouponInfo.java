/*
 * One coupon as sent by the server; pay_money is text while coupon_money is a number.
 */
package com.wancms.sdk.domain;

/**
 * 一张优惠券。end_time 为秒级时间戳，0 表示没有结束时间。
 */
public class CouponInfo {
    public String cid;
    public String coupon_name;
    public double coupon_money;
    /** 满多少可用 */
    public String pay_money;
    public long end_time;
    /** 1 为可拆分使用 */
    public int is_split;
}

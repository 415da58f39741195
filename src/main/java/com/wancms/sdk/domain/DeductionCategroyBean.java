/*
 * Header for a deduction-coupon list. It holds a usable count and an amount in yuan, fixed at
 * construction, with no setters.
 */
package com.wancms.sdk.domain;

/**
 * 直减券分类（列表头）：可用张数与可抵扣金额，创建时给定。
 */
public class DeductionCategroyBean {
    private int canUserCount;
    private double money;

    public DeductionCategroyBean(int canUserCount, double money) {
        this.canUserCount = canUserCount;
        this.money = money;
    }

    /** 可用张数 */
    public int getCanUserCount() {
        return canUserCount;
    }

    /** 可抵扣金额（元） */
    public double getMoney() {
        return money;
    }
}

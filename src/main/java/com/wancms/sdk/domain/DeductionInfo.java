/*
 * Describes one deduction coupon whose fields are fixed at construction. Only select changes
 * afterwards, marking whether the coupon is picked in a list. Only some fields have getters.
 */
package com.wancms.sdk.domain;

/**
 * 直减券信息。end_time 为秒级时间戳，0 表示没有结束时间。
 */
public class DeductionInfo {
    private String status;
    private String agent;
    private String coupon_name;
    private String cid;
    private String gid;
    private String start_time;
    private long end_time;
    private String pay_money;
    private double coupon_money;
    private String gamename;
    private String av_time;
    private String av;
    private String edition;
    private String type;
    private boolean is_djq;
    private int is_split;
    /**
     * Not among the constructor parameters, so every instance starts unselected (false).
     */
    private boolean select;

    /**
     * Copies all sixteen arguments in order; end_time is a long in seconds, while start_time and
     * pay_money stay as text.
     */
    public DeductionInfo(String status, String agent, String coupon_name, String cid, String gid,
                         String start_time, long end_time, String pay_money, double coupon_money,
                         String gamename, String av_time, String av, String edition, String type,
                         boolean is_djq, int is_split) {
        this.status = status;
        this.agent = agent;
        this.coupon_name = coupon_name;
        this.cid = cid;
        this.gid = gid;
        this.start_time = start_time;
        this.end_time = end_time;
        this.pay_money = pay_money;
        this.coupon_money = coupon_money;
        this.gamename = gamename;
        this.av_time = av_time;
        this.av = av;
        this.edition = edition;
        this.type = type;
        this.is_djq = is_djq;
        this.is_split = is_split;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    /**
     * In seconds, 0 meaning no end; DateUtils.formatRemaining takes it as endTime to produce the
     * remaining-time text.
     */
    public long getEnd_time() {
        return end_time;
    }

    /**
     * The spending threshold kept as text, as the server sent it, so it must be parsed before it
     * is compared with an amount.
     */
    public String getPay_money() {
        return pay_money;
    }

    public double getCoupon_money() {
        return coupon_money;
    }

    public String getAv_time() {
        return av_time;
    }

    public String getAv() {
        return av;
    }

    public String getType() {
        return type;
    }

    /**
     * 1 marks a splittable coupon, the kind DialogUtil.couponTipDialog explains.
     */
    public int getIs_split() {
        return is_split;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

/*
 * Logged-in user state, held in SdkSession.userInfo, which GameExample fills.
 */
package com.wancms.sdk.domain;

/**
 * 当前登录用户：用户名、小号与平台币、代金券余额。
 */
public class WancmsUserInfo {
    public String username;
    public String subUsername;
    /** 平台币余额 */
    public int ttb;
    /** 代金券余额 */
    public int djq;
}

package com.wancms.sdk.domain;

/**
 * 由 token 查询的用户信息：a 状态码，b 用户，c 提示信息。
 */
public class TokenGetUserInfoResult {
    public int a;
    public User b;
    public String c;

    /** token 对应的用户。 */
    public static class User {
        public String uid;
        public String username;
        public String phone;
    }
}

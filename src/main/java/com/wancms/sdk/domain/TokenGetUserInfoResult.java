/*
 * User looked up by token, carried in b with an id, a name and a phone number.
 */
package com.wancms.sdk.domain;

/**
 * 由 token 查询的用户信息：b 为用户。
 */
public class TokenGetUserInfoResult extends DataResult<TokenGetUserInfoResult.User> {

    /** token 对应的用户。 */
    public static class User {
        public String uid;
        public String username;
        public String phone;
    }
}

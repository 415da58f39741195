/*
 * List of sub-accounts in b, each with an id and a nickname.
 */
package com.wancms.sdk.domain;

import java.util.List;

/**
 * 小号列表：b 为小号。
 */
public class FloatTrumpetResult extends DataResult<List<FloatTrumpetResult.Trumpet>> {

    /** 一个小号：编号与昵称。 */
    public static class Trumpet {
        public String id;
        public String nickname;
    }
}

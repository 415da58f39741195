/*
 * List of gifts in b; code stays empty until the current user has claimed that gift.
 */
package com.wancms.sdk.domain;

import java.util.List;

/**
 * 礼包列表。
 */
public class GiftResult extends DataResult<List<GiftResult.Gift>> {

    public static class Gift {
        public String id;
        public String name;
        public String content;
        /** 剩余数量 */
        public int remain;
        /** 当前用户已领到的礼包码，未领为空 */
        public String code;
    }
}

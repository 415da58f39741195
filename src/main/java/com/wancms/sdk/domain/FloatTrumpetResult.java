package com.wancms.sdk.domain;

import java.util.List;

/**
 * 小号列表：a 状态码，b 小号，c 提示信息。
 */
public class FloatTrumpetResult {
    public int a;
    public List<Trumpet> b;
    public String c;

    /** 一个小号：编号与昵称。 */
    public static class Trumpet {
        public String id;
        public String nickname;
    }
}

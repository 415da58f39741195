/*
 * The same three values as DataResult, under the long key names code/data/msg.
 */
package com.wancms.sdk.domain;

/**
 * code/data/msg 形式的返回（解绑手机）：code 为 1 时成功。
 */
public class CodeDataMsgResult {
    public int code;
    public String data;
    public String msg;
}

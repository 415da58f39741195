/*
 * Fills code, data and msg from a server reply. Every parse method calls read with one of three
 * key sets, so the many a/b/c methods behave the same and differ only in who calls them.
 */
package com.wancms.sdk.domain;

import org.json.JSONObject;

/**
 * 接口通用返回：状态码、数据（JSON 文本）与提示信息。
 * 服务端有三种键名：简写的 a/b/c，支付下单的 z/b/c，以及 code/data/msg。
 */
public class ResultCode {
    public int code;
    public String data;
    public String msg;

    /** 注册、第三方绑定 */
    public void regJson(JSONObject json) {
        read(json, "a", "b", "c");
    }

    /** 一键注册、查询用户状态 */
    public void oneregJson(JSONObject json) {
        read(json, "a", "b", "c");
    }

    /** 登录、手机注册 */
    public void parseLoginJson(JSONObject json) {
        read(json, "a", "b", "c");
    }

    /** 登出 */
    public void loginoutJson(JSONObject json) {
        read(json, "a", "b", "c");
    }

    /** 小号登录、添加小号 */
    public void parseTrumpetJson(JSONObject json) {
        read(json, "a", "b", "c");
    }

    /** 实名认证 */
    public void parseIdCheckJson(JSONObject json) {
        read(json, "a", "b", "c");
    }

    /** 游客绑定 */
    public void parseVisitorBindingJson(JSONObject json) {
        read(json, "a", "b", "c");
    }

    /** 公告消息、支付记录 */
    public void parseNoticeBoardJson(JSONObject json) {
        read(json, "a", "b", "c");
    }

    /** 平台币、代金券余额 */
    public void parseTTBTwoJson(JSONObject json) {
        read(json, "a", "b", "c");
    }

    /** 支付下单与支付结果 */
    public void parseZBCJson(JSONObject json) {
        // Only the code key differs: {"z":1,"b":"ok"} gives code 1 here but code 0 through
        // regJson, with data "ok" either way.
        read(json, "z", "b", "c");
    }

    /** code/data/msg 形式的返回 */
    public void parseCodeDataMsgJson(JSONObject json) {
        read(json, "code", "data", "msg");
    }

    private void read(JSONObject json, String codeKey, String dataKey, String msgKey) {
        // optInt gives 0 when the key is missing or is not a number, so such a reply never reads
        // as status 1.
        code = json.optInt(codeKey);
        // isNull covers a missing key and a JSON null alike. Otherwise, objects and arrays become
        // their JSON text and numbers their decimal text; for example, 5 becomes "5".
        data = json.isNull(dataKey) ? null : json.opt(dataKey).toString();
        msg = json.isNull(msgKey) ? null : json.optString(msgKey);
    }
}

/*
 * Holds the debug switch and endpoint constants, built by appending paths to one base address.
 */
package com.wancms.sdk.util;

import aiqu.config.SdkConfig;

/**
 * 调试开关与接口地址。
 */
public class UConstants {
    /**
     * Copied once from SdkConfig.DEBUG when this class loads.
     */
    public static boolean isdebug = SdkConfig.DEBUG;

    private static final String BASE = "http://sdk.gamehub.example/sdkapicoupon/";
    /** 提交返利申请 */
    public static final String Sumbit_fanli = BASE + "gm/submitFanli";
    /** 系统消息（GET） */
    public static final String Message_system = BASE + "news/systemMessage";
    /** 返利申请列表 */
    public static final String fanli_list = BASE + "gm/fanliList";
}

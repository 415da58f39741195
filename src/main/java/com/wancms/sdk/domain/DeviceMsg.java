package com.wancms.sdk.domain;

/**
 * 设备信息。
 */
public class DeviceMsg {
    /** 设备描述，注册时上报 */
    public String deviceinfo;
    /** 设备类型，切换模拟器时上报 */
    public String device;
}

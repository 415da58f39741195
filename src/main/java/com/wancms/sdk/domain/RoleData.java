package com.wancms.sdk.domain;

/**
 * 游戏角色数据。
 */
public class RoleData {
}

package com.wancms.sdk.domain;

/**
 * 登出回调。
 */
public interface OnLogoutListener {
}

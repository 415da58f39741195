package com.wancms.sdk.domain;

/**
 * 悬浮窗首页：当前用户、小号与余额。
 */
public class MainfragmentResult extends DataResult<WancmsUserInfo> {
}

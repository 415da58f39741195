/*
 * Called back when a page closes; true asks the floating window to reappear.
 */
package com.wancms.sdk.domain;

/**
 * 页面回调：页面关闭时告知悬浮窗是否重新显示。
 */
public interface HamePageMessage {
    void sendMessage(boolean isShow);
}

/*
 * Per-game settings the floating window reads for its icon URL and its badge.
 */
package com.wancms.sdk.domain;

/**
 * 游戏信息：悬浮窗图标地址，以及是否有可领的券和礼包。
 */
public class GameInfo {
    public String sdkXfcIcon;
    public boolean haveCoupon;
    public boolean haveGift;
}

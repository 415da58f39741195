package com.wancms.sdk.domain;

/**
 * 游戏的 SDK 设置：悬浮窗图标，是否有可领的券和礼包。
 */
public class GameSettingResult extends DataResult<GameInfo> {
}

package com.wancms.sdk.domain;

import java.util.List;

/**
 * 本游戏尚未领取的优惠券。
 */
public class DealResult extends DataResult<List<CouponInfo>> {
}

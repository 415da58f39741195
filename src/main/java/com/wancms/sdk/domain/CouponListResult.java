package com.wancms.sdk.domain;

import java.util.List;

/**
 * 本游戏的优惠券列表。
 */
public class CouponListResult extends DataResult<List<CouponInfo>> {
}

package com.wancms.sdk.domain;

import java.util.List;

/**
 * 我领取的优惠券。
 */
public class CouponMyListResult extends DataResult<List<CouponInfo>> {
}

package com.wancms.sdk.domain;

import java.util.List;

/**
 * 我在本游戏的直减券。
 */
public class MyDeductionResult extends DataResult<List<CouponInfo>> {
}

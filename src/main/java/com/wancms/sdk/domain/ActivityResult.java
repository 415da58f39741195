package com.wancms.sdk.domain;

import java.util.List;

/**
 * 活动列表。
 */
public class ActivityResult extends DataResult<List<NewsInfo>> {
}

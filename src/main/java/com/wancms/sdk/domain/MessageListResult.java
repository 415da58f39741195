package com.wancms.sdk.domain;

import java.util.List;

/**
 * 公告列表。
 */
public class MessageListResult extends DataResult<List<NewsInfo>> {
}

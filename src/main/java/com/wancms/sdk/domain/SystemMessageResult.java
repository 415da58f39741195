package com.wancms.sdk.domain;

import java.util.List;

/**
 * 系统消息列表。
 */
public class SystemMessageResult extends DataResult<List<NewsInfo>> {
}

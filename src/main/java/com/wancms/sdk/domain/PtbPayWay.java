package com.wancms.sdk.domain;

import java.util.List;

/**
 * 平台币充值可用的支付方式。
 */
public class PtbPayWay extends DataResult<List<ChannelMessage>> {
}

/*
 * One pay channel from the API. The constructor sets all four fields, and channelId is what
 * GameExample prints beside each row's name.
 */
package com.wancms.sdk.domain;

/**
 * 支付渠道：渠道 id、名称，以及接口返回的另外两项。
 */
public class ChannelMessage {
    public int channelId;
    public String channelName;
    public String payType;
    public String description;

    public ChannelMessage(int channelId, String channelName, String payType, String description) {
        this.channelId = channelId;
        this.channelName = channelName;
        this.payType = payType;
        this.description = description;
    }
}

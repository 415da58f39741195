/*
 * One news item of any kind, timestamped in seconds.
 */
package com.wancms.sdk.domain;

/**
 * 一条资讯：系统消息、公告或活动。
 */
public class NewsInfo {
    public String id;
    public String title;
    public String content;
    /** 发布时间，秒级时间戳 */
    public long time;
}

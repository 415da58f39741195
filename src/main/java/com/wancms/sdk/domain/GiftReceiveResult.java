/*
 * Claim result whose b carries the gift code; getA exposes the status.
 */
package com.wancms.sdk.domain;

/**
 * 领取礼包：b 为礼包码。
 */
public class GiftReceiveResult extends DataResult<String> {

    public int getA() {
        return a;
    }
}

/*
 * Gives a new HttpClient only while a network is connected and returns null otherwise, so callers
 * must check for null before sending a request.
 */
package com.wancms.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.client.HttpClient;

import aiqu.network.HttpClientHolder;

/**
 * 网络检查：没有可用网络时返回 null。
 */
public class NetworkImpl {

    public static HttpClient getHttpClient(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity manager counts as no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return null;
        }
        return HttpClientHolder.getHttpClient();
    }
}

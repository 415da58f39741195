/*
 * Logs at info level under one fixed tag.
 */
package com.wancms.sdk.util;

import android.util.Log;

/**
 * SDK 日志。
 */
public class Logger {
    private static final String TAG = "wancms";

    public static void msg(String msg) {
        // valueOf logs a null message as "null".
        Log.i(TAG, String.valueOf(msg));
    }
}

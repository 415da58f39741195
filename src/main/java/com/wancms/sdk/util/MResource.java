/*
 * Looks up a resource id by type and name; getIdentifier returns 0 when nothing matches.
 */
package com.wancms.sdk.util;

import android.content.Context;

/**
 * 按名称查找应用包内的资源 id。
 */
public class MResource {

    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}

/*
 * Reads the Android ID, and loads an image from a URL off the main thread, handing the bitmap back
 * through a Handler on the main looper.
 */
package com.wancms.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * 设备信息与图片加载。
 */
public class DeviceUtil {

    /** 设备唯一标识（ANDROID_ID）。 */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 在后台线程下载图片，回到主线程设置给 imageView；下载失败时保持原样。
     */
    public static void loadImage(final String url, final ImageView imageView, int type) {
        // Created on the calling thread but bound to the main looper, so the view is touched only
        // on the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                // decodeStream returns null for data that is not an image; the view then keeps its
                // old drawable.
                if (bitmap != null) {
                    main.post(() -> imageView.setImageBitmap(bitmap));
                }
            } catch (Exception e) {
                Logger.msg("图片加载失败:" + e.getMessage());
            }
        }).start();
    }
}

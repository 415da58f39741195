/*
 * Holds one weak reference to the activity being recorded, inside a lazily created singleton; each
 * track call replaces the earlier reference.
 */
package com.obrevex.activity;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 记住正在录制的 Activity（弱引用，不阻止其回收）。
 */
public class ActivityTracker {

    private static ActivityTracker instance;

    private WeakReference<Activity> activityRef;

    public static ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    public void track(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }
}

/*
 * Callback handed each touch event before the window dispatches it.
 */
package com.obrevex.touch;

import android.view.MotionEvent;

/**
 * 触摸监听：窗口回调包装类在分发触摸事件前先交给它。
 */
public interface TouchListener {
    void onTouch(MotionEvent event);
}

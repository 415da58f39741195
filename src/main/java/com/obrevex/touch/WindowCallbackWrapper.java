/*
 * Wraps an existing Window.Callback, forwarding each call to it, and adds optional listeners that
 * observe touch events before and after the wrapped callback handles them. The wrapper is put on a
 * window with Window.setCallback in place of the window's own callback; ScriptRecorder sets only
 * the post listener, to receive touches for recording. The listeners only observe, since the value
 * returned from dispatchTouchEvent comes from the wrapped callback.
 */
package com.obrevex.touch;

import android.os.Build;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import java.util.List;

public class WindowCallbackWrapper implements Window.Callback {

    /**
     * Must be non-null. Every method calls into it without a check, so a null callback throws on
     * the first dispatch.
     */
    public Window.Callback wrappedCallback;
    /**
     * Both listeners may be null and can be swapped through the setters at any time.
     * dispatchTouchEvent reads each one into a local once per event.
     */
    public TouchListener preTouchListener;
    public TouchListener postTouchListener;

    public WindowCallbackWrapper(Window.Callback callback) {
        this.wrappedCallback = callback;
    }

    public Window.Callback getWrappedCallback() {
        return this.wrappedCallback;
    }

    public void setPreTouchListener(TouchListener preTouchListener) {
        this.preTouchListener = preTouchListener;
    }

    public void setPostTouchListener(TouchListener postTouchListener) {
        this.postTouchListener = postTouchListener;
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // Only touch events reach the listeners. Generic motion, key and trackball events go
        // straight to the wrapped callback.
        return this.wrappedCallback.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return this.wrappedCallback.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return this.wrappedCallback.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return this.wrappedCallback.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The pre listener sees the touch before the wrapped callback handles it, the post listener
        // after.
        TouchListener preTouchListener = this.preTouchListener;
        // An exception from the pre listener skips the wrapped dispatch.
        if (preTouchListener != null) {
            preTouchListener.onTouch(event);
        }
        // The wrapped callback's result is returned unchanged, so neither listener can consume or
        // alter handling of the touch.
        boolean handled = this.wrappedCallback.dispatchTouchEvent(event);

        TouchListener postTouchListener = this.postTouchListener;
        // The post listener runs whether or not the touch was handled. An exception it throws
        // escapes after the wrapped dispatch has already happened.
        if (postTouchListener != null)
            postTouchListener.onTouch(event);
        return handled;
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        return this.wrappedCallback.dispatchTrackballEvent(event);
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        this.wrappedCallback.onActionModeFinished(mode);
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        this.wrappedCallback.onActionModeStarted(mode);
    }

    @Override
    public void onAttachedToWindow() {
        this.wrappedCallback.onAttachedToWindow();
    }

    @Override
    public void onContentChanged() {
        this.wrappedCallback.onContentChanged();
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return this.wrappedCallback.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        return this.wrappedCallback.onCreatePanelView(featureId);
    }

    @Override
    public void onDetachedFromWindow() {
        this.wrappedCallback.onDetachedFromWindow();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return this.wrappedCallback.onMenuItemSelected(featureId, item);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return this.wrappedCallback.onMenuOpened(featureId, menu);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        this.wrappedCallback.onPanelClosed(featureId, menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return this.wrappedCallback.onPreparePanel(featureId, view, menu);
    }

    @Override
    public boolean onSearchRequested() {
        return this.wrappedCallback.onSearchRequested();
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        // This overload exists from API 23 (M). On older versions the wrapper answers false
        // without calling the wrapped callback.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return this.wrappedCallback.onSearchRequested(searchEvent);
        }
        return false;
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        this.wrappedCallback.onWindowAttributesChanged(attrs);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        this.wrappedCallback.onWindowFocusChanged(hasFocus);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return this.wrappedCallback.onWindowStartingActionMode(callback);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int actionMode) {
        // This overload exists from API 23 (M). On older versions the wrapper returns null,
        // meaning no action mode is started.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return this.wrappedCallback.onWindowStartingActionMode(callback, actionMode);
        }
        return null;
    }

    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
        this.wrappedCallback.onProvideKeyboardShortcuts(data, menu, deviceId);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        this.wrappedCallback.onPointerCaptureChanged(hasCapture);
    }
}

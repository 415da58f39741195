/*
 * Draws a dot under the finger on a transparent view. dispatchEvent records the pointer state and
 * position and asks for a redraw. onDraw paints the dot only while the pointer is down, and
 * release clears it.
 */
package com.obrevex.recorder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * 盖在 decor view 上的透明视图：手指按下期间在触摸处画一个圆点。
 */
public class OverlayView extends View {

    /**
     * Dot radius in pixels.
     */
    private static final float RADIUS = 30f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean pointerDown;
    private float touchX;
    private float touchY;

    public OverlayView(Context context) {
        super(context);
        paint.setColor(0x80FF0000);
    }

    /**
     * 显示触摸位置：按下和移动时记下坐标，抬起或取消时清除。
     */
    public void dispatchEvent(MotionEvent event) {
        // The masked action drops the pointer-index bits, so only the first-finger actions listed
        // below change the dot.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                pointerDown = true;
                touchX = event.getX();
                touchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pointerDown = false;
                break;
            default:
                // Any other action, such as a second finger going down, leaves the dot as it is
                // and skips the redraw.
                return;
        }
        invalidate();
    }

    /**
     * 清除显示的触摸点。
     */
    public void release() {
        pointerDown = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pointerDown) {
            canvas.drawCircle(touchX, touchY, RADIUS, paint);
        }
    }
}

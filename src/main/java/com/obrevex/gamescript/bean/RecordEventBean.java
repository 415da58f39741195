/*
 * Holds one recorded touch: its MotionEvent action, its position, and the delay in milliseconds to
 * the next point.
 */
package com.obrevex.gamescript.bean;

/**
 * 录制的一个触摸点：动作、坐标，以及到下一个点的间隔（毫秒）。
 */
public class RecordEventBean {
    public int action;
    public float pointX;
    public float pointY;
    public long nextPointTriggerTime;

    public void setPosition(float x, float y) {
        this.pointX = x;
        this.pointY = y;
    }

    public float getPointX() {
        return pointX;
    }

    public float getPointY() {
        return pointY;
    }
}

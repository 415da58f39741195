/*
 * Drives ScriptRecorder under Robolectric against a real Activity window. setUp clears the
 * ScriptRecorder and RecordManager singletons so that each test starts with no plan and no
 * overlay. touchAfter advances the fake clock and then dispatches a MotionEvent through the
 * window's current callback, which startRecording replaces with a WindowCallbackWrapper. Recorded
 * plans are compared as strings built by describe. Overlays are checked by drawing them onto a
 * shadowed Canvas and reading back the first circle.
 */
package com.obrevex.recorder;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obrevex.gamescript.bean.PlantBean;
import com.obrevex.gamescript.bean.RecordEventBean;
import com.obrevex.plan.RecordManager;
import com.obrevex.touch.WindowCallbackWrapper;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Legacy graphics mode keeps Canvas draw calls in ShadowCanvas's history, which circle() reads
 * back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ScriptRecorderTest {

    private Activity activity;
    private ScriptRecorder recorder;

    @Before
    public void setUp() {
        // Both singletons are static, so without clearing them a plan or overlay from an earlier
        // test would carry into this one.
        ScriptRecorder.instance = null;
        RecordManager.instance = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        recorder = ScriptRecorder.getInstance();
    }

    @Test
    public void recordsWindowTouchesIntoANewPlan() {
        // Saving one plan first makes the new recording the second plan, so it gets num 2 and that
        // number in its name.
        RecordManager.getInstance().saveRecordPlan(new PlantBean());
        PlantBean plan = recorder.startRecording(activity);
        assertEquals("默认方案2_录制", plan.plantName);
        assertEquals(2, plan.num);
        assertSame(plan, RecordManager.getInstance().getCurrentPlan());
        assertTrue(activity.getWindow().getCallback() instanceof WindowCallbackWrapper);
        assertSame(activity.getWindow().getDecorView(), recorder.recordOverlay.getParent());

        // Times count from startRecording. The 300 ms before this DOWN becomes
        // firstPointTriggerTime, and each point stores the gap to the next one (150, then 100).
        touchAfter(300, ACTION_DOWN, 100, 100);
        assertCircle(recorder.recordOverlay, 100, 100);
        touchAfter(150, ACTION_MOVE, 120, 100);
        touchAfter(100, ACTION_UP, 120, 110);
        assertNull(circle(recorder.recordOverlay));
        // The last point's gap runs up to stopRecording, so these 700 ms become its +700, and
        // recordTotalMillis is 300 + 150 + 100 + 700 = 1250.
        ShadowSystemClock.advanceBy(700, TimeUnit.MILLISECONDS);

        assertTrue(recorder.stopRecording(activity));
        // Actions print as Android's constants: DOWN is 0, UP is 1, MOVE is 2.
        assertEquals("0@100,100+150 2@120,100+100 1@120,110+700", describe(plan));
        assertEquals(300, plan.firstPointTriggerTime);
        assertEquals(1250, plan.recordTotalMillis);
    }

    @Test
    public void playbackOverlayStandsInForTheRecordOverlayWhileResumed() {
        PlantBean plan = recorder.startRecording(activity);
        View decor = activity.getWindow().getDecorView();
        OverlayView recordOverlay = recorder.recordOverlay;

        // Resuming detaches the record overlay and attaches the playback overlay to the same decor
        // view, and onActivityPaused2 below reverses the swap.
        recorder.onActivityResumed2(activity);
        assertNull(recordOverlay.getParent());
        assertSame(decor, recorder.playbackOverlay.getParent());
        RecordEventBean event = new RecordEventBean();
        event.action = ACTION_DOWN;
        event.setPosition(50, 60);
        recorder.playEvent(event);
        assertCircle(recorder.playbackOverlay, 50, 60);
        touchAfter(10, ACTION_DOWN, 1, 1);
        recorder.stopPlayback();
        assertNull(circle(recorder.playbackOverlay));

        OverlayView playbackOverlay = recorder.playbackOverlay;
        recorder.onActivityPaused2(activity);
        assertNull(playbackOverlay.getParent());
        assertSame(decor, recordOverlay.getParent());
        // This is the only point and recording is never stopped, so its gap stays 0.
        touchAfter(10, ACTION_DOWN, 2, 2);
        // 回放期间的触摸不录制，暂停后恢复录制
        assertEquals("0@2,2+0", describe(plan));
    }

    @Test
    public void smallMovesRepeatedDownsAndStrayMovesAreNotRecorded() {
        PlantBean plan = recorder.startRecording(activity);
        // A MOVE with no DOWN before it leaves no point and does not count as the first point, so
        // firstPointTriggerTime is the 20 ms up to the DOWN.
        touchAfter(10, ACTION_MOVE, 5, 5);
        touchAfter(10, ACTION_DOWN, 100, 100);
        // The repeated DOWN at the same spot is dropped, so the first kept MOVE's gap is 20 ms,
        // measured from the kept DOWN.
        touchAfter(10, ACTION_DOWN, 100, 100);
        touchAfter(10, ACTION_MOVE, 102, 101);
        // The expected string drops this move to 104,97 but keeps the next one to 107,101, whose
        // gap is again 20 ms from the last kept point.
        touchAfter(10, ACTION_MOVE, 104, 97);
        touchAfter(10, ACTION_MOVE, 107, 101);
        touchAfter(10, ACTION_UP, 107, 101);
        assertEquals("0@100,100+20 2@102,101+20 2@107,101+10 1@107,101+0", describe(plan));
        assertEquals(20, plan.firstPointTriggerTime);
    }

    @Test
    public void stopWithoutTouchesReturnsFalseAndResetsTheRecorder() {
        PlantBean plan = recorder.startRecording(activity);
        OverlayView recordOverlay = recorder.recordOverlay;

        // Stopping with nothing recorded returns false but still tears everything down: the
        // singleton is cleared, the overlay is detached, and a later touch adds nothing to the
        // plan.
        assertFalse(recorder.stopRecording(activity));
        assertNull(ScriptRecorder.instance);
        assertNull(recordOverlay.getParent());
        touchAfter(10, ACTION_DOWN, 1, 1);
        assertTrue(plan.recordEventBeanList.isEmpty());
    }

    /**
     * Advancing the clock first gives each event its own uptime, which is used as both down time
     * and event time. The event then goes through the window's current callback, as a real touch
     * would.
     */
    private void touchAfter(long millis, int action, float x, float y) {
        ShadowSystemClock.advanceBy(millis, TimeUnit.MILLISECONDS);
        long now = SystemClock.uptimeMillis();
        activity.getWindow().getCallback()
                .dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** 每个点写成 “动作@x,y+到下一点的间隔”。 */
    private static String describe(PlantBean plan) {
        StringBuilder sb = new StringBuilder();
        for (RecordEventBean e : plan.recordEventBeanList) {
            // Coordinates are truncated to int, so 120.0 prints as 120.
            sb.append(sb.length() == 0 ? "" : " ").append(e.action).append('@').append((int) e.getPointX())
                    .append(',').append((int) e.getPointY()).append('+').append(e.nextPointTriggerTime);
        }
        return sb.toString();
    }

    /**
     * Returns the first circle the overlay drew onto a fresh Canvas, or null when it drew none,
     * which is how a lifted touch shows.
     */
    private static ShadowCanvas.CirclePaintHistoryEvent circle(View overlay) {
        Canvas canvas = new Canvas();
        overlay.draw(canvas);
        ShadowCanvas shadow = Shadow.extract(canvas);
        return shadow.hasDrawnCircle() ? shadow.getDrawnCircle(0) : null;
    }

    private static void assertCircle(View overlay, float x, float y) {
        ShadowCanvas.CirclePaintHistoryEvent drawn = circle(overlay);
        assertNotNull(drawn);
        // A delta of 0 demands the exact centre, which holds here because every touch coordinate
        // is a whole number.
        assertEquals(x, drawn.centerX, 0);
        assertEquals(y, drawn.centerY, 0);
    }
}

/*
 * Records touches on an activity's window into the current plan held by RecordManager, and replays
 * stored events onto a full-screen overlay. startRecording creates a fresh default plan, adds a
 * record overlay to the decor view and wraps the window callback, so each touch reaches
 * dispatchTouch after the app has handled it. dispatchTouch filters by pointer state and appends
 * timed events through recordPoint. stopRecording closes the timing of the last event, or resets
 * everything when nothing was recorded. Playback uses onActivityResumed2 to put a playback overlay
 * in place and playEvent to synthesize each stored event; the flags recording, playing,
 * recordAttached and playbackAttached decide which path runs.
 */
package com.obrevex.recorder;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;

import com.obrevex.plan.RecordManager;
import com.obrevex.activity.ActivityTracker;
import com.obrevex.touch.TouchListener;
import com.obrevex.touch.WindowCallbackWrapper;
import com.obrevex.gamescript.bean.PlantBean;
import com.obrevex.gamescript.bean.RecordEventBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ScriptRecorder {

    /**
     * Process-wide singleton. resetRecording sets it back to null, so the next getInstance call
     * builds a fresh recorder with all fields cleared.
     */
    public static ScriptRecorder instance = null;
    /**
     * startTime and lastEventTime both come from SystemClock.elapsedRealtime, so differences
     * between them are milliseconds that wall-clock changes cannot disturb.
     */
    public long startTime;
    public long lastEventTime;
    public boolean recording;
    public boolean playing;
    public OverlayView recordOverlay;
    public OverlayView playbackOverlay;
    public WeakReference<ViewGroup> decorViewRef;
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * True between a recorded down and its up. Moves and ups are recorded only while it is true,
     * and a second down is ignored until an up clears it.
     */
    public boolean pointerDown;
    public boolean recordAttached = false;

    /**
     * Keyed by activity.toString(), so hooking the same activity again reuses its wrapper instead
     * of stacking a new one on top.
     */
    public final Map<String, WindowCallbackWrapper> windowCallbacks = new HashMap<>();

    public boolean playbackAttached = false;

    public final void createDefaultPlan(Activity activity) {
        PlantBean plantBean=new PlantBean();
        plantBean.repeat=0;
        // The new plan number is one more than the count of saved plans. For example, with 2 plans
        // already saved, newNum is 3 and the name ends in "3_录制".
        int planCount = RecordManager.getInstance().getPlans(activity).size();
        int newNum = 1 ;
        newNum += planCount;
        String planName = "默认方案" + newNum + "_录制";
        plantBean.plantName = planName;
        plantBean.interval = 1000;
        plantBean.num = newNum;
        plantBean.plantType = 1;
        plantBean.recordEventBeanList = new ArrayList<>();
        RecordManager.instance.saveRecordPlan(plantBean);
    }

    public static ScriptRecorder getInstance() {
        if (instance == null) {
            instance = new ScriptRecorder();
        }
        return instance;
    }

    public boolean isRecording() {
        return recording;
    }

    public PlantBean startRecording(Activity activity) {
        ActivityTracker.getInstance().track(activity);
        // The tracker call above runs even when already recording. A repeated start then returns
        // null and leaves the ongoing recording untouched.
        if (recording) return null;
        recording = true;
        registerLifecycle(activity);
        createDefaultPlan(activity);

        addRecordOverlay(activity);
        hookWindowCallback(activity);
        recordAttached=true;

        // startTime is taken after all setup, so firstPointTriggerTime counts only from the moment
        // the overlay and hook are in place.
        startTime = SystemClock.elapsedRealtime();
        return RecordManager.getInstance().getCurrentPlan();
    }

    public boolean stopRecording(Activity activity) {
        boolean result;
        try{
            if (!recording) return false;
            // recording is cleared before the plan is read, so dispatchTouch stops appending even
            // if the lookup below throws.
            recording = false;
            long timeStamp = SystemClock.elapsedRealtime();
            PlantBean currentPlan = RecordManager.getInstance().getCurrentPlan();
            // With no events, the session is torn down entirely and the caller gets false. With
            // events, the overlay and hook stay in place and only the timings are closed.
            if (currentPlan.recordEventBeanList.isEmpty()) {
                currentPlan.firstPointTriggerTime = 0 ;
                result = false;
                resetRecording(activity);
            } else {
                // The last event's gap runs to the stop moment. For example, last event at 5000 ms
                // and stop at 5800 ms gives 800; with startTime 1000 the total is 4800.
                currentPlan.recordEventBeanList.get(currentPlan.recordEventBeanList.size() - 1).nextPointTriggerTime = (timeStamp - lastEventTime);
                currentPlan.recordTotalMillis = (timeStamp - startTime);
                result = true;
            }
        }catch (Exception e){
            // Any exception here, such as a null current plan, yields false, with recording
            // already off.
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public final void resetRecording(Activity activity) {
        recording = false;
        pointerDown = false;
        unregisterLifecycle(activity);
        removeOverlays();
        recordOverlay = null;
        recordAttached = false;
        // Dropping the singleton means later getInstance calls start from a new recorder, not this
        // one.
        instance = null;
    }

    public void stopPlayback() {
        if(playbackOverlay==null){
            return;
        }
        // playbackOverlay is released only while playing; the playing flag itself is left as it
        // is.
        if (!playing) return;
        playbackOverlay.release();
    }

    public WeakReference<ViewGroup> getDecorViewRef() {
        return decorViewRef;
    }

    public void attachOverlays(Activity activity) {
        try{
            // The decor view is held weakly. Once it has been collected, nothing is attached.
            if(decorViewRef==null||decorViewRef.get()==null){
                return;
            }
            registerLifecycle(activity);
            if (playing) {
                if (playbackOverlay != null) {
                    // addView throws if the view already has a parent, so the overlay is detached
                    // from any previous parent first.
                    if(playbackOverlay.getParent() != null) {
                        ((ViewGroup) playbackOverlay.getParent()).removeView(playbackOverlay);
                    }
                    decorViewRef.get().addView(playbackOverlay);
                    playbackAttached = true;
                }
            } else {
                if (recordOverlay != null) {
                    if(recordOverlay.getParent() != null) {
                        ((ViewGroup) recordOverlay.getParent()).removeView(recordOverlay);
                    }
                    decorViewRef.get().addView(recordOverlay);
                    recordAttached = true;
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    public final void hookWindowCallback(Activity activity) {
        final Window.Callback originalCallback = activity.getWindow().getCallback();
        TouchListener listener = this::dispatchTouch;
        // If the window already uses a wrapper, only its post listener is replaced, so the
        // callback chain is never wrapped twice.
        if(originalCallback instanceof WindowCallbackWrapper){
            ((WindowCallbackWrapper)originalCallback).setPostTouchListener(listener);
        }else{
            WindowCallbackWrapper windowCallbackWrapper = this.windowCallbacks.get(activity.toString());
            if(windowCallbackWrapper==null){
                // A cached wrapper keeps the callback it captured when first created, not the
                // window's current one.
                windowCallbackWrapper = new WindowCallbackWrapper(originalCallback);
            }
            windowCallbackWrapper.setPostTouchListener(listener);
            this.windowCallbacks.put(activity.toString(), windowCallbackWrapper);
            activity.getWindow().setCallback(windowCallbackWrapper);
        }
    }

    public final void addPlaybackOverlay(Activity activity) {
        // The weak decor reference is rebuilt from this activity only when it is absent or
        // cleared. Otherwise the earlier decor view is reused.
        if (decorViewRef == null||decorViewRef.get()==null) {
            decorViewRef = new WeakReference<>((ViewGroup) activity.getWindow().getDecorView());
        }
        ViewGroup decor = decorViewRef.get();
        playbackOverlay = new OverlayView(activity);
        // The overlay covers the whole decor view.
        playbackOverlay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        decor.addView(playbackOverlay);
    }

    public final void addRecordOverlay(Activity activity) {
        if (decorViewRef == null||decorViewRef.get()==null) {
            decorViewRef = new WeakReference<>((ViewGroup) activity.getWindow().getDecorView());
        }
        recordOverlay = new OverlayView(activity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        recordOverlay.setLayoutParams(params);
        decorViewRef.get().addView(recordOverlay);
    }

    // Mirrors window touches onto the record overlay and records down/up/move
    public final void dispatchTouch(MotionEvent event) {
        if(!recordAttached||!recording){
            return;
        }
        // The overlay sees every touch, including ones ignored below, before the recording rules
        // apply.
        recordOverlay.dispatchEvent(event);
        // getAction() keeps the pointer-index bits, so multi-touch ACTION_POINTER_DOWN and
        // ACTION_POINTER_UP match no case here and are not recorded.
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onRecordDown(event);
                break;
            case MotionEvent.ACTION_UP:
                onRecordUp(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onRecordMove(event);
        }
    }


    public final void onRecordUp(MotionEvent event) {
        // An up without a preceding recorded down is ignored, so each recorded gesture starts with
        // a down and ends with an up.
        if(pointerDown) {
            if (!recording) {
                return;
            }
            pointerDown = false;
            this.recordPoint(event);
        }
    }

    public final void onRecordDown(MotionEvent event) {
        if(!pointerDown) {
            if (!recording) {
                return;
            }
            pointerDown = true;
            this.recordPoint(event);
        }
    }

    public final void onRecordMove(MotionEvent event) {
        if(pointerDown) {
            if (!recording) {
                return;
            }
            this.recordPoint(event);
        }
    }

    public final void unregisterLifecycle(Activity activity) {
        if (lifecycleCallbacks != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            // Clearing the field lets a later registerLifecycle call register again.
            lifecycleCallbacks = null;
        }
    }

    public void playEvent(RecordEventBean recordEvent) {
        try {
            // Events are dropped unless playback is active and its overlay is attached.
            if (!playing || !playbackAttached || playbackOverlay == null) return;
            // MotionEvent times use the uptimeMillis base, unlike the elapsedRealtime timings used
            // while recording.
            long timestamp = SystemClock.uptimeMillis();
            MotionEvent motionEvent = MotionEvent.obtain(
                    timestamp,
                    timestamp,
                    recordEvent.action,
                    recordEvent.pointX,
                    recordEvent.pointY,
                    0);
            // Marked as a touchscreen event with metaState 0, and sent only to the overlay, not to
            // the activity's window.
            motionEvent.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            playbackOverlay.dispatchEvent(motionEvent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void onActivityResumed2(Activity activity) {
        registerLifecycle(activity);
        if(this.recordOverlay!=null){
            removeOverlays();
        }
        // Any record overlay is removed first, so only the playback overlay is attached while
        // playing.
        this.addPlaybackOverlay(activity);
        this.playbackAttached=true;
        this.playing=true;
    }

    public void onActivityPaused2(Activity activity) {
        this.playing=false;
        this.removeOverlays();
        // With playing now false, attachOverlays re-adds the record overlay if one still exists.
        this.attachOverlays(activity);
    }

    public final void registerLifecycle(Activity activity) {
        // Registration happens at most once until unregisterLifecycle clears the field.
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                public void onActivityPaused(Activity activity) {
                }

                public void onActivityStopped(Activity activity) {
                }

                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                public void onActivityStarted(Activity activity) {
                }

                public void onActivityResumed(Activity activity) {
                }

                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                public void onActivityDestroyed(Activity activity) {
                }
            };
            activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    public final void removeOverlays() {
        if(decorViewRef==null||decorViewRef.get()==null){
            return;
        }
        // Each overlay is released and removed only when its attached flag is set, so calling this
        // twice does no double removal.
        if (recordOverlay != null&&recordAttached) {
            recordOverlay.release();
            decorViewRef.get().removeView(recordOverlay);
            recordAttached=false;
        }
        if (playbackOverlay != null&&playbackAttached) {
            playbackOverlay.release();
            decorViewRef.get().removeView(playbackOverlay);
            playbackAttached=false;
        }
    }

    public final void recordPoint(MotionEvent event) {
        try {
            long timeStamp = SystemClock.elapsedRealtime();
            PlantBean currentPlan = RecordManager.getInstance().getCurrentPlan();
            // The first event stores its delay from startTime. For example, start at 1000 ms and
            // first down at 1300 ms gives firstPointTriggerTime 300.
            if (currentPlan.recordEventBeanList.isEmpty()) {
                currentPlan.firstPointTriggerTime = (timeStamp - startTime);
            } else {
                RecordEventBean lastEvent = currentPlan.recordEventBeanList.get(currentPlan.recordEventBeanList.size() - 1);
                // skip a move that is within 5px of the last recorded move
                if(lastEvent.action==MotionEvent.ACTION_MOVE&&event.getAction()==MotionEvent.ACTION_MOVE&&
                        Math.abs(lastEvent.getPointX()-event.getX())<5 && Math.abs(lastEvent.getPointY()-event.getY())<5){
                    // A skipped move leaves lastEventTime unchanged, so its time is added to the
                    // gap of the next recorded event.
                    return;
                }
                // Each event stores the gap until the event after it. For example, a down at 1300
                // ms and a move at 1450 ms give the down a nextPointTriggerTime of 150.
                lastEvent.nextPointTriggerTime = (timeStamp - lastEventTime);
            }
            lastEventTime = timeStamp;
            RecordEventBean recordEvent = new RecordEventBean();
            recordEvent.setPosition(event.getX(),event.getY());
            recordEvent.action = event.getAction();
            currentPlan.recordEventBeanList.add(recordEvent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}

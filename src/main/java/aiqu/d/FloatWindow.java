/*
 * Shows one draggable floating icon with a badge in its own window, added hidden through
 * WindowManager until show() is called. Dragging the icon moves the window under the finger; on
 * release the window snaps to an edge picked from where the finger was lifted, then after a 450 ms
 * pause slides half past that edge at half opacity. A tap hides the window and opens a page
 * through PageMessenger, whose callback shows it again. The touch listener, the animator callbacks
 * and the delayed runnables all share the dragging flag, the single layoutParams object and the
 * two animator fields.
 */
package aiqu.d;

import aiqu.config.SdkSession;
import aiqu.f.PageMessenger;
import aiqu.network.ScreenUtil;
import aiqu.network.SharedPrefs;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.wancms.sdk.domain.HamePageMessage;
import com.wancms.sdk.util.DeviceUtil;
import com.wancms.sdk.util.Logger;
import com.wancms.sdk.util.MResource;

/**
 * Held in a static field: getInstance creates it on first use and destroy clears it, so a second
 * window needs destroy followed by getInstance.
 */
public class FloatWindow {
    /**
     * Set by the first getInstance call and cleared by destroy; while it is set, getInstance
     * returns it and ignores the context passed in.
     */
    private static FloatWindow instance;
    /**
     * The context from the first getInstance call, kept for the instance's lifetime and used for
     * system services, resource lookups by name and the shared preferences.
     */
    private final Context context;
    /**
     * One LayoutParams object that the drag and every animator frame change in place and pass back
     * to updateViewLayout, so its x and y are always the window's current offset from the top-left
     * corner.
     */
    private WindowManager.LayoutParams layoutParams;
    /**
     * Taken from the context in initWindow; it adds, moves and removes floatView.
     */
    private WindowManager windowManager;
    /**
     * The inflated root added as the window; destroy sets it to null, and hide and show check for
     * that.
     */
    private View floatView;

    /**
     * Read once in initWindow and not refreshed by any code here; the edge regions, the snap
     * targets and the portrait clamp all use these values.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * edgeAnimator moves the view flush to an edge. halfHideAnimator then moves it half past that
     * edge. Both are replaced on every release.
     */
    ValueAnimator edgeAnimator;
    ValueAnimator halfHideAnimator;
    /**
     * Posts the delayed half-hides on the Looper of the thread that built the window, the one
     * that runs the touch and animator callbacks.
     */
    private final Handler handler = new Handler();
    /**
     * Where the finger went down, in raw screen pixels.
     */
    private float downX, downY;

    /**
     * Starts true, so the badge shows when no preference is stored; initViews replaces it with the
     * stored value when the key exists, and a tap stores false.
     */
    private boolean libaoVisible = true;
    /**
     * Set from the configuration at the end of initWindow; an orientation that is neither
     * landscape nor portrait keeps the default true. It picks which snap rules ACTION_UP uses.
     */
    private boolean landscape = true;       // 是否为横屏
    /**
     * Private, so instances come only through getInstance; building and adding the window happens
     * inside the constructor through initWindow.
     */
    private FloatWindow(Context context) {
        this.context = context;
        initWindow();
    }

    /**
     * Builds the window on the first call, or on the first call after destroy. The lock is taken
     * only after the null check finds no instance, and it wraps only the construction.
     */
    public static FloatWindow getInstance(Context context) {
        if (instance == null) {
            synchronized (FloatWindow.class) {
                instance = new FloatWindow(context);
            }
        }
        return instance;
    }

    /**
     * Looks a view up inside floatView by its resource name, resolved through MResource at run
     * time. The result type is whatever the caller assigns it to, so a mismatched view type fails
     * with a ClassCastException at that assignment. floatView must already be inflated, and it is
     * only called from initViews.
     */
    private <V extends View> V findViewByIdName(String name) {
        return floatView.findViewById(MResource.getIdByName(context, "id", name));
    }

    /**
     * Passes PageMessenger a callback that shows this window again, then hides the window. The
     * callback calls show() for any message, whatever isShow holds.
     */
    private void openPage() {
        // 收到回调后重新显示悬浮窗
        PageMessenger.open(context, new HamePageMessage() {
            @Override
            public void sendMessage(boolean isShow) {
                show();
            }
        });
        // hide() only sets the view GONE, so the window stays attached and show() can bring the
        // same view back.
        hide();
    }

    /**
     * ACTION_DOWN records the start point, ACTION_MOVE drags the window, and ACTION_UP starts an
     * edge snap that chains into a delayed half-hide. Any other action, ACTION_CANCEL included,
     * matches no case and changes nothing.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // The regions are computed from raw screen coordinates on every event but read only by
            // ACTION_UP. screen_left splits the width at half and is used only in portrait.
            boolean screen_left = event.getRawX() < screenWidth / 2;
            // The left fifth of the width, inside the middle three fifths of the height. The
            // bounds use integer division; with 1920x1080 the band is x < 384 and 216 < y < 864,
            // so a release at (100, 500) snaps left.
            boolean screen_left_band = event.getRawX() < screenWidth / 5 && event.getRawY() > screenHeight / 5 && event.getRawY() < screenHeight * 4 / 5;
            // && binds tighter than ||, so this is the upper half of the middle column (x from w/5
            // to 4w/5 inclusive) or either top corner (y < h/5 in a side column). With 1920x1080,
            // a release at (1000, 300) or at (100, 100) snaps to the top.
            boolean screen_top = event.getRawY() < screenHeight / 2 && event.getRawX() >= screenWidth / 5 && event.getRawX() <= screenWidth * 4 / 5 || (event.getRawY() < screenHeight / 5 && event.getRawX() < screenWidth / 5) || (event.getRawY() < screenHeight / 5 && event.getRawX() > screenWidth * 4 / 5);
            // The right fifth, in the same middle height band as screen_left_band; x must be
            // strictly past 4w/5, so x = 1536 on a 1920 width belongs to the middle column
            // instead.
            boolean screen_right = event.getRawX() > screenWidth * 4 / 5 && event.getRawY() > screenHeight / 5 && event.getRawY() < screenHeight * 4 / 5;
            // The lower half of the middle column or either bottom corner (y >= 4h/5 in a side
            // column). The landscape regions do not overlap, so at most one snap starts per
            // release; a release in a side column with y exactly h/5 matches none and leaves the
            // window where the drag put it.
            boolean screen_bottom = event.getRawY() >= screenHeight / 2 && event.getRawX() >= screenWidth / 5 && event.getRawX() <= screenWidth * 4 / 5 || (event.getRawY() >= screenHeight * 4 / 5 && event.getRawX() < screenWidth / 5) || (event.getRawY() >= screenHeight * 4 / 5 && event.getRawX() > screenWidth * 4 / 5);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The start point feeds only the slop test in ACTION_MOVE; the window position
                    // is not read here.
                    downX = event.getRawX();
                    downY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // dragging is set before the cancels below: cancel() also calls
                    // onAnimationEnd, and that callback posts a half-hide only while dragging is
                    // false.
                    dragging = true;
                    // 取消吸附动画
                    if (edgeAnimator != null && edgeAnimator.isRunning()) {
                        edgeAnimator.cancel();
                    }
                    // 取消靠边动画
                    if (halfHideAnimator != null && halfHideAnimator.isRunning()) {
                        halfHideAnimator.cancel();
                    }
                    // Past the touch slop this is a drag, not a tap. As when a finger leaves a
                    // view, the view is unpressed, so lifting the finger performs no click.
                    int slop = ViewConfiguration.get(context).getScaledTouchSlop();
                    if (Math.abs(event.getRawX() - downX) > slop || Math.abs(event.getRawY() - downY) > slop) {
                        view.cancelLongPress();
                        view.setPressed(false);
                    }
                    // Restores full opacity, since a half-hide leaves the view at 0.5.
                    floatView.setAlpha(1f);
                    // Centers the window on the finger using the icon's measured size from
                    // initViews. With a 120x120 icon and the finger at (500, 300), the window goes
                    // to (440, 240). No bounds apply while dragging.
                    layoutParams.x = (int) event.getRawX() - view.getMeasuredWidth() / 2;
                    layoutParams.y = (int) event.getRawY() - view.getMeasuredHeight() / 2;
                    // The window moves on every move event, not only past the slop, so small
                    // movement during a tap also shifts it.
                    windowManager.updateViewLayout(floatView, layoutParams);
                    break;
                case MotionEvent.ACTION_UP:
                    // 松手后吸附到边界
                    dragging = false;
                    // This release replaces the last one's snap, so its pending half-hide is dropped.
                    handler.removeCallbacksAndMessages(null);
                    // landscape picks between the four region rules and the portrait rules, which
                    // snap only sideways.
                    if (landscape) {
                        // 横屏
                        if (screen_left_band) {
                            // The target is stored first so it can serve as the animator's end
                            // value; the frames then overwrite x on each step.
                            layoutParams.x = 0;
                            // Starts from the finger's raw X, which after a drag is half an icon
                            // width to the right of the window's x, and runs to 0 over 500 ms.
                            edgeAnimator = ValueAnimator.ofFloat(event.getRawX(), layoutParams.x);
                            edgeAnimator.setDuration(500);
                            edgeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                    // Each frame checks dragging again and, if a new drag has
                                    // begun, cancels the snap instead of moving the window.
                                    if (!dragging) {
                                        layoutParams.x = Math.round((Float) valueAnimator.getAnimatedValue());
                                        windowManager.updateViewLayout(floatView, layoutParams);
                                    } else {
                                        edgeAnimator.cancel();
                                    }
                                }
                            });
                            edgeAnimator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(@NonNull Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(@NonNull Animator animator) {
                                    // 检测到用户手指离开，才执行后续动画，如果450毫秒内手指又放下去，就直接停止
                                    if (!dragging) {
                                        // This waits 450 ms at the edge before half-hiding. If
                                        // the user drags again meanwhile, dragging is true and the
                                        // half-hide is skipped; the next release removes it.
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!dragging) {
                                                    // 半隐藏并透明化view
                                                    layoutParams.x = -view.getWidth() / 2;
                                                    // Runs from 0, the snapped x, to the half-hidden x,
                                                    // so the slide starts where the snap ended.
                                                    halfHideAnimator = ValueAnimator.ofFloat(0, layoutParams.x);
                                                    halfHideAnimator.setDuration(500);
                                                    halfHideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                                        @Override
                                                        public void onAnimationUpdate(ValueAnimator animation) {
                                                            if (!dragging) {
                                                                layoutParams.x = Math.round((Float) animation.getAnimatedValue());
                                                                // Opacity is set to 0.5 on every frame rather than
                                                                // faded; the next ACTION_MOVE restores 1.
                                                                floatView.setAlpha(0.5f);
                                                                windowManager.updateViewLayout(floatView, layoutParams);
                                                            } else {
                                                                halfHideAnimator.cancel();
                                                            }
                                                        }
                                                    });
                                                    halfHideAnimator.start();
                                                    if (dragging) {
                                                        halfHideAnimator.cancel();
                                                    }
                                                }
                                            }
                                        }, 450);
                                    }
                                }

                                @Override
                                public void onAnimationCancel(@NonNull Animator animator) {
                                }

                                @Override
                                public void onAnimationRepeat(@NonNull Animator animator) {
                                }
                            });
                            // Both listeners are attached before start(), so the end callback runs
                            // both for a finished snap and for one cancelled by a new drag.
                            edgeAnimator.start();
                        }
                        if (screen_right) {
                            // Right edge: x is the screen width minus the icon width, e.g. 1920 -
                            // 120 = 1800 in landscape.
                            layoutParams.x = screenWidth - view.getWidth();
                            // Like the left snap, this starts from the finger's raw X and ends at
                            // the stored target, 1800 in the example.
                            edgeAnimator = ValueAnimator.ofFloat(event.getRawX(), layoutParams.x);
                            edgeAnimator.setDuration(500);
                            edgeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                    if (!dragging) {
                                        layoutParams.x = Math.round((Float) valueAnimator.getAnimatedValue());
                                        windowManager.updateViewLayout(floatView, layoutParams);
                                    } else {
                                        edgeAnimator.cancel();
                                    }
                                }
                            });
                            edgeAnimator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(@NonNull Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(@NonNull Animator animator) {
                                    if (!dragging) {
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!dragging) {
                                                    // Division binds first, so this is screenWidth -
                                                    // width/2: 1920 - 60 = 1860, leaving the left half
                                                    // of a 120 px icon on screen.
                                                    layoutParams.x = screenWidth - view.getWidth() / 2;
                                                    // Starts from the snapped right x, recomputed from
                                                    // the current width, and slides out by half a width.
                                                    halfHideAnimator = ValueAnimator.ofFloat(screenWidth - view.getWidth(), layoutParams.x);
                                                    halfHideAnimator.setDuration(500);
                                                    halfHideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                                        @Override
                                                        public void onAnimationUpdate(ValueAnimator animation) {
                                                            if (!dragging) {
                                                                layoutParams.x = Math.round((Float) animation.getAnimatedValue());
                                                                floatView.setAlpha(0.5f);
                                                                windowManager.updateViewLayout(floatView, layoutParams);
                                                            } else {
                                                                halfHideAnimator.cancel();
                                                            }
                                                        }
                                                    });
                                                    halfHideAnimator.start();
                                                    if (dragging) {
                                                        halfHideAnimator.cancel();
                                                    }
                                                }
                                            }
                                        }, 450);
                                    }
                                }

                                @Override
                                public void onAnimationCancel(@NonNull Animator animator) {
                                }

                                @Override
                                public void onAnimationRepeat(@NonNull Animator animator) {
                                }
                            });
                            edgeAnimator.start();
                        }
                        if (screen_top) {
                            // Top edge: only y changes; x stays where the drag left it.
                            layoutParams.y = 0;
                            // Runs from the finger's raw Y to 0, so the first frame moves the
                            // window by about half the icon height.
                            edgeAnimator = ValueAnimator.ofFloat(event.getRawY(), layoutParams.y);
                            edgeAnimator.setDuration(500);
                            edgeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                    if (!dragging) {
                                        layoutParams.y = Math.round((Float) valueAnimator.getAnimatedValue());
                                        windowManager.updateViewLayout(floatView, layoutParams);
                                    } else {
                                        edgeAnimator.cancel();
                                    }
                                }
                            });
                            edgeAnimator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(@NonNull Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(@NonNull Animator animator) {
                                    if (!dragging) {
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!dragging) {
                                                    // -height/2, e.g. -60 for a 120 px tall icon, so the
                                                    // lower half stays visible above the top edge.
                                                    layoutParams.y = -view.getHeight() / 2;
                                                    halfHideAnimator = ValueAnimator.ofFloat(0, layoutParams.y);
                                                    halfHideAnimator.setDuration(500);
                                                    halfHideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                                        @Override
                                                        public void onAnimationUpdate(ValueAnimator animation) {
                                                            if (!dragging) {
                                                                layoutParams.y = Math.round((Float) animation.getAnimatedValue());
                                                                floatView.setAlpha(0.5f);
                                                                windowManager.updateViewLayout(floatView, layoutParams);
                                                            } else {
                                                                halfHideAnimator.cancel();
                                                            }
                                                        }
                                                    });
                                                    halfHideAnimator.start();
                                                    if (dragging) {
                                                        halfHideAnimator.cancel();
                                                    }
                                                }
                                            }
                                        }, 450);
                                    }
                                }

                                @Override
                                public void onAnimationCancel(@NonNull Animator animator) {
                                }

                                @Override
                                public void onAnimationRepeat(@NonNull Animator animator) {
                                }
                            });
                            edgeAnimator.start();
                        }
                        if (screen_bottom) {
                            // Bottom edge: y is the screen height minus the icon height, e.g. 1080
                            // - 120 = 960.
                            layoutParams.y = screenHeight - view.getHeight();
                            edgeAnimator = ValueAnimator.ofFloat(event.getRawY(), layoutParams.y);
                            edgeAnimator.setDuration(500);
                            edgeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                    if (!dragging) {
                                        layoutParams.y = Math.round((Float) valueAnimator.getAnimatedValue());
                                        windowManager.updateViewLayout(floatView, layoutParams);
                                    } else {
                                        edgeAnimator.cancel();
                                    }
                                }
                            });
                            edgeAnimator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(@NonNull Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(@NonNull Animator animator) {
                                    if (!dragging) {
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!dragging) {
                                                    // screenHeight - height/2, 1020 in the example,
                                                    // leaving the top half visible above the bottom
                                                    // edge.
                                                    layoutParams.y = screenHeight - view.getHeight() / 2;
                                                    halfHideAnimator = ValueAnimator.ofFloat(screenHeight - view.getHeight(), layoutParams.y);
                                                    halfHideAnimator.setDuration(500);
                                                    halfHideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                                        @Override
                                                        public void onAnimationUpdate(ValueAnimator animation) {
                                                            if (!dragging) {
                                                                layoutParams.y = Math.round((Float) animation.getAnimatedValue());
                                                                floatView.setAlpha(0.5f);
                                                                windowManager.updateViewLayout(floatView, layoutParams);
                                                            } else {
                                                                halfHideAnimator.cancel();
                                                            }
                                                        }
                                                    });
                                                    halfHideAnimator.start();

                                                    if (dragging) {
                                                        halfHideAnimator.cancel();
                                                    }
                                                }
                                            }
                                        }, 450);
                                    }
                                }

                                @Override
                                public void onAnimationCancel(@NonNull Animator animator) {
                                }

                                @Override
                                public void onAnimationRepeat(@NonNull Animator animator) {
                                }
                            });
                            edgeAnimator.start();
                        }
                    } else {
                        // Portrait snaps only sideways, by which half of the width the finger left
                        // from; with a 1080 px width, a release at x = 600 snaps right.
                        if (screen_left) {
                            layoutParams.x = 0;
                            edgeAnimator = ValueAnimator.ofFloat(event.getRawX(), layoutParams.x);
                            edgeAnimator.setDuration(500);
                            edgeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                    if (!dragging) {
                                        layoutParams.x = Math.round((Float) valueAnimator.getAnimatedValue());
                                        windowManager.updateViewLayout(floatView, layoutParams);
                                    } else {
                                        edgeAnimator.cancel();
                                    }
                                }
                            });
                            edgeAnimator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(@NonNull Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(@NonNull Animator animator) {
                                    if (!dragging) {
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!dragging) {
                                                    // Same half-hide target as the landscape left edge:
                                                    // half the icon width past x = 0.
                                                    layoutParams.x = -view.getWidth() / 2;

                                                    halfHideAnimator = ValueAnimator.ofFloat(0, layoutParams.x);
                                                    halfHideAnimator.setDuration(500);
                                                    halfHideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                                        @Override
                                                        public void onAnimationUpdate(ValueAnimator animation) {
                                                            if (!dragging) {
                                                                layoutParams.x = Math.round((Float) animation.getAnimatedValue());
                                                                floatView.setAlpha(0.5f);
                                                                windowManager.updateViewLayout(floatView, layoutParams);
                                                            } else {
                                                                halfHideAnimator.cancel();
                                                            }
                                                        }
                                                    });
                                                    halfHideAnimator.start();
                                                    if (dragging) {
                                                        halfHideAnimator.cancel();
                                                    }
                                                }
                                            }
                                        }, 450);
                                    }
                                }

                                @Override
                                public void onAnimationCancel(@NonNull Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(@NonNull Animator animator) {

                                }
                            });
                            edgeAnimator.start();
                        } else {
                            // Every portrait release outside the left half snaps right, including
                            // one exactly at half the width.
                            layoutParams.x = screenWidth - view.getWidth();
                            edgeAnimator = ValueAnimator.ofFloat(event.getRawX(), layoutParams.x);
                            edgeAnimator.setDuration(500);
                            edgeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                    if (!dragging) {
                                        layoutParams.x = Math.round((Float) valueAnimator.getAnimatedValue());
                                        windowManager.updateViewLayout(floatView, layoutParams);
                                    } else {
                                        edgeAnimator.cancel();
                                    }
                                }
                            });
                            edgeAnimator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(@NonNull Animator animator) {
                                }

                                @Override
                                public void onAnimationEnd(@NonNull Animator animator) {
                                    if (!dragging) {
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!dragging) {
                                                    // screenWidth - width/2; with a 1080 px width and a
                                                    // 120 px icon the window ends at 1020.
                                                    layoutParams.x = screenWidth - view.getWidth() / 2;
                                                    halfHideAnimator = ValueAnimator.ofFloat(screenWidth - view.getWidth(), layoutParams.x);
                                                    halfHideAnimator.setDuration(500);
                                                    halfHideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                                        @Override
                                                        public void onAnimationUpdate(ValueAnimator animation) {
                                                            if (!dragging) {
                                                                layoutParams.x = Math.round((Float) animation.getAnimatedValue());
                                                                floatView.setAlpha(0.5f);
                                                                windowManager.updateViewLayout(floatView, layoutParams);
                                                            } else {
                                                                halfHideAnimator.cancel();
                                                            }
                                                        }
                                                    });
                                                    halfHideAnimator.start();
                                                    if (dragging) {
                                                        halfHideAnimator.cancel();
                                                    }
                                                }
                                            }
                                        }, 450);
                                    }
                                }

                                @Override
                                public void onAnimationCancel(@NonNull Animator animator) {
                                }

                                @Override
                                public void onAnimationRepeat(@NonNull Animator animator) {
                                }
                            });
                            edgeAnimator.start();
                        }
                        // Keeps y on screen after a portrait drag: a negative y becomes 0 and a y
                        // past the bottom becomes screenHeight - measuredHeight, so with a 2340 px
                        // height and a 120 px icon, 2300 becomes 2220. No updateViewLayout
                        // follows; the snap's later frames pass the whole layoutParams and carry
                        // this y. Landscape releases get no such clamp.
                        if (layoutParams.y < 0) {
                            layoutParams.y = 0;
                        } else {
                            layoutParams.y = Math.min(screenHeight - view.getMeasuredHeight(),
                                    layoutParams.y);
                        }
                    }
                    break;
            }
            // Returning false lets the view's own touch handling run, so the click and long-click
            // listeners below still receive the events. A drag unpressed the view in ACTION_MOVE,
            // so its release is no click.
            return false;
        }
    };

    /**
     * 是否在拖动界面
     */
    private boolean dragging = false;

    /**
     * Builds and attaches the window once per instance: the view is added hidden, then its
     * children are wired and measured, and only then is the orientation read.
     */
    private void initWindow() {
        Logger.msg("初始化悬浮窗");
        // 充满屏幕的宽度和高度
        screenWidth = ScreenUtil.getScreenWidth(context);
        screenHeight = ScreenUtil.getScreenHeight(context);

        layoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        layoutParams.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE leaves key input and focus with the window behind; LAYOUT_NO_LIMITS lets
        // the window sit partly off screen, which the half-hides need for their negative and
        // beyond-edge offsets.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // START|TOP makes x and y offsets from the top-left corner, the frame every snap target
        // assumes: x = 0 is the left edge.
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.x = 0;
        // The window first appears at the left edge, 110 px from the top.
        layoutParams.y = 110;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Inflated without a parent; the window becomes its parent when it is added.
        floatView = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                MResource.getIdByName(context, "layout", "wancms_view_float"), null);
        // Hidden before addView, so the window is attached but shows nothing until show().
        floatView.setVisibility(View.GONE);

        windowManager.addView(floatView, layoutParams);
        // initViews runs after addView and measures the tree, which the drag centering and the
        // portrait clamp read through the measured sizes.
        initViews();
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            landscape = false;
        }
    }

    /**
     * Looks up the icon and the badge, measures the tree, attaches the touch, long-click and click
     * handlers to the icon, loads the icon image and sets the badge.
     */
    private void initViews() {
        ImageView ivFloat = findViewByIdName("iv_float");
        TextView tvLibao = findViewByIdName("tv_float_libao");
        // UNSPECIFIED lets each view take the size it wants, so measured sizes exist before any
        // layout pass.
        floatView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // Only the icon gets this listener, so a drag must start on the icon.
        ivFloat.setOnTouchListener(touchListener);

        // Returning true marks the long press as handled, so lifting the finger after it performs
        // no click.
        ivFloat.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        ivFloat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The false written here is read the next time initViews builds a window; the
                // badge on the current view is left as it is.
                openPage();
                SharedPrefs.putBoolean(context, "shareprefs_libao", false);
            }
        });
        // 加载悬浮窗图标
        if (TextUtils.isEmpty(SdkSession.gameInfo.sdkXfcIcon)) {
            // TextUtils.isEmpty covers both null and empty, so either falls back to the bundled
            // drawable.
            ivFloat.setImageResource(MResource.getIdByName(context, "drawable", "wancms_fload"));
        } else {
            DeviceUtil.loadImage(SdkSession.gameInfo.sdkXfcIcon, ivFloat, 1);
        }
        // The stored value replaces the default only when the key exists, so with no key the badge
        // shows.
        if (SharedPrefs.contains(context, "shareprefs_libao")) {
            libaoVisible = SharedPrefs.getBoolean(context, "shareprefs_libao", false);
        }
        if (libaoVisible) {
            tvLibao.setVisibility(View.VISIBLE);
        } else {
            tvLibao.setVisibility(View.GONE);
        }
        // Logs both session flags at error level under the tag "ll".
        Log.e("ll", "SdkSession.gameInfo.haveCoupon=" + SdkSession.gameInfo.haveCoupon);
        Log.e("ll", "SdkSession.gameInfo.haveGift=" + SdkSession.gameInfo.haveGift);
        // A coupon takes priority over a gift, and either forces the badge visible whatever the
        // stored preference says. With neither, the badge keeps the visibility chosen above and
        // its text from the layout.
        if (SdkSession.gameInfo.haveCoupon) {
            tvLibao.setVisibility(View.VISIBLE);
            tvLibao.setText("领券");
        } else if (SdkSession.gameInfo.haveGift) {
            tvLibao.setVisibility(View.VISIBLE);
            tvLibao.setText("礼包");
        }
    }

    /**
     * 隐藏悬浮窗
     */
    public void hide() {
        // Only visibility changes: the window stays added, and a running animation or a pending
        // half-hide still moves it. The null check covers calls after destroy.
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
        }
    }

    /**
     * This stops the snap and half-hide, removes the window and drops the singleton, so the next
     * getInstance builds and adds a fresh window. hide() and show() on the old reference become
     * no-ops because floatView is null.
     */
    public void destroy() {
        // Cancelling the snap first lets its end callback post a half-hide that is then removed.
        if (edgeAnimator != null) edgeAnimator.cancel();
        if (halfHideAnimator != null) halfHideAnimator.cancel();
        handler.removeCallbacksAndMessages(null);
        // Removes the view while floatView still holds it; clearing the field comes after.
        windowManager.removeView(floatView);
        floatView = null;
        instance = null;
    }

    /**
     * 显示悬浮窗
     */
    public void show() {
        // Makes the same window visible again; position and alpha are kept from before hide().
        if (floatView != null) {
            floatView.setVisibility(View.VISIBLE);
        }
    }
}

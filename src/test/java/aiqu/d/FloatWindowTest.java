/*
 * Drives the floating window through Robolectric. Each test takes the FloatWindow singleton for a
 * fresh activity, sends touches to its iv_float image and advances the main looper clock. It then
 * reads layout params, alpha and visibility from the shadow window manager. mdpi makes one dp one
 * pixel, so the screens are 800x400 and 400x800 px. Static SdkSession state is reset before each
 * test and the window destroyed after it, so no test sees another's view, dialog or timers.
 */
package aiqu.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aiqu.config.SdkSession;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.wancms.sdk.domain.GameInfo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** 悬浮窗：800x400 像素横屏，竖屏用例另设 400x800。 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h400dp-land-mdpi")
public class FloatWindowTest {
    private Activity activity;

    @Before
    public void setUp() {
        // gameInfo and dialog are static, so values from the previous test would otherwise carry
        // over.
        SdkSession.gameInfo = new GameInfo();
        SdkSession.dialog = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Destroying lets the next test's getInstance build a new window, as the first test
        // asserts.
        FloatWindow.getInstance(activity).destroy();
    }

    @Test
    public void addedHiddenShownTappedReshownOnPageCloseAndRebuiltAfterDestroy() {
        FloatWindow window = FloatWindow.getInstance(activity);
        View root = floatRoot();
        // A new window is added hidden, and only show makes it visible.
        assertEquals(View.GONE, root.getVisibility());
        assertSame(window, FloatWindow.getInstance(activity));
        window.show();
        assertEquals(View.VISIBLE, root.getVisibility());
        window.hide();
        assertEquals(View.GONE, root.getVisibility());
        window.show();
        dragAndRelease(400, 200);
        idle(0);
        assertNull(SdkSession.dialog); // 拖动后松手不算点击
        assertEquals(View.VISIBLE, root.getVisibility());

        // A tap opens the page dialog and hides the icon while the dialog is open.
        tap();
        assertTrue(SdkSession.dialog.isShowing());
        assertEquals(View.GONE, root.getVisibility());
        // Cancel ends in dismiss, and the page's dismiss callback turns that into showing the icon
        // again.
        SdkSession.dialog.cancel();
        idle(0);
        assertEquals(View.VISIBLE, root.getVisibility());

        window.destroy();
        assertNull(floatRoot());
        // After destroy, getInstance builds both a new window and a new root view.
        assertNotSame(window, FloatWindow.getInstance(activity));
        assertNotSame(root, floatRoot());
    }

    @Test
    public void badgeShowsOnFirstRunHidesAfterATapAndCouponOrGiftForceIt() {
        FloatWindow.getInstance(activity).show();
        assertEquals(View.VISIBLE, badge().getVisibility());
        tap();
        SdkSession.dialog.dismiss();
        FloatWindow.getInstance(activity).destroy();

        FloatWindow.getInstance(activity);
        // After one tap on an earlier run, a rebuilt window starts with the badge hidden.
        assertEquals(View.GONE, badge().getVisibility());

        SdkSession.gameInfo.haveCoupon = true;
        SdkSession.gameInfo.haveGift = true;
        // With both flags set, the coupon label wins; with only the gift flag, the gift label
        // shows.
        assertBadge("领券");
        SdkSession.gameInfo.haveCoupon = false;
        assertBadge("礼包");
    }

    /** 横屏四个区域各自吸附到对应边，停 450 ms 后半隐藏并半透明。 */
    @Test
    public void landscapeReleaseSnapsToTheZonesEdgeThenHalfHides() {
        FloatWindow.getInstance(activity).show();
        idle(0);
        // Each row holds the release point, the snapped position and the half-hidden position. The
        // half-hide pushes 24 px past the edge, for example 752 to 776 on the right and 0 to -24
        // on the left.
        int[][] cases = {
                // 松手点 x, y; 贴边后 x, y; 半隐藏后 x, y
                {700, 200, 752, 176, 776, 176},
                {100, 200, 0, 176, -24, 176},
                {400, 100, 376, 0, 376, -24},
                {400, 300, 376, 352, 376, 376},
        };
        for (int[] c : cases) {
            dragAndRelease(c[0], c[1]);
            assertSnapThenHalfHide(c[2], c[3], c[4], c[5]);
        }
        // 贴右边后 450 ms 内又拖到左边：右边那次的半隐藏不再跑
        dragAndRelease(700, 200);
        idle(0);
        idle(100);
        // The right snap's half-hide would come due no later than 350 ms into this second drag,
        // inside the 440 ms check below, so the check fails if it still runs.
        dragAndRelease(100, 200);
        assertSnapThenHalfHide(0, 176, -24, 176);
    }

    /** 贴边动画中或半隐藏等待中销毁，之后不再动已移除的视图。 */
    @Test
    public void destroyDuringASnapOrBeforeTheHalfHideStopsThem() {
        FloatWindow.getInstance(activity).show();
        dragAndRelease(700, 200);
        FloatWindow.getInstance(activity).destroy();
        // Idling 2 s runs any leftover animation frame or timer; the test passes only if none of
        // them touches the removed view and throws.
        idle(2000);
        FloatWindow.getInstance(activity).show();
        dragAndRelease(700, 200);
        idle(100);
        FloatWindow.getInstance(activity).destroy();
        idle(2000);
    }

    /** 竖屏只按左右半屏吸附，y 夹在屏内。 */
    @Test
    @Config(qualifiers = "w400dp-h800dp-port-mdpi")
    public void portraitReleaseSnapsLeftOrRightAndClampsY() {
        FloatWindow.getInstance(activity).show();
        idle(0);
        dragAndRelease(300, 790);
        // y 790 is held at 752 and x lands at 352, each 48 short of the 800 height and 400 width,
        // as 752 is against 800 in landscape.
        assertSnapThenHalfHide(352, 752, 376, 752);
        dragAndRelease(100, 10);
        // A release on the left half snaps to x 0, which half-hides to -24.
        assertSnapThenHalfHide(0, 0, -24, 0);
    }

    @Test
    public void aConfiguredIconIsLoadedFromItsUrl() throws Exception {
        // The odd 5x3 size lets the assertions tell the downloaded bitmap apart from any other
        // drawable.
        BufferedImage image = new BufferedImage(5, 3, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // Port 0 lets the system pick a free port, which is read back to build the icon URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/icon.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            SdkSession.gameInfo.sdkXfcIcon = "http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png";
            FloatWindow.getInstance(activity);
            ImageView icon = floatRoot().findViewById(id("iv_float"));
            long deadline = System.currentTimeMillis() + 5000;
            // The image loads on a background thread and is posted to the main looper, so the loop
            // sleeps and drains that looper until width 5 shows or 5 s pass.
            while (bitmapWidth(icon.getDrawable()) != 5 && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(5, bitmapWidth(icon.getDrawable()));
            assertEquals(3, ((BitmapDrawable) icon.getDrawable()).getBitmap().getHeight());
        } finally {
            server.stop(0);
        }
    }

    private void assertBadge(String text) {
        FloatWindow.getInstance(activity).destroy();
        FloatWindow.getInstance(activity);
        assertEquals(View.VISIBLE, badge().getVisibility());
        assertEquals(text, badge().getText().toString());
    }

    private void assertSnapThenHalfHide(int x, int y, int halfX, int halfY) {
        idle(0); // 动画帧自行推进时钟，直到贴边动画结束；再过 440 ms 仍贴边、不透明
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) floatRoot().getLayoutParams();
        // 440 ms is just under the 450 ms wait, so the window must still be snapped and opaque.
        idle(440);
        assertEquals(x + "," + y + " 1.0", params.x + "," + params.y + " " + floatRoot().getAlpha());
        // By 1440 ms the half-hide has run: the window is shifted and its alpha is 0.5.
        idle(1000);
        assertEquals(halfX + "," + halfY + " 0.5", params.x + "," + params.y + " " + floatRoot().getAlpha());
    }

    /** 从 (x-50, y) 拖到 (x, y) 松手。 */
    private void dragAndRelease(int x, int y) {
        long t = SystemClock.uptimeMillis();
        touch(t, MotionEvent.ACTION_DOWN, x - 50, y);
        touch(t, MotionEvent.ACTION_MOVE, x, y);
        touch(t, MotionEvent.ACTION_UP, x, y);
    }

    /** 图标上轻点一下（按下、抬起，不移动）。 */
    private void tap() {
        long t = SystemClock.uptimeMillis();
        touch(t, MotionEvent.ACTION_DOWN, 10, 10);
        touch(t, MotionEvent.ACTION_UP, 10, 10);
        idle(0);
    }

    /** x, y 为屏幕坐标；窗口随手指移动，所以手指在图标内的位置不变。 */
    private void touch(long downTime, int action, int x, int y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        // setLocation makes the view-local point 10,10 inside the icon, while getRawX and getRawY
        // keep the screen point given to obtain.
        event.setLocation(10, 10);
        floatRoot().findViewById(id("iv_float")).dispatchTouchEvent(event);
        // Recycled because obtain takes events from a shared pool.
        event.recycle();
    }

    private static int bitmapWidth(Drawable drawable) {
        return ((BitmapDrawable) drawable).getBitmap().getWidth();
    }

    private static void idle(long millis) {
        // idleFor advances the paused main-looper clock and runs the tasks due by then; 0 runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private TextView badge() {
        return floatRoot().findViewById(id("tv_float_libao"));
    }

    private int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /** 窗口管理器里含 iv_float 的那个窗口根视图；没有时为 null。 */
    private View floatRoot() {
        // The shadow lists every view added to the window manager, which is how the float root is
        // found without a reference from FloatWindow.
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windowManager.getViews()) {
            if (view.findViewById(id("iv_float")) != null) {
                return view;
            }
        }
        return null;
    }
}

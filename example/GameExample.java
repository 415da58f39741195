/*
 * Runs the SDK end to end inside one Robolectric activity and prints each step. It fills the
 * static SdkSession, then registers and logs in through SdkApiClient. Next it lists the pay
 * channels for an amount through ChannelAdapter rows and shows the floating window. Finally it
 * records three touches with ScriptRecorder. Session fields are set before getInstance and the API
 * calls, and the float window is destroyed at the end so its view leaves the window manager.
 */
import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import aiqu.config.SdkSession;
import aiqu.d.FloatWindow;
import aiqu.network.SdkApiClient;
import aiqu.ui.ChannelAdapter;

import com.obrevex.gamescript.bean.PlantBean;
import com.obrevex.recorder.ScriptRecorder;
import com.wancms.sdk.domain.ChannelMessage;
import com.wancms.sdk.domain.DeviceMsg;
import com.wancms.sdk.domain.ResultCode;
import com.wancms.sdk.domain.WancmsUserInfo;
import com.wancms.stub.PlatformServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The game's part, under Robolectric as the Android host: the README's example command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void run() throws Exception {
        // The platform stub is started before any API call is made.
        PlatformServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // userInfo and deviceMsg are created before the API client is used, so later steps can
        // write into them instead of meeting null.
        SdkSession.userInfo = new WancmsUserInfo();
        SdkSession.deviceMsg = new DeviceMsg();
        SdkSession.deviceMsg.deviceinfo = "example-phone";
        SdkSession.deviceMsg.device = "phone";
        SdkSession.sessionToken = "game-1";
        SdkSession.userId = "1";
        SdkSession.channelCode = "default";

        SdkApiClient api = SdkApiClient.getInstance(activity);
        ResultCode reg = api.register("player1", "secret", "13800000000");
        System.out.println("register: code=" + reg.code + " msg=" + reg.msg);
        ResultCode login = api.login(new JSONObject().put("z", "player1").put("b", "secret").toString());
        System.out.println("login: code=" + login.code + " data=" + login.data);
        // Set by hand: the login result is only printed, not copied into userInfo.
        SdkSession.userInfo.username = "player1";

        List<ChannelMessage> channels = api.getPayChannels("6.00");
        ListView list = new ListView(activity);
        list.setAdapter(new ChannelAdapter(activity, channels));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The row's name view is found by resource name, the same lookup MResource.getIdByName
            // performs, since the id comes from the package's resources.
            TextView name = (TextView) list.getAdapter().getView(i, null, list)
                    .findViewById(activity.getResources().getIdentifier("tv_paymethod", "id", activity.getPackageName()));
            System.out.println("pay channel " + channels.get(i).channelId + ": " + name.getText());
        }

        FloatWindow floatWindow = FloatWindow.getInstance(activity);
        floatWindow.show();
        System.out.println("floating icon shown");

        // The returned plan is read only after stopRecording, once all three touches have gone
        // through.
        PlantBean plan = ScriptRecorder.getInstance().startRecording(activity);
        long now = SystemClock.uptimeMillis();
        int[][] touches = {{MotionEvent.ACTION_DOWN, 100, 200}, {MotionEvent.ACTION_MOVE, 160, 240},
                {MotionEvent.ACTION_UP, 160, 240}};
        for (int[] t : touches) {
            // Touches go through the activity window's callback, where a wrapping callback can
            // hand them to a TouchListener first, rather than to a view directly; all three share
            // one down time and event time.
            activity.getWindow().getCallback().dispatchTouchEvent(
                    MotionEvent.obtain(now, now, t[0], t[1], t[2], 0));
        }
        boolean saved = ScriptRecorder.getInstance().stopRecording(activity);
        System.out.println("recorded " + plan.plantName + ": " + plan.recordEventBeanList.size()
                + " touches, saved=" + saved);
        // Takes the float view out of the window manager so no window is left behind when the run
        // ends.
        floatWindow.destroy();
    }
}

/*
 * Checks the three pay-channel views, ChannelAdapter, PaymentMethodAdapter and ChannelListBuilder,
 * by putting them in a Robolectric activity and reading back text, icon resource ids and click
 * callbacks. Rows are found by resource name through getIdentifier, and icons are compared by the
 * resource id each drawable was created from. setUp puts coin and voucher balances into
 * SdkSession.userInfo, which PaymentMethodAdapter shows on rows whose id is 1 or 4.
 */
package aiqu.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import aiqu.config.SdkSession;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wancms.sdk.domain.ChannelMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelViewsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 120 coins and 30 vouchers show as （120） on id 1 rows and （30） on id 4 rows.
        SdkSession.userInfo.ttb = 120;
        SdkSession.userInfo.djq = 30;
    }

    private static List<ChannelMessage> channels(int... ids) {
        List<ChannelMessage> list = new ArrayList<>();
        // Each channel gets name chN and title tN, so text assertions can tell rows apart; the
        // last constructor argument is left empty.
        for (int id : ids) list.add(new ChannelMessage(id, "ch" + id, "t" + id, ""));
        return list;
    }

    /** 把视图放进 Activity 并排版，返回它。 */
    private <T extends ViewGroup> T show(T view) {
        // A ListView only creates child views for rows that fit, so the 4000-pixel height lets
        // getChildAt reach every row, up to nine in these tests.
        activity.setContentView(view);
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
        return view;
    }

    private String text(View row, String id) {
        return ((TextView) row.findViewById(res("id", id))).getText().toString();
    }

    private int icon(View row, String id) {
        ImageView v = row.findViewById(res("id", id));
        // A missing drawable reads as 0; otherwise the result is the resource id the drawable was
        // created from.
        return v.getDrawable() == null ? 0 : shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /**
     * getIdentifier returns 0 for an unknown name, the same value icon() gives for a missing
     * drawable.
     */
    private int res(String type, String name) {
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    @Test
    public void channelListsShowNamesIconsBalancesAndReportTaps() {
        ListView plain = new ListView(activity);
        plain.setAdapter(new ChannelAdapter(activity, channels(2, 3)));
        show(plain);
        assertEquals("ch2", text(plain.getChildAt(0), "tv_paymethod"));
        // Id 3 gets the WeChat icon.
        assertEquals(res("drawable", "wancms_wechat_icon_normal"), icon(plain.getChildAt(1), "iv_payicon"));

        ListView pay = new ListView(activity);
        pay.setAdapter(new PaymentMethodAdapter(activity, channels(1, 4)));
        show(pay);
        assertEquals("（120）", text(pay.getChildAt(0), "tv_balance"));
        assertEquals("（30）", text(pay.getChildAt(1), "tv_balance"));
        // The first row carries the selected mark and the rest the unchecked one.
        assertEquals(res("drawable", "recharge_selection"), icon(pay.getChildAt(0), "select"));
        assertEquals(res("drawable", "recharge_unchecked"), icon(pay.getChildAt(1), "select"));

        LinearLayout box = show(new LinearLayout(activity));
        List<ChannelMessage> tapped = new ArrayList<>();
        List<ChannelMessage> list = channels(8, 1);
        // addChannelViews appends one row per channel to box in list order and hands the channel
        // to the callback on tap; tapping row 1 then row 0 records them in that order.
        new ChannelListBuilder(activity, box).addChannelViews(list, tapped::add);
        assertEquals(2, box.getChildCount());
        assertEquals("ch1", text(box.getChildAt(1), "tv_paymethod"));
        box.getChildAt(1).performClick();
        box.getChildAt(0).performClick();
        assertEquals(Arrays.asList(list.get(1), list.get(0)), tapped);
    }

    /** 三个视图各自的 id→图标映射：1..8 各得其图；范围外 ttw_charge_list0 留默认图标，ttw_charge_list 无图标。 */
    @Test
    public void everyViewMapsEachIdToItsIconAndLeavesOthersAtLayoutDefault() {
        int[] ids = {1, 2, 3, 4, 5, 6, 7, 8, 9};
        String[] want = {"wancms_pay_ptb_normal", "wancms_pay_alipaynormal_btn", "wancms_wechat_icon_normal",
                "wancms_djqnormol_btn", "wancms_wechat_icon_normal", "wancms_pay_alipaynormal_btn",
                "wancms_pay_alipaynormal_btn", "wancms_pay_qrcode", null};
        ListView plain = new ListView(activity);
        plain.setAdapter(new ChannelAdapter(activity, channels(ids)));
        show(plain);
        ListView pay = new ListView(activity);
        pay.setAdapter(new PaymentMethodAdapter(activity, channels(ids)));
        show(pay);
        // Not laid out, since addChannelViews adds its children directly and they can be read
        // without measuring.
        LinearLayout box = new LinearLayout(activity);
        new ChannelListBuilder(activity, box).addChannelViews(channels(ids), c -> { });
        for (int i = 0; i < ids.length; i++) {
            // Id 9 has no mapping: expected is 0, and PaymentMethodAdapter's icon is empty, while
            // the other two views keep wancms_pay_default from their layout. Ids 2, 6 and 7 share
            // the Alipay icon; 3 and 5 share the WeChat icon.
            int expected = want[i] == null ? 0 : res("drawable", want[i]);
            int row0 = want[i] == null ? res("drawable", "wancms_pay_default") : expected;
            assertEquals("ChannelAdapter id " + ids[i], row0, icon(plain.getChildAt(i), "iv_payicon"));
            assertEquals("PaymentMethodAdapter id " + ids[i], expected, icon(pay.getChildAt(i), "iv_payicon"));
            assertEquals("ChannelListBuilder id " + ids[i], row0, icon(box.getChildAt(i), "iv_payicon"));
        }
    }

    /** 余额只写在 1 和 4 行，复用的行也清掉；勾选按首个渠道的 id 而非位置，同 id 的后续行也勾上。 */
    @Test
    public void balancesOnlyOnIdsOneAndFourAndCheckMarkFollowsFirstId() {
        ListView pay = new ListView(activity);
        // For ids 4, 2, 1, 4, balances fill rows 0, 2 and 3 and row 1 stays blank; the check mark
        // goes to every row whose id equals the first channel's id 4, so rows 0 and 3.
        pay.setAdapter(new PaymentMethodAdapter(activity, channels(4, 2, 1, 4)));
        show(pay);
        String[] balance = {"（30）", "", "（120）", "（30）"};
        String[] check = {"recharge_selection", "recharge_unchecked", "recharge_unchecked", "recharge_selection"};
        for (int i = 0; i < 4; i++) {
            assertEquals(balance[i], text(pay.getChildAt(i), "tv_balance"));
            assertEquals(res("drawable", check[i]), icon(pay.getChildAt(i), "select"));
        }
        PaymentMethodAdapter adapter = new PaymentMethodAdapter(activity, channels(1, 6));
        // Row 0 (id 1) fills in a balance; passing that view back for row 1 (id 6) must come out
        // blank, so the balance is cleared on reuse.
        View reused = adapter.getView(0, null, pay);
        assertEquals("", text(adapter.getView(1, reused, pay), "tv_balance"));
    }
}

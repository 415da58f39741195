/*
 * Tests DeductionAdapter, the expandable list that shows a voucher category header with its count
 * and capped amount and one row per coupon, and DateUtils.formatRemaining, which gives a row's
 * time label. A helper builds DeductionInfo rows that differ only in name, money, pay threshold,
 * end time, av, type, split flag and selection. Each test lays the list out in a Robolectric
 * activity and reads back text, colours, spans and icon resource names. End times are seconds
 * since the epoch, taken from nowSec with margins so time passing during the test doesn't change
 * the whole unit shown.
 */
package aiqu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aiqu.network.DateUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.wancms.sdk.domain.DeductionCategroyBean;
import com.wancms.sdk.domain.DeductionInfo;

import java.util.Arrays;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DeductionAdapterTest {
    /**
     * Expected text colours: WHITE for an available row's name, GRAY for an unavailable row's
     * money, GRAY_TEXT for its name and type.
     */
    private static final int WHITE = 0xFFFFFFFF, GRAY = 0xFF999999, GRAY_TEXT = 0xFF8A8A8A;
    private Activity activity;
    /**
     * In seconds, the unit DeductionInfo end times use; taken once per test instance.
     */
    private final long nowSec = new Date().getTime() / 1000;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static DeductionInfo coupon(String name, double money, String payMoney, long end, String av,
                                        String type, int split, boolean select) {
        // The string 2030-01-01 in this position is what the row shows as its expiry when the end
        // time is 0.
        DeductionInfo d = new DeductionInfo("1", "a", name, "c1", "g1", "0", end, payMoney, money,
                "game", "2030-01-01", av, "1", type, true, split);
        d.setSelect(select);
        return d;
    }

    /** 放进 Activity 的 ExpandableListView 并排版；返回列表。 */
    private ExpandableListView show(DeductionCategroyBean cat, double price, boolean expand, DeductionInfo... rows) {
        DeductionAdapter adapter = new DeductionAdapter(cat, Arrays.asList(rows));
        adapter.setOriginalPrice(price);
        ExpandableListView list = new ExpandableListView(activity);
        list.setAdapter(adapter);
        if (expand) list.expandGroup(0);
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private <T extends View> T find(View row, String id) {
        return row.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    private String text(View row, String id) {
        return ((TextView) find(row, id)).getText().toString();
    }

    private int color(View row, String id) {
        return ((TextView) find(row, id)).getCurrentTextColor();
    }

    private String icon(View row, String id) {
        ImageView v = find(row, id);
        // Icons are compared by resource entry name, resolved from the id the drawable was created
        // from.
        return activity.getResources().getResourceEntryName(shadowOf(v.getDrawable()).getCreatedFromResId());
    }

    /**
     * The type label must be a Spanned whose first ForegroundColorSpan is red; the text under that
     * span is returned, so 直减(全服) gives (全服).
     */
    private String redPart(View row) {
        Spanned type = (Spanned) ((TextView) find(row, "deduction_server1")).getText();
        ForegroundColorSpan red = type.getSpans(0, type.length(), ForegroundColorSpan.class)[0];
        assertEquals(Color.RED, red.getForegroundColor());
        return type.subSequence(type.getSpanStart(red), type.getSpanEnd(red)).toString();
    }

    @Test
    public void headerAndSplitCouponRowShowAndHelpOpensTip() {
        // A category of 2 coupons worth 10 against a price of 6 makes the header show -￥6.0, the
        // amount cut to the price. The end time is 3 days and an hour away, so the label rounds
        // down to 剩余3天.
        ExpandableListView list = show(new DeductionCategroyBean(2, 10), 6, true,
                coupon("全场券", 5, "0", nowSec + 3 * 86400 + 3600, "1", "直减(全服)", 1, true));
        View header = list.getChildAt(0), row = list.getChildAt(1);
        assertEquals("2张可用", text(header, "tv_deduction_count"));
        assertEquals("-\uFFE56.0", text(header, "tv_deduction_money"));
        assertEquals("ic_aiqu_up_tm", icon(header, "iv_indicator"));

        assertEquals("全场券", text(row, "deduction_name"));
        assertEquals("余额：\u00a55.0", text(row, "deduction_money"));
        // A split coupon with threshold 0 reads 无门槛(可拆分使用), and its money line is prefixed 余额：.
        assertEquals("无门槛(可拆分使用)", text(row, "deduction_conditions"));
        assertEquals("剩余3天", text(row, "deduction_time"));
        assertEquals("aiqu_selected", icon(row, "deduction_use"));
        assertEquals(WHITE, color(row, "deduction_name"));
        assertEquals("(全服)", redPart(row));

        View help = find(row, "iv_help_d");
        assertEquals(View.VISIBLE, help.getVisibility());
        assertEquals("ic_aiqu_help", icon(row, "iv_help_d"));
        // The help icon opens an AlertDialog whose positive button reads 知道了.
        help.performClick();
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(tip.isShowing());
        assertEquals("知道了", tip.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    /** 券额不超过应付时照原额显示；收起时箭头向下。 */
    @Test
    public void headerKeepsMoneyWithinPriceAndPointsDownWhenCollapsed() {
        View header = show(new DeductionCategroyBean(1, 3.5), 6, false).getChildAt(0);
        assertEquals("-\uFFE53.5", text(header, "tv_deduction_money"));
        assertEquals("ic_aiqu_down_tm", icon(header, "iv_indicator"));
    }

    /** 非拆分券：小号货币符号、满额条件、无帮助；av 非 1 的行为灰、不选中、类型无红字；无结束时间用 av_time；已过期的复用行不留剩余时间；类型缺右括号时红到末尾。 */
    @Test
    public void nonSplitAndUnavailableRowsAndAvTimeFallback() {
        // Price 100. The first row is an available coupon with threshold 50; the second is marked
        // selected and split but has av 0.
        ExpandableListView list = show(new DeductionCategroyBean(1, 8), 100, true,
                coupon("满减券", 8, "50", 0, "1", "直减", 0, false),
                coupon("过期券", 8, "50", 0, "0", "直减(全服)", 1, true));
        View plain = list.getChildAt(1), grey = list.getChildAt(2);
        Spanned money = (Spanned) ((TextView) find(plain, "deduction_money")).getText();
        // Only the currency sign, the first character, carries the size span.
        assertEquals("\u00a58.0", money.toString());
        AbsoluteSizeSpan small = money.getSpans(0, money.length(), AbsoluteSizeSpan.class)[0];
        assertEquals(1, money.getSpanEnd(small));
        assertEquals("满50元可用", text(plain, "deduction_conditions"));
        assertEquals(View.GONE, find(plain, "iv_help_d").getVisibility());
        assertEquals("aiqu_unselected", icon(plain, "deduction_use"));
        assertEquals("直减", text(plain, "deduction_server1"));
        // End time 0 falls back to the av_time value followed by 到期.
        assertEquals("2030-01-01到期", text(plain, "deduction_time"));

        // With av 0 the row is grey and unselected even though select was set, and its type has no
        // red span.
        assertEquals(GRAY_TEXT, color(grey, "deduction_name"));
        assertEquals(GRAY, color(grey, "deduction_money"));
        assertEquals(GRAY_TEXT, color(grey, "deduction_server1"));
        assertEquals("aiqu_unselected", icon(grey, "deduction_use"));
        CharSequence type = ((TextView) find(grey, "deduction_server1")).getText();
        assertTrue(!(type instanceof Spanned)
                || ((Spanned) type).getSpans(0, type.length(), ForegroundColorSpan.class).length == 0);

        // Driven without a list: child 1 is built first with no view to reuse, then its view is
        // passed back for child 0.
        DeductionAdapter adapter = new DeductionAdapter(new DeductionCategroyBean(2, 8), Arrays.asList(
                coupon("已结束", 8, "50", nowSec - 60, "1", "直减", 0, false),
                coupon("五小时", 8, "50", nowSec + 5 * 3600 + 60, "1", "直减(全服", 0, false)));
        View reused = adapter.getChildView(0, 1, false, null, list);
        assertEquals("剩余5小时", text(reused, "deduction_time"));
        assertEquals("(全服", redPart(reused));
        // Child 0 ended a minute ago, so the reused view's 剩余5小时 must be cleared to empty, neither
        // kept nor replaced by 已过期.
        assertEquals("", text(adapter.getChildView(0, 0, false, reused, list), "deduction_time"));
    }

    /** 剩余时间：取最大的整单位，不足一分钟按一分钟；到点即过期；0 为无结束时间。 */
    @Test
    public void formatRemainingOutcomes() {
        // now is in milliseconds and end in seconds for the same instant: 1_700_000_000_000 ms is
        // 1_700_000_000 s.
        long now = 1_700_000_000_000L, end = now / 1000;
        assertNull(DateUtils.formatRemaining(now, 0));
        // An end equal to now already counts as expired, as does any earlier end.
        assertEquals("已过期", DateUtils.formatRemaining(now, end));
        assertEquals("已过期", DateUtils.formatRemaining(now, end - 60));
        assertEquals("剩余1天", DateUtils.formatRemaining(now, end + 86400));
        // 86399 s is one second short of a day, so it floors to 23 hours; 3599 s likewise floors
        // to 59 minutes.
        assertEquals("剩余23小时", DateUtils.formatRemaining(now, end + 86399));
        assertEquals("剩余59分钟", DateUtils.formatRemaining(now, end + 3599));
        // 30 s left rounds up to one minute rather than showing 0.
        assertEquals("剩余1分钟", DateUtils.formatRemaining(now, end + 30));
    }
}

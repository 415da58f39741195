/*
 * Exercises the client's shop, payment, coupon, gift, rebate, message and game-session calls
 * against PlatformServer. setUp registers a fresh user under a fresh game id, fills SdkSession
 * with that user, device and token, and builds a new WancmsUserInfo so values one test sets on it
 * don't reach the next. Orders are created through the client and turn paid only through
 * server.shop.markPaid, which lets tests check that nothing counts as paid by itself. Helpers turn
 * pay-channel lists into id lists and pull orderId out of a creation reply after asserting it
 * succeeded.
 */
package aiqu.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import aiqu.config.SdkSession;

import org.robolectric.RuntimeEnvironment;

import com.wancms.sdk.domain.ChannelMessage;
import com.wancms.sdk.domain.ChargeRecordResult;
import com.wancms.sdk.domain.CouponInfo;
import com.wancms.sdk.domain.CouponListResult;
import com.wancms.sdk.domain.DeductionInfo;
import com.wancms.sdk.domain.DeviceMsg;
import com.wancms.sdk.domain.GameSettingResult;
import com.wancms.sdk.domain.GiftReceiveResult;
import com.wancms.sdk.domain.GiftResult;
import com.wancms.sdk.domain.RatabeListResult;
import com.wancms.sdk.domain.ResultCode;
import com.wancms.sdk.domain.WancmsUserInfo;
import com.wancms.stub.PlatformServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Payment, coupons, gifts, rebates, messages and the game session against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShopApiTest {
    /**
     * The whole server, unlike the account test: accounts for balances, shop for marking orders
     * paid and reading uploaded logs.
     */
    private PlatformServer server;
    private SdkApiClient api;
    private String user;
    private String gid;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start();
        api = SdkApiClient.getInstance(RuntimeEnvironment.getApplication());
        // nanoTime keeps the user and game id distinct per test, so records made under one test's
        // names can't be matched by another test.
        user = "u" + System.nanoTime();
        gid = "g" + System.nanoTime();
        SdkSession.deviceMsg = new DeviceMsg();
        SdkSession.deviceMsg.deviceinfo = "robolectric";
        SdkSession.deviceMsg.device = "emulator";
        // The session token is the game id; activity titles and log entries are later expected to
        // carry it.
        SdkSession.sessionToken = gid;
        SdkSession.userId = "6";
        SdkSession.channelCode = "cps1";
        // Registration is asserted so every test starts from a known account; getMainPage later
        // expects subUsername with the same _1 suffix.
        assertEquals(1, api.register(user, "pw123456", "13800000000").code);
        SdkSession.userInfo = new WancmsUserInfo();
        SdkSession.userInfo.username = user;
        SdkSession.userInfo.subUsername = user + "_1";
    }

    @Test
    public void paymentOrdersStayUnpaidUntilMarkedPaid() throws Exception {
        // With one coin and one voucher in the session the full list [1, 2, 3, 4, 8] comes back;
        // the zero-balance cases are in payChannelsDropCoinAndVoucherWithoutBalance.
        SdkSession.userInfo.ttb = 1;
        SdkSession.userInfo.djq = 1;
        assertEquals("[1, 2, 3, 4, 8]", ids(api.getPayChannels("6")).toString());
        List<Integer> ways = new ArrayList<>();
        // getPayWays lists only 2, 3 and 8 here even though ttb and djq are both 1.
        for (ChannelMessage way : api.getPayWays().b) ways.add(way.channelId);
        assertEquals("[2, 3, 8]", ways.toString());
        // getControlPay's ptb goes from false to true once a top-up has been paid.
        assertFalse(api.getControlPay().b.ptb);

        // A coin top-up of 20 queries as code 0 until the server marks it paid; only then does the
        // balance read 20.
        String topUp = orderId(api.requestAlipayPtb(user, 20, "6", null, null, null, null, null));
        assertEquals(0, api.queryPaySuccess(topUp).code);
        server.shop.markPaid(topUp);
        assertEquals(1, api.queryPaySuccess(topUp).code);
        // The WeChat top-up of 30 is created but never marked paid, so the balance below is 20,
        // not 50.
        ResultCode wx = api.requestWxPtbPay(user, 30, "6", null, null, null, null, null);
        assertEquals(1, wx.code);
        assertEquals(20, api.getTtbBalance(who()));
        assertEquals("20", api.getTtbInfo(who()).data);
        // The voucher balance is changed on the server record, so getDjqBalance must report the
        // server's 10, not the session's 1.
        server.accounts.account(user).djq = 10;
        assertEquals("10", api.getDjqBalance(who()).data);
        assertTrue(api.getControlPay().b.ptb);

        // Seven purchase orders, one per pay method, each with its own cp order number; none is
        // marked paid, so every one queries as 未支付 with code 0, the zero-amount order included.
        List<ResultCode> made = new ArrayList<>();
        made.add(api.startAppPay(user, 6, null, null, null, null, 6.0, 6.0, null, null, null, null, null, null, null, "cp1", null, null, 0, false));
        made.add(api.startWxH5Pay(user, 6, null, null, null, null, 6.0, 6.0, null, null, null, null, null, null, null, "cp2", null, null, 0.0, false));
        made.add(api.startDjqPay(user, 6, null, null, null, null, 6.0, 6.0, null, null, null, null, null, null, null, "cp3", null, null, 0.0, false));
        made.add(api.startAlipayH5Pay(user, 6, null, null, null, null, 6.0, 6.0, null, null, null, null, null, null, null, "cp4", null, null, 0, false));
        made.add(api.startPtbPay(user, 6, null, null, null, null, 6.0, 6.0, null, null, null, null, null, null, null, "cp5", null, null, 0, false));
        made.add(api.startScanCodePay(user, 6, null, null, null, null, 6.0, 6.0, null, null, null, null, null, null, null, "cp6", null, null, 0, false));
        made.add(api.startZeroPay(user, 0, null, null, null, null, 0.0, 0.0, null, null, null, null, null, null, null, "cp7", null, null, 0, false));
        for (ResultCode order : made) {
            ResultCode paid = api.queryPaySuccess(orderId(order));
            assertEquals(0, paid.code);
            assertEquals("未支付", paid.msg);
        }
        // The coin order at index 4 records money 6.0, yet the balance stays 20 because that order
        // was never paid.
        assertEquals(6.0, new JSONObject(made.get(4).data).getDouble("money"), 0);
        assertEquals(20, api.getTtbBalance(who()));

        // 9 records = 2 top-ups + 7 purchase orders; only the first top-up was marked paid, and
        // the test expects it at index 0 and the last record unpaid.
        ChargeRecordResult records = api.getChargeRecords("1");
        assertEquals(9, records.b.size());
        assertTrue(records.b.get(0).paid);
        assertFalse(records.b.get(8).paid);
        // The raw record listing includes the zero-amount order's id.
        ResultCode listed = api.fetchPayRecords(user, "an", "1", 6);
        assertTrue(listed.data.contains(orderId(made.get(6))));
    }

    @Test
    public void payChannelsDropCoinAndVoucherWithoutBalance() {
        SdkSession.userInfo.ttb = 0;
        SdkSession.userInfo.djq = 0;
        assertEquals("[2, 3, 8]", ids(api.getPayChannels("6")).toString());
        SdkSession.userInfo.ttb = 5;
        assertEquals("[1, 2, 3, 8]", ids(api.getPayChannels("6")).toString());
        SdkSession.userInfo.ttb = 0;
        SdkSession.userInfo.djq = 5;
        assertEquals("[2, 3, 4, 8]", ids(api.getPayChannels("6")).toString());
    }

    @Test
    public void errorAnswersCarryTheServersCodeAndMessage() throws Exception {
        // The fresh account has no coin on the server, so a coin payment of 6 is refused with
        // 余额不足.
        ResultCode poor = api.startPtbPay(user, 6, null, null, null, null, 6.0, 6.0, null, null, null, null, null, null, null, "cp", null, null, 0, false);
        assertEquals(0, poor.code);
        assertEquals("余额不足", poor.msg);
        // An unknown order id gives -1, kept apart from 0 for an order that exists but is unpaid.
        assertEquals(-1, api.queryPaySuccess("nope").code);
        String cid = api.getGameCoupons().b.get(0).cid;
        assertEquals(1, api.receiveCoupon(user, cid, "imei").code);
        // Receiving the same coupon again returns code 0 with the server's message instead of a
        // second copy.
        ResultCode again = api.receiveCoupon(user, cid, "imei");
        assertEquals(0, again.code);
        assertEquals("已领取过该券", again.msg);
    }

    @Test
    public void couponsReceivedShowInMyCouponsAndDeductions() throws Exception {
        // The game has two coupons. After the user receives both, getGameCoupons lists none, while
        // my-coupons and deductions list both, deductions in the same order as the coupon list.
        CouponListResult coupons = api.getCouponList();
        assertEquals(2, coupons.b.size());
        assertEquals(2, api.getGameCoupons().b.size());
        for (CouponInfo c : coupons.b) {
            assertEquals(1, api.receiveCoupon(user, c.cid, "imei").code);
        }
        assertEquals(0, api.getGameCoupons().b.size());
        assertEquals(2, api.getMyCoupons("1").b.size());
        assertEquals(coupons.b.get(1).cid, api.getMyDeductions().b.get(1).cid);

        // For a payment of 20 the 满30减5 coupon comes back with av 0 and a future end time. The
        // split coupon comes back with av 1, end time 0, coupon_money 10 and a type that has a
        // bracketed part.
        String ask = new JSONObject().put("username", user).put("gid", gid).put("money", 20).toString();
        List<DeductionInfo> deductions = api.getDeductionList(ask);
        DeductionInfo capped = deductions.get(0);
        DeductionInfo split = deductions.get(1);
        assertEquals("满30减5", capped.getCoupon_name());
        assertEquals("0", capped.getAv());
        assertTrue(capped.getEnd_time() > System.currentTimeMillis() / 1000);
        assertEquals("1", split.getAv());
        assertEquals(1, split.getIs_split());
        assertEquals(0, split.getEnd_time());
        assertEquals(10.0, split.getCoupon_money(), 0);
        assertTrue(split.getType().contains("("));
    }

    @Test
    public void giftCodeIsHandedToThisUser() {
        // Gift list for the session's sub-username; a gift not yet received has an empty code.
        GiftResult gifts = api.getGiftList(SdkSession.userInfo.subUsername, 0);
        assertEquals(2, gifts.b.size());
        GiftResult.Gift gift = gifts.b.get(0);
        assertEquals("", gift.code);
        // After receiving, the list shows the handed-out code and one fewer remaining, and asking
        // again returns the same code rather than a new one.
        GiftReceiveResult got = api.getGiftCode(gift.id, user);
        assertEquals(1, got.getA());
        GiftResult.Gift after = api.getGiftList(SdkSession.userInfo.subUsername, 0).b.get(0);
        assertEquals(got.b, after.code);
        assertEquals(gift.remain - 1, after.remain);
        assertEquals(got.b, api.getGiftCode(gift.id, user).b);
    }

    @Test
    public void submittedRebateShowsInBothListsAndGameRebate() {
        // A non-null return marks success. The money passed as the string 100 reads back as 100 in
        // both lists (0 and 1), and as 100.0 with a count of 1 in the game rebate summary.
        assertNotNull(api.submitRebate("2026-12-01", "100", "一服", "r1", "Hero", "note", SdkSession.userInfo.subUsername));
        for (int which = 0; which < 2; which++) {
            RatabeListResult list = api.getRebateList(which);
            assertEquals(1, list.b.size());
            assertEquals("Hero", list.b.get(0).rolename);
            assertEquals("100", list.b.get(0).money);
        }
        assertEquals(1, api.getGameRebate().b.count);
        assertEquals(100.0, api.getGameRebate().b.money, 0);
    }

    @Test
    public void messagesNoticesAndActivities() throws Exception {
        // Receiving a gift creates one unread system message titled 领取礼包; reading page 1 of system
        // messages brings the unread count to 0.
        api.getGiftCode(api.getGiftList("", 0).b.get(0).id, user);
        String who = new JSONObject().put("username", user).toString();
        assertEquals("{\"unread\":1}", api.getMessage(who).data);
        assertEquals("领取礼包", api.getSystemMessages(1).b.get(0).title);
        assertEquals("{\"unread\":0}", api.getMessage(who).data);
        assertFalse(api.getNoticeList("1").b.isEmpty());
        // Activity titles carry the game id set as the session token.
        assertTrue(api.getActivityList("1").b.get(0).title.contains(gid));
    }

    @Test
    public void gameSessionCalls() throws Exception {
        GameSettingResult settings = api.getGameSettings();
        assertTrue(settings.b.haveCoupon && settings.b.haveGift);
        // A client reporting version 1 is told an update exists.
        ResultCode version = api.checkVersion(new JSONObject().put("gid", gid).put("version", 1).toString());
        assertTrue(new JSONObject(version.data).getBoolean("update"));
        assertEquals(1, api.setRole("url", "s1", "一服", "r1", "Hero", null).getInt("a"));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The first server on the list is dated today, formatted yyyy-MM-dd in the default time
        // zone.
        assertEquals(today, api.getServerList("1", "1").getLists().get(0).getDay());
        assertEquals(user + "_1", api.getMainPage().b.subUsername);
        // The server stores uploaded log lines prefixed with the game id and a colon.
        api.uploadLog("boot ok");
        assertTrue(server.shop.logs.contains(gid + ": boot ok"));
        // switchSimulator reports the device set in setUp as its target.
        ResultCode switched = api.switchSimulator(user);
        assertEquals("emulator", new JSONObject(switched.data).getString("to"));
    }

    /**
     * JSON with the username under z, the form the balance calls take.
     */
    private String who() throws Exception {
        return new JSONObject().put("z", user).toString();
    }

    /**
     * Asserting code 1 first makes a failed order fail here on its code rather than later on a
     * missing-key JSONException.
     */
    private static String orderId(ResultCode made) throws Exception {
        assertEquals(1, made.code);
        return new JSONObject(made.data).getString("orderId");
    }

    /**
     * Channel ids in list order, so assertions compare order as well as membership.
     */
    private static List<Integer> ids(List<ChannelMessage> channels) {
        List<Integer> ids = new ArrayList<>();
        for (ChannelMessage c : channels) ids.add(c.channelId);
        return ids;
    }
}

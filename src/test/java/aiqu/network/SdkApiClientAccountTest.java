/*
 * Drives the SDK client's account calls against a PlatformServer started for each test:
 * registration, password and code logins, one-key visitor accounts, phone binding and rebinding,
 * password reset, disabling, sub-accounts, error statuses and the stream readers. setUp starts the
 * server and fills the shared SdkSession statics, then takes the client from
 * SdkApiClient.getInstance. Tests read verification codes and account records straight from the
 * server's AccountRoutes to check what each call changed there. Calls that take no username
 * argument, such as checkUserSuccess, getSubAccounts and bindPhone, are preceded by setting
 * SdkSession.userInfo.username.
 */
package aiqu.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import aiqu.config.SdkSession;

import com.wancms.sdk.domain.DeviceMsg;
import com.wancms.sdk.domain.FloatTrumpetResult;
import com.wancms.sdk.domain.ResultCode;
import com.wancms.stub.AccountRoutes;
import com.wancms.stub.PlatformServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.apache.http.NameValuePair;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SdkApiClientAccountTest {

    /**
     * Account routes of the server: they give the code sent to a phone and the stored record for a
     * username, so assertions see server state and not only the client's reply.
     */
    private AccountRoutes server;
    private SdkApiClient api;

    @Before
    public void setUp() throws Exception {
        server = PlatformServer.start().accounts;
        // deviceMsg is replaced with a fresh DeviceMsg each test, so no device field set elsewhere
        // carries over.
        SdkSession.deviceMsg = new DeviceMsg();
        SdkSession.deviceMsg.deviceinfo = "robolectric";
        SdkSession.sessionToken = "g1";
        SdkSession.userId = "7";
        SdkSession.channelCode = "cps1";
        api = SdkApiClient.getInstance(RuntimeEnvironment.getApplication());
    }

    /** 调用方自己拼的 httpdata：键值交替。 */
    private static String data(String... kv) throws Exception {
        // Arguments are read two at a time. An odd count makes kv[i + 1] run past the end and
        // throw ArrayIndexOutOfBoundsException, and a repeated key keeps the later value because
        // put overwrites. Example: data("z", "alice", "b", "pw1") holds z→alice and b→pw1.
        JSONObject json = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) json.put(kv[i], kv[i + 1]);
        return json.toString();
    }

    /**
     * Requires the send to succeed, then returns the code the server recorded for that phone so it
     * can go straight into the call that needs it.
     */
    private String sendCode(String phone) {
        assertEquals(1, api.sendVerifyCode("5", phone).a);
        return server.codeSentTo(phone);
    }

    @Test
    public void registerLoginCodesBindingsTokenAndLogout() throws Exception {
        // Registration takes username, password and an empty third argument; bob and carol below
        // are registered the same way.
        assertEquals(1, api.register("alice", "pw1", "").code);
        // A wrong password comes back as a ResultCode with code 0 and the server's message, not as
        // an exception.
        ResultCode wrong = api.login(data("z", "alice", "b", "nope"));
        assertEquals(0, wrong.code);
        assertEquals("密码错误", wrong.msg);
        // The login reply's data is a JSON string; its token is kept for getUserInfoByToken and
        // logout at the end.
        String token = new JSONObject(api.login(data("z", "alice", "b", "pw1")).data).getString("token");

        // oneKeyRegister makes up the credentials itself; the username and password read from its
        // data must then log in.
        JSONObject one = new JSONObject(api.oneKeyRegister().data);
        String visitor = one.getString("username");
        assertEquals(1, api.login(data("z", visitor, "b", one.getString("password"))).code);

        // The same code serves both checkVerifyCode and registerByPhone, so checking a code does
        // not use it up.
        String code = sendCode("13800000001");
        assertEquals(1, api.checkVerifyCode(data("z", "13800000001", "b", code)).code);
        assertEquals(1, api.registerByPhone(data("z", "13800000001", "b", "pw2", "c", code)).code);
        assertEquals(1, api.login(data("z", "13800000001", "b", "pw2")).code);

        ResultCode id = api.checkId(data("z", "alice", "b", "张三", "c", "11010519491231002X"));
        assertTrue(new JSONObject(id.data).getBoolean("adult"));

        // The visitor account made by oneKeyRegister gets a phone, and the server's record for
        // that username shows it.
        assertEquals(1, api.bindVisitor(data("z", visitor, "b", "13800000002", "c", sendCode("13800000002"))).code);
        assertEquals("13800000002", server.account(visitor).phone);

        // Binding the same third-party id twice returns the same username both times, so a second
        // bind reuses the account instead of creating another.
        String wx = new JSONObject(api.bindThirdParty(data("z", "openid-1", "b", "wx")).data).getString("username");
        assertEquals(wx, new JSONObject(api.bindThirdParty(data("z", "openid-1", "b", "wx")).data).getString("username"));

        assertEquals("alice", api.getUserInfoByToken(token).b.username);
        // checkUserSuccess takes no username, so the session user is set first; ttb is changed on
        // the server record so the 30 in the reply can only come from the server.
        SdkSession.userInfo.username = "alice";
        server.account("alice").ttb = 30;
        assertEquals(30, new JSONObject(api.checkUserSuccess().data).getInt("ttb"));
        assertEquals(1, api.logout(data("z", "alice", "b", token)).code);
        // After logout the same token no longer resolves to a user.
        assertEquals(0, api.getUserInfoByToken(token).a);
    }

    @Test
    public void bindRebindUnbindResetChangeAndDisable() throws Exception {
        api.register("bob", "pw1", "");
        SdkSession.userInfo.username = "bob";
        String p1 = "13900000001", p2 = "13900000002";
        String c1 = sendCode(p1);
        // A wrong code is refused with the server's message and leaves the phone unbound, so the
        // next bind with the real code succeeds.
        assertEquals("验证码错误", api.bindPhone(p1, "x").c);
        assertEquals(1, api.bindPhone(p1, c1).a);

        // Rebinding needs a code for the old phone and one for the new; Java evaluates arguments
        // left to right, so p1's code is sent before p2's.
        assertEquals(1, api.rebindPhone(p1, p2, sendCode(p1), sendCode(p2)).a);
        assertEquals(p2, server.account("bob").phone);
        // Unbinding is keyed by the account's uid read from the server, not by username, and sets
        // the stored phone to null.
        assertEquals(1, api.unbindPhone(server.account("bob").uid, sendCode(p2)).code);
        assertNull(server.account("bob").phone);

        assertEquals(1, api.bindPhone(p1, sendCode(p1)).a);
        // Passwords go pw1→pw2 by code, pw2→pw3 by phone and code, then pw3→pw4 by old password;
        // the two logins show that only the last one works.
        assertEquals(1, api.resetPassword(sendCode(p1), p1, "pw2").a);
        assertEquals(1, api.resetPasswordByPhone(p1, sendCode(p1), "pw3").a);
        assertEquals(1, api.changePassword("pw3", "pw4").a);
        assertEquals(0, api.login(data("z", "bob", "b", "pw3")).code);
        assertEquals(1, api.login(data("z", "bob", "b", "pw4")).code);

        // disableUser hands back the raw reply text, so it is parsed here; afterwards login fails
        // with the disabled message even with the right password.
        assertEquals(1, new JSONObject(api.disableUser("imei-1", "1")).getInt("a"));
        assertEquals("账号已被禁用", api.login(data("z", "bob", "b", "pw4")).msg);
    }

    @Test
    public void addListRenameAndLoginAsSubAccount() throws Exception {
        api.register("carol", "pw1", "");
        String token = new JSONObject(api.login(data("z", "carol", "b", "pw1")).data).getString("token");
        SdkSession.userInfo.username = "carol";
        // The b value g1 matches the session token set in setUp; the reply's id is reused to
        // rename the sub-account and to log in as it.
        String id = new JSONObject(api.addSubAccount(data("z", "carol", "b", "g1", "c", "小号一")).data).getString("id");

        FloatTrumpetResult list = api.getSubAccounts();
        assertEquals(1, list.b.size());
        assertEquals("小号一", list.b.get(0).nickname);
        assertEquals(1, api.editSubAccount("新名字", id).a);
        assertEquals("新名字", api.getSubAccounts().b.get(0).nickname);

        ResultCode sub = api.loginSubAccount(data("z", "carol", "b", token, "c", id));
        // A sub-account login reports the sub-account id under xiaohao.
        assertEquals(id, new JSONObject(sub.data).getString("xiaohao"));
    }

    @Test
    public void errorStatusGivesEmptyResult() {
        // 服务端解析不了的请求得到错误状态：postRequest 返回 null，结果里没有状态和数据
        ResultCode result = api.login("not json");
        // With no parsed reply, code stays 0 and data stays null.
        assertEquals(0, result.code);
        assertNull(result.data);
        // 表单请求遇到错误状态，重试一次后返回 null
        assertNull(api.postForm("http://sdk.gamehub.example/sdkapicoupon/none", new ArrayList<NameValuePair>()));
    }

    @Test
    public void streamReaders() {
        // gunzipToString gives null both for a null stream and for bytes that are not gzip, rather
        // than throwing.
        assertNull(SdkApiClient.gunzipToString(null));
        assertNull(SdkApiClient.gunzipToString(new ByteArrayInputStream("plain".getBytes(StandardCharsets.UTF_8))));
        // readToString wraps a top-level JSON array as {"jarray":[...]}; a null stream gives an
        // empty string, unlike gunzipToString's null.
        assertEquals("{\"jarray\":[1,2]}", SdkApiClient.readToString(new ByteArrayInputStream("[1,2]".getBytes(StandardCharsets.UTF_8))));
        assertEquals("", SdkApiClient.readToString(null));
        // 4 KB 一读：读界落在汉字中间时整段仍完整解码
        String names = "[\"" + "夜行者之影".repeat(300) + "\"]";
        assertEquals("{\"jarray\":" + names + "}",
                SdkApiClient.readToString(new ByteArrayInputStream(names.getBytes(StandardCharsets.UTF_8))));
    }
}

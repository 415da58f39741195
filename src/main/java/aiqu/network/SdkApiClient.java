/*
 * Performs every HTTP call the SDK makes to its backend and turns the replies into result objects.
 * Most calls build a JSON body and send it through postRequest, which passes it through
 * CodecUtil.encode and gzips it; they then read the gzipped reply with gunzipToString, which
 * inflates it and passes it through CodecUtil.decode to get JSON text. Form-style calls go through
 * postForm or getRequest instead and read plain text with readToString. Request values come from
 * the static SdkSession state, so it must be filled in before any call that reads userInfo,
 * sessionToken, channelCode or deviceMsg. A single instance keeps the Android Context in a static
 * field, used for device ids and for the older-Android HTTP client. Failures are logged and
 * surface as null, a default result object, zero or an empty string, depending on the method.
 */
package aiqu.network;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.wancms.sdk.domain.ABCResult;
import com.wancms.sdk.domain.ActivityResult;
import com.wancms.sdk.domain.ChannelMessage;
import com.wancms.sdk.domain.ChargeRecordResult;
import com.wancms.sdk.domain.CodeDataMsgResult;
import com.wancms.sdk.domain.ControllPayResult;
import com.wancms.sdk.domain.CouponListResult;
import com.wancms.sdk.domain.CouponMyListResult;
import com.wancms.sdk.domain.DealResult;
import com.wancms.sdk.domain.DeductionInfo;
import com.wancms.sdk.domain.FanLiResult;
import com.wancms.sdk.domain.FloatTrumpetResult;
import com.wancms.sdk.domain.GameSettingResult;
import com.wancms.sdk.domain.GiftReceiveResult;
import com.wancms.sdk.domain.GiftResult;
import com.wancms.sdk.domain.MainfragmentResult;
import com.wancms.sdk.domain.MessageListResult;
import com.wancms.sdk.domain.MyDeductionResult;
import com.wancms.sdk.domain.PtbPayWay;
import com.wancms.sdk.domain.RatabeListResult;
import com.wancms.sdk.domain.ResultCode;
import com.wancms.sdk.domain.ServerResult;
import com.wancms.sdk.domain.SystemMessageResult;
import com.wancms.sdk.domain.TokenGetUserInfoResult;
import com.wancms.sdk.util.DeviceUtil;
import com.wancms.sdk.util.Logger;
import com.wancms.sdk.util.NetworkImpl;
import com.wancms.sdk.util.UConstants;

import aiqu.config.SdkSession;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkApiClient {
    private static final String TAG = "GetDataImpl";
    /**
     * Shared by every instance. The constructor sets it, setRole reads it for the device id, and
     * postRequest reads it to get the HttpClient on Android versions before 9.
     */
    private static Context context;

    /**
     * Cached singleton handed out by getInstance.
     */
    private static SdkApiClient instance = null;

    /**
     * Private, so instances come only from getInstance. It overwrites the static context that all
     * callers share.
     */
    private SdkApiClient(Context context) {
        SdkApiClient.context = context;
    }

    /**
     * Builds a new client only when none exists or the stored context is null. Otherwise it
     * returns the cached instance and ignores the context passed in, so the first non-null context
     * stays in use. Example: getInstance(a) followed by getInstance(b) returns the same object
     * both times, and that object still holds a.
     */
    public static SdkApiClient getInstance(Context context) {
        if (instance == null || SdkApiClient.context == null) {
            instance = new SdkApiClient(context);
        }
        return instance;
    }

    /**
     * Streams all of in into out through a GZIP compressor in 1024-byte chunks. finish writes the
     * gzip trailer, and close then also closes out. The input stream is left open for the caller.
     */
    public static void gzipCopy(InputStream in, OutputStream out) throws Exception {
        GZIPOutputStream gout = new GZIPOutputStream(out);
        byte[] buf = new byte[1024];
        int len = 0;
        while ((len = in.read(buf, 0, 1024)) != -1) {
            gout.write(buf, 0, len);
        }
        gout.finish();
        gout.close();
    }

    /**
     * Reads in fully into memory and then closes it. readToString relies on this, so every stream
     * it reads is both consumed and released.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
        return out.toByteArray();
    }

    /**
     * Compresses a whole byte array in memory by way of gzipCopy. If compression throws, it logs
     * the error and returns null.
     */
    public static byte[] gzipBytes(byte[] data) {
        try {
            ByteArrayInputStream in = new ByteArrayInputStream(data);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            gzipCopy(in, out);
            // The bytes are taken after gzipCopy has already closed out. This is allowed for a
            // ByteArrayOutputStream, which by then holds the complete gzip data.
            byte[] result = out.toByteArray();
            out.flush();
            out.close();
            in.close();
            return result;
        } catch (Exception e) {
            Logger.msg("数据压缩异常!");
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads a plain, uncompressed response body as text; it handles the replies from postForm and
     * getRequest. A null stream or a read error gives an empty string, never null. As a result,
     * the callers' null checks pass, and the JSONObject constructor that follows is what rejects
     * the empty text, by throwing JSONException.
     */
    public static String readToString(final InputStream in) {
        if (in != null) {
            String result;
            StringBuffer sb = new StringBuffer();
            try {
                sb.append(new String(readAll(in)));
                // A top-level JSON array cannot be loaded into a JSONObject, so it is wrapped. For
                // example, the body [1,2] becomes {"jarray":[1,2]}. The length test makes an empty
                // body skip this branch.
                if (sb.length() > 0 && sb.charAt(0) == '[') {
                    //把 JSON 数组包装成 JSON 对象
                    result = "{\"jarray\":" + sb.toString() + "}";
                } else {
                    result = sb.toString();
                }

            } catch (IOException e) {
                e.printStackTrace();
                // A read error makes the whole result empty, even if some bytes were already read.
                result = "";
            }
            return result;
        }
        return "";
    }

    /**
     * Reads a gzip-compressed reply from postRequest, inflates it and passes the text through
     * CodecUtil.decode, returning the decoded JSON text. It returns null when the stream is null,
     * which is what postRequest gives after a failed request. It also returns null when reading or
     * inflating throws IOException. Every caller's null check therefore covers both network
     * failures and format failures.
     */
    public static String gunzipToString(InputStream in) {
        try {
            if (in == null) {
                Logger.msg("没有输入流========");
                return null;
            } else {
                // The GZIPInputStream constructor reads the gzip header at once. A reply that is
                // not gzip therefore fails here with an IOException, before any data is copied.
                GZIPInputStream gin = new GZIPInputStream(new BufferedInputStream(in));
                Logger.msg("文件解压成功");
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int b;
                byte[] buf = new byte[1024];
                while ((b = gin.read(buf)) > 0) {
                    out.write(buf, 0, b);
                }
                gin.close();
                out.close();
                // Converts the bytes with the platform default charset, which is UTF-8 on Android.
                String str = new String(out.toByteArray());
                // With debug on, decode runs twice: once for the log line and once for the value
                // returned.
                if (UConstants.isdebug) Logger.msg("service back data:" + CodecUtil.decode(str));
                return CodecUtil.decode(str);
            }
        } catch (IOException e) {
            Logger.msg("解压文件异常:" + e.getMessage());
            e.printStackTrace();
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
        return null;
    }

    /*
   绑定手机
    */
    public ABCResult bindPhone(String phone, String yzm) {
        // Binds a phone number to the current account using the verification code yzm. The
        // username is read from SdkSession.userInfo, which must already be set, or this throws
        // NullPointerException. Returns the reply mapped to ABCResult, or null when the request
        // fails or when building or parsing the JSON throws.
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("phone", phone);
            dataJson.put("yzm", yzm);
            dataJson.put("username", SdkSession.userInfo.username);
            String str = SdkApiClient.gunzipToString(this.postRequest("http://sdk.gamehub.example/sdkapicoupon/Sdkhome/phoneBinding", dataJson.toString()));
            if (str != null) {
                // The reply is parsed with JSONObject first and then turned back into text for
                // Gson. Malformed text is therefore rejected as a JSONException and ends in null
                // instead of reaching Gson. The same two-step parse recurs in most methods below.
                JSONObject json = new JSONObject(str);
                return new Gson().fromJson(json.toString(), ABCResult.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 重置密码
     */
    public ABCResult resetPassword(String yzm, String phone, String password) {
        // Sends the code, the phone, the new password and the current username. It follows the
        // same flow and null-on-failure contract as bindPhone, but a JSONException is dropped
        // without logging.
        try {
            JSONObject dataJson = new JSONObject();
            dataJson.put("yzm", yzm);
            dataJson.put("phone", phone);
            dataJson.put("username", SdkSession.userInfo.username);
            dataJson.put("password", password);
            String str = SdkApiClient.gunzipToString(this.postRequest("http://sdk.gamehub.example/sdkapicoupon/Sdkhome/forgetpassword", dataJson.toString()));
            if (str != null) {
                JSONObject json = new JSONObject(str);
                return new Gson().fromJson(json.toString(), ABCResult.class);
            }
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * Moves the binding from oldPhone to newPhone. Each phone supplies its own code, sent as
     * oldyzm and yzm respectively. Returns ABCResult, or null on any failure.
     */
    public ABCResult rebindPhone(String oldPhone, String newPhone, String oldYzm, String newYzm) {
        try {
            JSONObject dataJson = new JSONObject();
            dataJson.put("oldphone", oldPhone);
            dataJson.put("phone", newPhone);
            dataJson.put("oldyzm", oldYzm);
            dataJson.put("yzm", newYzm);
            dataJson.put("username", SdkSession.userInfo.username);
            String str = SdkApiClient.gunzipToString(this.postRequest("http://sdk.gamehub.example/sdkapicoupon/Home2/PhoneReBinding", dataJson.toString()));
            if (str != null) {
                JSONObject json = new JSONObject(str);
                return new Gson().fromJson(json.toString(), ABCResult.class);
            }
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * Submits a rebate application as a urlencoded form through postForm, so the reply is read as
     * plain text by readToString rather than inflated. The gid field carries
     * SdkSession.sessionToken. A failed request gives an empty string; the JSONObject constructor
     * then throws, and the method returns null.
     */
    public ABCResult submitRebate(String time, String amount, String servername, String role_id, String role_name, String remark, String nickname) {
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("username", SdkSession.userInfo.username));
            params.add(new BasicNameValuePair("gid", SdkSession.sessionToken));
            params.add(new BasicNameValuePair("time", time));
            params.add(new BasicNameValuePair("money", amount));
            params.add(new BasicNameValuePair("servername", servername));
            params.add(new BasicNameValuePair("roleid", role_id));
            params.add(new BasicNameValuePair("rolename", role_name));
            params.add(new BasicNameValuePair("ext", remark));
            params.add(new BasicNameValuePair("xiaohao", nickname));
            InputStream is = this.postForm(UConstants.Sumbit_fanli, params);
            String str = SdkApiClient.readToString(is);
            if (str != null) {
                JSONObject json = new JSONObject(str);
                return new Gson().fromJson(json.toString(), ABCResult.class);
            }
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * Requests one page of charge records. The page goes under key d, the username under z and
     * SdkSession.userId under b, and c is fixed to "an". Returns ChargeRecordResult, or null on
     * failure.
     */
    public ChargeRecordResult getChargeRecords(String page) {
        try {
            JSONObject dataJson = new JSONObject();
            dataJson.put("z", SdkSession.userInfo.username);
            dataJson.put("b", SdkSession.userId);
            dataJson.put("c", "an");
            dataJson.put("d", page);
            String str = SdkApiClient.gunzipToString(this.postRequest("http://sdk.gamehub.example/sdkapicoupon/pay/payRecords", dataJson.toString()));
            if (str != null) {
                JSONObject json = new JSONObject(str);
                return new Gson().fromJson(json.toString(), ChargeRecordResult.class);
            }
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * Fetches the available coupons with a form POST; appid carries SdkSession.userId as text.
     * Returns null when the body is not a JSON object. The Gson mapping call sits outside the try
     * block, so an exception thrown while mapping is not caught here.
     */
    public CouponListResult getCouponList() {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("username", SdkSession.userInfo.username)); // 用户
        list.add(new BasicNameValuePair("gid", SdkSession.sessionToken));
        list.add(new BasicNameValuePair("cpsId", SdkSession.channelCode));
        list.add(new BasicNameValuePair("type", "an"));
        list.add(new BasicNameValuePair("appid", SdkSession.userId + ""));
        String str = SdkApiClient.readToString(this.postForm("http://sdk.gamehub.example/sdkapicoupon/Sdkdetail/couponlists", list));
        JSONObject json = null;
        CouponListResult result = null;
        if (str != null) {
            try {
                json = new JSONObject(str);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            result = new Gson().fromJson(json.toString(), CouponListResult.class);
        }
        return result;
    }


    /**
     * Lists the gifts for the given sub-account nickname and type. Unlike most lookups it never
     * returns null. On failure the caller gets the empty GiftResult built at the start, so an
     * empty result, not null, is the sign of an error.
     */
    public GiftResult getGiftList(String nickname, int type) {
        GiftResult result = new GiftResult();
        try {
            JSONObject dataJson = new JSONObject();
            dataJson.put("gid", SdkSession.sessionToken);
            dataJson.put("xiaohao", nickname);
            dataJson.put("type", type);
            dataJson.put("username", SdkSession.userInfo.username);
            String str = SdkApiClient.gunzipToString(this.postRequest("http://sdk.gamehub.example/sdkapicoupon/Card/giftlists", dataJson.toString()));
            Logger.msg("str:  " + str);
            if (str != null) {
                JSONObject json = new JSONObject(str);
                result = new Gson().fromJson(json.toString(), GiftResult.class);
                return result;

            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return result;
    }

    /**
     * Creates a payment order and returns the server's reply filled in by parseZBCJson. The
     * arguments are copied into short keys exactly as listed. price and djq_id are primitive
     * doubles, and a NaN or infinite value makes put throw JSONException. money and money_yz are
     * boxed Doubles, and a null one removes its key instead. On request or parse failure the
     * method returns the empty ResultCode made first, not null, so callers must inspect its
     * fields.
     */
    public ResultCode startAppPay(String username, double price, String urlKey, String ttbOrder, String name, String description, Double money, Double money_yz, String device_info, String serverId, String roleName, String callbackUrl, String notifyUrl, String serialNumber, String roleId, String orderId, String extra, String cardId, double djq_id, boolean is_discount) {
        ResultCode result = new ResultCode();
        try {
            JSONObject xml = new JSONObject();
            xml.put("z", username);
            xml.put("b", price);
            xml.put("c", urlKey);
            xml.put("d", name);
            xml.put("e", description);
            xml.put("f", device_info);
            xml.put("xx", money);
            xml.put("p", money_yz);
            xml.put("tr", ttbOrder);
            xml.put("x", serverId);
            xml.put("y", roleId);
            xml.put("h", roleName);
            xml.put("j", callbackUrl);
            xml.put("k", notifyUrl);
            xml.put("l", serialNumber);
            xml.put("n", extra);
            xml.put("cpOrderId", orderId);
            xml.put("cid", cardId);
            xml.put("flb", djq_id);
            xml.put("is_by", is_discount);
            String str = SdkApiClient.gunzipToString(this.postRequest("http://sdk.gamehub.example/sdkapicoupon/Alipayapp/apppay", xml.toString()));
            if (str != null) {
                JSONObject json = new JSONObject(str);
                result.parseZBCJson(json);
                return result;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds the same body as startAppPay and parses the reply the same way, but posts to a
     * different endpoint. Here djq_id is a boxed Double, so a null value removes the flb key
     * instead of throwing.
     */
    public ResultCode startWxH5Pay(String username, double price, String urlKey, String ttbOrder, String name, String description, Double money, Double money_yz, String device_info, String serverId, String roleName, String callbackUrl, String notifyUrl, String serialNumber, String roleId, String orderId, String extra, String cardId, Double djq_id, boolean is_discount) {
        ResultCode result = new ResultCode();
        try {
            JSONObject xml = new JSONObject();
            xml.put("z", username);
            xml.put("b", price);
            xml.put("c", urlKey);
            xml.put("d", name);
            xml.put("e", description);
            xml.put("f", device_info);
            xml.put("xx", money);
            xml.put("p", money_yz);
            xml.put("tr", ttbOrder);
            xml.put("x", serverId);
            xml.put("y", roleId);
            xml.put("h", roleName);
            xml.put("j", callbackUrl);
            xml.put("k", notifyUrl);
            xml.put("l", serialNumber);
            xml.put("n", extra);
            xml.put("cpOrderId", orderId);
            xml.put("cid", cardId);
            xml.put("flb", djq_id);
            xml.put("is_by", is_discount);
            String str = SdkApiClient.gunzipToString(this.postRequest("http://sdk.gamehub.example/sdkapicoupon/Wxpayzq/h5pay", xml.toString()));
            if (str != null) {
                JSONObject json = new JSONObject(str);
                result.parseZBCJson(json);
                return result;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Starts a ptb top-up with a smaller body than the order-payment methods; os is fixed to "an".
     * Returns null, not an empty result, when the request or parsing fails. Otherwise it returns a
     * ResultCode filled in by parseCodeDataMsgJson.
     */
    public ResultCode requestWxPtbPay(String username, double price, String urlKey, String notifyUrl, String serverId, String callbackUrl, String roleName, String serialNumber) {
        ResultCode result = null;
        try {
            JSONObject xml = new JSONObject();
            xml.put("z", username);
            xml.put("b", price);
            xml.put("c", urlKey);
            xml.put("os", "an");
            xml.put("h", roleName);
            xml.put("x", serverId);
            xml.put("j", callbackUrl);
            xml.put("k", notifyUrl);
            xml.put("l", serialNumber);
            String str = SdkApiClient.gunzipToString(this.postRequest("http://sdk.gamehub.example/sdkapicoupon/ChargePtb/wxpayzq", xml.toString()));
            if (str != null) {
                JSONObject json = new JSONObject(str);
                result = new ResultCode();
                result.parseCodeDataMsgJson(json);
                return result;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Posts to the same records endpoint as getChargeRecords, but with caller-supplied values
     * under different keys: type under c, pagecode under b and appid under d. The reply is parsed
     * by parseNoticeBoardJson into a ResultCode, which stays empty on failure.
     */
    public ResultCode fetchPayRecords(String username, String type, String pagecode, int appid) {
        ResultCode result = new ResultCode();
        try {
            JSONObject dataJson = new JSONObject();
            dataJson.put("z", username);
            dataJson.put("c", type);
            dataJson.put("b", pagecode);
            dataJson.put("d", appid);
            String str = SdkApiClient.gunzipToString(this.postRequest("http://sdk.gamehub.example/sdkapicoupon/pay/payRecords", dataJson.toString()));
            if (str != null) {
                JSONObject json = new JSONObject(str);
                result.parseNoticeBoardJson(json);
                return result;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Fetches one page of system messages with a GET. The parameters travel in a query string made
     * by joining UConstants.Message_system with the username, channelCode and pagecode exactly as
     * they are. Returns SystemMessageResult, or null.
     */
    public SystemMessageResult getSystemMessages(int pagecode) {
        try {
            JSONObject dataJson = new JSONObject();
            dataJson.put("username", SdkSession.userInfo.username);
            dataJson.put("channel", SdkSession.channelCode);
            dataJson.put("pagecode", pagecode + "");
            String url = UConstants.Message_system + "?username=" + SdkSession.userInfo.username + "&channel=" + SdkSession.channelCode + "&pagecode=" + pagecode;
            String str = SdkApiClient.readToString(this.getRequest(url));
            if (str != null) {
                JSONObject json = new JSONObject(str);
                return new Gson().fromJson(json.toString(), SystemMessageResult.class);
            }
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * Sends params as a UTF-8 urlencoded form with the shared client from HttpClientHolder and
     * returns the open response body stream for a 200 reply. It makes at most two attempts and
     * sleeps 3000 ms after every failed one, the last included, so an unreachable server costs
     * about 6 s plus request time before null comes back. The caller owns the returned stream and
     * must close it; readToString does this.
     */
    public InputStream postForm(String url, List<NameValuePair> params) {
        HttpClient client = HttpClientHolder.getHttpClient();
        if (client == null) {
            return null;
        }
        HttpPost post = new HttpPost(url);
        post.setHeader("content-type", "application/x-www-form-urlencoded");
        Logger.msg("request url:::" + url);
        Logger.msg("request data:::" + params.toString());
        try {
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        HttpResponse httpResponse = null;
        int reTryCount = 0;
        // Example trace: attempt 1 gets a 500 and sleeps, attempt 2 throws an IOException and
        // sleeps, then reTryCount is 2 and the loop ends with null. A status other than 200 is
        // retried just as an exception is.
        while (true) {
            if (reTryCount >= 2) {
                break;
            }
            reTryCount++;

            try {
                httpResponse = client.execute(post);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    // Returning inside the loop stops the retries at the first 200. The entity is
                    // left unread so the caller can stream it.
                    return httpResponse.getEntity().getContent();
                }

            } catch (ClientProtocolException e) {
                Logger.msg("网络连接异常");
                e.printStackTrace();
            } catch (IOException e) {
                Logger.msg("网络连接异常");
                e.printStackTrace();
            }
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                Logger.msg("网络连接异常");
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reports the player's server and role to the backend and returns the raw reply as a
     * JSONObject, or null on failure. The static context must have been set through getInstance,
     * because the device id is read from its application context.
     */
    public JSONObject setRole(String url, String server_id, String server_name, String role_id, String role_name, JSONObject data) {
        JSONObject result = null;
        try {
            JSONObject json = new JSONObject();
            json.put("z", SdkSession.userInfo.username);
            json.put("b", SdkSession.sessionToken);
            json.put("cpsname", SdkSession.channelCode);
            json.put("c", url);
            json.put("d", server_id);
            json.put("e", server_name);
            json.put("f", role_id);
            json.put("x", role_name);
            json.put("m", DeviceUtil.getDeviceId(context.getApplicationContext()));
            json.put("xh", SdkSession.userInfo.subUsername);
            // The extra data object is sent under h as a nested string, and only when it has at
            // least one key. Null or empty data leaves h out.
            if (data != null && data.length() > 0) {
                json.put("h", data.toString());
            }
            json.put("i", SdkSession.userId);
            String str = SdkApiClient.gunzipToString(this.postRequest("http://sdk.gamehub.example/sdkapicoupon/user/setRole", json.toString()));
            if (str != null) {
                result = new JSONObject(str);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Resets a password by phone and code alone. It does not read SdkSession.userInfo, and it
     * sends the same password as both password and repassword. Returns ABCResult, or null.
     */
    public ABCResult resetPasswordByPhone(String phone, String yzm, String password) {
        try {
            JSONObject dataJson = new JSONObject();
            dataJson.put("phone", phone);
            dataJson.put("yzm", yzm);
            dataJson.put("password", password);
            dataJson.put("repassword", password);
            String str = SdkApiClient.gunzipToString(this.postRequest("http://sdk.gamehub.example/sdkapicoupon/Home2/forgetPassword", dataJson.toString()));
            if (str != null) {
                JSONObject json = new JSONObject(str);
                return new Gson().fromJson(json.toString(), ABCResult.class);
            }
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * Lists the user's coupons one page at a time with a form POST; status is fixed to "1". The
     * null rules are the same as in getCouponList.
     */
    public CouponMyListResult getMyCoupons(String pagecode) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("username", SdkSession.userInfo.username));
        params.add(new BasicNameValuePair("gid", SdkSession.sessionToken));
        params.add(new BasicNameValuePair("cpsId", SdkSession.channelCode));
        params.add(new BasicNameValuePair("type", "an"));
        params.add(new BasicNameValuePair("appid", SdkSession.userId + ""));
        params.add(new BasicNameValuePair("status", "1"));
        params.add(new BasicNameValuePair("pagecode", pagecode));
        String str = SdkApiClient.readToString(this.postForm("http://sdk.gamehub.example/sdkapicoupon/Sdkhome/mycoupon", params));
        JSONObject json = null;
        CouponMyListResult result = null;
        if (str != null) {
            try {
                json = new JSONObject(str);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            result = new Gson().fromJson(json.toString(), CouponMyListResult.class);
        }
        return result;
    }

    /**
     * type 0 selects UConstants.fanli_list and any other value selects the second list endpoint.
     * Both requests carry the username, sessionToken as gameid, and the sub-account name. Any
     * parse failure returns null, and the JSONException is dropped without logging.
     */
    public RatabeListResult getRebateList(int type) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("username", SdkSession.userInfo.username));
        params.add(new BasicNameValuePair("gameid", SdkSession.sessionToken));
        params.add(new BasicNameValuePair("xiaohao", SdkSession.userInfo.subUsername));
        String out;
        InputStream in = postForm(type == 0 ? UConstants.fanli_list : "http://sdk.gamehub.example/sdkapicoupon/gm/listFanli", params);
        out = SdkApiClient.readToString(in);
        JSONObject json = null;
        RatabeListResult result;
        if (out != null) {
            try {
                Logger.msg(out);
                json = new JSONObject(out);
                result = new Gson().fromJson(json.toString(), RatabeListResult.class);
                return result;
            } catch (JSONException e) {

            }
        }
        return null;
    }

    /**
     * Asks the server about the current user and fills a ResultCode with oneregJson. A failure
     * while building the body is ignored and the request is sent anyway. The method never returns
     * null; on failure the ResultCode is simply left empty.
     */
    public ResultCode checkUserSuccess() {
        ResultCode result = new ResultCode();
        JSONObject json = new JSONObject();
        try {
            json.put("z", SdkSession.userInfo.username);
        } catch (JSONException e1) {
        }
        String str = SdkApiClient.gunzipToString(this.postRequest("http://sdk.gamehub.example/sdkapicoupon/Pay/getUserSuccess", json.toString()));
        if (str != null) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                result.oneregJson(jsonObject);
                return result;
            } catch (JSONException e) {
            }
        }
        return result;
    }

    /**
     * Builds the same body as startAppPay and posts it to another pay endpoint. djq_id is a boxed
     * Double here, so a null value removes the flb key instead of throwing. The
     * empty-result-on-failure contract is unchanged.
     */
    public ResultCode startDjqPay(String username, double price, String urlKey, String ttbOrder, String name, String description, Double money, Double money_yz, String device_info, String serverId, String roleName, String callbackUrl, String notifyUrl, String serialNumber, String roleId, String orderId, String extra, String cardId, Double djq_id, boolean is_discount) {
        ResultCode result = new ResultCode();
        try {
            JSONObject xml = new JSONObject();
            xml.put("z", username);
            xml.put("b", price);
            xml.put("c", urlKey);
            xml.put("d", name);
            xml.put("e", description);
            xml.put("f", device_info);
            xml.put("xx", money);
            xml.put("p", money_yz);
            xml.put("tr", ttbOrder);
            xml.put("x", serverId);
            xml.put("y", roleId);
            xml.put("h", roleName);
            xml.put("j", callbackUrl);
            xml.put("k", notifyUrl);
            xml.put("l", serialNumber);
            xml.put("n", extra);
            xml.put("cpOrderId", orderId);
            xml.put("cid", cardId);
            xml.put("flb", djq_id);
            xml.put("is_by", is_discount);
            String str = SdkApiClient.gunzipToString(this.postRequest("http://sdk.gamehub.example/sdkapicoupon/Djqpay/djqpayNew", xml.toString()));
            if (str != null) {
                JSONObject json = new JSONObject(str);
                result.parseZBCJson(json);
                return result;
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return result;
    }

    /**
     * Has the same body, parsing and empty-result-on-failure contract as startAppPay, but posts to
     * a different pay endpoint.
     */
    public ResultCode startAlipayH5Pay(String username, double price, String urlKey, String ttbOrder, String name, String description, Double money, Double money_yz, String device_info, String serverId, String roleName, String callbackUrl, String notifyUrl, String serialNumber, String roleId, String orderId, String extra, String cardId, double djq_id, boolean is_discount) {
        ResultCode result = new ResultCode();
        try {
            JSONObject xml = new JSONObject();
            xml.put("z", username);
            xml.put("b", price);
            xml.put("c", urlKey);
            xml.put("d", name);
            xml.put("e", description);
            xml.put("f", device_info);
            xml.put("xx", money);
            xml.put("p", money_yz);
            xml.put("tr", ttbOrder);
            xml.put("x", serverId);
            xml.put("y", roleId);
            xml.put("h", roleName);
            xml.put("j", callbackUrl);
            xml.put("k", notifyUrl);
            xml.put("l", serialNumber);
            xml.put("n", extra);
            xml.put("cpOrderId", orderId);
            xml.put("cid", cardId);
            xml.put("flb", djq_id);
            xml.put("is_by", is_discount);
            String str = SdkApiClient.gunzipToString(this.postRequest("http://sdk.gamehub.example/sdkapicoupon/AlipayH5/h5payNew", xml.toString()));
            if (str != null) {
                JSONObject json = new JSONObject(str);
                result.parseZBCJson(json);
                return result;
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return result;
    }

    /**
     * Counterpart of requestWxPtbPay with the same body, except that the reply is parsed by
     * parseZBCJson. Returns null on failure.
     */
    public ResultCode requestAlipayPtb(String username, double price, String urlKey, String notifyUrl, String serverId, String callbackUrl, String roleName, String serialNumber) {
        ResultCode result = null;
        try {
            JSONObject xml = new JSONObject();
            xml.put("z", username);
            xml.put("b", price);
            xml.put("c", urlKey);
            xml.put("os", "an");
            xml.put("h", roleName);
            xml.put("x", serverId);
            xml.put("j", callbackUrl);
            xml.put("k", notifyUrl);
            xml.put("l", serialNumber);
            String str = SdkApiClient.gunzipToString(this.postRequest("http://sdk.gamehub.example/sdkapicoupon/ChargePtb/alipay", xml.toString()));
            if (str != null) {
                JSONObject json = new JSONObject(str);
                result = new ResultCode();
                result.parseZBCJson(json);
                return result;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns the decoded reply text without parsing it. The result is null when the request or
     * decompression fails, and an empty string only when building the body throws.
     */
    public String disableUser(String imei, String type) {
        try {
            JSONObject json = new JSONObject();
            json.put("z", SdkSession.userInfo.username);
            json.put("b", type);
            json.put("i", SdkSession.userId);
            json.put("imei", imei);
            String str = SdkApiClient.gunzipToString(this.postRequest("http://sdk.gamehub.example/sdkapicoupon/User/userdisable", json.toString()));
            return str;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Renames a sub-account: the id argument is sent as xiaohao and the new name as nickname.
     * Returns ABCResult, or null.
     */
    public ABCResult editSubAccount(String nickname, String id) {
        try {
            JSONObject dataJson = new JSONObject();
            dataJson.put("username", SdkSession.userInfo.username);
            dataJson.put("gid", SdkSession.sessionToken);
            dataJson.put("appid", SdkSession.userId);
            dataJson.put("xiaohao", id);
            dataJson.put("nickname", nickname);
            String str = SdkApiClient.gunzipToString(this.postRequest("http://sdk.gamehub.example/sdkapicoupon/sdkhome/editxiaohao", dataJson.toString()));
            if (str != null) {
                JSONObject json = new JSONObject(str);
                return new Gson().fromJson(json.toString(), ABCResult.class);
            }
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * Lists the current user's sub-accounts for this session. Returns null on any failure.
     */
    public FloatTrumpetResult getSubAccounts() {
        try {
            JSONObject dataJson = new JSONObject();
            dataJson.put("username", SdkSession.userInfo.username);
            dataJson.put("gid", SdkSession.sessionToken);
            dataJson.put("appid", SdkSession.userId);
            String str = SdkApiClient.gunzipToString(this.postRequest("http://sdk.gamehub.example/sdkapicoupon/sdkhome/myxiaohao", dataJson.toString()));
            if (str != null) {
                JSONObject json = new JSONObject(str);
                return new Gson().fromJson(json.toString(), FloatTrumpetResult.class);
            }
        } catch (JSONException e) {

        }
        return null;
    }

    /**
     * Posts a body string the caller has already built, as it is; postRequest still encodes and
     * gzips it. The reply is parsed by regJson into a ResultCode that stays empty on failure.
     */
    public ResultCode bindThirdParty(String httpdata) {
        InputStream in = this.postRequest("http://sdk.gamehub.example/sdkapicoupon/Login/bang_handle", httpdata);
        String str;
        ResultCode result = new ResultCode();
        try {
            str = SdkApiClient.gunzipToString(in);
            if (UConstants.isdebug)
                Logger.msg("微信第三方登录 = :" + str);
            if (str != null) {
                JSONObject json = new JSONObject(str);
                result.regJson(json);
                return result;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds the same body as startAppPay and posts it to the ptb pay endpoint. Parsing and the
     * empty-result-on-failure contract are unchanged.
     */
    public ResultCode startPtbPay(String username, double price, String urlKey, String ttbOrder, String name, String description, Double money, Double money_yz, String device_info, String serverId, String roleName, String callbackUrl, String notifyUrl, String serialNumber, String roleId, String orderId, String extra, String cardId, double djq_id, boolean is_discount) {
        ResultCode result = new ResultCode();
        try {
            JSONObject xml = new JSONObject();
            xml.put("z", username);
            xml.put("b", price);
            xml.put("c", urlKey);
            xml.put("d", name);
            xml.put("e", description);
            xml.put("f", device_info);
            xml.put("xx", money);
            xml.put("p", money_yz);
            xml.put("tr", ttbOrder);
            xml.put("x", serverId);
            xml.put("y", roleId);
            xml.put("h", roleName);
            xml.put("j", callbackUrl);
            xml.put("k", notifyUrl);
            xml.put("l", serialNumber);
            xml.put("n", extra);
            xml.put("cpOrderId", orderId);
            xml.put("cid", cardId);
            xml.put("flb", djq_id);
            xml.put("is_by", is_discount);

            String str = SdkApiClient.gunzipToString(this.postRequest("http://sdk.gamehub.example/sdkapicoupon/Ptbpay/ptbpayNew", xml.toString()));
            if (str != null) {
                JSONObject json = new JSONObject(str);
                result.parseZBCJson(json);
                return result;
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return result;
    }


    /**
     * Claims coupon couponId for the given username. The sub-account name and cpsname come from
     * SdkSession whatever username is passed. Returns null on failure; otherwise it returns a
     * ResultCode filled in by parseCodeDataMsgJson.
     */
    public ResultCode receiveCoupon(String username, String couponId, String imei) {
        ResultCode result = null;
        try {
            JSONObject json = new JSONObject();
            json.put("username", username);
            json.put("cid", couponId);
            json.put("cpsname", SdkSession.channelCode);
            json.put("imei", imei);
            json.put("xiaohao", SdkSession.userInfo.subUsername);
            String str = SdkApiClient.gunzipToString(this.postRequest("http://sdk.gamehub.example/sdkapicoupon/Coupon/getcoupon", json.toString()));
            if (str != null) {
                JSONObject json2 = new JSONObject(str);
                result = new ResultCode();
                result.parseCodeDataMsgJson(json2);
                return result;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Claims a code for gift cid; the request takes both the username and the sub-account from
     * SdkSession.userInfo. When the request fails, it returns the empty GiftReceiveResult made at
     * the start.
     */
    public GiftReceiveResult getGiftCode(String cid, String username) {
        GiftReceiveResult result = new GiftReceiveResult();
        try {
            JSONObject json = new JSONObject();
            json.put("cid", cid);
            json.put("username", SdkSession.userInfo.username);
            json.put("xiaohao", SdkSession.userInfo.subUsername);
            String str = SdkApiClient.gunzipToString(this.postRequest("http://sdk.gamehub.example/sdkapicoupon/card/getCode", json.toString()));
            if (str != null) {
                json = new JSONObject(str);
                result = new Gson().fromJson(json.toString(), GiftReceiveResult.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        result.getA();
        return result;
    }


    /**
     * Fetches the user's deduction coupons for this app, channel and game. Returns the empty
     * MyDeductionResult created up front when the request or parsing fails.
     */
    public MyDeductionResult getMyDeductions() {
        MyDeductionResult result = new MyDeductionResult();
        try {
            JSONObject json = new JSONObject();
            json.put("appid", SdkSession.userId);
            json.put("cpsname", SdkSession.channelCode);
            json.put("username", SdkSession.userInfo.username);
            json.put("gameid", SdkSession.sessionToken);
            json.put("xiaohao", SdkSession.userInfo.subUsername);
            String str = SdkApiClient.gunzipToString(this.postRequest("http://sdk.gamehub.example/sdkapicoupon/coupon/mycoupons", json.toString()));
            if (str != null) {
                json = new JSONObject(str);
                result = new Gson().fromJson(json.toString(), MyDeductionResult.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Creates a sub-account from a caller-built body and parses the reply with parseTrumpetJson.
     * The raw reply is always logged, whether or not debug is on.
     */
    public ResultCode addSubAccount(String httpdata) {
        InputStream in = this.postRequest("http://sdk.gamehub.example/sdkapicoupon/login/addxiaohao", httpdata);
        String str;
        ResultCode result = new ResultCode();
        try {
            str = SdkApiClient.gunzipToString(in);
            Logger.msg("添加小号返回数据：" + str);
            if (str != null) {
                JSONObject json = new JSONObject(str);
                result.parseTrumpetJson(json);
                return result;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Builds the same body as startAppPay, with the order id also sent under key cpOderId next to
     * cpOrderId. Parsing and failure handling are unchanged.
     */
    public ResultCode startScanCodePay(String username, double price, String urlKey, String ttbOrder, String name, String description, Double money, Double money_yz, String device_info, String serverId, String roleName, String callbackUrl, String notifyUrl, String serialNumber, String roleId, String orderId, String extra, String cardId, double djq_id, boolean is_discount) {
        ResultCode result = new ResultCode();
        try {
            JSONObject xml = new JSONObject();
            xml.put("z", username);
            xml.put("b", price);
            xml.put("c", urlKey);
            xml.put("d", name);
            xml.put("e", description);
            xml.put("f", device_info);
            xml.put("xx", money);
            xml.put("p", money_yz);
            xml.put("tr", ttbOrder);
            xml.put("x", serverId);
            xml.put("y", roleId);
            xml.put("h", roleName);
            xml.put("j", callbackUrl);
            xml.put("k", notifyUrl);
            xml.put("l", serialNumber);
            xml.put("n", extra);
            xml.put("cpOderId", orderId);
            xml.put("cpOrderId", orderId);
            xml.put("cid", cardId);
            xml.put("flb", djq_id);
            xml.put("is_by", is_discount);

            String str = SdkApiClient.gunzipToString(this.postRequest("http://sdk.gamehub.example/sdkapicoupon/ScanCodePay/code", xml.toString()));
            if (str != null) {
                JSONObject json = new JSONObject(str);
                result.parseZBCJson(json);
                return result;
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return result;
    }

    /**
     * Registers a username and password, with key c fixed to "2". The device information comes
     * from SdkSession.deviceMsg, which must be set. The reply is parsed by regJson, and an empty
     * ResultCode is returned on failure.
     */
    public ResultCode register(String username, String password, String phone) {
        ResultCode result = new ResultCode();
        try {
            JSONObject json = new JSONObject();
            json.put("z", username);
            json.put("b", password);
            json.put("c", "2");
            json.put("d", SdkSession.sessionToken);
            json.put("e", phone);
            json.put("f", SdkSession.channelCode);
            json.put("x", SdkSession.userId);
            json.put("h", SdkSession.deviceMsg.deviceinfo);
            String str = SdkApiClient.gunzipToString(this.postRequest("http://sdk.gamehub.example/sdkapicoupon/login/register", json.toString()));
            if (UConstants.isdebug)
                Logger.msg("注册返回数据 = :" + str);
            if (str != null) {
                JSONObject json2 = new JSONObject(str);
                result.regJson(json2);
                return result;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Requests a verification code for phone; type must not be null. For type "5" the username is
     * left out, so that case does not read SdkSession.userInfo. Because this is a form POST, an
     * unreachable server gives an empty string and then null.
     */
    public ABCResult sendVerifyCode(String type, String phone) {
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("type", type));
            params.add(new BasicNameValuePair("sj", phone));
            if (!type.equals("5")) {
                params.add(new BasicNameValuePair("username", SdkSession.userInfo.username));
            }
            InputStream is = this.postForm("http://sdk.gamehub.example/sdkapicoupon/Sdkhome/yzm", params);
            String str = SdkApiClient.readToString(is);
            if (str != null) {
                JSONObject json = new JSONObject(str);
                return new Gson().fromJson(json.toString(), ABCResult.class);
            }
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * Loads the available pay ways for this user id and channel into PtbPayWay. Returns null on
     * failure.
     */
    public PtbPayWay getPayWays() {
        JSONObject json = new JSONObject();
        try {
            json.put("j", SdkSession.userId);
            json.put("k", SdkSession.channelCode);
            String str = SdkApiClient.gunzipToString(this.postRequest("http://sdk.gamehub.example/sdkapicoupon/Payway/boxpayway", json.toString()));
            if (str != null) {
                JSONObject json2 = new JSONObject(str);
                return new Gson().fromJson(json2.toString(), PtbPayWay.class);
            }
        } catch (JSONException e) {
        }
        return null;
    }


    /**
     * Builds the same body as startScanCodePay, both order-id keys included, and posts it to
     * another endpoint.
     */
    public ResultCode startZeroPay(String username, double price, String urlKey, String ttbOrder, String name, String description, Double money, Double money_yz, String device_info, String serverId, String roleName, String callbackUrl, String notifyUrl, String serialNumber, String roleId, String orderId, String extra, String cardId, double djq_id, boolean is_discount) {
        ResultCode result = new ResultCode();
        try {
            JSONObject xml = new JSONObject();
            xml.put("z", username);
            xml.put("b", price);
            xml.put("c", urlKey);
            xml.put("d", name);
            xml.put("e", description);
            xml.put("f", device_info);
            xml.put("xx", money);
            xml.put("p", money_yz);
            xml.put("tr", ttbOrder);
            xml.put("x", serverId);
            xml.put("y", roleId);
            xml.put("h", roleName);
            xml.put("j", callbackUrl);
            xml.put("k", notifyUrl);
            xml.put("l", serialNumber);
            xml.put("n", extra);
            xml.put("cpOderId", orderId);
            xml.put("cpOrderId", orderId);
            xml.put("cid", cardId);
            xml.put("flb", djq_id);
            xml.put("is_by", is_discount);

            String str = SdkApiClient.gunzipToString(this.postRequest("http://sdk.gamehub.example/sdkapicoupon/ZeroPay/payNew", xml.toString()));
            if (str != null) {
                JSONObject json = new JSONObject(str);
                result.parseZBCJson(json);
                return result;
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return result;
    }


    /**
     * Posts the caller's body and builds DeductionInfo objects from the array under key c. Every
     * field is read with a strict getter, so one missing or wrongly typed field in any element
     * throws JSONException, and the whole call returns null. An empty array gives an empty list.
     */
    public List<DeductionInfo> getDeductionList(String data) {
        List<DeductionInfo> mList = null;
        try {
            String str = SdkApiClient.gunzipToString(this.postRequest("http://sdk.gamehub.example/sdkapicoupon/coupon/gameCouponLists", data));
            if (str != null) {
                JSONObject jsonObject = new JSONObject(str);
                // getJSONArray throws when c is missing or is not an array, and that also ends in
                // null.
                JSONArray jsonArray = jsonObject.getJSONArray("c");
                mList = new ArrayList<DeductionInfo>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    // The argument order must match the DeductionInfo constructor. end_time is
                    // read as a long, coupon_money as a double, is_djq as a boolean and is_split
                    // as an int; every other field is read as a string.
                    DeductionInfo info = new DeductionInfo(
                            object.getString("status"),
                            object.getString("agent"),
                            object.getString("coupon_name"),
                            object.getString("cid"),
                            object.getString("gid"),
                            object.getString("start_time"),
                            object.getLong("end_time"),
                            object.getString("pay_money"),
                            object.getDouble("coupon_money"),
                            object.getString("gamename"),
                            object.getString("av_time"),
                            object.getString("av"),
                            object.getString("edition"),
                            object.getString("type"),
                            object.getBoolean("is_djq"),
                            object.getInt("is_split")
                    );
                    mList.add(info);
                }
                return mList;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Sends the old and new password together with the current username. Returns ABCResult, or
     * null.
     */
    public ABCResult changePassword(String oldPass, String newPass) {
        JSONObject json = new JSONObject();
        try {
            json.put("oldPass", oldPass);
            json.put("newPass", newPass);
            json.put("username", SdkSession.userInfo.username);
            String str = SdkApiClient.gunzipToString(this.postRequest("http://sdk.gamehub.example/sdkapicoupon/Sdkhome/changePwd", json.toString()));
            if (str != null) {
                JSONObject json2 = new JSONObject(str);
                return new Gson().fromJson(json2.toString(), ABCResult.class);
            }
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * Requests a generated account using only SdkSession.userId. The reply is parsed by
     * oneregJson, and an empty ResultCode is returned on failure.
     */
    public ResultCode oneKeyRegister() {
        ResultCode result = new ResultCode();
        try {
            JSONObject json = new JSONObject();
            json.put("z", SdkSession.userId);
            String str = SdkApiClient.gunzipToString(this.postRequest("http://sdk.gamehub.example/sdkapicoupon/login/oneRegister", json.toString()));
            if (str != null) {
                JSONObject json2 = new JSONObject(str);
                result.oneregJson(json2);
                return result;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Asks the server for the state of orderId. The reply goes through parseZBCJson, the same
     * parser the order-creation calls use.
     */
    public ResultCode queryPaySuccess(String orderId) {
        ResultCode result = new ResultCode();
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", orderId);

            String str = SdkApiClient.gunzipToString(this.postRequest("http://sdk.gamehub.example/sdkapicoupon/pay/getPaySuccess", json.toString()));
            if (str != null) {
                JSONObject json2 = new JSONObject(str);
                result.parseZBCJson(json2);
                return result;
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the pay control settings for the current user, session and channel. Returns null on
     * failure.
     */
    public ControllPayResult getControlPay() {
        try {
            JSONObject json = new JSONObject();
            json.put("z", SdkSession.userInfo.username);
            json.put("b", SdkSession.sessionToken);
            json.put("c", SdkSession.channelCode);
            String str = SdkApiClient.gunzipToString(this.postRequest("http://sdk.gamehub.example/sdkapicoupon/pay/controllPay", json.toString()));
            if (str != null) {
                JSONObject json2 = new JSONObject(str);
                return new Gson().fromJson(json2.toString(), ControllPayResult.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * GET counterpart of postForm: same shared client, two attempts and 3000 ms pauses. Returns
     * the body stream of a 200 reply, or null. The url must already include its query string.
     */
    public InputStream getRequest(String url) {
        HttpClient client = HttpClientHolder.getHttpClient();
        if (client == null) {
            return null;
        }
        HttpGet get = new HttpGet(url);
        get.setHeader("content-type", "text/html");
        Logger.msg("request url:::" + url);
        HttpResponse httpResponse = null;

        int reTryCount = 0;
        while (true) {
            if (reTryCount >= 2) {
                break;
            }
            reTryCount++;

            try {
                httpResponse = client.execute(get);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    return httpResponse.getEntity().getContent();
                }

            } catch (ClientProtocolException e) {
                Logger.msg("网络连接异常");
                e.printStackTrace();
            } catch (IOException e) {
                Logger.msg("网络连接异常");
                e.printStackTrace();
            }
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                Logger.msg("网络连接异常");
                e.printStackTrace();
            }
        }

        return null;
    }


    /**
     * Central transport for the JSON calls. The body goes through CodecUtil.encode and gzip
     * compression. For a 200 reply the raw response stream is returned for gunzipToString;
     * otherwise the result is null. Android 9 and later use HttpURLConnection with one attempt and
     * no retry. Older versions use the HttpClient from NetworkImpl with up to two attempts and
     * 3000 ms pauses.
     */
    public InputStream postRequest(String uri, String httpdata) {
        if (UConstants.isdebug) {
            Logger.msg("request url:::" + uri);
            Logger.msg("request data:::" + httpdata);
        }
        // Android 9 及以上改用 HttpURLConnection
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            InputStream responseStream = null;
            HttpURLConnection http = null;
            try {
                URL url = new URL(uri);
                //得到connect对象
                http = (HttpURLConnection) url.openConnection();
                // Connecting waits at most 10 s and each read at most 30 s, so a failed call on
                // this path ends within those limits and is not retried.
                http.setConnectTimeout(10000);
                http.setReadTimeout(30000);
                http.setDoOutput(true);
                http.setDoInput(true);
                http.setUseCaches(false);
                //设置以Post方式提交数据
                http.setRequestMethod("POST");
                // 设置流的类型
                http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                http.setRequestProperty("Content-Type", "text/html");
                http.setRequestProperty("Connection", "Keep-Alive");
                http.setRequestProperty("Charset", "UTF-8");
                http.connect();
                //创建输出流
                OutputStream os = new GZIPOutputStream(http.getOutputStream());
                // getBytes uses the platform default charset, UTF-8 on Android. Closing the gzip
                // stream writes its trailer, which has to happen before getResponseCode completes
                // the request.
                os.write(CodecUtil.encode(httpdata).getBytes());
                os.flush();
                os.close();
                //取返回内容
                int state = http.getResponseCode();
                // Only a 200 reply keeps the connection open for the caller to read. Any other
                // status disconnects, and null is returned.
                if (200 == state) {
                    responseStream = http.getInputStream();
                } else {
                    http.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
                Logger.msg("返回啥：" + e.getLocalizedMessage());
                if (http != null) http.disconnect();
            }
            return responseStream;
        } else {
            // Uses the static context, so getInstance must have been called with a non-null
            // context first.
            HttpClient client = NetworkImpl.getHttpClient(context);
            if (client == null) {
                return null;
            }
            HttpPost post = new HttpPost(uri);
            post.setHeader("content-type", "text/html");
            // On this path a null httpdata sends the POST with no body at all.
            if (httpdata != null) {
                String data = CodecUtil.encode(httpdata);
                ByteArrayEntity entity = new ByteArrayEntity(gzipBytes(data.getBytes()));
                post.setEntity(entity);
            }

            HttpResponse httpResponse = null;

            int reTryCount = 0;
            // Same two-attempt loop with 3000 ms sleeps as postForm.
            while (true) {
                if (reTryCount >= 2) {
                    break;
                }
                reTryCount++;

                try {
                    httpResponse = client.execute(post);
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        return httpResponse.getEntity().getContent();
                    }

                } catch (ClientProtocolException e) {
                    Logger.msg("网络连接异常");
                    e.printStackTrace();
                } catch (IOException e) {
                    Logger.msg("网络连接异常");
                    e.printStackTrace();
                }
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    Logger.msg("网络连接异常");
                    e.printStackTrace();
                }
            }

            return null;
        }
    }


    /**
     * Fetches one page of activity news, always asking for 10 items. Empty text is rejected before
     * parsing, and a parse failure returns null.
     */
    public ActivityResult getActivityList(String pagecode) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("num", String.valueOf(10)));
        params.add(new BasicNameValuePair("gid", SdkSession.sessionToken));
        params.add(new BasicNameValuePair("pagecode", pagecode));
        InputStream is = this.postForm("http://sdk.gamehub.example/sdkapicoupon/news/lists", params);
        String str = SdkApiClient.readToString(is);
        if (str != null && !str.equals("")) {
            try {
                JSONObject json = new JSONObject(str);
                return new Gson().fromJson(json.toString(), ActivityResult.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Lists the coupons for the current game. On failure it returns the empty DealResult made at
     * the start.
     */
    public DealResult getGameCoupons() {
        DealResult result = new DealResult();
        try {
            JSONObject json = new JSONObject();
            String url = "http://sdk.gamehub.example/sdkapicoupon/Coupon/gameCoupon";
            json.put("gid", SdkSession.sessionToken);
            json.put("appid", SdkSession.userId);
            json.put("cpsname", SdkSession.channelCode);
            json.put("username", SdkSession.userInfo.username);
            json.put("xiaohao", SdkSession.userInfo.subUsername);
            String str = SdkApiClient.gunzipToString(this.postRequest(url, json.toString()));
            if (str != null) {
                json = new JSONObject(str);
                result = new Gson().fromJson(json.toString(), DealResult.class);
                return result;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fetches a page of servers with a GET whose query carries pagecode, is_display, gid and
     * type=android. A body that is not JSON returns the empty ServerResult made up front. A
     * successful parse is returned even when its list is empty.
     */
    public ServerResult getServerList(String pagecode, String is_more) {
        ServerResult result = new ServerResult();
        try {
            JSONObject json = new JSONObject();
            json.put("pagecode", pagecode);
            json.put("gid", SdkSession.sessionToken);
            json.put("is_display", is_more);
            String url = "http://sdk.gamehub.example/sdkapicoupon/Server/lists?pagecode=" + pagecode + "&is_display=" + is_more + "&gid=" + SdkSession.sessionToken + "&type=android";
            String str = SdkApiClient.readToString(this.getRequest(url));
            Logger.msg("str:  "+str);
            if (str != null) {
                json = new JSONObject(str);
                result = new Gson().fromJson(json.toString(), ServerResult.class);
                // Diagnostics only: logs the day of the first entry when the list is non-empty,
                // and a parse-failure note otherwise.
                Logger.msg(result.getLists() != null && result.getLists().size() != 0
                        ? "serverResult:  " + result.getLists().get(0).getDay()
                        : "Gson解析失败");
                return result;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Removes the phone binding for uid, given the code yzm. Returns CodeDataMsgResult, or null.
     */
    public CodeDataMsgResult unbindPhone(String uid, String yzm) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("yzm", yzm);
            String str = SdkApiClient.gunzipToString(this.postRequest("http://sdk.gamehub.example/sdkapicoupon/user/jieBinding", json.toString()));
            if (str != null) {
                JSONObject json2 = new JSONObject(str);
                return new Gson().fromJson(json2.toString(), CodeDataMsgResult.class);
            }
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * Reads the current game's rebate settings with a form POST. Returns null when the request
     * fails or the body is not a JSON object.
     */
    public FanLiResult getGameRebate() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("gid", SdkSession.sessionToken));
        String str = SdkApiClient.readToString(this.postForm("http://sdk.gamehub.example/sdkapicoupon/gm/gameFanli", params));
        JSONObject json = null;
        if (str != null) {
            try {
                json = new JSONObject(str);
            } catch (JSONException e) {
                return null;
            }
            return new Gson().fromJson(json.toString(), FanLiResult.class);
        }
        return null;
    }


    /**
     * Fetches the pay channels and filters them by the user's balances. Each entry's keys z, b, c
     * and d feed the ChannelMessage constructor, with null or missing values replaced by 0 or an
     * empty string. Returns the filtered list, which may be empty, or null on request or parse
     * failure.
     */
    public List<ChannelMessage> getPayChannels(String data) {
        JSONObject xml = null;
        List<ChannelMessage> list = null;
        try {
            xml = new JSONObject();
            xml.put("z", data);
            xml.put("zz", SdkSession.userInfo.username);
            xml.put("b", SdkSession.sessionToken);
            xml.put("bb", SdkSession.channelCode);

            String str = SdkApiClient.gunzipToString(this.postRequest("http://sdk.gamehub.example/sdkapicoupon/Pay/getPayWay", xml.toString()));
            if (str != null) {
                xml = new JSONObject(str);
                JSONArray array = xml.getJSONArray("data");
                list = new ArrayList<ChannelMessage>();
                for (int i = 0; i < array.length(); i++) {
                    // xml is reused for each element; the outer reply is no longer needed once its
                    // data array has been taken.
                    xml = array.getJSONObject(i);
                    ChannelMessage cm = new ChannelMessage(xml.isNull("z") ? 0 : xml.getInt("z"),
                            xml.isNull("b") ? "" : xml.getString("b"),
                            xml.isNull("c") ? "" : xml.getString("c"),
                            xml.isNull("d") ? "" : xml.getString("d"));

                    // Channel 1 is dropped when SdkSession.userInfo.ttb is 0, and channel 4 when
                    // djq is 0. Example: with ttb 0, djq 5 and entries 1, 3 and 4, the list keeps
                    // 3 and 4.
                    if ((SdkSession.userInfo.ttb == 0 && cm.channelId == 1)
                            || (SdkSession.userInfo.djq == 0 && cm.channelId == 4)) {
                        continue;
                    }
                    list.add(cm);
                }
                Logger.msg("WancmsSDKAppService:::获取到的支付类型不为null");
                return list;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Loads the SDK settings for the game and channel. It catches every Exception, Gson mapping
     * errors included, so the caller always gets at least the empty GameSettingResult made first.
     */
    public GameSettingResult getGameSettings() {
        GameSettingResult result = new GameSettingResult();
        try {
            JSONObject json = new JSONObject();
            json.put("gameid", SdkSession.sessionToken);
            json.put("cpsname", SdkSession.channelCode);
            String str = SdkApiClient.gunzipToString(this.postRequest("http://sdk.gamehub.example/sdkapicoupon/Servicesdk/sdksetting", json.toString()));
            if (str != null) {
                json = new JSONObject(str);
                result = new Gson().fromJson(json.toString(), GameSettingResult.class);
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Posts a caller-built body and parses the reply with regJson. Returns an empty ResultCode on
     * failure.
     */
    public ResultCode checkVerifyCode(String httpdata) {
        InputStream in = this.postRequest("http://sdk.gamehub.example/sdkapicoupon/login/yzm", httpdata);
        String str;
        ResultCode result = new ResultCode();
        try {
            str = SdkApiClient.gunzipToString(in);
            if (str != null) {
                JSONObject json = new JSONObject(str);
                result.regJson(json);
                return result;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Loads the main page data through a form POST. A failed request gives an empty string, which
     * the JSONObject constructor rejects, so that case also ends in the empty MainfragmentResult
     * made first.
     */
    public MainfragmentResult getMainPage() {
        MainfragmentResult result = new MainfragmentResult();
        try {
            JSONObject json = new JSONObject();
            List<NameValuePair> list = new ArrayList<>();
            String url = "http://sdk.gamehub.example/sdkapicoupon/home/index";
            list.add(new BasicNameValuePair("username", SdkSession.userInfo.username));
            list.add(new BasicNameValuePair("gid", SdkSession.sessionToken));
            list.add(new BasicNameValuePair("cpsname", SdkSession.channelCode));
            list.add(new BasicNameValuePair("xiaohao", SdkSession.userInfo.subUsername));
            String str = SdkApiClient.readToString(this.postForm(url, list));
            if (str != null) {
                json = new JSONObject(str);
                result = new Gson().fromJson(json.toString(), MainfragmentResult.class);
                return result;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fetches a page of notices; appid is SdkSession.userId, passed straight through as a String.
     * Empty text and JSON errors both return null.
     */
    public MessageListResult getNoticeList(String pagecode) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("username", SdkSession.userInfo.username));
        params.add(new BasicNameValuePair("appid", SdkSession.userId));
        params.add(new BasicNameValuePair("pagecode", pagecode));
        InputStream is = this.postForm("http://sdk.gamehub.example/sdkapicoupon/news/noticelists", params);
        String str = SdkApiClient.readToString(is);
        Logger.msg(str);
        if (str != null && !str.equals("")) {
            try {
                JSONObject json = new JSONObject(str);
                return new Gson().fromJson(json.toString(), MessageListResult.class);
            } catch (JSONException e) {

            }
        }
        return null;
    }

    /**
     * Posts the caller-built body and parses the reply with parseNoticeBoardJson. Returns an empty
     * ResultCode when nothing usable came back.
     */
    public ResultCode getMessage(String httpdata) {
        InputStream in = this.postRequest("http://sdk.gamehub.example/sdkapicoupon/Sdkmsg/getmsg", httpdata);
        String str;
        ResultCode result = new ResultCode();
        try {
            str = SdkApiClient.gunzipToString(in);
            if (UConstants.isdebug) Logger.msg("登陆返回数据：" + str);
            if (str != null) {
                JSONObject json = new JSONObject(str);
                result.parseNoticeBoardJson(json);
                return result;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the integer under key b of the reply. It returns 0 when the request fails, when b is
     * missing or null, or when parsing fails, so a 0 cannot be told apart from an error. It uses
     * the same endpoint as getTtbInfo, which returns the whole parsed reply instead.
     */
    public int getTtbBalance(String httpdata) {
        InputStream in = this.postRequest("http://sdk.gamehub.example/sdkapicoupon/Ttbpay/getTTB", httpdata);
        String str;
        int result = 0;
        try {
            str = SdkApiClient.gunzipToString(in);
            Logger.msg("test = www:" + str);
            if (str != null) {
                JSONObject json = new JSONObject(str);
                if (!json.isNull("b")) {
                    result = json.getInt("b");
                }
                return result;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Exchanges a token for user info. The decoded text goes straight to Gson without a JSONObject
     * pass, so malformed text raises a Gson exception that is not caught here. Returns null when
     * the request fails.
     */
    public TokenGetUserInfoResult getUserInfoByToken(String token) {
        try {
            JSONObject json = new JSONObject();
            json.put("gameid", SdkSession.sessionToken);
            json.put("token", token);
            String str = SdkApiClient.gunzipToString(this.postRequest("http://sdk.gamehub.example/sdkapicoupon/home/tokenGetInfo", json.toString()));
            if (str != null) {
                return new Gson().fromJson(str, TokenGetUserInfoResult.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses the version reply with parseCodeDataMsgJson. Returns an empty ResultCode on failure.
     */
    public ResultCode checkVersion(String httpdata) {
        InputStream in = this.postRequest("http://sdk.gamehub.example/sdkapicoupon/Servicesdk/versionCode", httpdata);
        String str;
        ResultCode result = new ResultCode();
        try {
            str = SdkApiClient.gunzipToString(in);
            if (str != null) {
                JSONObject json = new JSONObject(str);
                result.parseCodeDataMsgJson(json);
                return result;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Logs in a sub-account from a caller-built body. Like addSubAccount, it parses the reply with
     * parseTrumpetJson and always logs the raw reply.
     */
    public ResultCode loginSubAccount(String httpdata) {
        InputStream in = this.postRequest("http://sdk.gamehub.example/sdkapicoupon/login/xiaohao", httpdata);
        String str;
        ResultCode result = new ResultCode();
        try {
            str = SdkApiClient.gunzipToString(in);
            Logger.msg("小号返回数据：" + str);
            if (str != null) {
                JSONObject json = new JSONObject(str);
                result.parseTrumpetJson(json);
                return result;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Posts a caller-built body and parses the reply with parseIdCheckJson. Returns an empty
     * ResultCode on failure.
     */
    public ResultCode checkId(String httpdata) {
        InputStream in = this.postRequest("http://sdk.gamehub.example/sdkapicoupon/Login/idcheck", httpdata);
        String str;
        ResultCode result = new ResultCode();
        try {
            str = SdkApiClient.gunzipToString(in);
            if (str != null) {
                JSONObject json = new JSONObject(str);
                result.parseIdCheckJson(json);
                return result;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Main login call: posts a caller-built body and parses the reply with parseLoginJson. Returns
     * an empty ResultCode when nothing came back or parsing threw.
     */
    public ResultCode login(String httpdata) {
        InputStream in = this.postRequest("http://sdk.gamehub.example/sdkapicoupon/login/dologin", httpdata);
        String str;
        ResultCode result = new ResultCode();
        try {
            str = SdkApiClient.gunzipToString(in);

            if (str != null) {
                JSONObject json = new JSONObject(str);
                result.parseLoginJson(json);
                return result;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Posts the caller-built logout body and parses the reply with loginoutJson. Returns an empty
     * ResultCode on failure.
     */
    public ResultCode logout(String httpdata) {
        Logger.msg("loginOut = :用户登出");
        InputStream in = this.postRequest("http://sdk.gamehub.example/sdkapicoupon/login/logout", httpdata);
        String str;
        ResultCode result = new ResultCode();
        try {
            str = SdkApiClient.gunzipToString(in);
            if (str != null) {
                JSONObject json = new JSONObject(str);
                result.loginoutJson(json);
                return result;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Uses parseLoginJson, just as login does, so callers read the same fields whichever of the
     * two they called.
     */
    public ResultCode registerByPhone(String httpdata) {
        InputStream in = this.postRequest("http://sdk.gamehub.example/sdkapicoupon/login/phoneRegister", httpdata);
        String str;
        ResultCode result = new ResultCode();
        try {
            str = SdkApiClient.gunzipToString(in);
            if (str != null) {
                JSONObject json = new JSONObject(str);
                result.parseLoginJson(json);
                return result;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Unlike the other callers, a failed request still reaches the parser. When str is null, the
     * empty JSONObject made at the start is passed to parseTTBTwoJson. The method returns null
     * only if that parser, or parsing the reply, throws JSONException.
     */
    public ResultCode getDjqBalance(String httpdata) {
        JSONObject json = new JSONObject();
        ResultCode result = null;
        try {
            InputStream in = this.postRequest("http://sdk.gamehub.example/sdkapicoupon/Ttbpay/getDJQ", httpdata);
            String str = SdkApiClient.gunzipToString(in);
            if (str != null)
                json = new JSONObject(str);
            result = new ResultCode();
            result.parseTTBTwoJson(json);
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same flow as getDjqBalance, sent to the endpoint that getTtbBalance uses.
     */
    public ResultCode getTtbInfo(String httpdata) {
        JSONObject json = new JSONObject();
        ResultCode result = null;
        try {
            InputStream in = this.postRequest("http://sdk.gamehub.example/sdkapicoupon/Ttbpay/getTTB", httpdata);
            String str = SdkApiClient.gunzipToString(in);
            if (str != null)
                json = new JSONObject(str);
            result = new ResultCode();
            result.parseTTBTwoJson(json);
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sends the log text and session token as a form POST and throws the reply away. Reading the
     * reply through readToString consumes and closes the stream. The method always returns null,
     * typed as Void.
     */
    public Void uploadLog(String httpdata) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("msg", httpdata));
        params.add(new BasicNameValuePair("gid", SdkSession.sessionToken));
        SdkApiClient.readToString(this.postForm("http://sdk.gamehub.example/sdkapicoupon/index/dolog", params));
        return null;
    }

    /*
    一键切换模拟器
     */
    public ResultCode switchSimulator(String username) {
        // Requests a simulator switch for username on a separate host; deviceType comes from
        // SdkSession.deviceMsg.device. Returns null on failure; otherwise it returns a ResultCode
        // filled in by parseCodeDataMsgJson.
        JSONObject json = null;
        ResultCode result = null;
        try {
            json = new JSONObject();
            json.put("username", username);
            json.put("gid", SdkSession.sessionToken);
            json.put("xiaohao", SdkSession.userInfo.subUsername);
            json.put("deviceType", SdkSession.deviceMsg.device);
            InputStream in = this.postRequest("http://www.simswitch.example/Sdkapi2/SdkSets/simulatorSwitchtwo", json.toString());
            String str = SdkApiClient.gunzipToString(in);
            if (str != null) {
                json = new JSONObject(str);
                result = new ResultCode();
                result.parseCodeDataMsgJson(json);
                return result;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Posts a caller-built body for visitor binding and parses the reply with
     * parseVisitorBindingJson. Returns an empty ResultCode on failure.
     */
    public ResultCode bindVisitor(String httpdata) {
        InputStream in = this.postRequest("http://sdk.gamehub.example/sdkapicoupon/visitors/bdvisitors", httpdata);
        String str;
        ResultCode result = new ResultCode();
        try {
            str = SdkApiClient.gunzipToString(in);
            if (UConstants.isdebug) Logger.msg("游客登陆手机绑定返回数据：" + str);
            if (str != null) {
                JSONObject json = new JSONObject(str);
                result.parseVisitorBindingJson(json);
                return result;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

}

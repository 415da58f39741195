/*
 * Holds the SDK's runtime session as public static fields that any code may read or reassign
 * directly, with no instance needed. userInfo and gameInfo start as empty objects rather than
 * null, while the other object fields start null.
 */
package aiqu.config;

import android.app.Dialog;

import com.wancms.sdk.domain.DeviceMsg;
import com.wancms.sdk.domain.GameInfo;
import com.wancms.sdk.domain.OnLogoutListener;
import com.wancms.sdk.domain.RoleData;
import com.wancms.sdk.domain.WancmsUserInfo;

/**
 * SDK 运行时会话状态，全部为 public static 字段。
 */
public class SdkSession {
    /** 当前用户信息，初始为空对象而非 null。 */
    public static WancmsUserInfo userInfo = new WancmsUserInfo();
    /** 游戏信息，初始为空对象而非 null。 */
    public static GameInfo gameInfo = new GameInfo();
    public static String channelCode;
    public static String userId;
    public static String sessionToken;
    /** 角色数据。 */
    public static RoleData roleData;
    /** 全局 Dialog 引用。 */
    public static Dialog dialog;
    /** 设备信息。 */
    public static DeviceMsg deviceMsg;
    /** 登出回调。 */
    public static OnLogoutListener logoutListener;

    public static boolean loggedIn = false;

    /**
     * Starts true, unlike loggedIn, debugMode and initialized, which all start false.
     */
    public static boolean enabled = true;

    public static boolean debugMode = false;

    public static boolean initialized = false;

    /** 服务地址。 */
    public static String baseUrl = "http://www.sdk-server.example";
}

package com.wancms.stub;

import static com.wancms.stub.PlatformServer.BASE;
import static com.wancms.stub.PlatformServer.abc;
import static com.wancms.stub.PlatformServer.cdm;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform server's account paths (register, login, verify codes, phone binding,
 * passwords, sub-accounts), part of {@link PlatformServer}. It keeps accounts in memory and
 * answers from the request and that memory. It can't send text messages: Sdkhome/yzm remembers
 * the code it hands out, and a test reads it with {@link #codeSentTo(String)}.
 *
 * <p>Answers use a/b/c (code, data, msg; user/jieBinding uses code/data/msg); code 1 is success,
 * 0 a refusal with a message. A code is valid until an action that needs it (register, bind,
 * reset) uses it; login/yzm only checks it.
 *
 * <p>Keys of the JSON that callers build themselves ({@code httpdata}):
 * <ul>
 * <li>login/dologin: {"z": username, "b": password}</li>
 * <li>login/logout: {"z": username, "b": token}</li>
 * <li>login/phoneRegister: {"z": phone, "b": password, "c": code}</li>
 * <li>login/yzm (checkVerifyCode): {"z": phone, "b": code}</li>
 * <li>Login/idcheck: {"z": username, "b": real name, "c": id card number}</li>
 * <li>visitors/bdvisitors: {"z": username, "b": phone, "c": code}</li>
 * <li>Login/bang_handle: {"z": third-party openid, "b": platform, e.g. "wx"}</li>
 * <li>login/addxiaohao: {"z": username, "b": game id, "c": nickname}</li>
 * <li>login/xiaohao: {"z": username, "b": token, "c": sub-account id}</li>
 * </ul>
 * Login answers carry {"uid", "username", "token"} in b.
 */
public class AccountRoutes {

    /** A platform account. */
    public static class Account {
        public String username, password, phone;
        public int ttb, djq;
        public String uid, token, realname, idcard, openid;
        public boolean disabled;
        public final List<SubAccount> subAccounts = new ArrayList<>();
    }

    /** A sub-account of an account in one game. */
    public static class SubAccount {
        public String id, nickname, gid;
    }

    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUid = 1000;
    private int nextSubId = 1;

    public AccountRoutes(PlatformServer server) {
        server.route(BASE + "login/register", r -> {
            String username = r.optString("z"), password = r.optString("b");
            if (username.isEmpty() || password.isEmpty()) return abc(0, null, "用户名和密码不能为空");
            if (accounts.containsKey(username)) return abc(0, null, "用户名已存在");
            Account a = create(username, password);
            a.phone = r.optString("e").isEmpty() ? null : r.optString("e");
            return abc(1, loginData(a), "注册成功");
        });
        server.route(BASE + "login/oneRegister", r -> {
            Account a = create("yk" + (nextUid + 1), digits(6));
            return abc(1, new JSONObject().put("username", a.username).put("password", a.password), "注册成功");
        });
        server.route(BASE + "login/phoneRegister", r -> {
            String phone = r.optString("z");
            if (byPhone(phone) != null || accounts.containsKey(phone)) return abc(0, null, "该手机号已注册");
            if (!useCode(phone, r.optString("c"))) return abc(0, null, "验证码错误");
            Account a = create(phone, r.optString("b"));
            a.phone = phone;
            return abc(1, loginData(a), "注册成功");
        });
        server.route(BASE + "login/dologin", r -> {
            Account a = accounts.get(r.optString("z"));
            if (a == null) return abc(0, null, "用户不存在");
            if (a.disabled) return abc(0, null, "账号已被禁用");
            if (!a.password.equals(r.optString("b"))) return abc(0, null, "密码错误");
            return abc(1, loginData(a), "登录成功");
        });
        server.route(BASE + "login/logout", r -> {
            Account a = accounts.get(r.optString("z"));
            if (a == null || a.token == null || !a.token.equals(r.optString("b"))) return abc(0, null, "未登录");
            a.token = null;
            return abc(1, a.username, "已退出");
        });
        server.route(BASE + "login/yzm", r -> checkCode(r.optString("z"), r.optString("b"))
                ? abc(1, r.optString("z"), "验证通过") : abc(0, null, "验证码错误"));
        server.route(BASE + "Sdkhome/yzm", r -> {
            String phone = r.optString("sj");
            if (!phone.matches("1\\d{10}")) return abc(0, null, "手机号格式错误");
            codes.put(phone, digits(6));
            return abc(1, phone, "验证码已发送");
        });
        server.route(BASE + "Login/idcheck", r -> {
            Account a = accounts.get(r.optString("z"));
            String id = r.optString("c").toUpperCase();
            if (a == null) return abc(0, null, "用户不存在");
            if (r.optString("b").isEmpty() || !validIdCard(id)) return abc(0, null, "身份信息有误");
            a.realname = r.optString("b");
            a.idcard = id;
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return abc(1, new JSONObject().put("adult", !birth.plusYears(18).isAfter(LocalDate.now())), "认证成功");
        });
        server.route(BASE + "visitors/bdvisitors", r -> {
            Account a = accounts.get(r.optString("z"));
            String phone = r.optString("b");
            if (a == null) return abc(0, null, "用户不存在");
            return bindPhone(a, phone, r.optString("c"), new JSONObject().put("username", a.username).put("phone", phone));
        });
        server.route(BASE + "Login/bang_handle", r -> {
            String openid = r.optString("b") + ":" + r.optString("z");
            if (r.optString("z").isEmpty()) return abc(0, null, "授权失败");
            for (Account a : accounts.values()) {
                if (openid.equals(a.openid)) return abc(1, loginData(a), "登录成功");
            }
            Account a = create(r.optString("b") + (nextUid + 1), digits(8));
            a.openid = openid;
            return abc(1, loginData(a), "绑定成功");
        });
        server.route(BASE + "home/tokenGetInfo", r -> {
            Account a = byToken(r.optString("token"));
            if (a == null) return abc(0, null, "token 无效");
            return abc(1, new JSONObject().put("uid", a.uid).put("username", a.username).put("phone", a.phone), "ok");
        });
        server.route(BASE + "Pay/getUserSuccess", r -> {
            Account a = accounts.get(r.optString("z"));
            if (a == null || a.disabled) return abc(0, null, a == null ? "用户不存在" : "账号已被禁用");
            return abc(1, new JSONObject().put("ttb", a.ttb).put("djq", a.djq), "ok");
        });

        server.route(BASE + "Sdkhome/phoneBinding", r -> {
            Account a = accounts.get(r.optString("username"));
            if (a == null) return abc(0, null, "用户不存在");
            return bindPhone(a, r.optString("phone"), r.optString("yzm"), r.optString("phone"));
        });
        server.route(BASE + "Home2/PhoneReBinding", r -> {
            Account a = accounts.get(r.optString("username"));
            String phone = r.optString("phone");
            if (a == null || a.phone == null || !a.phone.equals(r.optString("oldphone"))) return abc(0, null, "原手机号不符");
            if (byPhone(phone) != null) return abc(0, null, "该手机号已绑定");
            if (!checkCode(a.phone, r.optString("oldyzm")) || !checkCode(phone, r.optString("yzm"))) return abc(0, null, "验证码错误");
            codes.remove(a.phone);
            codes.remove(phone);
            a.phone = phone;
            return abc(1, phone, "换绑成功");
        });
        server.route(BASE + "user/jieBinding", r -> {
            Account a = null;
            for (Account each : accounts.values()) {
                if (each.uid.equals(r.optString("uid"))) a = each;
            }
            if (a == null || a.phone == null) return cdm(0, null, "未绑定手机");
            if (!useCode(a.phone, r.optString("yzm"))) return cdm(0, null, "验证码错误");
            a.phone = null;
            return cdm(1, a.username, "解绑成功");
        });
        server.route(BASE + "Sdkhome/forgetpassword", r -> {
            Account a = accounts.get(r.optString("username"));
            String phone = r.optString("phone");
            if (a == null || a.phone == null || !a.phone.equals(phone)) return abc(0, null, "手机号与账号不符");
            return resetPassword(a, r.optString("yzm"), r.optString("password"));
        });
        server.route(BASE + "Home2/forgetPassword", r -> {
            Account a = byPhone(r.optString("phone"));
            if (a == null) return abc(0, null, "该手机号未绑定账号");
            if (!r.optString("password").equals(r.optString("repassword"))) return abc(0, null, "两次密码不一致");
            return resetPassword(a, r.optString("yzm"), r.optString("password"));
        });
        server.route(BASE + "Sdkhome/changePwd", r -> {
            Account a = accounts.get(r.optString("username"));
            if (a == null || !a.password.equals(r.optString("oldPass"))) return abc(0, null, "原密码错误");
            if (r.optString("newPass").isEmpty()) return abc(0, null, "新密码不能为空");
            a.password = r.optString("newPass");
            return abc(1, a.username, "修改成功");
        });
        // b: "1" disables the account, "0" enables it again
        server.route(BASE + "User/userdisable", r -> {
            Account a = accounts.get(r.optString("z"));
            if (a == null) return abc(0, null, "用户不存在");
            a.disabled = "1".equals(r.optString("b"));
            if (a.disabled) a.token = null;
            return abc(1, a.username, a.disabled ? "已禁用" : "已启用");
        });

        server.route(BASE + "sdkhome/myxiaohao", r -> {
            Account a = accounts.get(r.optString("username"));
            if (a == null) return abc(0, null, "用户不存在");
            JSONArray list = new JSONArray();
            for (SubAccount s : a.subAccounts) {
                if (s.gid.equals(r.optString("gid"))) list.put(new JSONObject().put("id", s.id).put("nickname", s.nickname));
            }
            return abc(1, list, "ok");
        });
        server.route(BASE + "login/addxiaohao", r -> {
            Account a = accounts.get(r.optString("z"));
            if (a == null) return abc(0, null, "用户不存在");
            if (r.optString("c").isEmpty()) return abc(0, null, "昵称不能为空");
            SubAccount s = new SubAccount();
            s.id = "xh" + nextSubId++;
            s.gid = r.optString("b");
            s.nickname = r.optString("c");
            a.subAccounts.add(s);
            return abc(1, new JSONObject().put("id", s.id).put("nickname", s.nickname), "添加成功");
        });
        server.route(BASE + "sdkhome/editxiaohao", r -> {
            SubAccount s = subAccount(accounts.get(r.optString("username")), r.optString("xiaohao"));
            if (s == null) return abc(0, null, "小号不存在");
            if (r.optString("nickname").isEmpty()) return abc(0, null, "昵称不能为空");
            s.nickname = r.optString("nickname");
            return abc(1, s.id, "修改成功");
        });
        server.route(BASE + "login/xiaohao", r -> {
            Account a = accounts.get(r.optString("z"));
            if (a == null || a.token == null || !a.token.equals(r.optString("b"))) return abc(0, null, "未登录");
            SubAccount s = subAccount(a, r.optString("c"));
            if (s == null) return abc(0, null, "小号不存在");
            return abc(1, new JSONObject().put("username", a.username).put("xiaohao", s.id).put("nickname", s.nickname), "登录成功");
        });
    }

    /** The account with this username, or null. */
    public Account account(String username) {
        return username == null ? null : accounts.get(username);
    }

    /** The last verify code handed out for this phone and not yet used, or null. */
    public String codeSentTo(String phone) {
        return codes.get(phone);
    }

    private Account create(String username, String password) {
        Account a = new Account();
        a.uid = String.valueOf(++nextUid);
        a.username = username;
        a.password = password;
        accounts.put(username, a);
        return a;
    }

    /** Logs the account in with a new token; the login answer's data. */
    private JSONObject loginData(Account a) throws Exception {
        a.token = digits(16);
        return new JSONObject().put("uid", a.uid).put("username", a.username).put("token", a.token);
    }

    private JSONObject resetPassword(Account a, String code, String password) throws Exception {
        if (password.isEmpty()) return abc(0, null, "新密码不能为空");
        if (!useCode(a.phone, code)) return abc(0, null, "验证码错误");
        a.password = password;
        return abc(1, a.username, "密码已重置");
    }

    /** Binds a phone that no account holds yet, using up its code; the answer carries data. */
    private JSONObject bindPhone(Account a, String phone, String code, Object data) throws Exception {
        if (byPhone(phone) != null) return abc(0, null, "该手机号已绑定");
        if (!useCode(phone, code)) return abc(0, null, "验证码错误");
        a.phone = phone;
        return abc(1, data, "绑定成功");
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (phone.equals(a.phone)) return a;
        }
        return null;
    }

    private Account byToken(String token) {
        for (Account a : accounts.values()) {
            if (token.equals(a.token)) return a;
        }
        return null;
    }

    private static SubAccount subAccount(Account a, String id) {
        if (a != null) {
            for (SubAccount s : a.subAccounts) {
                if (s.id.equals(id)) return s;
            }
        }
        return null;
    }

    private boolean checkCode(String phone, String code) {
        return phone != null && !code.isEmpty() && code.equals(codes.get(phone));
    }

    /** Checks the code and, when right, uses it up. */
    private boolean useCode(String phone, String code) {
        return checkCode(phone, code) && codes.remove(phone) != null;
    }

    /** GB 11643: 18 characters, a real birth date, and the check character over the first 17. */
    private static boolean validIdCard(String id) {
        if (!id.matches("\\d{17}[\\dX]")) return false;
        try {
            LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (Exception e) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }
}

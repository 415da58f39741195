/*
 * Registers, when constructed, in-memory handlers for the pay, coupon, gift, rebate, message and
 * session paths on the given PlatformServer. Each handler is a lambda that reads and writes the
 * maps held by this instance and answers with JSON, built through abc, cdm or by hand. A single
 * counter, seq, numbers orders, coupon ids and message ids alike, so every id depends on the order
 * in which requests arrive. Game catalogs are filled through game(gid), and each user's messages
 * grow as coupons, gifts and payments are handed out. Paging through news/systemMessage sets the
 * read flag on the messages it returns, and Sdkmsg/getmsg then counts only the messages not yet
 * flagged.
 */
package com.wancms.stub;

import static com.wancms.stub.PlatformServer.BASE;
import static com.wancms.stub.PlatformServer.abc;
import static com.wancms.stub.PlatformServer.cdm;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the platform server's shop paths: payment (a billing stand-in: every order stays
 * unpaid until a test calls markPaid), coupons, gifts, rebates, messages and the game session.
 * Accounts come from AccountRoutes. A game's catalog (coupons, gifts with their codes, an
 * activity, its latest version) is made the first time a request names that game; everything
 * else comes from what the requests left in memory. Requests whose body the game builds itself
 * (getTTB, getDJQ, gameCouponLists, getmsg, versionCode) carry: z / username = user name,
 * gid = game id, money = price to pay, version = the game's version code.
 */
public class ShopRoutes {

    private static final int PAGE = 10;
    /** Pay channels: id, name, pay type. 1 platform coin, 4 voucher. */
    private static final Object[][] CHANNELS = {
            {1, "平台币", "ptb"}, {2, "支付宝", "alipay"}, {3, "微信", "wxpay"}, {4, "代金券", "djq"}, {8, "扫码支付", "scan"}};

    private final PlatformServer server;
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Game> games = new HashMap<>();
    /** user name → coupons received */
    private final Map<String, List<Coupon>> held = new HashMap<>();
    /** user name + "/" + gift id → code handed out */
    private final Map<String, String> giftCodes = new HashMap<>();
    private final List<JSONObject> rebates = new ArrayList<>();
    /** user name → system messages, oldest first; "read" once listed */
    private final Map<String, List<JSONObject>> messages = new HashMap<>();
    private final List<JSONObject> notices = new ArrayList<>();
    /** user name → device type it last switched to */
    private final Map<String, String> devices = new HashMap<>();
    /** Logs uploaded through index/dolog, as "gid: msg". */
    public final List<String> logs = Collections.synchronizedList(new ArrayList<String>());
    private int seq;

    static class Order {
        String id, username, type;
        double money;
        boolean paid;
        long time;
    }

    static class Coupon {
        String cid, gid, name, payMoney;
        double money;
        long endTime;
        int split;
    }

    static class Game {
        final List<Coupon> coupons = new ArrayList<>();
        final Map<String, String[]> gifts = new LinkedHashMap<>();
        final Map<String, List<String>> giftPool = new HashMap<>();
        final List<JSONObject> activities = new ArrayList<>();
        final Map<String, JSONObject> servers = new LinkedHashMap<>();
        int version = 2;
    }

    public ShopRoutes(PlatformServer server) {
        this.server = server;
        notices.add(news("平台公告", "实名认证后可领取新人礼包"));
        payRoutes();
        couponRoutes();
        giftRoutes();
        rebateRoutes();
        messageRoutes();
        sessionRoutes();
    }

    /** A test's own call: the order is paid; a top-up adds its amount to ttb, a coin or voucher order takes it off. */
    public synchronized void markPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null || order.paid) {
            return;
        }
        order.paid = true;
        AccountRoutes.Account account = server.accounts.account(order.username);
        int amount = (int) order.money;
        if (order.type.equals("topup")) {
            account.ttb += amount;
        } else if (order.type.equals("ptb")) {
            account.ttb -= amount;
        } else if (order.type.equals("djq")) {
            account.djq -= amount;
        }
        message(order.username, "支付成功", "订单 " + orderId + " 已支付 " + order.money + " 元");
    }

    private void payRoutes() {
        server.route(BASE + "Pay/getPayWay", r -> {
            AccountRoutes.Account account = server.accounts.account(r.optString("zz"));
            JSONArray list = new JSONArray();
            for (Object[] c : CHANNELS) {
                String balance = account == null ? "" : (int) c[0] == 1 ? "余额" + account.ttb
                        : (int) c[0] == 4 ? "余额" + account.djq : "";
                list.put(new JSONObject().put("z", c[0]).put("b", c[1]).put("c", c[2]).put("d", balance));
            }
            return new JSONObject().put("data", list);
        });
        server.route(BASE + "Payway/boxpayway", r -> {
            JSONArray list = new JSONArray();
            for (Object[] c : CHANNELS) {
                if ((int) c[0] != 1 && (int) c[0] != 4) {
                    list.put(new JSONObject().put("channelId", c[0]).put("channelName", c[1]).put("payType", c[2]));
                }
            }
            return abc(1, list, "ok");
        });
        server.route(BASE + "pay/controllPay", r -> {
            AccountRoutes.Account account = server.accounts.account(r.optString("z"));
            if (account == null) {
                return abc(0, null, "用户不存在");
            }
            boolean coupon = !held(account.username, r.optString("b")).isEmpty();
            return abc(1, new JSONObject().put("ptb", account.ttb > 0).put("djq", account.djq > 0)
                    .put("coupon", coupon), "ok");
        });
        String[][] pays = {{"Alipayapp/apppay", "alipay"}, {"Wxpayzq/h5pay", "wxh5"}, {"Djqpay/djqpayNew", "djq"},
                {"AlipayH5/h5payNew", "alih5"}, {"Ptbpay/ptbpayNew", "ptb"}, {"ScanCodePay/code", "scan"},
                {"ZeroPay/payNew", "zero"}, {"ChargePtb/alipay", "topup"}};
        for (String[] pay : pays) {
            server.route(BASE + pay[0], r -> {
                JSONObject made = order(r, pay[1]);
                return new JSONObject().put("z", made.get("a")).put("b", made.opt("b")).put("c", made.get("c"));
            });
        }
        server.route(BASE + "ChargePtb/wxpayzq", r -> {
            JSONObject made = order(r, "topup");
            return cdm(made.getInt("a"), made.opt("b"), made.getString("c"));
        });
        server.route(BASE + "pay/getPaySuccess", r -> {
            Order order = orders.get(r.optString("orderId"));
            if (order == null) {
                return new JSONObject().put("z", -1).put("c", "订单不存在");
            }
            return new JSONObject().put("z", order.paid ? 1 : 0).put("b", orderJson(order))
                    .put("c", order.paid ? "支付成功" : "未支付");
        });
        server.route(BASE + "Ttbpay/getTTB", r -> balance(r, true));
        server.route(BASE + "Ttbpay/getDJQ", r -> balance(r, false));
        server.route(BASE + "pay/payRecords", r -> {
            JSONArray list = new JSONArray();
            for (Order order : orders.values()) {
                if (order.username.equals(r.optString("z"))) {
                    list.put(orderJson(order));
                }
            }
            return abc(1, list, "ok");
        });
    }

    /** Makes an unpaid order of the amount sent (b); coin and voucher orders need the balance. Answer: a/b/c. */
    private synchronized JSONObject order(JSONObject r, String type) throws Exception {
        AccountRoutes.Account account = server.accounts.account(r.optString("z"));
        double money = r.optDouble("b");
        if (account == null) {
            return abc(0, null, "用户不存在");
        }
        if ((type.equals("ptb") && account.ttb < money) || (type.equals("djq") && account.djq < money)) {
            return abc(0, null, "余额不足");
        }
        Order order = new Order();
        order.id = type + (++seq);
        order.username = account.username;
        order.type = type;
        order.money = money;
        order.time = now();
        orders.put(order.id, order);
        return abc(1, orderJson(order), "下单成功");
    }

    private JSONObject balance(JSONObject r, boolean ttb) throws Exception {
        AccountRoutes.Account account = server.accounts.account(r.optString("z"));
        return account == null ? abc(0, null, "用户不存在") : abc(1, ttb ? account.ttb : account.djq, "ok");
    }

    private void couponRoutes() {
        server.route(BASE + "Sdkdetail/couponlists", r -> abc(1, coupons(game(r.optString("gid")).coupons), "ok"));
        server.route(BASE + "Coupon/gameCoupon", r -> {
            List<Coupon> open = new ArrayList<>(game(r.optString("gid")).coupons);
            open.removeAll(held(r.optString("username"), r.optString("gid")));
            return abc(1, coupons(open), "ok");
        });
        server.route(BASE + "Coupon/getcoupon", r -> {
            String username = r.optString("username");
            if (server.accounts.account(username) == null) {
                return cdm(0, null, "用户不存在");
            }
            for (Game game : games.values()) {
                for (Coupon c : game.coupons) {
                    if (c.cid.equals(r.optString("cid"))) {
                        List<Coupon> mine = held.computeIfAbsent(username, k -> new ArrayList<>());
                        if (mine.contains(c)) {
                            return cdm(0, null, "已领取过该券");
                        }
                        mine.add(c);
                        message(username, "领取优惠券", c.name);
                        return cdm(1, coupon(c), "领取成功");
                    }
                }
            }
            return cdm(0, null, "优惠券不存在");
        });
        server.route(BASE + "Sdkhome/mycoupon",
                r -> abc(1, coupons(held(r.optString("username"), r.optString("gid"))), "ok"));
        server.route(BASE + "coupon/mycoupons",
                r -> abc(1, coupons(held(r.optString("username"), r.optString("gameid"))), "ok"));
        server.route(BASE + "coupon/gameCouponLists", r -> {
            String gid = r.optString("gid");
            double price = r.optDouble("money", 0);
            JSONArray list = new JSONArray();
            for (Coupon c : held(r.optString("username"), gid)) {
                boolean usable = Double.parseDouble(c.payMoney) <= price && (c.endTime == 0 || c.endTime > now());
                list.put(coupon(c).put("status", "1").put("agent", r.optString("cpsname")).put("gid", gid)
                        .put("start_time", "").put("gamename", "游戏" + gid)
                        .put("av_time", c.endTime == 0 ? "长期有效" : day(c.endTime)).put("av", usable ? "1" : "0")
                        .put("edition", "").put("type", "游戏" + gid + (c.split == 1 ? "(可拆分)" : "(单次使用)"))
                        .put("is_djq", false));
            }
            return new JSONObject().put("a", 1).put("c", list);
        });
    }

    private void giftRoutes() {
        server.route(BASE + "Card/giftlists", r -> {
            Game game = game(r.optString("gid"));
            JSONArray list = new JSONArray();
            for (Map.Entry<String, String[]> g : game.gifts.entrySet()) {
                String code = giftCodes.get(r.optString("username") + "/" + g.getKey());
                list.put(new JSONObject().put("id", g.getKey()).put("name", g.getValue()[0])
                        .put("content", g.getValue()[1]).put("remain", game.giftPool.get(g.getKey()).size())
                        .put("code", code == null ? "" : code));
            }
            return abc(1, list, "ok");
        });
        server.route(BASE + "card/getCode", r -> {
            String key = r.optString("username") + "/" + r.optString("cid");
            if (giftCodes.containsKey(key)) {
                return abc(1, giftCodes.get(key), "已领取");
            }
            for (Game game : games.values()) {
                List<String> pool = game.giftPool.get(r.optString("cid"));
                if (pool != null) {
                    if (pool.isEmpty()) {
                        return abc(0, null, "礼包已领完");
                    }
                    giftCodes.put(key, pool.remove(0));
                    message(r.optString("username"), "领取礼包", game.gifts.get(r.optString("cid"))[0]);
                    return abc(1, giftCodes.get(key), "领取成功");
                }
            }
            return abc(0, null, "礼包不存在");
        });
    }

    private void rebateRoutes() {
        server.route(BASE + "gm/submitFanli", r -> {
            if (server.accounts.account(r.optString("username")) == null) {
                return abc(0, null, "用户不存在");
            }
            rebates.add(new JSONObject(r.toString()).put("status", "审核中"));
            return abc(1, rebates.size(), "提交成功");
        });
        PlatformServer.Route list = r -> {
            JSONArray mine = new JSONArray();
            for (JSONObject rebate : rebates) {
                if (rebate.optString("username").equals(r.optString("username"))
                        && rebate.optString("gid").equals(r.optString("gameid"))) {
                    mine.put(rebate);
                }
            }
            return abc(1, mine, "ok");
        };
        server.route(BASE + "gm/fanliList", list);
        server.route(BASE + "gm/listFanli", list);
        server.route(BASE + "gm/gameFanli", r -> {
            int count = 0;
            double money = 0;
            for (JSONObject rebate : rebates) {
                if (rebate.optString("gid").equals(r.optString("gid"))) {
                    count++;
                    money += rebate.optDouble("money", 0);
                }
            }
            return abc(1, new JSONObject().put("count", count).put("money", money), "ok");
        });
    }

    private void messageRoutes() {
        server.route(BASE + "news/systemMessage", r -> {
            List<JSONObject> mine = new ArrayList<>(messages.getOrDefault(r.optString("username"), new ArrayList<>()));
            Collections.reverse(mine);
            JSONArray page = page(mine, r.optInt("pagecode", 1));
            for (int i = 0; i < page.length(); i++) {
                page.getJSONObject(i).put("read", true);
            }
            return abc(1, page, "ok");
        });
        server.route(BASE + "Sdkmsg/getmsg", r -> {
            int unread = 0;
            for (JSONObject m : messages.getOrDefault(r.optString("username"), new ArrayList<>())) {
                unread += m.optBoolean("read") ? 0 : 1;
            }
            return abc(1, new JSONObject().put("unread", unread), "ok");
        });
        server.route(BASE + "news/noticelists", r -> abc(1, page(notices, r.optInt("pagecode", 1)), "ok"));
        server.route(BASE + "news/lists",
                r -> abc(1, page(game(r.optString("gid")).activities, r.optInt("pagecode", 1)), "ok"));
    }

    private void sessionRoutes() {
        server.route(BASE + "Servicesdk/sdksetting", r -> {
            Game game = game(r.optString("gameid"));
            boolean gift = false;
            for (List<String> pool : game.giftPool.values()) {
                gift |= !pool.isEmpty();
            }
            return abc(1, new JSONObject().put("sdkXfcIcon", "").put("haveCoupon", !game.coupons.isEmpty())
                    .put("haveGift", gift), "ok");
        });
        server.route(BASE + "Servicesdk/versionCode", r -> {
            Game game = game(r.optString("gid"));
            boolean update = r.optInt("version") < game.version;
            return cdm(1, new JSONObject().put("version", game.version).put("update", update),
                    update ? "有新版本" : "已是最新版本");
        });
        server.route(BASE + "Server/lists", r -> new JSONObject()
                .put("lists", page(new ArrayList<>(game(r.optString("gid")).servers.values()), r.optInt("pagecode", 1))));
        server.route(BASE + "home/index", r -> {
            AccountRoutes.Account account = server.accounts.account(r.optString("username"));
            if (account == null) {
                return abc(0, null, "用户不存在");
            }
            return abc(1, new JSONObject().put("username", account.username).put("subUsername", r.optString("xiaohao"))
                    .put("ttb", account.ttb).put("djq", account.djq), "ok");
        });
        server.route(BASE + "user/setRole", r -> {
            if (server.accounts.account(r.optString("z")) == null) {
                return abc(0, null, "用户不存在");
            }
            Game game = game(r.optString("b"));
            if (!game.servers.containsKey(r.optString("d"))) {
                game.servers.put(r.optString("d"), new JSONObject().put("id", r.optString("d"))
                        .put("name", r.optString("e")).put("day", day(now())));
            }
            return abc(1, new JSONObject().put("serverid", r.optString("d")).put("roleid", r.optString("f"))
                    .put("rolename", r.optString("x")), "ok");
        });
        server.route(BASE + "index/dolog", r -> {
            logs.add(r.optString("gid") + ": " + r.optString("msg"));
            return abc(1, null, "ok");
        });
        server.route("/Sdkapi2/SdkSets/simulatorSwitchtwo", r -> {
            String before = devices.put(r.optString("username"), r.optString("deviceType"));
            return cdm(1, new JSONObject().put("from", before == null ? "" : before)
                    .put("to", r.optString("deviceType")), "切换成功");
        });
    }

    /** The game's catalog, made the first time a request names the game. */
    private synchronized Game game(String gid) {
        Game game = games.get(gid);
        if (game == null) {
            game = new Game();
            game.coupons.add(newCoupon(gid, "满30减5", 5, "30", now() + 7 * 86400, 0));
            game.coupons.add(newCoupon(gid, "10元通用券", 10, "0", 0, 1));
            for (String[] g : new String[][]{{"新手礼包", "金币x100"}, {"进阶礼包", "钻石x20"}}) {
                String id = gid + "-g" + (game.gifts.size() + 1);
                game.gifts.put(id, g);
                List<String> pool = new ArrayList<>();
                for (int i = 0; i < 3; i++) {
                    pool.add(Long.toHexString(Double.doubleToLongBits(Math.random())).toUpperCase());
                }
                game.giftPool.put(id, pool);
            }
            game.activities.add(news("游戏" + gid + "首充活动", "首次充值送" + game.coupons.get(0).name));
            games.put(gid, game);
        }
        return game;
    }

    private Coupon newCoupon(String gid, String name, double money, String payMoney, long endTime, int split) {
        Coupon c = new Coupon();
        c.cid = gid + "-c" + (++seq);
        c.gid = gid;
        c.name = name;
        c.money = money;
        c.payMoney = payMoney;
        c.endTime = endTime;
        c.split = split;
        return c;
    }

    private List<Coupon> held(String username, String gid) {
        List<Coupon> mine = new ArrayList<>();
        for (Coupon c : held.getOrDefault(username, new ArrayList<>())) {
            if (c.gid.equals(gid)) {
                mine.add(c);
            }
        }
        return mine;
    }

    private JSONArray coupons(List<Coupon> list) throws Exception {
        JSONArray array = new JSONArray();
        for (Coupon c : list) {
            array.put(coupon(c));
        }
        return array;
    }

    private JSONObject coupon(Coupon c) throws Exception {
        return new JSONObject().put("cid", c.cid).put("coupon_name", c.name).put("coupon_money", c.money)
                .put("pay_money", c.payMoney).put("end_time", c.endTime).put("is_split", c.split);
    }

    private JSONObject orderJson(Order o) throws Exception {
        return new JSONObject().put("orderId", o.id).put("money", o.money).put("type", o.type)
                .put("paid", o.paid).put("time", o.time);
    }

    private synchronized void message(String username, String title, String content) {
        messages.computeIfAbsent(username, k -> new ArrayList<>()).add(news(title, content));
    }

    private JSONObject news(String title, String content) {
        try {
            return new JSONObject().put("id", String.valueOf(++seq)).put("title", title).put("content", content)
                    .put("time", now());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Page n (from 1) of PAGE items. */
    private static JSONArray page(List<JSONObject> all, int n) {
        JSONArray page = new JSONArray();
        for (int i = (n - 1) * PAGE; i >= 0 && i < all.size() && i < n * PAGE; i++) {
            page.put(all.get(i));
        }
        return page;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String day(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
    }
}

// Stand-in for the app's backend: the in-memory state behind Backend's paths, seeded from seed.json.
package com.mitara.standin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.NimCore;
import standin.CallSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class State {
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static class User {
        public long id, payBalance, incomeBalance, lastActive;
        public String phone, password, nickname, avatar = "", intro = "", birthDate, province = "", city = "", yunxinId, session;
        public int userType = 1, sex, caId, tagId, status = 1, accountStatus = 1, videoPriceId, voicePriceId;
        public int sfz, yhk, zfb, applyImg, applyVideo;
        public double lng, lat;
        public boolean cancelled, imAgreed;
        /** Profile changes waiting for review, under the update body's keys b, c, d, e, f. */
        public final Map<String, Object> pending = new HashMap<>();
        public final List<JSONObject> images = new ArrayList<>(), videos = new ArrayList<>(), bills = new ArrayList<>(), gifts = new ArrayList<>();
        public final Set<Long> follows = new LinkedHashSet<>(), blacks = new LinkedHashSet<>();
        public final Map<Long, String> remarks = new HashMap<>();
    }

    public static class Order {
        public String id, log;
        public long caller, callee, payer, anchor, price, created, started, ended, cost;
        public int type;
        public boolean finished;
    }

    final JSONObject seed;
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, Object[]> smsCodes = new HashMap<>();
    final Map<String, Long> stsTokens = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final List<JSONObject> reports = new ArrayList<>(), payOrders = new ArrayList<>();
    long nextId = 30001, nextRes = 1;

    State(InputStream seedStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = seedStream.read(buf)) > 0; ) out.write(buf, 0, n);
        seed = JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        for (Object o : seed.getJSONArray("users")) {
            JSONObject j = (JSONObject) o;
            JSONArray images = (JSONArray) j.remove("images"), videos = (JSONArray) j.remove("videos");
            User u = j.toJavaObject(User.class);
            for (Object p : images == null ? new JSONArray() : images) addMedia(u.images, (String) p, 0);
            for (Object p : videos == null ? new JSONArray() : videos) addMedia(u.videos, (String) p, 0);
            if (!u.images.isEmpty()) u.images.get(0).put("d", 1);
            users.put(u.id, u);
            im(u);
        }
        // the official accounts, as the IM server holds them: no user id behind them
        for (String account : new String[]{"sys002", "sys003"}) NimCore.putUser(account, "官方消息", "", null);
    }

    /** Registers the user's IM account profile, with the app's user id in its extension, as the server does. */
    static void im(User u) {
        NimCore.putUser(u.yunxinId, u.nickname, u.avatar, Collections.singletonMap("userId", (Object) u.id));
    }

    JSONObject addMedia(List<JSONObject> list, String url, int applyState) {
        JSONObject m = new JSONObject();
        m.put("a", nextRes++);
        m.put("b", url);
        m.put("c", applyState);
        m.put("d", 0);
        list.add(m);
        return m;
    }

    User user(long id) {
        User u = users.get(id);
        if (u == null || u.cancelled) throw new Fail(10002, "用户不存在");
        return u;
    }

    User byPhone(String phone) {
        for (User u : users.values()) if (phone.equals(u.phone)) return u;
        return null;
    }

    User newUser(String phone) {
        User u = new User();
        u.id = nextId++;
        u.phone = phone;
        u.nickname = "用户" + phone.substring(phone.length() - 4);
        u.yunxinId = "ca" + u.id;
        users.put(u.id, u);
        im(u);
        return u;
    }

    String sign(int caId) {
        return caId >= 1 && caId <= 12 ? seed.getJSONArray("signs").getString(caId - 1) : "";
    }

    long price(int gradeId) {
        for (Object o : seed.getJSONArray("prices")) if (((JSONObject) o).getIntValue("a") == gradeId) return ((JSONObject) o).getLongValue("b");
        return 0;
    }

    JSONObject find(String list, int id) {
        for (Object o : seed.getJSONArray(list)) if (((JSONObject) o).getIntValue("a") == id) return (JSONObject) o;
        throw new Fail(10003, "不存在的项目");
    }

    /** Issues a six-digit code for the phone; it is only logged, as nobody receives SMS here. */
    String sendSms(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) throw new Fail(20003, "手机号格式不正确");
        Object[] last = smsCodes.get(phone);
        long now = System.currentTimeMillis();
        boolean today = last != null && day(now) == day((Long) last[1]);
        if (last != null && now - (Long) last[1] < 60_000) throw new Fail(20008, "发送太频繁，请稍后再试");
        int count = today ? (Integer) last[2] + 1 : 1;
        if (count > seed.getIntValue("smsPerDay")) throw new Fail(20009, "今日发送次数已达上限");
        String code = String.format("%06d", (int) (Math.random() * 1_000_000));
        smsCodes.put(phone, new Object[]{code, now, count, false});
        System.out.println("backend stand-in: SMS code for " + phone + " is " + code);
        return code;
    }

    /** A code is good once, for five minutes. */
    void checkSms(String phone, String code) {
        Object[] sent = phone == null ? null : smsCodes.get(phone);
        if (sent == null || (Boolean) sent[3] || !sent[0].equals(code) || System.currentTimeMillis() - (Long) sent[1] > 300_000)
            throw new Fail(20007, "验证码错误或已过期");
        sent[3] = true;
    }

    static long day(long millis) {
        return (millis + Calendar.getInstance().getTimeZone().getOffset(millis)) / 86_400_000L;
    }

    /** The provider's notice that an order it signed is paid: credits the package's stars once, writes the bill, tells the user's socket ("7"). */
    void settle(String no) {
        for (JSONObject o : payOrders) {
            if (!o.getString("no").equals(no) || o.getBooleanValue("paid")) continue;
            o.put("paid", true);
            User u = user(o.getLongValue("user"));
            JSONObject pack = o.getJSONObject("recharge");
            u.payBalance += pack.getLongValue("c");
            bill(u, null, 1, 1, pack.getLongValue("c"), 0).fluentPut("k", o.get("payType")).fluentPut("l", pack.get("b"));
            if (CallSocketServer.current() != null)
                CallSocketServer.current().push(String.valueOf(u.id), new JSONObject().fluentPut("a", "7").fluentPut("d", String.valueOf(u.payBalance)).toJSONString());
        }
    }

    /** Moves stars from one user's paying balance to the other's income and writes both bills. */
    void pay(User from, User to, long amount, int transactionType, int callTime) {
        from.payBalance -= amount;
        to.incomeBalance += amount;
        bill(from, to, 0, transactionType, amount, callTime);
        bill(to, from, 1, transactionType, amount, callTime);
    }

    JSONObject bill(User u, User target, int operation, int transactionType, long diamonds, int callTime) {
        JSONObject b = new JSONObject();
        b.put("a", (long) u.bills.size() + 1);
        b.put("b", u.nickname);
        b.put("c", u.avatar);
        b.put("d", target == null ? "" : target.nickname);
        b.put("e", target == null ? "" : target.avatar);
        b.put("f", "B" + u.id + System.currentTimeMillis() + u.bills.size());
        b.put("g", operation);
        b.put("h", transactionType);
        b.put("i", diamonds);
        b.put("j", callTime);
        b.put("n", now());
        b.put("time", System.currentTimeMillis());
        u.bills.add(0, b);
        return b;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** What the user spent (operation 0) or earned (operation 1) since the start of the day or of the week. */
    long score(User u, int operation, boolean week) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (week) c.add(Calendar.DAY_OF_YEAR, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        long sum = 0;
        for (JSONObject b : u.bills)
            if (b.getIntValue("g") == operation && b.getIntValue("h") >= 9 && b.getLongValue("time") >= c.getTimeInMillis()) sum += b.getLongValue("i");
        return sum;
    }

    /** rankType 1/2: spending by day/week; 3/4: income by day/week. Best first, only those who scored. */
    List<User> ranking(int rankType) {
        List<User> list = new ArrayList<>();
        int op = rankType <= 2 ? 0 : 1;
        boolean week = rankType % 2 == 0;
        for (User u : users.values()) if (!u.cancelled && score(u, op, week) > 0) list.add(u);
        list.sort((x, y) -> Long.compare(score(y, op, week), score(x, op, week)));
        return list.subList(0, Math.min(list.size(), seed.getIntValue("rankSize")));
    }

    /** Billing starts at the socket's state 6 and ends at 4, 5, 8, 9 or 10, or at hang-up/finish. */
    public synchronized void callState(String orderId, int state) {
        Order o = orders.get(orderId);
        if (o == null) return;
        if (state == 6 && o.started == 0) o.started = System.currentTimeMillis();
        if ((state == 4 || state == 5 || state >= 8) && o.ended == 0) o.ended = System.currentTimeMillis();
    }

    /** Charges every begun minute of billing at the order's price, as far as the payer's balance goes. */
    void finish(Order o) {
        if (o.finished) return;
        o.finished = true;
        if (o.ended == 0) o.ended = System.currentTimeMillis();
        long seconds = o.started == 0 ? 0 : Math.max(0, (o.ended - o.started) / 1000);
        User payer = users.get(o.payer);
        o.cost = Math.min((seconds + 59) / 60 * o.price, payer.payBalance);
        pay(payer, users.get(o.anchor), o.cost, o.type == 1 ? 9 : 10, (int) seconds);
    }

    static int age(String birthDate) {
        if (birthDate == null || birthDate.length() < 10) return 0;
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - Integer.parseInt(birthDate.substring(0, 4));
        if (now.get(Calendar.MONTH) + 1 < Integer.parseInt(birthDate.substring(5, 7))
                || now.get(Calendar.MONTH) + 1 == Integer.parseInt(birthDate.substring(5, 7)) && now.get(Calendar.DAY_OF_MONTH) < Integer.parseInt(birthDate.substring(8, 10)))
            age--;
        return age;
    }

    /** Kilometres between the two, the bare figure the app puts its unit after; 0 while either has no location. */
    static String distance(User a, User b) {
        if (a == null || a.lat == 0 && a.lng == 0 || b.lat == 0 && b.lng == 0) return "0.0";
        double p = Math.PI / 180, h = Math.pow(Math.sin((b.lat - a.lat) * p / 2), 2)
                + Math.cos(a.lat * p) * Math.cos(b.lat * p) * Math.pow(Math.sin((b.lng - a.lng) * p / 2), 2);
        return String.format("%.1f", 12742 * Math.asin(Math.sqrt(h)));
    }
}

// Stand-in for the app's backend: every HTTP path the presenters post, on State, and the OSS PutObject uploads, on loopback.
package com.mitara.standin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mitara.standin.backend.State.Fail;
import com.mitara.standin.backend.State.Order;
import com.mitara.standin.backend.State.User;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import standin.CallSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class Backend implements HttpHandler {
    private static Backend running;
    public final State state;
    private final HttpServer server;
    private String base;

    private Backend(int port) throws IOException {
        state = new State(Backend.class.getResourceAsStream("seed.json"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Starts the stand-in once, on a free loopback port, and returns the port. */
    public static synchronized int start() {
        return start(0);
    }

    public static synchronized int start(int port) {
        try {
            if (running == null) running = new Backend(port);
            return running.server.getAddress().getPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The running stand-in's state, for the call socket stand-in (State.callState, State.balance). */
    public static State state() {
        return running == null ? null : running.state;
    }

    public static void main(String[] args) {
        System.out.println("backend stand-in on 127.0.0.1:" + start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] in = read(ex.getRequestBody());
        base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        // A PUT is accepted when its x-oss-security-token was issued by u/ali/sts.do and has not
        // yet expired. OSS also verifies the request's Authorization signature and rejects a wrong
        // one with SignatureDoesNotMatch; this stub never looks at that header.
        if ("PUT".equals(ex.getRequestMethod())) {
            Long expiry = state.stsTokens.get(String.valueOf(ex.getRequestHeaders().getFirst("x-oss-security-token")));
            if (expiry == null || expiry < System.currentTimeMillis()) {
                send(ex, 403, "<Error><Code>InvalidSecurityToken</Code><Message>The security token is not valid.</Message></Error>".getBytes(StandardCharsets.UTF_8));
                return;
            }
            state.files.put(path, in);
            ex.getResponseHeaders().set("ETag", "\"" + md5(in) + "\"");
            ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
            send(ex, 200, new byte[0]);
        } else if ("GET".equals(ex.getRequestMethod())) {
            byte[] file = state.files.get(path);
            // A missing object gets a 404 with an empty body here. OSS answers a missing object
            // with an XML error whose Code is NoSuchKey.
            send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file);
        } else {
            JSONObject answer = new JSONObject();
            try {
                String text = new String(in, StandardCharsets.UTF_8).trim();
                answer.put("data", api(path, text.isEmpty() ? new JSONObject() : JSON.parseObject(text), caller(ex.getRequestHeaders())));
                answer.put("code", 0);
                answer.put("msg", "success");
            } catch (Fail f) {
                answer.put("code", f.code);
                answer.put("msg", f.getMessage());
            }
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            send(ex, 200, answer.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The user named by the headers the app's CaCustomHeadersInterceptor adds: e = userId, f = session. */
    private User caller(Headers h) {
        try {
            User u = state.users.get(Long.parseLong(h.getFirst("e")));
            if (u == null || u.session == null || !u.session.equals(h.getFirst("f"))) return null;
            u.lastActive = System.currentTimeMillis();
            return u;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static User need(User me) {
        if (me == null) throw new Fail(10001, "请先登录");
        return me;
    }

    private Object api(String path, JSONObject q, User me) {
        if (path.startsWith("u/label/")) {
            JSONArray labels = state.seed.getJSONObject("labels").getJSONArray(path.substring(8));
            return labels == null ? new JSONArray() : labels;
        }
        switch (path) {
            case "u/login/2":
                return login(q);
            case "u/sms/send":
                state.sendSms(q.getString("a"));
                return new JSONObject();
            case "u/opr/update_password.do": {
                if (need(me).id != q.getLongValue("a")) throw new Fail(10013, "只能修改自己的密码");
                String pwd = q.getString("b");
                if (pwd == null || pwd.length() < 8 || pwd.length() > 16) throw new Fail(20006, "密码需为8-16位");
                me.password = pwd;
                return new JSONObject();
            }
            case "u/user_info/update.do":
                return update(need(me), q);
            case "u/user/constellatory/list": {
                JSONArray out = new JSONArray();
                for (Object caId : q.getJSONArray("d") == null ? new JSONArray() : q.getJSONArray("d")) {
                    List<User> sign = new ArrayList<>();
                    for (User u : others(me, q.getIntValue("c"))) if (u.caId == (Integer) caId) sign.add(u);
                    for (User u : page(sign, q)) out.add(base(u).fluentPut("f", String.valueOf(state.price(u.videoPriceId))).fluentPut("g", u.caId).fluentPut("h", state.sign(u.caId)));
                }
                return out;
            }
            case "u/constellatory/index": {
                JSONArray out = new JSONArray();
                for (Object o : page(state.seed.getJSONArray("sections"), q)) {
                    JSONObject s = (JSONObject) o;
                    JSONObject params = new JSONObject().fluentPut("b", 10).fluentPut("c", s.get("tabId")).fluentPut("d", q.getIntValue("d"));
                    out.add(new JSONObject().fluentPut("a", s.get("title")).fluentPut("b", url(s.getString("icon")))
                            .fluentPut("c", "u/user/index/query_user_custom").fluentPut("d", params.toJSONString())
                            .fluentPut("e", index(page(section(me, s, q.getIntValue("d")), 1, q.getIntValue("b")))));
                }
                return out;
            }
            case "u/user/index/query_user_custom":
                for (Object o : state.seed.getJSONArray("sections"))
                    if (((JSONObject) o).getIntValue("tabId") == q.getIntValue("c")) return index(page(section(me, (JSONObject) o, q.getIntValue("d")), q));
                throw new Fail(10003, "不存在的项目");
            case "u/random/con.do":
                return random(me, q.getIntValue("a"));
            case "u/user/index/query_banner": {
                JSONArray out = new JSONArray();
                for (Object o : state.seed.getJSONArray("banners")) {
                    JSONObject b = (JSONObject) o;
                    if (b.getIntValue("area") == q.getIntValue("c") && (b.getIntValue("userType") == 0 || b.getIntValue("userType") == q.getIntValue("a")))
                        out.add(new JSONObject().fluentPut("a", b.get("a")).fluentPut("b", url(b.getString("b"))).fluentPut("c", b.get("c")).fluentPut("d", b.get("d")));
                }
                return out;
            }
            case "u/user/index/query_user_active": {
                List<User> list = others(me, q.getIntValue("c"));
                list.sort((x, y) -> Long.compare(y.lastActive, x.lastActive));
                return index(page(list, q));
            }
            case "u/user/search_user": {
                List<User> found = new ArrayList<>();
                String text = String.valueOf(q.getString("c"));
                for (User u : state.users.values())
                    if (!u.cancelled && u != me && (u.nickname.contains(text) || text.equals(String.valueOf(u.id)))) found.add(u);
                JSONArray out = new JSONArray();
                for (User u : page(found, q)) out.add(base(u));
                return out;
            }
            case "u/top": {
                JSONArray out = new JSONArray();
                for (User u : page(state.ranking(q.getIntValue("c")), q))
                    out.add(new JSONObject().fluentPut("a", u.id).fluentPut("b", u.nickname).fluentPut("c", url(u.avatar)).fluentPut("d", u.status));
                return out;
            }
            case "u/top/honor": {
                int type = q.getIntValue("c");
                List<User> board = state.ranking(type);
                long mine = state.score(need(me), type <= 2 ? 0 : 1, type % 2 == 0);
                long gap = board.contains(me) ? 0 : board.size() < state.seed.getIntValue("rankSize") ? 1 - mine
                        : state.score(board.get(board.size() - 1), type <= 2 ? 0 : 1, type % 2 == 0) - mine + 1;
                return new JSONObject().fluentPut("a", me.nickname).fluentPut("b", url(me.avatar)).fluentPut("c", gap);
            }
            case "u/user/profile/query_user_profile":
                return profile(me, state.user(q.getLongValue("b")));
            case "u/user/profile/query_gratuity_list":
                return page(state.user(q.getLongValue("d")).gifts, q);
            case "u/user/profile/query_user_images":
            case "u/user/profile/query_user_videos": {
                User u = state.user(q.getLongValue("b"));
                JSONArray out = new JSONArray();
                for (JSONObject m : path.endsWith("images") ? u.images : u.videos)
                    if (m.getIntValue("c") != 1) out.add(new JSONObject().fluentPut("a", m.get("a")).fluentPut("b", url(m.getString("b"))).fluentPut("c", m.get("d")));
                return out;
            }
            case "u/opr/follow/update_note.do": {
                User other = state.user(q.getLongValue("b"));
                if (q.getString("c") == null || q.getString("c").isEmpty()) need(me).remarks.remove(other.id);
                else need(me).remarks.put(other.id, q.getString("c"));
                return new JSONObject();
            }
            case "u/user/follow/add_follow.do":
            case "u/user/black/add_black.do": {
                User other = state.user(q.getLongValue("b"));
                boolean follow = path.contains("follow");
                if (other == need(me)) throw new Fail(10011, follow ? "不能关注自己" : "不能把自己加入黑名单");
                (follow ? me.follows : me.blacks).add(other.id);
                return new JSONObject();
            }
            case "u/user/follow/cancel_follow.do":
                need(me).follows.remove(q.getLong("b"));
                return new JSONObject();
            case "u/user/black/cancel_black.do":
                need(me).blacks.remove(q.getLong("b"));
                return new JSONObject();
            case "u/user/index/query_user_follow.do":
            case "u/user/follow/query_user_fan.do": {
                List<User> list = new ArrayList<>();
                if (path.endsWith("fan.do")) {
                    for (User u : state.users.values()) if (!u.cancelled && u.follows.contains(need(me).id)) list.add(u);
                } else {
                    for (Long id : need(me).follows) if (!state.users.get(id).cancelled) list.add(0, state.users.get(id));
                }
                JSONArray out = new JSONArray();
                for (User u : page(list, q))
                    out.add(base(u).fluentPut("f", state.price(u.videoPriceId)).fluentPut("g", me.remarks.getOrDefault(u.id, ""))
                            .fluentPut("h", me.follows.contains(u.id) && u.follows.contains(me.id) ? 1 : 0));
                return out;
            }
            case "u/user/black/query_user_black.do": {
                List<User> list = new ArrayList<>();
                for (Long id : need(me).blacks) list.add(0, state.users.get(id));
                JSONArray out = new JSONArray();
                for (User u : page(list, q)) out.add(base(u).fluentPut("f", u.intro));
                return out;
            }
            case "u/user_report/opr/add_report.do":
                state.user(q.getLongValue("d"));
                state.reports.add(q.fluentPut("reporter", need(me).id).fluentPut("time", State.now()));
                return new JSONObject();
            case "u/sensitive_word/check.do": {
                User other = state.user(q.getLongValue("b"));
                int sensitive = 0;
                for (Object w : state.seed.getJSONArray("words")) if (String.valueOf(q.getString("c")).contains((String) w)) sensitive = 1;
                int charge = need(me).userType == 1 && other.userType == 2 ? 1 : 0;
                return new JSONObject().fluentPut("a", sensitive).fluentPut("b", charge).fluentPut("c", charge == 1 && !me.imAgreed ? 1 : 0);
            }
            case "o/im.do": {
                User other = state.user(q.getLongValue("a"));
                if (need(me).userType == 1 && other.userType == 2) {
                    long cost = state.seed.getLongValue("imPrice") * Math.max(1, q.getIntValue("b"));
                    if (me.payBalance < cost) throw new Fail(30007, "余额不足");
                    state.pay(me, other, cost, 14, 0);
                    me.imAgreed = true;
                }
                return new JSONObject();
            }
            case "u/im/refuse.do":
                need(me).imAgreed = false;
                return new JSONObject();
            case "o/gratuity.do":
                return gift(need(me), q);
            case "o/gratuity/list.do": {
                JSONArray out = new JSONArray();
                for (Object o : state.seed.getJSONArray("gifts")) {
                    JSONObject g = new JSONObject((JSONObject) o);
                    out.add(g.fluentPut("d", url(g.getString("d"))).fluentPut("e", url(g.getString("e"))).fluentPut("f", url(g.getString("f"))));
                }
                return out;
            }
            case "u/user/account/query_account_info.do":
                return new JSONObject().fluentPut("a", need(me).id).fluentPut("b", me.payBalance).fluentPut("c", me.incomeBalance);
            case "o/create.do":
                return create(need(me), state.user(q.getLongValue("b")), q.getIntValue("c"));
            case "o/3.do": {
                List<Order> list = new ArrayList<>(state.orders.values());
                Collections.reverse(list);
                for (Order o : list) if (o.callee == need(me).id && o.ended == 0) return order(o);
                throw new Fail(30003, "没有待接听的通话");
            }
            case "o/valid/order.do": {
                Order o = state.orders.get(q.getString("a"));
                if (o == null || o.ended != 0 || o.caller != need(me).id && o.callee != me.id) throw new Fail(30004, "订单已失效");
                return order(o);
            }
            case "o/finish.do":
            case "o/handup.do": {
                Order o = state.orders.get(q.getString("a"));
                if (o == null || o.caller != need(me).id && o.callee != me.id) throw new Fail(500, "订单不存在");
                if (path.equals("o/handup.do")) {
                    state.callState(o.id, 10);
                    o.log = q.getString("b");
                    return new JSONObject();
                }
                state.finish(o);
                long seconds = o.started == 0 ? 0 : (o.ended - o.started) / 1000;
                return new JSONObject().fluentPut("a", String.format("%02d:%02d", seconds / 60, seconds % 60)).fluentPut("b", String.valueOf(o.cost));
            }
            case "u/account/own.do":
                return String.valueOf(need(me).payBalance);
            case "u/porn/prop.do":
                return state.seed.getJSONObject("porn");
            case "u/ali/sts.do": {
                need(me);
                String token = UUID.randomUUID().toString();
                state.stsTokens.put(token, System.currentTimeMillis() + 3_600_000);
                return new JSONObject().fluentPut("a", "STS." + UUID.randomUUID().toString().substring(0, 8)).fluentPut("b", UUID.randomUUID().toString()).fluentPut("c", token);
            }
            case "u/user/query_user_center.do":
                return base(need(me)).fluentPut("f", me.sex).fluentPut("g", me.intro).fluentPut("h", me.birthDate).fluentPut("i", me.follows.size())
                        .fluentPut("j", fans(me)).fluentPut("k", me.payBalance).fluentPut("l", me.incomeBalance).fluentPut("m", me.sfz).fluentPut("n", me.yhk)
                        .fluentPut("o", me.zfb).fluentPut("p", me.phone).fluentPut("q", me.accountStatus).fluentPut("r", state.sign(me.caId));
            case "u/user/set_up_status.do":
                need(me).status = q.getIntValue("b");
                return new JSONObject();
            case "u/user/cancel_account.do":
                need(me).cancelled = true;
                return new JSONObject();
            case "u/user_info/query_audit_status.do":
                return new JSONObject().fluentPut("a", audit(need(me), "b", me.nickname)).fluentPut("b", audit(me, "c", me.avatar))
                        .fluentPut("c", audit(me, "f", me.intro)).fluentPut("d", audit(me, "d", me.birthDate)).fluentPut("e", audit(me, "e", me.sex == 0 ? "" : "1"));
            case "u/user/video/query_auth_audit_status.do":
                return new JSONObject().fluentPut("a", need(me).applyImg).fluentPut("b", me.applyVideo);
            case "u/opr/upload_auth_audit_info.do":
                if (need(me).userType == 2) throw new Fail(10014, "你已经是主播");
                if (q.getString("b") == null || q.getString("c") == null) throw new Fail(10010, "请上传照片和视频");
                me.pending.put("apply", q);
                me.applyImg = me.applyVideo = 1;
                return new JSONObject();
            case "u/user/image/query_images.do":
            case "u/user/video/query_user_video.do": {
                JSONArray out = new JSONArray();
                for (JSONObject m : path.contains("image") ? need(me).images : need(me).videos) out.add(new JSONObject(m).fluentPut("b", url(m.getString("b"))));
                return out;
            }
            case "u/opr/image/insert_batch.do":
            case "u/video/opr/add_video.do": {
                boolean image = path.contains("image");
                List<Object> urls = image ? q.getJSONArray("b") : Collections.singletonList(q.getString("b"));
                if ((image ? need(me).images : need(me).videos).size() + urls.size() > (image ? 9 : 6))
                    throw new Fail(10004, image ? "最多上传9张照片" : "最多上传6个视频");
                for (Object u : urls) state.addMedia(image ? me.images : me.videos, (String) u, 1);
                return new JSONObject();
            }
            case "u/user/image/set_cover_image.do": {
                JSONObject cover = null;
                for (JSONObject m : need(me).images) if (m.getLongValue("a") == q.getLongValue("a")) cover = m;
                if (cover == null) throw new Fail(10003, "不存在的项目");
                if (cover.getIntValue("c") == 1) throw new Fail(10005, "审核中的照片不能设为封面");
                for (JSONObject m : me.images) m.put("d", m == cover ? 1 : 0);
                return new JSONObject();
            }
            case "u/user/image/delete_batch.do":
                need(me).images.removeIf(m -> q.getJSONArray("a").contains(m.getLongValue("a")) || q.getJSONArray("a").contains(m.getIntValue("a")));
                return new JSONObject();
            case "u/user/video/delete.do":
                need(me).videos.removeIf(m -> m.getLongValue("a") == q.getLongValue("a"));
                return new JSONObject();
            case "u/user/grade_price/list.do": {
                JSONArray out = new JSONArray();
                int current = q.getIntValue("b") == 1 ? need(me).videoPriceId : need(me).voicePriceId;
                for (Object o : state.seed.getJSONArray("prices"))
                    if (((JSONObject) o).getIntValue("c") == q.getIntValue("b")) out.add(new JSONObject((JSONObject) o).fluentPut("d", ((JSONObject) o).getIntValue("a") == current ? 1 : 0));
                return out;
            }
            case "u/user_info/set_up_price.do": {
                if (need(me).userType != 2) throw new Fail(10006, "仅主播可设置价格");
                JSONObject grade = state.find("prices", q.getIntValue("b"));
                if (grade.getIntValue("c") == 1) me.videoPriceId = grade.getIntValue("a");
                else me.voicePriceId = grade.getIntValue("a");
                return new JSONObject();
            }
            case "u/version/p_type.do":
                return new JSONObject().fluentPut("a", state.seed.getIntValue("payType"));
            case "u/user/recharge_config/list.do":
                return state.seed.getJSONArray("recharges");
            case "u/user/bill/query_bill_list.do":
                return page(need(me).bills, q);
            case "u/account/opr/with_drawal.do": {
                if (need(me).userType != 2) throw new Fail(10006, "仅主播可提现");
                if (me.zfb != 1 && me.yhk != 1) throw new Fail(10007, "请先绑定支付宝或银行卡");
                if (me.incomeBalance <= 0) throw new Fail(10008, "暂无可提现星光");
                state.bill(me, null, 0, 5, me.incomeBalance, 0).put("m", 1);
                me.incomeBalance = 0;
                return new JSONObject();
            }
            case "u/user/sign/query_alipay_sign_app.do":
            case "u/sand/sign.do": {
                JSONObject pack = state.find("recharges", q.getIntValue(path.startsWith("u/sand") ? "a" : "b"));
                String no = "R" + need(me).id + System.currentTimeMillis();
                // the bill's pay type as the app reads it: 2 Alipay, 0 other
                state.payOrders.add(new JSONObject().fluentPut("no", no).fluentPut("user", me.id).fluentPut("recharge", pack).fluentPut("paid", false)
                        .fluentPut("payType", path.startsWith("u/sand") ? 0 : 2));
                if (path.startsWith("u/sand"))
                    return new JSONObject().fluentPut("orderInfo", new JSONObject().fluentPut("mer_order_no", no).fluentPut("total_amount", pack.get("b"))
                            .fluentPut("goods_name", pack.get("c") + "星光").fluentPut("jump_scheme", "proconstellation://pay")
                            .fluentPut("notify_url", base + "pay/notify").toJSONString());
                // Alipay's app-pay order string puts out_trade_no, total_amount and subject inside
                // a biz_content JSON parameter and carries sign and sign_type. This string passes
                // them as plain parameters and has no signature.
                return new JSONObject().fluentPut("orderInfo", "app_id=standin&method=alipay.trade.app.pay&out_trade_no="
                        + no + "&total_amount=" + pack.get("b") + "&subject=" + pack.get("c") + "星光&notify_url=" + base + "pay/notify");
            }
            case "pay/notify":
                // The order is settled on its number alone, and the body is parsed as JSON. Alipay
                // posts its asynchronous notifications form-encoded, with a sign parameter;
                // nothing here verifies any signature.
                state.settle(q.getString(q.containsKey("mer_order_no") ? "mer_order_no" : "out_trade_no"));
                return new JSONObject();
            case "u/user/user_alipay/query_alipay_sign.do":
                // Alipay's auth info string also carries sign and sign_type, and this one has
                // neither.
                return new JSONObject().fluentPut("orderInfo", "apiname=com.alipay.account.auth&app_id=standin&auth_type=AUTHACCOUNT&target_id=" + need(me).id + System.currentTimeMillis());
            case "u/user_alipay/bind_alipay.do":
                if (q.getString("d") == null || q.getString("d").isEmpty()) throw new Fail(10009, "支付宝授权失败");
                need(me).zfb = 1;
                return new JSONObject();
            case "u/opr/user_alipay/unbind_alipay.do":
                if (!String.valueOf(q.getString("b")).equals(need(me).phone)) throw new Fail(20010, "手机号与账号不一致");
                state.checkSms(q.getString("b"), q.getString("c"));
                me.zfb = 0;
                return new JSONObject();
            case "u/opr/user_card/insert.do":
            case "u/opr/user_bank/insert.do": {
                boolean card = path.contains("card");
                for (String k : new String[]{"b", "c", "d", "e", "f", "g"})
                    if (q.getString(k) == null || q.getString(k).isEmpty()) throw new Fail(10010, "请填写完整");
                if (!card) state.checkSms(q.getString("g"), q.getString("h"));
                need(me).pending.put(card ? "card" : "bank", q);
                if (card) me.sfz = 1;
                else me.yhk = 1;
                return new JSONObject();
            }
            case "u/bank/list.do": {
                JSONArray out = new JSONArray();
                for (Object o : state.seed.getJSONArray("banks")) out.add(new JSONObject((JSONObject) o).fluentPut("b", url(((JSONObject) o).getString("b"))));
                return out;
            }
            case "u/version/check_version":
                return new JSONObject(state.seed.getJSONObject("version")).fluentPut("f", url(state.seed.getJSONObject("version").getString("f")));
            default:
                throw new Fail(404, "no such path: " + path);
        }
    }

    /** loginType 1: phone a and password d; 4: the one-key token a, "jv-" and the phone (the JVerify stand-in's); otherwise phone a and SMS code c. */
    private JSONObject login(JSONObject q) {
        String account = String.valueOf(q.getString("a"));
        int type = q.getIntValue("b");
        // A JVerify one-key token is opaque, and a server exchanges it through JVerify's API for
        // the phone number. In this stub, the phone is simply the text after the "jv-" prefix, and
        // no call is made.
        if (type == 4) {
            if (!account.startsWith("jv-")) throw new Fail(20001, "一键登录校验失败");
            account = account.substring(3);
        } else if (!account.matches("1\\d{10}")) throw new Fail(20003, "手机号格式不正确");
        User u = state.byPhone(account);
        if (type == 1 && u == null) throw new Fail(20002, "该手机号未注册");
        if (type != 1 && type != 4) state.checkSms(account, q.getString("c"));
        if (u == null) u = state.newUser(account);
        if (u.cancelled) throw new Fail(20005, "该账号已注销");
        if (u.accountStatus == 3) throw new Fail(20004, "该账号已被封禁");
        if (type == 1 && (u.password == null || !u.password.equals(q.getString("d")))) throw new Fail(20006, "密码错误");
        if (type != 1 && u.password == null && q.getString("d") != null) u.password = q.getString("d");
        u.session = UUID.randomUUID().toString().replace("-", "");
        u.status = 1;
        u.lastActive = System.currentTimeMillis();
        if (q.getString("j") != null && !q.getString("j").isEmpty()) u.province = q.getString("j");
        if (q.getString("k") != null && !q.getString("k").isEmpty()) u.city = q.getString("k");
        if (q.getDoubleValue("l") != 0 || q.getDoubleValue("m") != 0) {
            u.lng = q.getDoubleValue("l");
            u.lat = q.getDoubleValue("m");
        }
        return new JSONObject().fluentPut("a", u.id).fluentPut("b", u.nickname).fluentPut("c", url(u.avatar)).fluentPut("d", u.userType)
                .fluentPut("e", u.session).fluentPut("f", u.accountStatus).fluentPut("g", u.yunxinId).fluentPut("h", u.password == null ? 2 : 1)
                .fluentPut("i", u.status).fluentPut("j", u.caId > 0 && u.tagId > 0 ? 1 : 0);
    }

    /** Nickname b, avatar c, birthday d, intro f, and a gender e that is already set, wait for review; sign g and tag h apply at once. */
    private JSONObject update(User me, JSONObject q) {
        for (String k : new String[]{"b", "c", "d", "f"}) if (q.containsKey(k)) me.pending.put(k, q.get(k));
        if (q.containsKey("e") && me.sex == 0) me.sex = q.getIntValue("e");
        else if (q.containsKey("e")) me.pending.put("e", q.get("e"));
        if (q.containsKey("g")) me.caId = q.getIntValue("g");
        if (q.containsKey("h")) me.tagId = q.getIntValue("h");
        return new JSONObject();
    }

    /** 1 while a change waits for review, 0 while the field has no value, 2 when it stands. */
    private static int audit(User me, String key, String value) {
        return me.pending.containsKey(key) ? 1 : value == null || value.isEmpty() ? 0 : 2;
    }

    private JSONObject gift(User me, JSONObject q) {
        JSONObject gift = state.find("gifts", q.getIntValue("e"));
        User other = state.user(q.getLongValue("b"));
        if (other == me) throw new Fail(10011, "不能给自己送礼物");
        long cost = gift.getLongValue("b") * Math.max(1, q.getIntValue("f"));
        Order order = q.getString("c") == null ? null : state.orders.get(q.getString("c"));
        if (me.payBalance < cost) throw new Fail(30011, "余额不足，请及时充值");
        if (order != null && order.payer == me.id && order.ended == 0 && me.payBalance - cost < order.price)
            throw new Fail(30012, "通话余额不足，请及时充值");
        int type = q.getIntValue("d");
        state.pay(me, other, cost, type == 1 ? 11 : type == 2 ? 12 : 13, 0);
        other.gifts.add(0, new JSONObject().fluentPut("a", gift.get("c")).fluentPut("b", url(gift.getString("e"))).fluentPut("c", State.now()));
        return new JSONObject().fluentPut("a", String.valueOf(me.payBalance));
    }

    /** The user of the two who is an anchor sets the per-minute price; the other pays, and must afford a minute when calling. */
    private JSONObject create(User me, User other, int callType) {
        if (other == me || other.userType == me.userType) throw new Fail(30002, "无法呼叫该用户");
        if (other.blacks.contains(me.id) || other.accountStatus != 1) throw new Fail(30001, "对方暂时无法接听");
        Order o = new Order();
        o.id = "O" + System.currentTimeMillis() + state.orders.size();
        o.caller = me.id;
        o.callee = other.id;
        o.type = callType == 2 ? 2 : 1;
        User anchor = me.userType == 2 ? me : other, payer = anchor == me ? other : me;
        o.anchor = anchor.id;
        o.payer = payer.id;
        o.price = state.price(o.type == 1 ? anchor.videoPriceId : anchor.voicePriceId);
        if (payer == me && me.payBalance < o.price) throw new Fail(30007, "当前余额不足");
        o.created = System.currentTimeMillis();
        state.orders.put(o.id, o);
        if (CallSocketServer.current() != null)
            CallSocketServer.current().invite(o.id, String.valueOf(me.id), String.valueOf(other.id), o.type, String.valueOf(o.price), String.valueOf(payer.payBalance));
        return order(o);
    }

    private JSONObject order(Order o) {
        User a = state.users.get(o.caller), b = state.users.get(o.callee);
        return new JSONObject().fluentPut("a", o.id).fluentPut("b", String.valueOf(a.id)).fluentPut("c", a.nickname).fluentPut("d", url(a.avatar))
                .fluentPut("e", String.valueOf(a.userType)).fluentPut("f", String.valueOf(b.id)).fluentPut("g", b.nickname).fluentPut("h", url(b.avatar))
                .fluentPut("i", String.valueOf(b.userType)).fluentPut("j", String.valueOf(o.price)).fluentPut("k", String.valueOf(state.users.get(o.payer).payBalance))
                .fluentPut("m", a.yunxinId).fluentPut("n", b.yunxinId).fluentPut("callType", o.type).fluentPut("p", o.type);
    }

    private JSONObject profile(User me, User u) {
        JSONArray tags = new JSONArray();
        for (Object o : state.seed.getJSONObject("labels").getJSONArray(String.valueOf(u.userType)))
            if (((JSONObject) o).getIntValue("a") == u.tagId) tags.add(((JSONObject) o).getString("b"));
        return base(u).fluentPut("f", u.sex).fluentPut("g", u.intro).fluentPut("h", State.age(u.birthDate))
                .fluentPut("i", state.price(u.videoPriceId)).fluentPut("j", state.price(u.voicePriceId)).fluentPut("k", u.province).fluentPut("l", u.city)
                .fluentPut("m", State.distance(me, u)).fluentPut("n", u.follows.size()).fluentPut("o", fans(u))
                .fluentPut("p", me != null && me.follows.contains(u.id) ? 1 : 0).fluentPut("q", me == null ? null : me.remarks.get(u.id))
                .fluentPut("r", u.yunxinId).fluentPut("u", state.sign(u.caId)).fluentPut("w", tags);
    }

    private int fans(User u) {
        int n = 0;
        for (User f : state.users.values()) if (!f.cancelled && f.follows.contains(u.id)) n++;
        return n;
    }

    /** Whom a user of type userType finds: users find anchors, anchors find users; not themselves, nor those on either's blacklist. */
    private List<User> others(User me, int userType) {
        List<User> list = new ArrayList<>();
        for (User u : state.users.values())
            if (!u.cancelled && u != me && u.userType == (userType == 2 ? 1 : 2) && (me == null || !me.blacks.contains(u.id) && !u.blacks.contains(me.id)))
                list.add(u);
        return list;
    }

    private List<User> section(User me, JSONObject section, int userType) {
        List<User> list = new ArrayList<>();
        for (User u : others(me, userType)) if (section.getJSONArray("caIds").contains(u.caId)) list.add(u);
        return list;
    }

    /** n users, of as many different signs as there are, each a random one of its sign. */
    private JSONArray random(User me, int n) {
        List<User> pool = others(me, me == null ? 1 : me.userType), picked = new ArrayList<>();
        Collections.shuffle(pool);
        Set<Integer> signs = new HashSet<>();
        for (User u : pool) if (picked.size() < n && u.caId > 0 && signs.add(u.caId)) picked.add(u);
        for (User u : pool) if (picked.size() < n && u.caId > 0 && !picked.contains(u)) picked.add(u);
        JSONArray out = new JSONArray();
        for (User u : picked)
            out.add(new JSONObject().fluentPut("a", u.id).fluentPut("b", u.nickname).fluentPut("c", url(u.avatar)).fluentPut("d", u.yunxinId).fluentPut("e", state.sign(u.caId)));
        return out;
    }

    private JSONArray index(List<User> users) {
        JSONArray out = new JSONArray();
        for (User u : users) out.add(base(u).fluentPut("f", String.valueOf(state.price(u.videoPriceId))));
        return out;
    }

    private JSONObject base(User u) {
        return new JSONObject().fluentPut("a", u.id).fluentPut("b", u.userType).fluentPut("c", u.status).fluentPut("d", u.nickname).fluentPut("e", url(u.avatar));
    }

    private String url(String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : base + path;
    }

    private static <T> List<T> page(List<T> list, JSONObject q) {
        return page(list, q.getIntValue("a"), q.getIntValue("b"));
    }

    private static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data))).toUpperCase();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Part of the stand-in server (stubs/server): the app's own server, api/... and v1/member/...
 * Each answer is computed from State and the request; refusals carry the message the app shows.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;

import static server.StandInServer.*;

final class Api {
    private Api() {
    }

    private static State st() {
        return StandInServer.state();
    }

    static void register(Map<String, Route> m) {
        // accounts
        m.put("api/login", Api::login);
        m.put("api/wxLogin", Api::wxLogin);
        m.put("api/bindPhone", Api::bindPhone);
        m.put("v1/member/sendSms", r -> {
            need(phoneOk(r.s("phone")), "请输入正确的手机号");
            SmsCodes.send(r.s("phone"));
            return ok("验证码已发送", null);
        });
        m.put("v1/member/register", Api::register);
        m.put("api/getUser", r -> ok(userOut(user(r))));
        m.put("api/updateUserInfo", Api::updateUserInfo);
        m.put("api/uploadFiles", Api::upload);
        m.put("api/feedBack", r -> {
            JsonObject u = user(r);
            need(!r.s("content").isEmpty(), "请输入反馈内容");
            st().feedbacks.add(o("user_id", id(u), "content", r.s("content"), "phone", r.s("phone"), "created_at", now()));
            return ok("感谢您的反馈", null);
        });
        // home
        m.put("api/banners", r -> ok(page(r, st().banners.values(), b -> b)));
        m.put("api/getModes", r -> ok(arr(st().modes.values(), x -> x)));
        m.put("api/getLfPercent", r -> {
            int type = r.i("type", 0);
            return ok(arr(st().percents.where(p -> type == 0 || n(p, "type") == type), x -> x));
        });
        // market, addresses, orders, reviews
        m.put("api/getGoodsList", r -> ok(page(r, st().goods.where(g -> "1".equals(s(g, "status"))), Api::goodsOut)));
        m.put("api/getGoods", r -> ok(goodsOut(goods(r.s("goods_id")))));
        m.put("api/userAddrList", r -> {
            int uid = id(user(r));
            List<JsonObject> l = st().addresses.where(a -> n(a, "user_id") == uid);
            l.sort((a, b) -> s(b, "is_default").compareTo(s(a, "is_default")));
            return ok(page(r, l, a -> a));
        });
        m.put("api/deleteAddr", r -> {
            st().addresses.remove(id(address(user(r), r.s("addr_id"))));
            return ok("删除成功", null);
        });
        m.put("api/userAddress", Api::saveAddress);
        m.put("api/order", Api::order);
        m.put("api/payOrder", Api::payOrder);
        m.put("api/cancelOrder", r -> {
            JsonObject o = myOrder(r);
            need(n(o, "status") == 0, "当前订单不可取消");
            o.addProperty("status", "9");
            JsonObject spec = st().specs.get(n(o, "good_spec_id"));
            if (spec != null) spec.addProperty("stock", n(spec, "stock") + n(o, "buy_count"));
            return ok("订单已取消", orderOut(o));
        });
        m.put("api/updateOrderStatus", Api::updateOrderStatus);
        m.put("api/editRefundOrder", r -> {
            JsonObject o = myOrder(r);
            need(n(o, "status") == 5, "当前订单不可填写物流");
            need(!r.s("express_no").isEmpty(), "请填写物流单号");
            o.addProperty("refund_no", r.s("express_no"));
            return ok("提交成功", orderOut(o));
        });
        m.put("api/orderList", r -> {
            int uid = id(user(r)), status = r.i("status", -1);
            List<JsonObject> l = st().orders.where(o -> n(o, "user_id") == uid && (status == -1 || n(o, "status") == status));
            return ok(page(r, "asc".equals(r.s("sort")) ? l : desc(l), Api::orderOut));
        });
        m.put("api/addOrderComments", Api::addOrderComment);
        m.put("api/getGoodsCommentList", r -> {
            int gid = r.i("goods_id", 0);
            return ok(page(r, desc(st().goodsComments.where(c -> n(c, "goods_id") == gid)), c -> withUser(c, "user_id", "user")));
        });
        // friend circle
        m.put("api/articleList", r -> {
            int author = r.i("user_id", 0);
            return ok(page(r, desc(st().articles.where(a -> author == 0 || n(a, "user_id") == author)), a -> articleOut(a, viewer(r))));
        });
        m.put("api/getMyFollowUserArt", r -> {
            List<Integer> followed = followed(id(user(r)));
            return ok(page(r, desc(st().articles.where(a -> followed.contains(n(a, "user_id")))), a -> articleOut(a, viewer(r))));
        });
        m.put("api/addArticle", Api::addArticle);
        m.put("api/changeLikes", r -> {
            JsonObject a = article(r.s("article_id"));
            boolean liked = toggle(st().articleLikes, id(a) + ":" + id(user(r)));
            return ok(liked ? "点赞成功" : "已取消点赞", articleOut(a, id(user(r))));
        });
        m.put("api/deleteArticle", r -> {
            JsonObject a = article(r.s("id"));
            need(n(a, "user_id") == id(user(r)), "只能删除自己的帖子");
            st().articles.remove(id(a));
            st().comments.values().removeIf(c -> n(c, "article_id") == id(a));
            return ok("删除成功", null);
        });
        m.put("api/reward", Api::reward);
        m.put("api/getRewardTotal", Api::rewardTotal);
        m.put("api/getRewards", r -> {
            int uid = id(user(r));
            String who = r.i("type", 1) == 2 ? "to_user_id" : "user_id";
            return ok(page(r, desc(st().rewards.where(x -> n(x, who) == uid)), x -> {
                JsonObject c = x.deepCopy();
                JsonObject a = st().articles.get(n(x, "article_id"));
                c.add("article", j(a == null ? null : articleOut(a, uid)));
                return c;
            }));
        });
        m.put("api/getArticleComments", r -> {
            int aid = id(article(r.s("article_id"))), v = viewer(r);
            return ok(page(r, desc(st().comments.where(c -> n(c, "article_id") == aid)), c -> commentOut(c, v)));
        });
        m.put("api/addComment", r -> {
            JsonObject u = user(r), a = article(r.s("article_id"));
            need(!r.s("content").isEmpty(), "请输入评论内容");
            JsonObject c = st().comments.add(o("article_id", id(a), "user_id", id(u), "content", r.s("content"), "created_at", now()));
            return ok("评论成功", commentOut(c, id(u)));
        });
        m.put("api/changeCommentLikes", r -> {
            JsonObject c = st().comments.get(r.s("comment_id"));
            need(c != null, "评论不存在");
            boolean liked = toggle(st().commentLikes, id(c) + ":" + id(user(r)));
            return ok(liked ? "点赞成功" : "已取消点赞", commentOut(c, id(user(r))));
        });
        // follows and friends
        m.put("api/checkUserFollow", r -> ok(o("is_true", follow(id(user(r)), r.i("follow_user_id", 0)) == null ? 0 : 1)));
        m.put("api/userFollow", r -> {
            int me = id(user(r)), other = r.i("follow_user_id", 0);
            need(st().users.get(other) != null, "用户不存在");
            need(other != me, "不能关注自己");
            JsonObject f = follow(me, other);
            if (f != null) st().follows.remove(id(f));
            else st().follows.add(o("user_id", me, "follow_user_id", other, "created_at", now()));
            return ok(f == null ? "关注成功" : "已取消关注", o("is_true", f == null ? 1 : 0));
        });
        m.put("api/userFollowList", r -> {
            int me = id(user(r));
            boolean fans = r.i("type", 1) == 2;
            return ok(page(r, desc(st().follows.where(f -> n(f, fans ? "follow_user_id" : "user_id") == me)),
                    f -> withUser(withUser(f, "user_id", "user"), "follow_user_id", "follow")));
        });
        m.put("api/getFriends", r -> {
            int me = id(user(r));
            List<JsonObject> l = st().follows.where(f -> n(f, "user_id") == me && follow(n(f, "follow_user_id"), me) != null);
            int page = Math.max(1, r.i("page", 1)), size = Math.max(1, r.i("page_size", 20));
            return ok(arr(slice(l, (page - 1) * size, size), f -> withUser(f, "follow_user_id", "follow")));
        });
        // points, withdrawal, top-up
        m.put("api/getRechargeLogs", r -> {
            int uid = id(user(r)), type = r.i("type", 0);
            return ok(page(r, desc(st().ledger.where(x -> n(x, "user_id") == uid && (type == 0 || n(x, "type") == type))), x -> x));
        });
        m.put("api/withdrawal", r -> {
            JsonObject u = user(r);
            BigDecimal money = r.money("money");
            need(money != null, "请选择提现金额");
            need(!r.s("zfb").isEmpty(), "请输入支付宝账号");
            need(!r.s("name").isEmpty(), "请输入真实姓名");
            need(d(u, "balance").compareTo(money) >= 0, "余额不足");
            JsonObject w = st().withdrawals.add(o("user_id", id(u), "money", m(money), "zfb", r.s("zfb"), "name", r.s("name"),
                    "phone", r.s("phone"), "status", "0", "created_at", now()));
            ledger(u, money, 3, "order_id", id(w));
            return ok("申请成功", w);
        });
        m.put("api/getRechargeMode", r -> ok(page(r, st().rechargeModes.where(x -> n(x, "status") == 1), x -> x)));
        m.put("api/userRecharge", Api::userRecharge);
        // agents, merchants
        m.put("api/getAgentSet", r -> ok(page(r, st().agentSets.values(), x -> x)));
        m.put("api/applyAgent", r -> {
            JsonObject u = user(r), plan = st().agentSets.get(r.s("agent_set_id"));
            need(agentOf(id(u)) == null, "您已经是代理商");
            need(plan != null, "代理方案不存在");
            need(!r.s("name").isEmpty(), "请输入姓名");
            need(phoneOk(r.s("phone")), "请输入正确的手机号");
            return pay(r, u, "agent", d(plan, "price"), id(plan), s(plan, "name"), "name", r.s("name"), "phone", r.s("phone"));
        });
        m.put("api/getAgentFollows", r -> {
            JsonObject u = user(r), ag = agentOf(id(u));
            return ok(page(r, desc(st().users.where(x -> n(x, "parent_id") == id(u))), x -> o("id", id(x), "user_id", id(u),
                    "agent_id", ag == null ? 0 : id(ag), "user", userOut(x))));
        });
        m.put("api/getAgentLogs", r -> {
            JsonObject ag = agentOf(id(user(r)));
            int agentId = ag == null ? -1 : id(ag);
            return ok(page(r, desc(st().agentLogs.where(x -> n(x, "agent_id") == agentId)), x -> withUser(x, "user_id", "user")));
        });
        m.put("api/applyMerchant", r -> {
            JsonObject u = user(r), row = o("user_id", id(u), "status", "0", "created_at", now());
            for (String k : new String[]{"name", "wx", "classify_name", "phone", "address", "content", "province", "city", "county", "yyzz"})
                row.addProperty(k, k.equals("yyzz") ? abs(r, r.s(k)) : r.s(k));
            need(!r.s("name").isEmpty(), "请输入商户名称");
            need(!r.s("yyzz").isEmpty(), "请上传营业执照");
            return ok("申请成功，等待审核", st().merchants.add(row));
        });
        // fuel cards
        m.put("api/cardOrder", r -> {
            JsonObject u = user(r), a = address(u, r.s("address_id"));
            int count = r.i("buy_count", 0);
            need(count > 0, "购买数量不正确");
            BigDecimal price = new BigDecimal("0.30");
            return ok(st().cardOrders.add(o("order_sn", sn("KA"), "buy_count", String.valueOf(count), "price", m(price),
                    "total_price", m(price.multiply(BigDecimal.valueOf(count))), "user_id", String.valueOf(id(u)), "status", "0",
                    "address_id", String.valueOf(id(a)), "province", s(a, "province"), "city", s(a, "city"), "county", s(a, "county"),
                    "address", s(a, "address"), "pay_time", "", "express_no", "", "created_at", now(), "updated_at", now())));
        });
        m.put("api/cardOrderRecharge", r -> {
            JsonObject u = user(r), c = st().cardOrders.get(r.s("order_id"));
            need(c != null && n(c, "user_id") == id(u), "订单不存在");
            need(n(c, "status") == 0, "订单状态已变更");
            return pay(r, u, "card", d(c, "total_price"), id(c), "实体卡" + s(c, "buy_count") + "张");
        });
        m.put("api/getUserCardOrders", r -> {
            int uid = id(user(r));
            return ok(page(r, desc(st().cardOrders.where(c -> n(c, "user_id") == uid)), c -> c));
        });
        m.put("api/lfOrder", Api::lfOrder);
    }

    // ---------------------------------------------------------------- users and sessions

    /** The user: by the user_id parameter where sent, else by the session cookie; refused if none. */
    static JsonObject user(Req r) {
        JsonObject u = r.s("user_id").isEmpty() ? sessionUser(r) : st().users.get(r.s("user_id"));
        need(u != null, EXPIRED);
        return u;
    }

    private static JsonObject sessionUser(Req r) {
        Integer uid = r.sid == null ? null : st().sessions.get(r.sid);
        return uid == null ? null : st().users.get(uid);
    }

    /** The session user's id for per-viewer fields (liked or not), 0 when none. */
    private static int viewer(Req r) {
        JsonObject u = sessionUser(r);
        return u == null ? 0 : id(u);
    }

    static JsonObject userOut(JsonObject u) {
        if (u == null) return null;
        JsonObject c = u.deepCopy();
        c.remove("openid");
        c.remove("parent_id");
        int uid = id(u);
        JsonObject ag = agentOf(uid);
        c.addProperty("is_agent", ag == null ? "0" : "1");
        c.add("agent", j(ag));
        c.addProperty("follow_count", String.valueOf(st().follows.where(f -> n(f, "user_id") == uid).size()));
        c.addProperty("follow_me_count", String.valueOf(st().follows.where(f -> n(f, "follow_user_id") == uid).size()));
        return c;
    }

    /** A copy of the row with the user whose id is in idKey added under key. */
    private static JsonObject withUser(JsonObject row, String idKey, String key) {
        JsonObject c = row.deepCopy();
        c.add(key, j(userOut(st().users.get(n(row, idKey)))));
        return c;
    }

    static JsonObject agentOf(int userId) {
        return st().agents.first(a -> n(a, "user_id") == userId && "1".equals(s(a, "status")));
    }

    private static JsonElement session(Req r, JsonObject u, String msg) {
        String token = UUID.randomUUID().toString().replace("-", "");
        st().sessions.put(token, id(u));
        r.setCookie = COOKIE + "=" + token + "; Path=/";
        JsonObject env = ok(msg, userOut(u));
        env.addProperty("access_token", token);
        env.addProperty("token_type", "Bearer");
        return env;
    }

    /** A new user, joined to the inviter whose invite code is yqm (if any). */
    private static JsonObject join(String phone, String nickname, String yqm) {
        JsonObject inviter = yqm.isEmpty() ? null : st().users.first(x -> s(x, "yqm").equals(yqm));
        need(yqm.isEmpty() || inviter != null, "邀请码不存在");
        JsonObject u = st().newUser(phone, nickname, "0.00");
        if (inviter != null) u.addProperty("parent_id", id(inviter));
        return u;
    }

    private static JsonObject byPhone(String phone) {
        return st().users.first(x -> s(x, "phone").equals(phone));
    }

    private static JsonElement login(Req r) {
        String phone = r.s("phone");
        need(phoneOk(phone), "请输入正确的手机号");
        need(SmsCodes.check(phone, r.s("code")), "验证码错误");
        JsonObject u = byPhone(phone);
        return session(r, u != null ? u : join(phone, "用户" + phone.substring(7), r.s("yqm")), "登录成功");
    }

    private static JsonElement wxLogin(Req r) {
        String openid = r.s("openid");
        need(!openid.isEmpty(), "微信授权失败");
        JsonObject u = st().users.first(x -> s(x, "openid").equals(openid));
        if (u == null) {
            u = st().newUser("", r.s("nickName").isEmpty() ? "微信用户" : r.s("nickName"), "0.00");
            u.addProperty("openid", openid);
            u.addProperty("avatar", r.s("avatarUrl"));
        }
        return session(r, u, "登录成功");
    }

    private static JsonElement bindPhone(Req r) {
        String phone = r.s("phone");
        need(phoneOk(phone), "请输入正确的手机号");
        need(SmsCodes.check(phone, r.s("code")), "验证码错误");
        JsonObject u = r.s("openid").isEmpty() ? null : st().users.first(x -> s(x, "openid").equals(r.s("openid")));
        need(u != null, "请先使用微信登录");
        JsonObject other = byPhone(phone);
        need(other == null || other == u, "该手机号已绑定其他账号");
        u.addProperty("phone", phone);
        u.addProperty("username", phone);
        return session(r, u, "绑定成功");
    }

    private static JsonElement register(Req r) {
        String phone = r.s("phone");
        need(phoneOk(phone), "请输入正确的手机号");
        need(SmsCodes.check(phone, r.s("smsCode")), "验证码错误");
        need(!r.s("inviteCode").isEmpty(), "请输入邀请码");
        need(byPhone(phone) == null, "该手机号已注册");
        return ok("注册成功", userOut(join(phone, "用户" + phone.substring(7), r.s("inviteCode"))));
    }

    private static JsonElement updateUserInfo(Req r) {
        JsonObject u = user(r);
        boolean changed = false;
        for (String k : new String[]{"nickname", "avatar", "bg", "gender"}) {
            if (r.s(k).isEmpty()) continue;
            u.addProperty(k, k.equals("avatar") || k.equals("bg") ? abs(r, r.s(k)) : r.s(k));
            changed = true;
        }
        need(changed, "没有要修改的资料");
        return ok("修改成功", userOut(u));
    }

    /** A file reference made absolute: an uploaded path such as files/3.png becomes its URL. */
    private static String abs(Req r, String v) {
        return v.isEmpty() || v.startsWith("http://") || v.startsWith("https://") ? v : r.base + v.replaceFirst("^/+", "");
    }

    private static JsonElement upload(Req r) {
        need(!r.files.isEmpty(), "请选择要上传的文件");
        JsonArray out = new JsonArray();
        for (StandInServer.Part f : r.files) {
            int dot = f.filename.lastIndexOf('.');
            String ext = dot < 0 ? "" : f.filename.substring(dot);
            boolean video = f.type.startsWith("video") || ext.matches("(?i)\\.(mp4|mov)");
            JsonObject row = st().uploads.add(o("type", video ? "video" : "image", "file_type", video ? "videos" : "images",
                    "use", r.s("type"), "name", f.filename, "size", f.data.length, "created_at", now()));
            String path = "files/" + id(row) + ext;
            st().files.put(path.substring(6), f.data);
            row.addProperty("path", path);
            row.addProperty("url", r.base + path);
            out.add(row);
        }
        return ok("上传成功", out);
    }

    // ---------------------------------------------------------------- market

    private static JsonObject goods(String goodsId) {
        JsonObject g = st().goods.get(goodsId);
        need(g != null && "1".equals(s(g, "status")), "商品不存在或已下架");
        return g;
    }

    static JsonObject goodsOut(JsonObject g) {
        JsonObject c = g.deepCopy();
        c.add("spec", arr(st().specs.where(x -> n(x, "goods_id") == id(g)), x -> x));
        return c;
    }

    private static JsonObject address(JsonObject u, String addrId) {
        JsonObject a = st().addresses.get(addrId);
        need(a != null && n(a, "user_id") == id(u), "请选择收货地址");
        return a;
    }

    private static JsonElement saveAddress(Req r) {
        JsonObject u = user(r);
        JsonObject a = r.s("id").isEmpty() ? null : address(u, r.s("id"));
        need(!r.s("buy_name").isEmpty(), "请输入收货人姓名");
        need(phoneOk(r.s("phone")), "请输入正确的手机号");
        need(!r.s("province").isEmpty() && !r.s("city").isEmpty(), "请选择所在地区");
        need(!r.s("address").isEmpty(), "请输入详细地址");
        boolean first = st().addresses.first(x -> n(x, "user_id") == id(u)) == null;
        if (a == null) a = st().addresses.add(o("user_id", id(u)));
        for (String k : new String[]{"buy_name", "phone", "province", "city", "county", "address"}) a.addProperty(k, r.s(k));
        boolean def = first || r.i("is_default", 0) == 1;
        if (def) for (JsonObject x : st().addresses.where(x -> n(x, "user_id") == id(u))) x.addProperty("is_default", "0");
        a.addProperty("is_default", def ? "1" : "0");
        return ok(r.s("id").isEmpty() ? "添加成功" : "修改成功", a);
    }

    private static String sn(String prefix) {
        return prefix + System.currentTimeMillis() + (1000 + st().orders.size() + st().payments.size() + st().cardOrders.size());
    }

    static JsonObject orderOut(JsonObject o) {
        JsonObject c = o.deepCopy();
        JsonObject g = st().goods.get(n(o, "good_id"));
        c.add("goods", j(g == null ? null : goodsOut(g)));
        c.add("goods_spec", j(st().specs.get(n(o, "good_spec_id"))));
        return c;
    }

    private static JsonObject myOrder(Req r) {
        JsonObject u = user(r), o = st().orders.get(r.s("order_id"));
        need(o != null && n(o, "user_id") == id(u), "订单不存在");
        return o;
    }

    private static JsonElement order(Req r) {
        JsonObject u = user(r), g = goods(r.s("goods_id")), spec = st().specs.get(r.s("good_spec_id"));
        need(spec != null && n(spec, "goods_id") == id(g), "请选择商品规格");
        int count = r.i("buy_count", 0);
        need(count > 0, "购买数量不正确");
        need(n(spec, "stock") >= count, "库存不足");
        JsonObject a = address(u, r.s("address_id"));
        spec.addProperty("stock", n(spec, "stock") - count);
        JsonObject inviterAgent = agentOf(n(u, "parent_id"));
        JsonObject o = st().orders.add(o("order_sn", sn("HY"), "good_id", id(g), "good_spec_id", id(spec), "buy_count", count,
                "total_price", m(d(spec, "true_price").multiply(BigDecimal.valueOf(count))),
                "agent_id", inviterAgent == null ? "" : String.valueOf(id(inviterAgent)), "user_id", id(u),
                "payment_status", "0", "payment_id", "", "status", "0", "express_no", "", "refund_no", "", "refund_id", "",
                "refund_msg", "", "created_at", now(), "address_id", id(a),
                "address", s(a, "province") + s(a, "city") + s(a, "county") + s(a, "address"), "is_comment", "0"));
        return ok("下单成功", orderOut(o));
    }

    private static JsonElement payOrder(Req r) {
        JsonObject o = myOrder(r), u = st().users.get(n(o, "user_id"));
        need(n(o, "status") == 0, "订单状态已变更");
        BigDecimal total = d(o, "total_price");
        need(d(u, "balance").compareTo(total) >= 0, "余额不足，请先充值");
        ledger(u, total, 3, "order_id", id(o));
        o.addProperty("status", "1");
        o.addProperty("payment_status", "3");
        JsonObject spec = st().specs.get(n(o, "good_spec_id"));
        if (spec != null) spec.addProperty("soled", n(spec, "soled") + n(o, "buy_count"));
        commission(u, total, id(o));
        return ok("支付成功", orderOut(o));
    }

    /** Status changes the buyer may make: 1→7 refund, 2→3 receipt, 2→4 return, 4→5 fill in the return. */
    private static JsonElement updateOrderStatus(Req r) {
        JsonObject o = myOrder(r);
        int from = n(o, "status"), to = r.i("status", -1);
        need(Map.of(7, 1, 3, 2, 4, 2, 5, 4).getOrDefault(to, -2) == from, "当前订单状态不可进行该操作");
        o.addProperty("status", String.valueOf(to));
        return ok("操作成功", orderOut(o));
    }

    private static JsonElement addOrderComment(Req r) {
        JsonObject u = user(r), o = st().orders.get(r.s("order_id"));
        need(o != null && n(o, "user_id") == id(u), "订单不存在");
        need(n(o, "status") == 3, "订单完成后才能评价");
        need(!"1".equals(s(o, "is_comment")), "该订单已评价");
        need(!r.s("content").isEmpty(), "请输入评价内容");
        String img = List.of(r.s("img").split(",")).stream().filter(x -> !x.isBlank()).map(x -> abs(r, x.trim()))
                .collect(Collectors.joining(","));
        JsonObject c = st().goodsComments.add(o("user_id", id(u), "content", r.s("content"), "goods_id", n(o, "good_id"),
                "order_id", id(o), "img", img, "created_at", now()));
        o.addProperty("is_comment", "1");
        return ok("评价成功", c);
    }

    // ---------------------------------------------------------------- friend circle

    private static JsonObject article(String articleId) {
        JsonObject a = st().articles.get(articleId);
        need(a != null, "帖子不存在或已删除");
        return a;
    }

    private static int count(Set<String> likes, int id) {
        return (int) likes.stream().filter(x -> x.startsWith(id + ":")).count();
    }

    private static boolean toggle(Set<String> likes, String key) {
        if (likes.remove(key)) return false;
        likes.add(key);
        return true;
    }

    static JsonObject articleOut(JsonObject a, int viewer) {
        JsonObject c = a.deepCopy();
        int aid = id(a);
        boolean liked = st().articleLikes.contains(aid + ":" + viewer);
        c.addProperty("likes", count(st().articleLikes, aid));
        c.addProperty("like", liked ? 1 : 0);
        c.addProperty("is_like", liked);
        c.addProperty("comment_count", st().comments.where(x -> n(x, "article_id") == aid).size());
        c.addProperty("reward_count", st().rewards.where(x -> n(x, "article_id") == aid).size());
        c.add("user", j(userOut(st().users.get(n(a, "user_id")))));
        return c;
    }

    private static JsonObject commentOut(JsonObject cm, int viewer) {
        JsonObject c = withUser(cm, "user_id", "user");
        boolean liked = st().commentLikes.contains(id(cm) + ":" + viewer);
        c.addProperty("likes", count(st().commentLikes, id(cm)));
        c.addProperty("like", liked ? 1 : 0);
        c.addProperty("is_like", liked);
        return c;
    }

    private static JsonElement addArticle(Req r) {
        JsonObject u = user(r);
        List<String> ids = new ArrayList<>(r.all("image_ids[]"));
        ids.addAll(r.all("image_ids"));
        List<JsonObject> images = new ArrayList<>();
        for (String i : ids) {
            if (i.isBlank()) continue;
            JsonObject up = st().uploads.get(i);
            need(up != null, "图片不存在，请重新上传");
            images.add(o("url", s(up, "url")));
        }
        need(!r.s("content").isEmpty() || !images.isEmpty(), "请输入内容或添加图片");
        JsonObject a = st().articles.add(o("user_id", id(u), "content", r.s("content"), "location", r.s("location"), "created_at", now()));
        for (JsonObject i : images) i.addProperty("rel_id", id(a));
        a.add("images", j(images));
        return ok("发布成功", articleOut(a, id(u)));
    }

    private static JsonElement reward(Req r) {
        JsonObject u = user(r), a = article(r.s("article_id")), to = st().users.get(n(a, "user_id"));
        BigDecimal money = r.money("money");
        need(money != null, "请选择礼物");
        need(to != null && id(to) != id(u), "不能打赏自己的帖子");
        need(d(u, "balance").compareTo(money) >= 0, "余额不足，请先充值");
        ledger(u, money, 3);
        to.addProperty("balance", m(d(to, "balance").add(money)));
        return ok("打赏成功", st().rewards.add(o("user_id", id(u), "to_user_id", id(to), "article_id", id(a),
                "money", m(money), "true_money", m(money), "created_at", now())));
    }

    /** Who gave the author (user_id) the most, with their totals. */
    private static JsonElement rewardTotal(Req r) {
        int author = r.i("user_id", 0);
        Map<Integer, BigDecimal> sums = new LinkedHashMap<>();
        for (JsonObject x : st().rewards.where(x -> n(x, "to_user_id") == author))
            sums.merge(n(x, "user_id"), d(x, "money"), BigDecimal::add);
        List<JsonObject> rows = new ArrayList<>();
        sums.forEach((giver, total) -> {
            JsonObject g = st().users.get(giver);
            if (g != null) rows.add(o("user_id", String.valueOf(giver), "nickname", s(g, "nickname"), "avatar", s(g, "avatar"),
                    "bg", s(g, "bg"), "total", m(total)));
        });
        rows.sort((a, b) -> d(b, "total").compareTo(d(a, "total")));
        return ok(page(r, rows, x -> x));
    }

    private static JsonObject follow(int from, int to) {
        return st().follows.first(f -> n(f, "user_id") == from && n(f, "follow_user_id") == to);
    }

    private static List<Integer> followed(int uid) {
        return st().follows.where(f -> n(f, "user_id") == uid).stream().map(f -> n(f, "follow_user_id")).collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- points

    /** Moves the amount on the user's balance (type 3 spends, 1, 2 and 4 add) and records it in the ledger. */
    static void ledger(JsonObject u, BigDecimal amount, int type, Object... extra) {
        BigDecimal before = d(u, "balance"), after = type == 3 ? before.subtract(amount) : before.add(amount);
        u.addProperty("balance", m(after));
        JsonObject row = o("user_id", id(u), "order_id", 0, "card_id", 0, "recharge_money", m(amount), "type", type,
                "before_balance", m(before), "after_balance", m(after), "created_at", now(), "card_number", "", "card_pwd", "",
                "mode_id", 0);
        for (int i = 0; i < extra.length; i += 2) row.add((String) extra[i], j(extra[i + 1]));
        st().ledger.add(row);
    }

    /** The inviter's agent earns its share (fy percent, whole points) of what the user spent. */
    private static void commission(JsonObject u, BigDecimal spent, int orderId) {
        JsonObject ag = agentOf(n(u, "parent_id"));
        if (ag == null) return;
        int back = spent.multiply(BigDecimal.valueOf(n(ag, "fy"))).divide(BigDecimal.valueOf(100), 0, RoundingMode.DOWN).intValue();
        if (back <= 0) return;
        ag.addProperty("balance", m(d(ag, "balance").add(BigDecimal.valueOf(back))));
        st().agentLogs.add(o("user_id", id(u), "order_id", orderId, "return_money", back, "agent_id", id(ag), "created_at", now()));
    }

    private static JsonElement userRecharge(Req r) {
        JsonObject u = user(r);
        if (r.i("type", 0) == 2) {
            JsonObject card = st().rechargeCards.first(c -> s(c, "card_number").equals(r.s("card_number")));
            need(card != null && s(card, "card_pwd").equals(r.s("card_pwd")), "卡号或密码错误");
            need(n(card, "used_by") == 0, "该充值卡已被使用");
            card.addProperty("used_by", id(u));
            card.addProperty("used_at", now());
            ledger(u, d(card, "money"), 2, "card_id", id(card), "card_number", s(card, "card_number"));
            return ok("充值成功", userOut(u));
        }
        JsonObject mode = st().rechargeModes.get(r.s("mode_id"));
        need(mode != null && n(mode, "status") == 1, "充值套餐不存在");
        return pay(r, u, "recharge", d(mode, "price"), id(mode), s(mode, "title"));
    }

    /**
     * Records an online payment (left unpaid: nothing here completes it) and answers what the pay
     * SDK needs: WeChat's fields for pay_type 1, an Alipay order string for pay_type 2.
     */
    private static JsonElement pay(Req r, JsonObject u, String kind, BigDecimal amount, int refId, String subject, Object... extra) {
        int type = r.i("pay_type", 0);
        need(type == 1 || type == 2, "请选择支付方式");
        JsonObject p = st().payments.add(o("order_sn", sn("PAY"), "user_id", id(u), "kind", kind, "ref_id", refId,
                "amount", m(amount), "subject", subject, "pay_type", type, "status", 0, "created_at", now()));
        for (int i = 0; i < extra.length; i += 2) p.add((String) extra[i], j(extra[i + 1]));
        String orderSn = s(p, "order_sn");
        if (type == 2) {
            String biz = o("out_trade_no", orderSn, "total_amount", m(amount), "subject", subject, "product_code", "QUICK_MSECURITY_PAY").toString();
            String info = "app_id=2021000000000000&biz_content=" + URLEncoder.encode(biz, StandardCharsets.UTF_8)
                    + "&charset=utf-8&method=alipay.trade.app.pay&timestamp=" + URLEncoder.encode(now(), StandardCharsets.UTF_8);
            // The sign added here is the lowercase MD5 hex of the parameter string, and no
            // sign_type is sent. Alipay's app-pay order strings are instead signed with RSA or
            // RSA2 using the merchant's private key and name their sign_type, so this string
            // carries no signature Alipay can verify.
            return ok(info + "&sign=" + md5(info));
        }
        Map<String, String> wx = new TreeMap<>(Map.of("appid", "wx0000000000000000", "partnerid", "1900000000",
                "prepayid", "wx" + orderSn, "noncestr", md5(orderSn).substring(0, 16), "package", "Sign=WXPay",
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000)));
        // The signature is the MD5 of the TreeMap's toString form, such as "{appid=...,
        // noncestr=...}", uppercased, and uses no merchant key. WeChat Pay's APP signature (MD5
        // type) is taken over the sorted pairs joined as "key=value&key=value" with "&key=" and
        // the merchant API key appended.
        wx.put("sign", md5(wx.toString()).toUpperCase());
        JsonObject out = new JsonObject();
        wx.forEach(out::addProperty);
        return ok(out);
    }

    private static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * api/lfOrder: a phone (type 1) or water/electricity/gas (types 2 to 4) top-up paid in points:
     * user_id, type, price (face value), account (phone number or account number), item_id (the
     * bm001 itemId, for utilities). Points = price x the percent row of the type.
     */
    private static JsonElement lfOrder(Req r) {
        JsonObject u = user(r);
        int type = r.i("type", 0);
        JsonObject pct = st().percents.first(p -> n(p, "type") == type);
        need(pct != null, "暂不支持该充值类型");
        BigDecimal price = r.money("price");
        need(price != null, "请选择充值金额");
        String account = r.s("account"), itemId = r.s("item_id"), name;
        JsonObject bill = null;
        if (type == 1) {
            need(phoneOk(account), "请输入正确的手机号");
            name = "手机话费" + price.stripTrailingZeros().toPlainString() + "元";
        } else {
            JsonObject item = st().utilityItems.first(i -> s(i, "itemId").equals(itemId));
            need(item != null, "请选择缴费单位");
            bill = st().utilityAccounts.first(a -> s(a, "itemId").equals(itemId) && s(a, "account").equals(account));
            need(bill != null, "户号不存在");
            name = s(item, "itemName");
        }
        BigDecimal points = price.multiply(d(pct, "percent")).setScale(2, RoundingMode.HALF_UP);
        need(d(u, "balance").compareTo(points) >= 0, "余额不足，请先充值");
        if (bill != null) {
            BigDecimal due = d(bill, "payAmount").subtract(price);
            bill.addProperty("payAmount", m(due.max(BigDecimal.ZERO)));
            bill.addProperty("balance", m(d(bill, "balance").add(due.signum() < 0 ? due.negate() : BigDecimal.ZERO)));
        }
        JsonObject ord = st().utilityOrders.add(o("billId", "BM" + System.currentTimeMillis() + (1000 + st().utilityOrders.size()), "user_id", id(u),
                "phone", s(u, "phone"), "rechargeAccount", account, "itemId", itemId, "itemName", name, "type", type,
                "facePrice", m(price), "saleAmount", m(price), "orderCost", m(price), "points", m(points), "itemNum", "1",
                "payState", "1", "rechargeState", "1", "orderTime", now(), "orderTimeFull", now()));
        ledger(u, points, 3, "order_id", id(ord));
        commission(u, points, id(ord));
        return ok("充值成功", ord);
    }
}

/*
 * Part of the stand-in server (stubs/server): its in-memory state, public so that tests read and
 * set it directly, and the small seed loaded at start and by StandInServer.reset().
 */
package server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static server.StandInServer.now;
import static server.StandInServer.o;
import static server.StandInServer.s;

/**
 * Keeps every record as a JsonObject row in an insertion-ordered Table, keyed by ids it hands out
 * from 1, plus sets and maps for likes, sessions, served files and fuel auth codes. seeded builds
 * a fresh State with three users, posts, goods with specs, orders, home settings, recharge options
 * and cards, fuel stations and orders, and utility companies and accounts. Its images are
 * generated 64x64 single-colour PNGs stored in files and referenced by URL under BASE. Rows refer
 * to each other by these ids, so the order of the add calls in the seed decides which rows those
 * references point to.
 */
public final class State {
    public static final String BASE = "http://127.0.0.1:" + StandInServer.PORT + "/";

    /** Rows by id, in insertion order; add() gives them the ids 1, 2, ... */
    public static final class Table extends LinkedHashMap<Integer, JsonObject> {
        private int next = 1;

        public JsonObject add(JsonObject row) {
            row.addProperty("id", next);
            put(next++, row);
            return row;
        }

        public JsonObject get(String id) {
            try {
                return get(Integer.valueOf(id.trim()));
            } catch (NumberFormatException e) {
                return null;
            }
        }

        public List<JsonObject> where(Predicate<JsonObject> p) {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : values()) if (p.test(o)) l.add(o);
            return l;
        }

        public JsonObject first(Predicate<JsonObject> p) {
            for (JsonObject o : values()) if (p.test(o)) return o;
            return null;
        }
    }

    public final Table users = new Table(), agents = new Table(), agentSets = new Table(), agentLogs = new Table(),
            goods = new Table(), specs = new Table(), addresses = new Table(), orders = new Table(),
            goodsComments = new Table(), articles = new Table(), comments = new Table(), follows = new Table(),
            rewards = new Table(), ledger = new Table(), withdrawals = new Table(), rechargeModes = new Table(),
            rechargeCards = new Table(), payments = new Table(), cardOrders = new Table(), merchants = new Table(),
            feedbacks = new Table(), uploads = new Table(), banners = new Table(), modes = new Table(),
            percents = new Table(), stations = new Table(), fuelOrders = new Table(), utilityItems = new Table(),
            utilityAccounts = new Table(), utilityOrders = new Table();
    /** "articleId:userId" and "commentId:userId" of each like. */
    public final Set<String> articleLikes = new HashSet<>(), commentLikes = new HashSet<>();
    /** Session token (the COOKIE cookie, also the access_token) to user id. */
    public final Map<String, Integer> sessions = new HashMap<>();
    /** Served under /files/NAME. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** The last fuel auth code given out, by phone. */
    public final Map<String, String> fuelAuthCodes = new HashMap<>();

    /** Adds a user with no avatar, not an agent; its invite code (yqm) is 800000 + id. */
    public JsonObject newUser(String phone, String nickname, String balance) {
        JsonObject u = users.add(o("phone", phone, "type", phone.isEmpty() ? "2" : "1", "username", phone,
                "nickname", nickname, "avatar", "", "gender", "1", "bg", "", "balance", balance, "member_id", "1",
                "openid", "", "parent_id", 0, "created_at", now()));
        u.addProperty("yqm", String.valueOf(800000 + u.get("id").getAsInt()));
        return u;
    }

    /** A plain one-colour PNG placeholder served under /files/NAME; returns its URL. */
    public String image(String name, int rgb) {
        files.put(name, png(rgb));
        return BASE + "files/" + name;
    }

    static byte[] png(int rgb) {
        int w = 64, h = 64;
        ByteArrayOutputStream raw = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16 & 255);
                raw.write(rgb >> 8 & 255);
                raw.write(rgb & 255);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw.toByteArray());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        out.writeBytes(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---------------------------------------------------------------- seed

    static State seeded() {
        State s = new State();
        String t = now();
        // users: 1 is an agent who invited 2; 2 and 3 follow each other (friends); 1 follows 2
        JsonObject u1 = s.newUser("13800000001", "小悦", "5000.00");
        JsonObject u2 = s.newUser("13800000002", "阿明", "300.00");
        JsonObject u3 = s.newUser("13800000003", "晓雨", "80.00");
        u1.addProperty("avatar", s.image("avatar1.png", 0xE57373));
        u2.addProperty("avatar", s.image("avatar2.png", 0x64B5F6));
        u3.addProperty("avatar", s.image("avatar3.png", 0x81C784));
        u1.addProperty("bg", s.image("bg1.png", 0x9575CD));
        u2.addProperty("bg", s.image("bg2.png", 0x4DB6AC));
        u2.addProperty("parent_id", 1);
        s.agentSets.add(o("name", "城市合作商", "price", "1980.00", "fy", 5, "desc", "下级消费返佣5%", "created_at", t));
        s.agentSets.add(o("name", "区县合作商", "price", "980.00", "fy", 3, "desc", "下级消费返佣3%", "created_at", t));
        s.agents.add(o("user_id", 1, "name", "小悦", "phone", "13800000001", "agent_set_id", 1, "balance", "0.00",
                "fy", 5, "status", "1", "created_at", t));
        for (int[] f : new int[][]{{2, 3}, {3, 2}, {1, 2}})
            s.follows.add(o("user_id", f[0], "follow_user_id", f[1], "created_at", t));

        // friend circle
        String p1 = s.image("post1.png", 0xFFB74D), p2 = s.image("post2.png", 0x4FC3F7), p3 = s.image("post3.png", 0xAED581);
        JsonObject a1 = s.articles.add(o("user_id", 2, "content", "周末去西湖走了走，天气真好", "location", "杭州", "created_at", t));
        a1.add("images", StandInServer.j(List.of(o("rel_id", 1, "url", p1), o("rel_id", 1, "url", p2))));
        JsonObject a2 = s.articles.add(o("user_id", 3, "content", "今天的晚霞", "location", "", "created_at", t));
        a2.add("images", StandInServer.j(List.of(o("rel_id", 2, "url", p3))));
        JsonObject a3 = s.articles.add(o("user_id", 1, "content", "欢迎加入悦享生活", "location", "", "created_at", t));
        a3.add("images", StandInServer.j(List.of()));
        s.comments.add(o("article_id", 1, "user_id", 3, "content", "风景不错！", "created_at", t));
        s.articleLikes.add("1:3");
        s.rewards.add(o("user_id", 3, "to_user_id", 2, "article_id", 1, "money", "10.00", "true_money", "10.00", "created_at", t));

        // market
        String[][] goods = {
                {"蓝牙耳机", "0x90A4AE", "标准版", "199.00", "1500.00", "50", "降噪版", "299.00", "2300.00", "20"},
                {"保温杯", "0xF06292", "350ml", "59.00", "450.00", "100", "500ml", "69.00", "520.00", "3"},
                {"纯棉毛巾", "0xBA68C8", "两条装", "29.00", "200.00", "200", "四条装", "49.00", "360.00", "0"}};
        for (String[] g : goods) {
            String img = s.image("goods" + (s.goods.size() + 1) + ".png", Integer.decode(g[1]));
            JsonObject row = s.goods.add(o("title", g[0], "content", "<p>" + g[0] + "，正品保障，积分兑换。</p><img src=\"" + img + "\"/>",
                    "status", "1", "sort", 0));
            row.add("banner", StandInServer.j(List.of(img)));
            for (int i = 2; i < g.length; i += 4)
                s.specs.add(o("goods_id", row.get("id").getAsInt(), "name", g[i], "price", g[i + 1], "true_price", g[i + 2],
                        "stock", Integer.parseInt(g[i + 3]), "soled", 0));
        }
        s.addresses.add(o("user_id", 2, "buy_name", "阿明", "phone", "13800000002", "province", "浙江省", "city", "杭州市",
                "county", "西湖区", "address", "文三路100号", "is_default", "1"));
        s.orders.add(o("order_sn", "HY202400000001", "good_id", 1, "good_spec_id", 1, "buy_count", 1, "total_price", "1500.00",
                "agent_id", 1, "user_id", 2, "payment_status", "3", "payment_id", "", "status", "2", "express_no", "SF1234567890",
                "refund_no", "", "refund_id", "", "refund_msg", "", "created_at", t, "address_id", 1,
                "address", "浙江省杭州市西湖区文三路100号", "is_comment", "0"));
        s.orders.add(o("order_sn", "HY202400000002", "good_id", 2, "good_spec_id", 3, "buy_count", 1, "total_price", "450.00",
                "agent_id", 1, "user_id", 2, "payment_status", "3", "payment_id", "", "status", "3", "express_no", "YT9876543210",
                "refund_no", "", "refund_id", "", "refund_msg", "", "created_at", t, "address_id", 1,
                "address", "浙江省杭州市西湖区文三路100号", "is_comment", "0"));
        s.goodsComments.add(o("user_id", 3, "content", "音质很好，续航也不错", "goods_id", 1, "order_id", 0, "img", p3, "created_at", t));
        s.specs.get(1).addProperty("soled", 1);
        s.specs.get(3).addProperty("soled", 1);

        // home
        for (int i = 1; i <= 3; i++)
            s.banners.add(o("banner", s.image("banner" + i + ".png", new int[]{0xFF8A65, 0x7986CB, 0x4DD0E1}[i - 1]), "sort", i));
        for (String f : new String[]{"hide_market", "hide_gas", "hide_phone", "hide_friend_circle", "hide_sdrq", "hide_tixian"})
            s.modes.add(o("field", f, "status", 1));
        String[][] pct = {{"1", "1.00"}, {"2", "1.05"}, {"3", "1.05"}, {"4", "1.05"}};
        for (String[] p : pct) s.percents.add(o("percent", p[1], "type", p[0], "created_at", t, "updated_at", t));

        // points
        String[][] modes = {{"30.00", "300", "300积分"}, {"50.00", "520", "520积分"}, {"100.00", "1080", "1080积分"}};
        for (String[] m : modes)
            s.rechargeModes.add(o("price", m[0], "ub", m[1], "title", m[2], "desc", "充值" + m[0] + "元得" + m[1] + "积分",
                    "count", "", "card_type", "", "status", 1, "created_at", t, "updated_at", t));
        s.rechargeCards.add(o("card_number", "HY10000001", "card_pwd", "123456", "money", "100.00", "used_by", 0));
        s.rechargeCards.add(o("card_number", "HY10000002", "card_pwd", "654321", "money", "500.00", "used_by", 0));
        s.rechargeCards.add(o("card_number", "HY10000003", "card_pwd", "111111", "money", "100.00", "used_by", 1));
        s.ledger.add(o("user_id", 1, "order_id", 0, "card_id", 3, "recharge_money", "100.00", "type", 2,
                "before_balance", "4900.00", "after_balance", "5000.00", "created_at", t, "card_number", "HY10000003",
                "card_pwd", "", "mode_id", 0));

        // fuel: stations near (30.27, 120.15), near the app's default position (40.22, 116.23), and far
        String logo = s.image("gas.png", 0xFFD54F);
        Object[][] st = {
                {"HZ001", "西湖加油站", "浙江省", "杭州市", "西湖区", "曙光路88号", 30.2741, 120.1551, "92:7.12:7.62:7.82:1,2,3", "95:7.60:8.10:8.32:4,5", "0:7.05:7.45:7.60:6"},
                {"HZ002", "文三路加油站", "浙江省", "杭州市", "西湖区", "文三路500号", 30.2800, 120.1300, "92:7.05:7.62:7.82:1,2", "95:7.55:8.10:8.32:3"},
                {"HZ003", "滨江加油站", "浙江省", "杭州市", "滨江区", "江南大道1000号", 30.2090, 120.2100, "92:6.98:7.62:7.82:1,2,3,4", "98:8.50:9.05:9.30:5"},
                {"HZ004", "萧山加油站", "浙江省", "杭州市", "萧山区", "市心路200号", 30.1600, 120.2700, "92:6.90:7.62:7.82:1,2"},
                {"BJ001", "昌平北加油站", "北京市", "北京市", "昌平区", "府学路9号", 40.2250, 116.2350, "92:7.30:7.80:8.01:1,2", "95:7.80:8.30:8.53:3"},
                {"BJ002", "回龙观加油站", "北京市", "北京市", "昌平区", "回龙观西大街1号", 40.0800, 116.3300, "92:7.25:7.80:8.01:1", "0:7.20:7.60:7.72:2"},
                {"SH001", "外滩加油站", "上海市", "上海市", "黄浦区", "中山东一路1号", 31.2300, 121.4700, "92:7.10:7.60:7.80:1,2"}};
        for (Object[] x : st) {
            JsonObject oils = new JsonObject();
            for (int i = 8; i < x.length; i++) {
                String[] f = ((String) x[i]).split(":");
                List<Integer> guns = new ArrayList<>();
                for (String g : f[4].split(",")) guns.add(Integer.parseInt(g));
                oils.add(f[0], o("price", f[1], "priceGun", f[2], "priceOfficial", f[3], "guns", guns));
            }
            s.stations.add(o("gasId", x[0], "gasName", x[1], "provinceName", x[2], "cityName", x[3], "countyName", x[4],
                    "gasAddress", x[3] + "" + x[4] + x[5], "lat", x[6], "lng", x[7], "gasLogoBig", logo, "gasLogoSmall", logo,
                    "businessHours", "00:00-24:00", "oils", oils));
        }
        String[][] fo = {
                {"HZ001", "西湖加油站", "92#", "03", "200.00", "188.40", "7.62", "26.2467", "支付成功", "微信", "6225880123456789"},
                {"HZ002", "文三路加油站", "95#", "01", "300.00", "285.00", "8.10", "37.0370", "支付成功", "支付宝", State.BASE + "files/petrochina.png"},
                {"BJ001", "昌平北加油站", "92#", "02", "100.00", "94.20", "7.80", "12.8205", "已退款", "微信", ""}};
        s.files.put("petrochina.png", png(0xC62828));
        for (String[] f : fo) {
            JsonObject gas = s.stations.first(x -> s(x, "gasId").equals(f[0]));
            s.fuelOrders.add(o("orderId", "CZ" + (20240001 + s.fuelOrders.size()), "phone", "13800000001", "gasId", f[0],
                    "gasName", f[1], "province", s(gas, "provinceName"), "city", s(gas, "cityName"), "county", s(gas, "countyName"),
                    "oilNo", f[2], "gunNo", f[3], "amountGun", f[4], "amountPay", f[5], "priceGun", f[6], "litre", f[7],
                    "priceUnit", f[6], "priceOfficial", f[6], "amountDiscounts", "0.00", "amountServiceCharge", "0.00",
                    "couponId", "0", "couponCode", "", "couponMoney", "0.00", "orderStatusName", f[8], "payType", f[9],
                    "discountsDetailList", List.of(o("gasDiscount", "0.00", "gasId", f[0], "oilNo", f[2], "priceGun", f[6], "priceOfficial", f[6])),
                    "orderTime", t, "payTime", t, "refundTime", "已退款".equals(f[8]) ? t : "", "orderSource", "YOUR_PLATFORM_ID",
                    "outerOrderId", "", "paySn", "", "qrCode4PetroChina", f[10], "thirdMark", ""));
        }

        // water / electricity / gas companies (projectId c2670 water, c2680 electricity, c2681 gas) and accounts
        String[][] items = {
                {"W32030001", "徐州市自来水公司", "1.00", "c2670", "江苏", "徐州"},
                {"E32030001", "国网江苏省电力公司徐州供电", "1.00", "c2680", "江苏", "徐州"},
                {"G32030001", "徐州港华燃气", "1.00", "c2681", "江苏", "徐州"},
                {"G32030002", "徐州新奥燃气", "", "c2681", "江苏", "徐州"},
                {"W33010001", "杭州水务集团", "1.00", "c2670", "浙江", "杭州"},
                {"E33010001", "国网浙江省电力公司杭州供电", "1.00", "c2680", "浙江", "杭州"},
                {"G33010001", "杭州市燃气集团", "1.00", "c2681", "浙江", "杭州"}};
        for (String[] i : items)
            s.utilityItems.add(o("itemId", i[0], "itemName", i[1], "inPrice", i[2], "projectId", i[3], "province", i[4], "city", i[5]));
        String[][] acc = {
                {"W32030001", "1001001", "张三", "徐州市云龙区和平路1号", "56.30"},
                {"E32030001", "2002002", "张三", "徐州市云龙区和平路1号", "176.02"},
                {"G32030001", "3003003", "李四", "徐州市鼓楼区中山北路2号", "88.00"},
                {"W33010001", "1100110", "王五", "杭州市西湖区文三路100号", "42.50"},
                {"E33010001", "2200220", "王五", "杭州市西湖区文三路100号", "230.10"}};
        for (String[] a : acc)
            s.utilityAccounts.add(o("itemId", a[0], "account", a[1], "customerName", a[2], "customerAddress", a[3],
                    "payAmount", a[4], "balance", "0.00"));
        s.utilityOrders.add(o("billId", "BM2024000001", "user_id", 1, "phone", "13800000001", "rechargeAccount", "13800000001",
                "itemId", "", "itemName", "手机话费50元", "type", 1, "facePrice", "50.00", "saleAmount", "50.00",
                "orderCost", "50.00", "points", "50.00", "itemNum", "1", "payState", "1", "rechargeState", "1",
                "orderTime", t, "orderTimeFull", t));
        return s;
    }
}

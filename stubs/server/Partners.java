/*
 * Part of the stand-in server (stubs/server): the partner APIs. bm001/api is the water/electricity/
 * gas and top-up API (form field "method"); api/curlPost is the app server's pass-through to the
 * fuel partner (operation named by the last part of "tyUrl"), whose JSON answer travels as the
 * string "data" of the app's envelope.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import static server.StandInServer.*;

final class Partners {
    /** bm001 method that answers an account's bill (water_coal_ubqs_response): itemId, rechargeAccount. */
    static final String BILL = "bm.elife.directRecharge.waterCoal.ubqs";
    private static final int[] RANGE_KM = {2, 6, 10, 15, 20, 50};

    private Partners() {
    }

    private static State st() {
        return StandInServer.state();
    }

    static void register(Map<String, Route> m) {
        m.put("bm001/api", Partners::bm001);
        m.put("api/curlPost", Partners::fuel);
    }

    // ---------------------------------------------------------------- bm001

    private static String place(String name) {
        return name.replaceAll("[省市]$", "");
    }

    private static JsonObject bmError(String msg) {
        return o("error_response", o("code", "40001", "msg", msg));
    }

    private static JsonElement bm001(Req r) {
        String method = r.s("method");
        int pageNo = Math.max(0, r.i("pageNo", 0)), size = Math.max(1, r.i("pageSize", 20));
        JsonObject item = st().utilityItems.first(i -> s(i, "itemId").equals(r.s("itemId")));
        switch (method) {
            case "bm.elife.directRecharge.waterCoal.item.list": {
                List<JsonObject> l = st().utilityItems.where(i -> s(i, "projectId").equals(r.s("projectId"))
                        && place(s(i, "province")).equals(place(r.s("province"))) && place(s(i, "city")).equals(place(r.s("city"))));
                List<JsonObject> p = slice(l, pageNo * size, size);
                return o("admin_item_response", o("pageNo", pageNo, "totalCount", l.size(), "pageSize", size,
                        "items", p.isEmpty() ? null : o("item", arr(p, i -> o("itemId", s(i, "itemId"), "itemName", s(i, "itemName"),
                                "inPrice", s(i, "inPrice"))))));
            }
            case "bm.elife.directRecharge.waterCoal.item.props.list": {
                if (item == null) return bmError("商品不存在");
                return o("item_props_list_response", o("cid", s(item, "projectId"), "itemId", s(item, "itemId"), "itemProps",
                        o("itemProp", List.of(
                                o("type", "PRVCIN", "vid", "", "vname", s(item, "province"), "vkey", "province", "typeDesc", "省"),
                                o("type", "CITYIN", "vid", "", "vname", s(item, "city"), "vkey", "city", "typeDesc", "市"),
                                o("type", "BRAND", "vid", "", "vname", s(item, "itemName"), "vkey", "brand", "typeDesc", ""),
                                o("type", "input", "vid", "", "vname", "户号", "vkey", "rechargeAccount", "typeDesc", "请输入缴费户号")))));
            }
            case BILL: {
                if (item == null) return bmError("商品不存在");
                JsonObject a = st().utilityAccounts.first(x -> s(x, "itemId").equals(s(item, "itemId"))
                        && s(x, "account").equals(r.s("rechargeAccount")));
                JsonObject bills = a == null ? null : o("waterCoalBill", List.of(o("customerName", s(a, "customerName"),
                        "customerAddress", s(a, "customerAddress"), "balance", s(a, "balance"), "payAmount", s(a, "payAmount"),
                        "prepaidFlag", "N", "accountNo", s(a, "account"), "contractNo", null, "penalty", "0.00", "beginDate", null,
                        "endDate", null, "billCycle", null, "contentId", null, "filed1", null, "item4", null, "month", null)));
                return o("water_coal_ubqs_response", o("channel", "BM", "status", a == null ? "0" : "1",
                        "message", a == null ? "未查询到该户号的账单" : "查询成功", "waterCoalBills", bills));
            }
            case "bm.elife.recharge.order.list": {
                String account = r.s("rechargeAccount"), month = r.s("orderTime");
                List<JsonObject> l = desc(st().utilityOrders.where(x -> (s(x, "rechargeAccount").equals(account)
                        || s(x, "phone").equals(account)) && s(x, "orderTime").startsWith(month)));
                return o("data", o("totalCount", String.valueOf(l.size()), "pageNo", String.valueOf(pageNo), "pageSize",
                        String.valueOf(size), "dataList", arr(slice(l, pageNo * size, size), x -> {
                            JsonObject c = x.deepCopy();
                            c.remove("user_id");
                            c.remove("points");
                            c.remove("type");
                            return c;
                        })), "status", 1, "message", null);
            }
            default:
                return bmError("不支持的方法：" + method);
        }
    }

    // ---------------------------------------------------------------- fuel (api/curlPost)

    private static JsonElement fuel(Req r) {
        String op = r.s("tyUrl").replaceFirst(".*/", "");
        JsonObject res;
        switch (op) {
            case "getOilNumList": {
                TreeMap<Integer, String> oils = new TreeMap<>();
                for (JsonObject x : st().stations.values())
                    for (String k : x.getAsJsonObject("oils").keySet()) oils.put(Integer.parseInt(k), k + "#");
                List<JsonObject> petrol = new ArrayList<>(), diesel = new ArrayList<>();
                oils.forEach((no, name) -> (no >= 80 ? petrol : diesel).add(o("id", no, "oilAliasId", no, "oilNum", name)));
                res = ok200(List.of(o("type", "汽油", "oilList", petrol), o("type", "柴油", "oilList", diesel)));
                break;
            }
            case "gasListV2":
                res = stations(r);
                break;
            case "getSecretCode": {
                String phone = r.s("phone");
                if (!phoneOk(phone)) {
                    res = o("code", 500, "message", "手机号不正确", "result", null);
                    break;
                }
                String code = UUID.randomUUID().toString().replace("-", "");
                st().fuelAuthCodes.put(phone, code);
                res = ok200(code);
                break;
            }
            case "platformOrderInfoV2": {
                int index = Math.max(1, r.i("pageIndex", 1)), size = Math.max(1, r.i("pageSize", 20));
                List<JsonObject> p = slice(desc(st().fuelOrders.where(x -> s(x, "phone").equals(r.s("phone")))), (index - 1) * size, size);
                res = ok200(p.isEmpty() ? null : arr(p, x -> {
                    JsonObject c = x.deepCopy();
                    c.remove("id");
                    return c;
                }));
                break;
            }
            default:
                throw new Refusal("不支持的接口：" + op);
        }
        return ok(res.toString());
    }

    private static JsonObject ok200(Object result) {
        return o("code", 200, "message", "请求成功", "result", result);
    }

    /** Stations selling oilNo within the range of the position, sorted by distance (0) or price (1), one page. */
    private static JsonObject stations(Req r) {
        double lat, lng;
        try {
            lat = Double.parseDouble(r.s("userLatStr"));
            lng = Double.parseDouble(r.s("userLngStr"));
        } catch (NumberFormatException e) {
            return o("code", 500, "message", "定位信息有误", "result", null);
        }
        String oil = String.valueOf(r.i("oilNo", 92));
        int range = RANGE_KM[Math.min(Math.max(r.i("range", 6), 1), RANGE_KM.length) - 1];
        int index = Math.max(1, r.i("pageIndex", 1)), size = Math.max(1, r.i("pageSize", 20));
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject x : st().stations.values()) {
            JsonObject p = x.getAsJsonObject("oils").getAsJsonObject(oil);
            double km = km(lat, lng, d(x, "lat").doubleValue(), d(x, "lng").doubleValue());
            if (p == null || km > range) continue;
            l.add(o("gasId", s(x, "gasId"), "gasName", s(x, "gasName"), "gasLogoBig", s(x, "gasLogoBig"),
                    "gasLogoSmall", s(x, "gasLogoSmall"), "gasAddress", s(x, "gasAddress"), "gasAddressLatitude", s(x, "lat"),
                    "gasAddressLongitude", s(x, "lng"), "provinceName", s(x, "provinceName"), "cityName", s(x, "cityName"),
                    "countyName", s(x, "countyName"), "businessHours", s(x, "businessHours"), "oilNo", oil,
                    "price", s(p, "price"), "priceGun", s(p, "priceGun"), "priceOfficial", s(p, "priceOfficial"),
                    "priceDiscount", m(d(p, "priceGun").subtract(d(p, "price"))), "gunList", p.get("guns"),
                    "distance", String.format(java.util.Locale.ROOT, "%.2f", km), "sqDetailContent", "", "sqTag", "", "markingLabelList", ""));
        }
        l.sort(Comparator.comparing((JsonObject x) -> r.i("sort", 0) == 1 ? d(x, "price") : d(x, "distance"))
                .thenComparing(x -> d(x, "distance")));
        return ok200(o("gasInfoList", arr(slice(l, (index - 1) * size, size), x -> x)));
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}

/*
 * Stand-in backend (see BackendServer): legal services and packages, and payment (legal.*, pay.pay.*).
 * The catalogue is the home tab's data/home.json: {"services": [{id, title, thumb, background, prouctprice,
 * lineprice, salecount, describeinfo, url}], "packages": [{id, title, prouctprice, lineprice,
 * background_img, url, year, max_year}]}, image and page paths under www/.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import server.BackendServer.ApiError;

/**
 * Keeps legal orders and payment in the store's memory, and only balance payment in this stub
 * marks an order paid and runs the onPaid handler for its kind. A real backend would also mark
 * orders paid when Alipay or WeChat send their payment notifications, which this stub never
 * receives, so an order chosen for either service stays unpaid here.
 */
class LegalApi {

    static void register(BackendServer server) {
        server.on("legal.index.legalServiceIndex", r -> {
            JsonObject service = find(r, "services", r.get("id"), "服务不存在");
            for (String key : new String[]{"thumb", "background", "url"}) {
                service.addProperty(key, r.fileUrl(service.get(key).getAsString()));
            }
            return service;
        });
        server.on("legal.index.legalPackageIndex", r -> {
            JsonObject pack = find(r, "packages", r.get("id"), "套餐不存在");
            for (String key : new String[]{"background_img", "url"}) {
                pack.addProperty(key, r.fileUrl(pack.get(key).getAsString()));
            }
            return pack;
        });
        server.on("legal.index.addLegalPackageOrder", r -> {
            JsonObject user = r.user();
            JsonObject pack = find(r, "packages", r.get("id"), "套餐不存在");
            int year = r.getInt("year", 0);
            if (year < pack.get("year").getAsInt() || year > pack.get("max_year").getAsInt()) {
                throw new ApiError("年限需在" + pack.get("year").getAsString() + "到" + pack.get("max_year").getAsString() + "年之间");
            }
            JsonObject order = new JsonObject();
            String orderno = "LP" + Store.now().replaceAll("\\D", "") + r.store.newId();
            order.addProperty("orderno", orderno);
            order.addProperty("userid", user.get("id").getAsString());
            order.addProperty("kind", "legal");
            order.addProperty("packageid", pack.get("id").getAsString());
            order.addProperty("title", pack.get("title").getAsString());
            order.addProperty("year", String.valueOf(year));
            order.addProperty("amount", pack.get("prouctprice").getAsBigDecimal().multiply(BigDecimal.valueOf(year)).setScale(2).toPlainString());
            order.addProperty("paystatus", "0");
            order.addProperty("addtime", Store.now());
            r.store.orders.put(orderno, order);
            JsonObject data = new JsonObject();
            data.addProperty("orderno", orderno);
            return data;
        });
        server.store.onPaid.put("legal", order -> {
            for (JsonObject user : server.store.users.values()) {
                if (!user.get("id").getAsString().equals(order.get("userid").getAsString())) continue;
                user.addProperty("is_server", "1");
                // A membership still running is extended from its end.
                String end = user.has("server_endtime") ? user.get("server_endtime").getAsString() : "";
                LocalDate from = end.compareTo(LocalDate.now().toString()) > 0 ? LocalDate.parse(end) : LocalDate.now();
                user.addProperty("server_endtime", from.plusYears(order.get("year").getAsInt()).toString());
                JsonObject flow = new JsonObject();
                flow.addProperty("flowname", order.get("title").getAsString());
                flow.addProperty("amount", order.get("year").getAsString());
                flow.addProperty("direction", "1");
                flow.addProperty("flowtime", Store.now());
                flow.addProperty("remark", order.get("amount").getAsString());
                server.store.list(user, "serverflows").add(flow);
            }
        });

        // ChoosePayActivity reads the codes ali/weixin/blance, ChoosePayActivity2 WECHAT_SDK/ALIPAY_WAP.
        server.on("pay.pay.paytmethod", r -> {
            JsonObject user = r.user();
            JsonObject order = unpaid(r, user);
            String balance = user.get("balance").getAsString();
            boolean enough = new BigDecimal(balance).compareTo(order.get("amount").getAsBigDecimal()) >= 0;
            JsonObject data = new JsonObject();
            data.addProperty("pay_amount", order.get("amount").getAsString());
            JsonArray methods = new JsonArray();
            methods.add(method("ali", "支付宝", "", true, null));
            methods.add(method("weixin", "微信支付", "", true, null));
            methods.add(method("blance", "余额支付（可用￥" + balance + "）", enough ? "" : "余额不足", enough, null));
            methods.add(method("WECHAT_SDK", "微信支付", "", true, "weixin"));
            methods.add(method("ALIPAY_WAP", "支付宝", "", true, "ali"));
            data.add("paytmethod", methods);
            return data;
        });
        // Alipay/WeChat: the parameters for the payment SDKs (stand-in com.android.pay answers
        // unpaid) or the WAP page; the order stays unpaid.
        server.on("pay.pay.request", r -> {
            JsonObject order = unpaid(r, r.user());
            String orderno = order.get("orderno").getAsString(), amount = order.get("amount").getAsString();
            JsonObject data = new JsonObject();
            if ("ali".equals(r.get("pay_type"))) {
                // Alipay's app payment expects an order string signed by the merchant, whereas
                // this stub passes only the order number and amount, unsigned, so the Alipay SDK
                // cannot start a real payment with it.
                data.addProperty("param", "out_trade_no=" + orderno + "&total_amount=" + amount);
                data.addProperty("url", r.fileUrl("legal/pay.html") + "?orderno=" + orderno);
            } else if ("weixin".equals(r.get("pay_type"))) {
                // A real WeChat Pay backend gets the prepay id from WeChat and signs these fields
                // with its merchant key, whereas this stub sends a fixed appid and partnerid, a
                // prepay id built from the order number, and an empty sign.
                data.addProperty("appid", "WX_APP_ID_PLACEHOLDER");
                data.addProperty("partnerid", "0");
                data.addProperty("prepayid", "PRE" + orderno);
                data.addProperty("package", "Sign=WXPay");
                data.addProperty("noncestr", r.store.newId());
                data.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                data.addProperty("sign", "");
            } else {
                throw new ApiError("不支持的支付方式");
            }
            return data;
        });
        // Wrong pay passwords by user and pay password: from the third on, code 50000 until the
        // pay password is set anew.
        Map<String, Integer> wrong = new HashMap<>();
        server.on("pay.pay.balancepay", r -> {
            JsonObject user = r.user();
            JsonObject order = unpaid(r, user);
            String paypwd = user.get("paypwd").getAsString();
            if (paypwd.isEmpty()) throw new ApiError("请先设置支付密码");
            String key = user.get("id").getAsString() + ":" + paypwd;
            if (wrong.getOrDefault(key, 0) >= 3 || !paypwd.equalsIgnoreCase(r.get("paypwd"))) {
                int failures = wrong.merge(key, 1, Integer::sum);
                if (failures >= 3) throw new ApiError(50000, "密码输入错误三次,请重新设置");
                throw new ApiError("支付密码错误，还可输入" + (3 - failures) + "次");
            }
            wrong.remove(key);
            r.store.addFlow(user, order.has("title") ? "购买" + order.get("title").getAsString() : "订单支付", order.get("amount").getAsBigDecimal().negate());
            order.addProperty("paystatus", "1");
            order.addProperty("paytype", "blance");
            order.addProperty("paytime", Store.now());
            if (r.store.onPaid.containsKey(order.get("kind").getAsString())) r.store.onPaid.get(order.get("kind").getAsString()).accept(order);
            return null;
        });
    }

    /** A copy of the catalogue entry of that id. */
    private static JsonObject find(BackendServer.Request r, String list, String id, String missing) {
        for (JsonElement item : r.store.object("home").getAsJsonArray(list)) {
            if (item.getAsJsonObject().get("id").getAsString().equals(id)) return item.getAsJsonObject().deepCopy();
        }
        throw new ApiError(missing);
    }

    /** The user's order of the request's orderno, refused when it is paid already. */
    private static JsonObject unpaid(BackendServer.Request r, JsonObject user) {
        JsonObject order = r.store.orders.get(r.get("orderno"));
        if (order == null || !order.get("userid").getAsString().equals(user.get("id").getAsString())) {
            throw new ApiError("订单不存在");
        }
        if ("1".equals(order.get("paystatus").getAsString())) throw new ApiError("订单已支付");
        if (order.has("orderstatus") && "5".equals(order.get("orderstatus").getAsString())) throw new ApiError("订单已关闭");
        return order;
    }

    private static JsonObject method(String code, String payname, String status, boolean canchoose, String payType) {
        JsonObject method = new JsonObject();
        method.addProperty("code", code);
        method.addProperty("payname", payname);
        method.addProperty("status", status);
        method.addProperty("isshow", "1");
        method.addProperty("canchoose", canchoose ? "1" : "0");
        if (payType != null) {
            JsonObject item = new JsonObject();
            item.addProperty("paytype", code);
            item.addProperty("pay_type", payType);
            method.add("item", item);
        }
        return method;
    }
}

/*
 * Stand-in backend (see BackendServer): shopping cart and goods orders (shopingcart.*, order.index.*, order.express.*, order.evaluateorder.*).
 * The cart is MallApi's store.list(user, "cart"). A goods order is one business's order, kept in
 * store.orders under its orderno as the record the app's ProductOrderModel parses plus the
 * payment fields; it is the only copy, every answer is built from it:
 *   orderno, userid, kind "goods", amount (to pay, "0.00"), paystatus "0"/"1",
 *   orderstatus "0" to pay, "1" to ship, "2" shipped, "3" received (to evaluate), "4" evaluated, "5" closed,
 *   businessid, businessname, business_tel, productcount, productamount, actualfreight, totalamount,
 *   bullamount, isdeductemall, deductemall, isnbtc, nbtctitle, nbtcuid, isabroad, remark,
 *   cancelreason, addtime, paytime, delivertime, finish_time, remindtime, extended "0"/"1", isdelete "0"/"1",
 *   receipt_address {address_id, realname, mobile, city, address, idnumber, express_name, express_no},
 *   orderitem [{productid, skuid, productname, thumb (URL), prouctprice, bullamount, skudetail,
 *     productnum, qianggou "1" when bought at the flash-sale price, evaluated "0"/"1"; while a
 *     refund of it is open, the refund area's refundstatus, returnid, returnamount, returnbull and
 *     refundact (the item's after-sale actions then, e.g. 15 to the refund's detail)}].
 * Answers add orderstatusstr and orderact (order and items), computed from the state: an item
 * offers its refundact, else 4 refund (paid, to ship) or 10 after-sale (shipped on), and 9
 * evaluate once received.
 * Orders of several businesses placed together are paid at once through a "goodsbatch" entry of
 * store.orders (orderids). Shipping is the merchant's side: only tests call ship(). data/order.json:
 * the businesses' phone numbers (tels).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.BackendServer.ApiError;
import server.BackendServer.Request;

public class OrderApi {
    /** The salt the app adds to the address id and the items when it signs an order. */
    private static final String SIGN_SALT = "YOUR_SIGN_SALT";
    private static final int PAGE = 10;

    static void register(BackendServer server) {
        server.on("shopingcart.index.goodslist", OrderApi::goodsList);
        server.on("shopingcart.index.updateCartNum", r -> {
            JsonObject item = cartItem(r, r.get("cartid"));
            int num = r.getInt("num", 0);
            checkStock(r.store, item.get("productid").getAsString(), item.get("skuid").getAsString(), num);
            item.addProperty("num", num);
            return null;
        });
        server.on("shopingcart.index.choseGoosSpec", r -> {
            r.user();
            JsonObject p = MallApi.product(r.store, r.get("productid"));
            JsonObject data = new JsonObject();
            data.add("spec", p.get("spec"));
            JsonArray skus = p.getAsJsonArray("sku").deepCopy();
            for (JsonElement e : skus) {
                e.getAsJsonObject().add("productid", p.get("productid"));
                e.getAsJsonObject().addProperty("productimage", r.fileUrl(p.get("thumb").getAsString()));
            }
            data.add("sku", skus);
            return data;
        });
        // The line takes the new SKU and count; a line that holds that SKU already takes it over.
        server.on("shopingcart.index.updateSpecgoods", r -> {
            JsonObject old = cartItem(r, r.get("oldcartid"));
            JsonArray cart = r.store.list(r.user(), "cart");
            String productid = old.get("productid").getAsString(), skuid = r.get("skuid");
            JsonObject same = null;
            for (JsonElement e : cart) {
                if (e != old && e.getAsJsonObject().get("skuid").getAsString().equals(skuid)) same = e.getAsJsonObject();
            }
            int num = r.getInt("productnum", 0) + (same == null ? 0 : same.get("num").getAsInt());
            checkStock(r.store, productid, skuid, num);
            if (same != null) {
                same.addProperty("num", num);
                cart.remove(old);
            } else {
                old.addProperty("skuid", skuid);
                old.addProperty("num", num);
            }
            return null;
        });
        server.on("shopingcart.index.delgoods", r -> {
            for (String id : r.get("cartid").split(",")) r.store.list(r.user(), "cart").remove(cartItem(r, id));
            return null;
        });

        server.on("order.index.showorder", OrderApi::showOrder);
        server.on("order.index.addorder", OrderApi::addOrder);
        server.on("order.index.orderlist", r -> {
            String[] statuses = {"", "", "0", "1", "2", "3"};
            String status = statuses[Math.max(0, Math.min(5, r.getInt("orderlisttype", 1)))];
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : orders(r.store, r.user())) {
                if (status.isEmpty() || status.equals(o.get("orderstatus").getAsString())) list.add(o);
            }
            list.sort((a, b) -> b.get("orderno").getAsString().compareTo(a.get("orderno").getAsString()));
            JsonArray page = new JsonArray();
            for (JsonObject o : r.page(list, PAGE)) page.add(view(o));
            JsonObject data = new JsonObject();
            data.add("list", page);
            return data;
        });
        server.on("order.index.orderdetail", r -> {
            JsonObject data = new JsonObject();
            data.add("orderdetail", view(order(r, r.user())));
            return data;
        });
        server.on("order.index.cancelsorder", r -> {
            JsonObject user = r.user();
            JsonObject o = order(r, user);
            allowed(o, "取消", "0");
            o.addProperty("orderstatus", "5");
            o.addProperty("cancelreason", r.get("cancelreason"));
            for (JsonElement e : o.getAsJsonArray("orderitem")) {
                JsonObject item = e.getAsJsonObject();
                JsonObject p = MallApi.product(r.store, item.get("productid").getAsString());
                takeStock(p, MallApi.sku(p, item.get("skuid").getAsString()), -item.get("productnum").getAsInt(), item.has("qianggou"));
            }
            notify(r.store, user, o, "订单已取消");
            return null;
        });
        server.on("order.index.confirmorder", r -> {
            JsonObject user = r.user();
            JsonObject o = order(r, user);
            allowed(o, "确认收货", "2");
            o.addProperty("orderstatus", "3");
            o.addProperty("finish_time", Store.now());
            notify(r.store, user, o, "交易成功");
            return null;
        });
        server.on("order.index.deleteorder", r -> {
            JsonObject o = order(r, r.user());
            allowed(o, "删除", "3", "4", "5");
            o.addProperty("isdelete", "1");
            return null;
        });
        server.on("order.index.extendedreceipt", r -> {
            JsonObject o = order(r, r.user());
            allowed(o, "延长收货", "2");
            if (o.get("extended").getAsString().equals("1")) throw new ApiError("每笔订单只能延长一次收货时间");
            o.addProperty("extended", "1");
            return null;
        });
        server.on("order.index.remindshipping", r -> {
            JsonObject o = order(r, r.user());
            allowed(o, "提醒发货", "1");
            o.addProperty("remindtime", Store.now());
            return null;
        });
        // Any payable order of the user (goods, a batch of them or another area's).
        server.on("order.index.orderstatus", r -> {
            JsonObject o = r.store.orders.get(r.get("orderno"));
            if (o == null || !o.get("userid").getAsString().equals(r.user().get("id").getAsString())) throw new ApiError("订单不存在");
            JsonObject data = new JsonObject();
            data.add("pay_status", o.get("paystatus"));
            return data;
        });
        server.on("order.express.getExpress", OrderApi::express);
        server.on("order.express.getExpressList", OrderApi::express);
        server.on("order.evaluateorder.addEvaluateOrder", OrderApi::evaluate);

        server.store.onPaid.put("goods", o -> {
            if (!o.get("orderstatus").getAsString().equals("0")) return;
            o.addProperty("orderstatus", "1");
            if (o.get("paytime").getAsString().isEmpty()) o.addProperty("paytime", Store.now());
            notify(server.store, userOf(server.store, o), o, "订单已支付");
        });
        server.store.onPaid.put("goodsbatch", batch -> {
            for (JsonElement no : batch.getAsJsonArray("orderids")) {
                JsonObject o = server.store.orders.get(no.getAsString());
                o.addProperty("paystatus", "1");
                server.store.onPaid.get("goods").accept(o);
            }
        });
    }

    /** The merchant ships a paid order (tests only): it gets the express company and number. */
    public static void ship(Store store, String orderno, String company, String expressNo) {
        JsonObject o = store.orders.get(orderno);
        allowed(o, "发货", "1");
        o.addProperty("orderstatus", "2");
        o.addProperty("delivertime", Store.now());
        o.getAsJsonObject("receipt_address").addProperty("express_name", company);
        o.getAsJsonObject("receipt_address").addProperty("express_no", expressNo);
        notify(store, userOf(store, o), o, "订单已发货");
    }

    private static Object goodsList(Request r) {
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        int count = 0;
        for (JsonElement e : r.store.list(r.user(), "cart")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject p = MallApi.product(r.store, item.get("productid").getAsString());
            JsonObject sku = MallApi.sku(p, item.get("skuid").getAsString());
            JsonObject group = groups.computeIfAbsent(p.get("businessid").getAsString(), id -> group(r.store, id, "goodsData"));
            JsonObject goods = goods(r, p, sku, item.get("num").getAsInt());
            goods.add("cartid", item.get("id"));
            goods.addProperty("spec", goods.get("skudetail").getAsString());
            goods.addProperty("enable", p.get("enable").getAsString().equals("1") && sku.get("productstorage").getAsInt() > 0 ? "1" : "0");
            group.getAsJsonArray("goodsData").add(goods);
            count += item.get("num").getAsInt();
        }
        JsonObject cardata = new JsonObject();
        cardata.addProperty("cargoodsgount", String.valueOf(count));
        JsonObject data = new JsonObject();
        data.add("cardata", cardata);
        JsonArray list = new JsonArray();
        groups.values().forEach(list::add);
        data.add("goodsList", list);
        return data;
    }

    /**
     * The order being confirmed, one group per business: buy-now (skuid, productnum) or the cart's
     * items (cartitemids), whose counts productnum may change, in the order of the groups answered.
     */
    private static Object showOrder(Request r) {
        JsonObject user = r.user();
        List<JsonObject> lines = new ArrayList<>();
        if (!r.get("skuid").isEmpty()) {
            JsonObject line = new JsonObject();
            line.addProperty("productid", productOfSku(r.store, r.get("skuid")));
            line.addProperty("skuid", r.get("skuid"));
            line.addProperty("productnum", r.getInt("productnum", 0));
            lines.add(line);
        } else {
            for (String id : r.get("cartitemids").split(",")) {
                JsonObject item = cartItem(r, id);
                JsonObject line = new JsonObject();
                line.add("productid", item.get("productid"));
                line.add("skuid", item.get("skuid"));
                line.add("cartid", item.get("id"));
                line.add("productnum", item.get("num"));
                lines.add(line);
            }
        }
        Map<String, List<JsonObject>> byBusiness = byBusiness(r.store, lines);
        String[] nums = r.get("productnum").split(",");
        boolean counted = r.get("skuid").isEmpty() && !r.get("productnum").isEmpty() && nums.length == lines.size();
        int i = 0;
        JsonArray orderlist = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> e : byBusiness.entrySet()) {
            JsonObject group = group(r.store, e.getKey(), "productlist");
            BigDecimal amount = BigDecimal.ZERO, bull = BigDecimal.ZERO;
            int count = 0;
            for (JsonObject line : e.getValue()) {
                int num = counted ? Integer.parseInt(nums[i].trim()) : line.get("productnum").getAsInt();
                i++;
                JsonObject p = MallApi.product(r.store, line.get("productid").getAsString());
                JsonObject sku = checkStock(r.store, p.get("productid").getAsString(), line.get("skuid").getAsString(), num);
                JsonObject goods = goods(r, p, sku, num);
                goods.add("cartid", line.get("cartid"));
                goods.add("businessid", p.get("businessid"));
                goods.add("businessname", group.get("businessname"));
                goods.add("enable", p.get("enable"));
                group.getAsJsonArray("productlist").add(goods);
                amount = amount.add(goods.get("prouctprice").getAsBigDecimal().multiply(BigDecimal.valueOf(num)));
                bull = bull.add(goods.get("bullamount").getAsBigDecimal().multiply(BigDecimal.valueOf(num)));
                count += num;
            }
            group.addProperty("actualfreight", money(freight(r.store, e.getValue())));
            group.addProperty("productnum", String.valueOf(count));
            group.addProperty("productamount", money(amount));
            group.addProperty("bullamount", money(bull));
            orderlist.add(group);
        }
        JsonObject data = new JsonObject();
        JsonObject address = address(r.store, user, r.get("logisticsid"));
        if (address != null) data.add("loginstics", address);
        JsonObject abroad = new JsonObject();
        abroad.addProperty("titleStr", "");
        abroad.addProperty("status", "");
        abroad.addProperty("idnumber", "");
        data.add("abroad", abroad);
        data.add("orderlist", orderlist);
        data.addProperty("isnbtc", "0");
        data.addProperty("nbtctitle", "");
        data.addProperty("isshowdeducte", "0");
        JsonObject deducte = new JsonObject();
        for (String key : new String[]{"isdeductemall", "deducteremark", "deductestr"}) deducte.addProperty(key, "");
        deducte.addProperty("deducteamount", "0.00");
        data.add("deductemallinfo", deducte);
        return data;
    }

    /** Places the signed items: one order per business, taken out of the cart and the stock. */
    private static Object addOrder(Request r) {
        JsonObject user = r.user();
        if (!UserApi.md5(r.get("address_id") + r.get("items") + SIGN_SALT).equalsIgnoreCase(r.get("sign"))) throw new ApiError("订单签名错误");
        JsonObject address = address(r.store, user, r.get("address_id"));
        if (address == null || r.get("address_id").isEmpty()) throw new ApiError("请选择收货地址");
        List<JsonObject> lines = new ArrayList<>();
        try {
            for (JsonElement e : JsonParser.parseString(r.get("items")).getAsJsonArray()) lines.add(e.getAsJsonObject());
        } catch (RuntimeException e) {
            throw new ApiError("订单商品有误");
        }
        if (lines.isEmpty()) throw new ApiError("订单商品有误");
        for (JsonObject line : lines) {
            checkStock(r.store, line.get("productid").getAsString(), line.get("skuid").getAsString(), line.get("productnum").getAsInt());
            if (line.has("cartid")) cartItem(r, line.get("cartid").getAsString());
        }
        JsonArray orderids = new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        for (Map.Entry<String, List<JsonObject>> e : byBusiness(r.store, lines).entrySet()) {
            JsonObject o = group(r.store, e.getKey(), "orderitem");
            String orderno = "GO" + Store.now().replaceAll("\\D", "") + r.store.newId();
            o.addProperty("orderno", orderno);
            o.add("userid", user.get("id"));
            o.addProperty("kind", "goods");
            o.addProperty("paystatus", "0");
            o.addProperty("orderstatus", "0");
            o.addProperty("business_tel", r.store.object("order").getAsJsonObject("tels").get(e.getKey()).getAsString());
            BigDecimal amount = BigDecimal.ZERO, bull = BigDecimal.ZERO;
            int count = 0;
            for (JsonObject line : e.getValue()) {
                JsonObject p = MallApi.product(r.store, line.get("productid").getAsString());
                JsonObject sku = MallApi.sku(p, line.get("skuid").getAsString());
                int num = line.get("productnum").getAsInt();
                JsonObject item = goods(r, p, sku, num);
                item.addProperty("thumb", item.remove("productimage").getAsString());
                item.remove("productstorage");
                item.addProperty("evaluated", "0");
                if (onSale(p)) item.addProperty("qianggou", "1");
                takeStock(p, sku, num, onSale(p));
                o.getAsJsonArray("orderitem").add(item);
                amount = amount.add(item.get("prouctprice").getAsBigDecimal().multiply(BigDecimal.valueOf(num)));
                bull = bull.add(item.get("bullamount").getAsBigDecimal().multiply(BigDecimal.valueOf(num)));
                count += num;
                if (line.has("cartid")) r.store.list(user, "cart").remove(cartItem(r, line.get("cartid").getAsString()));
            }
            BigDecimal freight = freight(r.store, e.getValue());
            o.addProperty("productcount", String.valueOf(count));
            o.addProperty("productamount", money(amount));
            o.addProperty("actualfreight", money(freight));
            o.addProperty("totalamount", money(amount.add(freight)));
            o.addProperty("amount", money(amount.add(freight)));
            o.addProperty("bullamount", money(bull));
            String[][] fields = {{"isdeductemall", "0"}, {"deductemall", ""}, {"isnbtc", "0"}, {"nbtctitle", ""},
                    {"nbtcuid", r.get("nbtcuid")}, {"isabroad", r.get("isabroad").equals("1") ? "1" : "0"},
                    {"remark", e.getValue().get(0).has("remark") ? e.getValue().get(0).get("remark").getAsString() : ""},
                    {"cancelreason", ""}, {"addtime", Store.now()}, {"paytime", ""}, {"delivertime", ""},
                    {"finish_time", ""}, {"extended", "0"}, {"isdelete", "0"}};
            for (String[] f : fields) o.addProperty(f[0], f[1]);
            JsonObject receipt = new JsonObject();
            for (String key : new String[]{"address_id", "realname", "mobile", "city", "address"}) receipt.add(key, address.get(key));
            receipt.add("idnumber", user.get("idnumber"));
            receipt.addProperty("express_name", "");
            receipt.addProperty("express_no", "");
            o.add("receipt_address", receipt);
            r.store.orders.put(orderno, o);
            notify(r.store, user, o, "订单已提交，等待付款");
            orderids.add(orderno);
            total = total.add(amount.add(freight));
        }
        String payno = orderids.get(0).getAsString();
        if (orderids.size() > 1) {
            JsonObject batch = new JsonObject();
            payno = "GB" + Store.now().replaceAll("\\D", "") + r.store.newId();
            batch.addProperty("orderno", payno);
            batch.add("userid", user.get("id"));
            batch.addProperty("kind", "goodsbatch");
            batch.addProperty("amount", money(total));
            batch.addProperty("paystatus", "0");
            batch.add("orderids", orderids);
            r.store.orders.put(payno, batch);
        }
        JsonObject data = new JsonObject();
        data.addProperty("orderids", payno);
        data.addProperty("ordercount", String.valueOf(orderids.size()));
        return data;
    }

    /** Tracking of a shipped order of the user, from its shipping and receipt times. */
    private static Object express(Request r) {
        JsonObject user = r.user();
        JsonArray list = new JsonArray();
        String state = "暂无物流信息";
        for (JsonObject o : orders(r.store, user)) {
            JsonObject receipt = o.getAsJsonObject("receipt_address");
            if (r.get("express_number").isEmpty() || !receipt.get("express_no").getAsString().equals(r.get("express_number"))) continue;
            String company = receipt.get("express_name").getAsString();
            if (!o.get("finish_time").getAsString().isEmpty()) list.add(track(o.get("finish_time").getAsString(), "【" + company + "】快件已签收，感谢您的使用"));
            list.add(track(o.get("delivertime").getAsString(), "【" + company + "】商家已发货，快件已揽收，运单号：" + r.get("express_number")));
            state = o.get("finish_time").getAsString().isEmpty() ? "运输中" : "已签收";
        }
        JsonObject data = new JsonObject();
        data.addProperty("state", state);
        data.add("data", list);
        return data;
    }

    /** Evaluations of received goods, each once: they join the product's comments. */
    private static Object evaluate(Request r) {
        JsonObject user = r.user();
        JsonObject o = order(r, user);
        allowed(o, "评价", "3");
        JsonArray evaluations;
        try {
            evaluations = JsonParser.parseString(r.get("EvaluateArr")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiError("评价内容有误");
        }
        for (JsonElement e : evaluations) {
            JsonObject ev = e.getAsJsonObject();
            JsonObject item = null;
            for (JsonElement i : o.getAsJsonArray("orderitem")) {
                JsonObject it = i.getAsJsonObject();
                String skuid = ev.has("skuid") ? ev.get("skuid").getAsString() : "";
                if (it.get("productid").getAsString().equals(ev.get("productid").getAsString())
                        && (skuid.isEmpty() || it.get("skuid").getAsString().equals(skuid))) item = it;
            }
            if (item == null) throw new ApiError("订单中没有该商品");
            if (item.get("evaluated").getAsString().equals("1")) throw new ApiError("该商品已评价");
            if (!ev.has("content") || ev.get("content").getAsString().trim().isEmpty()) throw new ApiError("请输入评论内容");
            JsonObject comment = new JsonObject();
            comment.addProperty("id", r.store.newId());
            comment.add("userid", user.get("id"));
            comment.addProperty("frommembername", ev.has("isanonymous") && ev.get("isanonymous").getAsString().equals("1") ? "匿名用户" : user.get("nickname").getAsString());
            comment.addProperty("headpic", r.fileUrl(user.get("headerpic").getAsString()));
            comment.add("content", ev.get("content"));
            comment.addProperty("scores", ev.has("scores") ? ev.get("scores").getAsString() : "5");
            JsonArray images = new JsonArray();
            if (ev.has("evaluate_images")) for (JsonElement img : ev.getAsJsonArray("evaluate_images")) images.add(r.fileUrl(img.getAsString()));
            comment.add("images", images);
            comment.add("skudetail", item.get("skudetail"));
            comment.add("orderno", o.get("orderno"));
            comment.addProperty("addtime", Store.now());
            MallApi.comments(r.store, item.get("productid").getAsString()).add(comment);
            item.addProperty("evaluated", "1");
        }
        boolean all = true;
        for (JsonElement i : o.getAsJsonArray("orderitem")) all &= i.getAsJsonObject().get("evaluated").getAsString().equals("1");
        if (all) o.addProperty("orderstatus", "4");
        return null;
    }

    /** A copy of the order with its status text and the actions its state allows. */
    private static JsonObject view(JsonObject o) {
        JsonObject v = o.deepCopy();
        String status = o.get("orderstatus").getAsString();
        String[][] texts = {{"等待买家付款", "请尽快完成付款"}, {"买家已付款", "等待商家发货"}, {"商家已发货", "请注意查收快件"},
                {"交易成功", "快去评价一下吧"}, {"交易成功", ""}, {"交易关闭", o.get("cancelreason").getAsString()}};
        JsonObject statusstr = new JsonObject();
        statusstr.addProperty("statusstr", texts[Integer.parseInt(status)][0]);
        statusstr.addProperty("statusinfo", texts[Integer.parseInt(status)][1]);
        v.add("orderstatusstr", statusstr);
        JsonArray acts = new JsonArray();
        switch (status) {
            case "0":
                acts.add(act("1", "付款"));
                acts.add(act("2", "取消订单"));
                break;
            case "1":
                acts.add(act("3", "提醒发货"));
                break;
            case "2":
                acts.add(act("7", "查看物流"));
                if (o.get("extended").getAsString().equals("0")) acts.add(act("6", "延长收货"));
                acts.add(act("8", "确认收货"));
                break;
            default:
                if (!status.equals("5")) acts.add(act("7", "查看物流"));
                acts.add(act("11", "删除订单"));
        }
        v.add("orderact", acts);
        for (JsonElement e : v.getAsJsonArray("orderitem")) {
            JsonObject item = e.getAsJsonObject();
            JsonArray itemActs = new JsonArray();
            if (status.equals("3") && item.get("evaluated").getAsString().equals("0")) itemActs.add(act("9", "评价"));
            if (item.has("refundact")) {
                itemActs.addAll(item.getAsJsonArray("refundact"));
            } else if (status.equals("1")) {
                itemActs.add(act("4", "申请退款"));
            } else if (status.matches("[234]")) {
                itemActs.add(act("10", "申请售后"));
            }
            item.add("orderact", itemActs);
        }
        return v;
    }

    static JsonObject act(String type, String name) {
        JsonObject act = new JsonObject();
        act.addProperty("acttype", type);
        act.addProperty("actname", name);
        act.addProperty("act", "1");
        return act;
    }

    private static void allowed(JsonObject o, String action, String... statuses) {
        if (!Arrays.asList(statuses).contains(o.get("orderstatus").getAsString())) throw new ApiError("订单当前状态不能" + action);
    }

    /** The user's goods orders that are not deleted. */
    private static List<JsonObject> orders(Store store, JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : store.orders.values()) {
            if (o.get("kind").getAsString().equals("goods") && o.get("userid").getAsString().equals(user.get("id").getAsString())
                    && o.get("isdelete").getAsString().equals("0")) list.add(o);
        }
        return list;
    }

    private static JsonObject order(Request r, JsonObject user) {
        for (JsonObject o : orders(r.store, user)) {
            if (o.get("orderno").getAsString().equals(r.get("orderno"))) return o;
        }
        throw new ApiError("订单不存在");
    }

    private static JsonObject userOf(Store store, JsonObject o) {
        for (JsonObject user : store.users.values()) {
            if (user.get("id").getAsString().equals(o.get("userid").getAsString())) return user;
        }
        throw new IllegalStateException("no user " + o.get("userid"));
    }

    private static void notify(Store store, JsonObject user, JsonObject o, String title) {
        JsonObject first = o.getAsJsonArray("orderitem").get(0).getAsJsonObject();
        MsgApi.notifyOrder(store, user, title, o.get("orderstatus").getAsString(), first.get("productname").getAsString(),
                o.get("orderno").getAsString(), first.get("thumb").getAsString());
    }

    private static JsonObject cartItem(Request r, String cartid) {
        for (JsonElement e : r.store.list(r.user(), "cart")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(cartid)) return e.getAsJsonObject();
        }
        throw new ApiError("购物车中没有该商品");
    }

    /** A business group: businessid, businessname and an empty list under listName. */
    private static JsonObject group(Store store, String businessid, String listName) {
        JsonObject group = new JsonObject();
        group.addProperty("businessid", businessid);
        for (JsonElement b : MallApi.catalogue(store).getAsJsonArray("businesses")) {
            if (b.getAsJsonObject().get("businessid").getAsString().equals(businessid)) group.add("businessname", b.getAsJsonObject().get("businessname"));
        }
        group.add(listName, new JsonArray());
        return group;
    }

    /** The lines (productid, skuid, ...) grouped by their products' businesses, in first-seen order. */
    private static Map<String, List<JsonObject>> byBusiness(Store store, List<JsonObject> lines) {
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        for (JsonObject line : lines) {
            String businessid = MallApi.product(store, line.get("productid").getAsString()).get("businessid").getAsString();
            groups.computeIfAbsent(businessid, id -> new ArrayList<>()).add(line);
        }
        return groups;
    }

    /** A business's freight: the highest transport fee among the products of its lines. */
    private static BigDecimal freight(Store store, List<JsonObject> lines) {
        BigDecimal freight = BigDecimal.ZERO;
        for (JsonObject line : lines) {
            freight = freight.max(MallApi.product(store, line.get("productid").getAsString()).get("transport").getAsBigDecimal());
        }
        return freight;
    }

    /** A SKU as the cart and the order read it, at its price now. */
    private static JsonObject goods(Request r, JsonObject p, JsonObject sku, int num) {
        JsonObject price = onSale(p) ? p.getAsJsonObject("qianggou") : sku;
        JsonObject goods = new JsonObject();
        goods.add("productid", p.get("productid"));
        goods.add("skuid", sku.get("id"));
        goods.add("productname", p.get("productname"));
        goods.addProperty("productimage", r.fileUrl(p.get("thumb").getAsString()));
        goods.addProperty("prouctprice", money(price.get("prouctprice").getAsBigDecimal()));
        goods.addProperty("bullamount", money(price.get("bullamount").getAsBigDecimal()));
        goods.add("productstorage", sku.get("productstorage"));
        goods.addProperty("productnum", String.valueOf(num));
        List<String> ids = Arrays.asList(sku.get("f_productspec").getAsString().split(","));
        StringBuilder spec = new StringBuilder();
        for (JsonElement s : p.getAsJsonArray("spec")) {
            for (JsonElement value : s.getAsJsonObject().getAsJsonArray("value")) {
                if (ids.contains(value.getAsJsonObject().get("id").getAsString())) {
                    spec.append(spec.length() > 0 ? " " : "").append(value.getAsJsonObject().get("spec_value").getAsString());
                }
            }
        }
        goods.addProperty("skudetail", spec.toString());
        return goods;
    }

    /** Whether the product's flash sale runs now with stock left: its price applies. */
    private static boolean onSale(JsonObject p) {
        if (!p.has("qianggou")) return false;
        JsonObject sale = p.getAsJsonObject("qianggou");
        String now = Store.now();
        return now.compareTo(sale.get("starttime").getAsString()) >= 0 && now.compareTo(sale.get("endtime").getAsString()) < 0
                && sale.get("productstorage").getAsInt() > 0;
    }

    /** The SKU, when num of it can be bought now (on sale, in stock, within a flash sale's limit). */
    private static JsonObject checkStock(Store store, String productid, String skuid, int num) {
        JsonObject p = MallApi.product(store, productid);
        if (!p.get("enable").getAsString().equals("1")) throw new ApiError("商品已下架");
        JsonObject sku = MallApi.sku(p, skuid);
        if (sku == null) throw new ApiError("请选择商品规格");
        if (num < 1) throw new ApiError("购买数量有误");
        int stock = sku.get("productstorage").getAsInt();
        if (num > stock) throw new ApiError(stock == 0 ? "该规格已售罄" : "库存不足，该规格仅剩" + stock + "件");
        if (onSale(p)) {
            JsonObject sale = p.getAsJsonObject("qianggou");
            int limit = sale.get("limitbuy").getAsInt();
            if (limit != -1 && num > limit) throw new ApiError("超出活动限购数，每人限购" + limit + "件");
            if (num > sale.get("productstorage").getAsInt()) throw new ApiError("活动库存不足");
        }
        return sku;
    }

    /** Takes num from the SKU's stock (and the sale's), or gives it back for a negative num. */
    private static void takeStock(JsonObject p, JsonObject sku, int num, boolean sale) {
        sku.addProperty("productstorage", sku.get("productstorage").getAsInt() - num);
        if (sale) {
            JsonObject q = p.getAsJsonObject("qianggou");
            q.addProperty("productstorage", q.get("productstorage").getAsInt() - num);
        }
    }

    private static String productOfSku(Store store, String skuid) {
        for (JsonElement e : MallApi.catalogue(store).getAsJsonArray("products")) {
            if (MallApi.sku(e.getAsJsonObject(), skuid) != null) return e.getAsJsonObject().get("productid").getAsString();
        }
        throw new ApiError("商品不存在");
    }

    /** The user's address of that id, or the default one when id is empty; null when none. */
    private static JsonObject address(Store store, JsonObject user, String id) {
        for (JsonElement e : store.list(user, "addresses")) {
            JsonObject a = e.getAsJsonObject();
            if (id.isEmpty() ? a.get("isdefault").getAsString().equals("1") : a.get("id").getAsString().equals(id)) return a;
        }
        return null;
    }

    private static JsonObject track(String time, String context) {
        JsonObject entry = new JsonObject();
        entry.addProperty("time", time);
        entry.addProperty("context", context);
        return entry;
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}

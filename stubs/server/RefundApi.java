/*
 * Stand-in backend (see BackendServer): refunds and returns (order.refund.*, Area.getExpressList, Order.retrunExpress).
 * An application is kept in store.list(user, "refunds"): returnid, returnno, orderno, productid, skuid,
 * return_type ("1" refund only, "2" return goods), reason, remark, images, productnum (the count),
 * returnamount/returnbull (totals), status (APPLIED, TO_SEND, SENT, CLOSED), starttime, endtime,
 * expressname, expressnumber, expressremark, expresspic and the consult log "consult"
 * ({actionsource "1" buyer, addtime, content, remark}). While one is open, its product entry in the
 * order record (store.orders, orderitem[]) has refundstatus (its status), returnid, returnamount,
 * returnbull and refundact (the item's after-sale action for OrderApi: 15, to the application's
 * detail); cancelling closes the application and takes them off again, which gives the order its
 * own refund actions back.
 * data/refund.json: "express" (id, f_companyname) and "company_phone" (the platform's service numbers).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

import server.BackendServer.ApiError;
import server.BackendServer.Request;

class RefundApi {
    static final String APPLIED = "1", TO_SEND = "2", SENT = "3", CLOSED = "4";
    static final int PAGE_SIZE = 10;

    static void register(BackendServer server) {
        server.on("Area.getExpressList", r -> {
            JsonObject data = new JsonObject();
            data.add("list", r.store.object("refund").get("express"));
            return data;
        });
        server.on("order.refund.refersaleapply", RefundApi::apply);
        server.on("order.refund.refundinfo", r -> {
            JsonObject data = new JsonObject();
            data.add("orderdetail", detail(r, latest(r)));
            return data;
        });
        server.on("order.refund.refundotherinfo", r -> {
            JsonObject refund = r.get("returnid").isEmpty() ? latest(r) : byId(r, r.get("returnid"));
            JsonObject item = item(order(r, refund), refund);
            JsonObject orderitem = new JsonObject();
            orderitem.addProperty("returnamount", s(refund, "returnamount"));
            orderitem.addProperty("returnbull", s(refund, "returnbull"));
            orderitem.addProperty("type", s(refund, "return_type"));
            orderitem.addProperty("returnType", "1".equals(s(refund, "return_type")) ? "仅退款" : "退货退款");
            orderitem.addProperty("business_name", s(order(r, refund), "businessname"));
            orderitem.addProperty("productname", s(item, "productname"));
            for (String key : new String[]{"productnum", "remark", "returnno", "starttime", "endtime"}) {
                orderitem.addProperty(key, s(refund, key));
            }
            orderitem.addProperty("returnreason", s(refund, "reason"));
            JsonObject data = new JsonObject();
            data.add("orderstatusstr", statusStr(refund));
            data.add("orderitem", orderitem);
            return data;
        });
        server.on("order.refund.consulelog", r -> latest(r).get("consult"));
        server.on("order.refund.returnlist", RefundApi::list);
        server.on("order.refund.cancleapply", r -> {
            JsonObject user = r.user();
            JsonObject order = order(r, user, r.get("orderno"));
            JsonObject item = item(order, r.get("productid"), r.get("skuid"));
            JsonObject refund = open(r, item);
            if (refund == null) throw new ApiError("没有进行中的退款申请");
            refund.addProperty("status", CLOSED);
            refund.addProperty("endtime", Store.now());
            for (String key : new String[]{"refundstatus", "returnid", "returnamount", "returnbull", "refundact"}) {
                item.remove(key);
            }
            step(refund, "买家撤销了申请", "");
            MsgApi.notifyOrder(r.store, user, "退款申请已撤销", "refund", s(item, "productname"), s(order, "orderno"), r.fileUrl(s(item, "thumb")));
            return null;
        });
        server.on("order.refund.refundexpress", r -> ship(r, byId(r, r.get("returnid")), express(r, "f_companyname", r.get("expressname")),
                r.get("expressnumber"), "", ""));
        server.on("Order.retrunExpress", r -> ship(r, byId(r, r.get("id")), express(r, "id", r.get("f_expressid")),
                r.get("f_expressnumber"), r.get("f_express_remark"), r.get("f_express_pic")));
    }

    /** Files an application for one product of a paid order, or changes the one still open. */
    private static Object apply(Request r) {
        JsonObject user = r.user();
        JsonObject order = order(r, user, r.get("orderno"));
        if (!"1".equals(s(order, "paystatus"))) throw new ApiError("订单未支付，不能申请退款");
        JsonObject item = item(order, r.get("productid"), r.get("skuid"));
        String type = r.get("return_type");
        if (!type.equals("1") && !type.equals("2")) throw new ApiError("请选择服务类型");
        if (r.get("reason").trim().isEmpty()) throw new ApiError(type.equals("2") ? "请选择退货原因" : "请选择退款原因");
        int bought = Integer.parseInt(s(item, "productnum"));
        int count = r.params.containsKey("return_count") ? r.getInt("return_count", 0) : bought;
        if (count < 1 || count > bought) throw new ApiError("退货数量有误");
        JsonObject refund = open(r, item);
        boolean change = refund != null;
        if (change && SENT.equals(s(refund, "status"))) throw new ApiError("退货商品已寄出，不能修改申请");
        if (!change) {
            refund = new JsonObject();
            String id = r.store.newId();
            refund.addProperty("returnid", id);
            refund.addProperty("returnno", "TK" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
            refund.addProperty("orderno", s(order, "orderno"));
            refund.addProperty("productid", s(item, "productid"));
            refund.addProperty("skuid", s(item, "skuid"));
            refund.addProperty("starttime", Store.now());
            refund.add("consult", new JsonArray());
            r.store.list(user, "refunds").add(refund);
        }
        String amount = money(s(item, "prouctprice"), count), bull = money(s(item, "bullamount"), count);
        refund.addProperty("return_type", type);
        refund.addProperty("reason", r.get("reason"));
        refund.addProperty("remark", r.get("remark"));
        refund.addProperty("images", r.get("images"));
        refund.addProperty("productnum", String.valueOf(count));
        refund.addProperty("returnamount", amount);
        refund.addProperty("returnbull", bull);
        refund.addProperty("status", type.equals("1") ? APPLIED : TO_SEND);
        item.addProperty("refundstatus", s(refund, "status"));
        item.addProperty("returnid", s(refund, "returnid"));
        item.addProperty("returnamount", amount);
        item.addProperty("returnbull", bull);
        JsonArray refundact = new JsonArray();
        refundact.add(OrderApi.act("15", type.equals("1") ? "退款中" : "退货中"));
        item.add("refundact", refundact);
        step(refund, change ? "买家修改了申请" : type.equals("1") ? "买家发起了仅退款申请" : "买家发起了退货退款申请",
                "原因：" + r.get("reason") + "；数量：" + count + "；金额：¥" + amount
                        + (r.get("remark").isEmpty() ? "" : "；说明：" + r.get("remark")));
        MsgApi.notifyOrder(r.store, user, change ? "退款申请已修改" : "退款申请已提交", "refund", s(item, "productname"), s(order, "orderno"), r.fileUrl(s(item, "thumb")));
        return null;
    }

    /** The buyer sends the goods of a return back: company and waybill number. */
    private static Object ship(Request r, JsonObject refund, JsonObject company, String number, String remark, String pic) {
        if (!TO_SEND.equals(s(refund, "status"))) throw new ApiError("当前状态不能填写退货物流");
        if (number.trim().isEmpty()) throw new ApiError("物流单号不能为空");
        refund.addProperty("expressname", s(company, "f_companyname"));
        refund.addProperty("expressnumber", number.trim());
        refund.addProperty("expressremark", remark);
        refund.addProperty("expresspic", pic);
        refund.addProperty("status", SENT);
        JsonObject item = item(order(r, refund), refund);
        item.addProperty("refundstatus", SENT);
        step(refund, "买家已退货", "物流公司：" + s(company, "f_companyname") + "；物流单号：" + number.trim()
                + (remark.isEmpty() ? "" : "；说明：" + remark));
        MsgApi.notifyOrder(r.store, r.user(), "退货物流已提交", "refund", s(item, "productname"), s(refund, "orderno"), r.fileUrl(s(item, "thumb")));
        return null;
    }

    private static Object list(Request r) {
        JsonArray refunds = r.store.list(r.user(), "refunds");
        JsonArray list = new JsonArray();
        int page = Math.max(r.getInt("page", 1), 1);
        for (int i = refunds.size() - 1 - (page - 1) * PAGE_SIZE; i >= 0 && list.size() < PAGE_SIZE; i--) {
            JsonObject refund = refunds.get(i).getAsJsonObject();
            JsonObject order = order(r, refund);
            JsonObject item = item(order, refund);
            JsonObject row = new JsonObject();
            row.addProperty("orderno", s(refund, "orderno"));
            row.addProperty("returnid", s(refund, "returnid"));
            row.addProperty("skip_type", CLOSED.equals(s(refund, "status")) ? "2" : "1");
            row.addProperty("businessname", s(order, "businessname"));
            row.addProperty("statusDes", s(statusStr(refund), "statusstr"));
            row.addProperty("prouctprice", money(s(item, "prouctprice"), Integer.parseInt(s(item, "productnum"))));
            row.addProperty("bullamount", money(s(item, "bullamount"), Integer.parseInt(s(item, "productnum"))));
            row.addProperty("returnamount", s(refund, "returnamount"));
            row.addProperty("returnbull", s(refund, "returnbull"));
            JsonObject orderitem = new JsonObject();
            for (String key : new String[]{"productid", "skuid", "productname", "skudetail", "prouctprice", "bullamount"}) {
                orderitem.addProperty(key, s(item, key));
            }
            orderitem.addProperty("thumb", r.fileUrl(s(item, "thumb")));
            orderitem.addProperty("productnum", s(refund, "productnum"));
            row.add("orderitem", orderitem);
            JsonArray acts = new JsonArray();
            if (TO_SEND.equals(s(refund, "status"))) acts.add(OrderApi.act("17", "填写物流单号"));
            if (SENT.equals(s(refund, "status"))) acts.add(OrderApi.act("7", "查看物流"));
            row.add("orderact", acts);
            row.add("receipt_address", receipt(refund));
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    /** What ReturnDetailActivity shows: amounts per item (returnamount, returnbull) and the count. */
    private static JsonObject detail(Request r, JsonObject refund) {
        JsonObject order = order(r, refund);
        JsonObject item = item(order, refund);
        String status = s(refund, "status"), type = s(refund, "return_type");
        JsonObject d = new JsonObject();
        for (String key : new String[]{"returnid", "returnno", "return_type", "starttime"}) {
            d.addProperty(key, s(refund, key));
        }
        d.addProperty("orderstatus", s(order, "orderstatus"));
        d.addProperty("refundstatus", status);
        d.addProperty("isreturnexpress", TO_SEND.equals(status) ? "0" : s(refund, "expressnumber").isEmpty() ? "-1" : "1");
        d.addProperty("returnreason", s(refund, "reason"));
        d.addProperty("returnamount", s(item, "prouctprice"));
        d.addProperty("returnbull", s(item, "bullamount"));
        d.addProperty("freight", "0");
        d.add("orderstatusstr", statusStr(refund));
        JsonObject orderitem = new JsonObject();
        for (String key : new String[]{"productname", "skudetail"}) {
            orderitem.addProperty(key, s(item, key));
        }
        orderitem.addProperty("thumb", r.fileUrl(s(item, "thumb")));
        orderitem.addProperty("productnum", s(refund, "productnum"));
        orderitem.addProperty("productunit", "积分");
        d.add("orderitem", orderitem);
        JsonArray acts = new JsonArray();
        if (APPLIED.equals(status) || TO_SEND.equals(status)) acts.add(OrderApi.act("13", "修改申请"));
        if (APPLIED.equals(status)) acts.add(OrderApi.act("12", "取消退款"));
        if (TO_SEND.equals(status) || SENT.equals(status)) acts.add(OrderApi.act("14", "撤销申请"));
        if (TO_SEND.equals(status)) acts.add(OrderApi.act("19", "提交"));
        d.add("orderact", acts);
        d.add("receipt_address", receipt(refund));
        JsonArray names = new JsonArray();
        for (JsonElement e : r.store.object("refund").getAsJsonArray("express")) {
            names.add(e.getAsJsonObject().get("f_companyname"));
        }
        d.add("expresslist", names);
        JsonArray phone = new JsonArray();
        if (!s(order, "business_tel").isEmpty()) phone.add(s(order, "business_tel"));
        d.add("phone", phone);
        d.add("company_phone", r.store.object("refund").get("company_phone"));
        return d;
    }

    private static JsonObject statusStr(JsonObject refund) {
        String status = s(refund, "status");
        String[] lines;
        JsonObject str = new JsonObject();
        if (APPLIED.equals(status)) {
            str.addProperty("statusstr", "请等待商家处理");
            str.addProperty("statusinfo", "");
            lines = new String[]{"您已成功发起退款申请，请耐心等待商家处理", "商家同意后，退款将原路退回"};
        } else if (TO_SEND.equals(status)) {
            str.addProperty("statusstr", "请退货并填写物流信息");
            str.addProperty("statusinfo", "");
            lines = new String[]{"请将商品寄回商家，并填写退货物流信息", "未与商家协商一致，请勿使用到付或平邮"};
        } else if (SENT.equals(status)) {
            str.addProperty("statusstr", "请等待商家收货");
            str.addProperty("statusinfo", s(refund, "expressname") + " " + s(refund, "expressnumber"));
            lines = new String[]{"商家收到退货并确认后，退款将原路退回"};
        } else {
            str.addProperty("statusstr", "退款关闭");
            str.addProperty("statusinfo", "您已撤销申请");
            lines = new String[0];
        }
        JsonArray content = new JsonArray();
        for (String line : lines) {
            content.add(line);
        }
        str.add("content", content);
        return str;
    }

    private static JsonObject receipt(JsonObject refund) {
        JsonObject address = new JsonObject();
        address.addProperty("express_name", s(refund, "expressname"));
        address.addProperty("express_no", s(refund, "expressnumber"));
        return address;
    }

    private static void step(JsonObject refund, String content, String remark) {
        JsonObject step = new JsonObject();
        step.addProperty("actionsource", "1");
        step.addProperty("addtime", Store.now());
        step.addProperty("content", content);
        step.addProperty("remark", remark);
        refund.getAsJsonArray("consult").add(step);
    }

    /** The user's goods order. */
    private static JsonObject order(Request r, JsonObject user, String orderno) {
        JsonObject order = r.store.orders.get(orderno);
        if (order == null || !"goods".equals(s(order, "kind")) || !s(order, "userid").equals(s(user, "id"))) {
            throw new ApiError("订单不存在");
        }
        return order;
    }

    private static JsonObject order(Request r, JsonObject refund) {
        return order(r, r.user(), s(refund, "orderno"));
    }

    /** The order's product entry; a skuid of "" or "null" leaves the product's sku open. */
    private static JsonObject item(JsonObject order, String productid, String skuid) {
        for (JsonElement e : order.getAsJsonArray("orderitem")) {
            JsonObject item = e.getAsJsonObject();
            if (s(item, "productid").equals(productid) && (skuid.isEmpty() || skuid.equals("null") || s(item, "skuid").equals(skuid))) {
                return item;
            }
        }
        throw new ApiError("订单商品不存在");
    }

    private static JsonObject item(JsonObject order, JsonObject refund) {
        return item(order, s(refund, "productid"), s(refund, "skuid"));
    }

    /** The product's open application, or null. */
    private static JsonObject open(Request r, JsonObject item) {
        if (s(item, "returnid").isEmpty()) return null;
        JsonObject refund = byId(r, s(item, "returnid"));
        return CLOSED.equals(s(refund, "status")) ? null : refund;
    }

    private static JsonObject byId(Request r, String returnid) {
        for (JsonElement e : r.store.list(r.user(), "refunds")) {
            if (s(e.getAsJsonObject(), "returnid").equals(returnid)) return e.getAsJsonObject();
        }
        throw new ApiError("退款申请不存在");
    }

    /** The product's latest application (open or not). */
    private static JsonObject latest(Request r) {
        JsonObject item = item(order(r, r.user(), r.get("orderno")), r.get("productid"), r.get("skuid"));
        JsonArray refunds = r.store.list(r.user(), "refunds");
        for (int i = refunds.size() - 1; i >= 0; i--) {
            JsonObject refund = refunds.get(i).getAsJsonObject();
            if (s(refund, "orderno").equals(r.get("orderno")) && s(refund, "productid").equals(s(item, "productid"))
                    && s(refund, "skuid").equals(s(item, "skuid"))) {
                return refund;
            }
        }
        throw new ApiError("退款申请不存在");
    }

    private static JsonObject express(Request r, String key, String value) {
        for (JsonElement e : r.store.object("refund").getAsJsonArray("express")) {
            if (s(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        }
        throw new ApiError("请选择物流公司");
    }

    private static String money(String price, int count) {
        return new BigDecimal(price.isEmpty() ? "0" : price).multiply(BigDecimal.valueOf(count)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String s(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}

/*
 * Stand-in backend (see BackendServer): mall tab, categories, search, product list and detail, collections (Mall.*, mall.*, product.*, User.Collection.*).
 * The catalogue is data/mall.json, read once per Store and kept in memory: a product's "comments"
 * array (see comments()) and its SKUs' stock live there, so other areas can change them. The cart
 * is store.list(user, "cart"): {id (cart item id), skuid, productid, num, businessid, addtime}.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import server.BackendServer.ApiError;
import server.BackendServer.Request;

class MallApi {

    static void register(BackendServer server) {
        server.on("Mall.Mallindex.indexmenu", r -> {
            JsonArray menus = new JsonArray();
            for (JsonElement e : catalogue(r.store).getAsJsonArray("menus")) {
                JsonObject menu = new JsonObject();
                menu.add("menuid", e.getAsJsonObject().get("menuid"));
                menu.add("menuname", e.getAsJsonObject().get("menuname"));
                menus.add(menu);
            }
            return menus;
        });
        server.on("Mall.Mallindex.index", MallApi::index);
        server.on("mall.index.indexCategory", r -> withUrls(r, catalogue(r.store).getAsJsonArray("categories")));
        server.on("mall.index.mallKeywords", r -> {
            JsonObject all = catalogue(r.store).getAsJsonObject("keywords");
            return all.has(r.get("type")) ? all.get(r.get("type")) : all.get("2");
        });
        server.on("product.search.index", MallApi::search);
        server.on("product.index.goodsDetail", MallApi::detail);
        server.on("product.index.share", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("imageurl", r.fileUrl(product(r).get("thumb").getAsString()));
            return data;
        });
        server.on("product.index.commentlist", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : comments(r.store, product(r).get("productid").getAsString())) list.add(e.getAsJsonObject());
            list.sort(Comparator.comparing((JsonObject c) -> c.get("addtime").getAsString()).reversed());
            JsonObject data = new JsonObject();
            data.add("list", page(r, list));
            data.addProperty("total", list.size());
            return data;
        });
        server.on("User.Collection.addCollection", r -> {
            JsonObject user = r.user();
            product(r.store, r.get("obj_id"));
            if (collection(r, user) != null) throw new ApiError("已收藏");
            JsonObject item = new JsonObject();
            item.addProperty("id", r.store.newId());
            item.addProperty("type", r.get("type"));
            item.addProperty("obj_id", r.get("obj_id"));
            item.addProperty("addtime", Store.now());
            r.store.list(user, "collections").add(item);
            return null;
        });
        server.on("User.Collection.cancelCollection", r -> {
            JsonObject user = r.user();
            JsonObject item = collection(r, user);
            if (item == null) throw new ApiError("未收藏");
            r.store.list(user, "collections").remove(item);
            return null;
        });
        server.on("shopingcart.index.addgoods", MallApi::addGoods);
    }

    static JsonObject catalogue(Store store) {
        return store.object("mall");
    }

    /** The catalogue record of a product, or a refusal. */
    static JsonObject product(Store store, String productid) {
        for (JsonElement e : catalogue(store).getAsJsonArray("products")) {
            if (e.getAsJsonObject().get("productid").getAsString().equals(productid)) return e.getAsJsonObject();
        }
        throw new ApiError("商品不存在");
    }

    /** The SKU of a product (stock in productstorage), or null. */
    static JsonObject sku(JsonObject product, String skuid) {
        for (JsonElement e : product.getAsJsonArray("sku")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(skuid)) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * A product's evaluations, oldest first: {id, userid, frommembername, headpic, content, addtime,
     * ...}. The order area adds to this array when an order is evaluated.
     */
    static JsonArray comments(Store store, String productid) {
        JsonObject product = product(store, productid);
        if (!product.has("comments")) product.add("comments", new JsonArray());
        return product.getAsJsonArray("comments");
    }

    private static JsonObject product(Request r) {
        return product(r.store, r.get("goodsid"));
    }

    private static JsonObject business(Store store, String businessid) {
        for (JsonElement e : catalogue(store).getAsJsonArray("businesses")) {
            if (e.getAsJsonObject().get("businessid").getAsString().equals(businessid)) return e.getAsJsonObject();
        }
        return new JsonObject();
    }

    private static JsonObject collection(Request r, JsonObject user) {
        for (JsonElement e : r.store.list(user, "collections")) {
            JsonObject item = e.getAsJsonObject();
            if (item.get("type").getAsString().equals(r.get("type")) && item.get("obj_id").getAsString().equals(r.get("obj_id"))) return item;
        }
        return null;
    }

    /** A copy of the array with every "thumb" and "category_icon" turned into a served URL. */
    private static JsonArray withUrls(Request r, JsonArray array) {
        JsonArray copy = array.deepCopy();
        fixUrls(r, copy);
        return copy;
    }

    private static void fixUrls(Request r, JsonElement e) {
        if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) fixUrls(r, item);
        } else if (e.isJsonObject()) {
            for (String key : e.getAsJsonObject().keySet()) {
                JsonElement value = e.getAsJsonObject().get(key);
                if (key.equals("thumb") || key.equals("category_icon")) {
                    e.getAsJsonObject().addProperty(key, r.fileUrl(value.getAsString()));
                } else {
                    fixUrls(r, value);
                }
            }
        }
    }

    /** The cheapest SKU: its price is the product's price in lists and sorting. */
    private static JsonObject cheapest(JsonObject product) {
        JsonObject best = null;
        for (JsonElement e : product.getAsJsonArray("sku")) {
            if (best == null || price(e.getAsJsonObject()).compareTo(price(best)) < 0) best = e.getAsJsonObject();
        }
        return best;
    }

    private static BigDecimal price(JsonObject sku) {
        return new BigDecimal(sku.get("prouctprice").getAsString());
    }

    /** A product as the goods lists read it (MallProductListModel, RowListModel, ProductListModel). */
    private static JsonObject listItem(Request r, JsonObject p) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"productid", "productname", "marketprice", "salecount", "liststyle", "brokprice", "brokpricestr", "tcostr"}) {
            item.add(key, p.get(key));
        }
        item.addProperty("thumb", r.fileUrl(p.get("thumb").getAsString()));
        JsonObject sku = cheapest(p);
        item.add("prouctprice", sku.get("prouctprice"));
        item.add("bullamount", sku.get("bullamount"));
        item.addProperty("productunit", "积分");
        item.addProperty("give_profitamount", "0.00");
        item.addProperty("give_bullamount", "0.00");
        return item;
    }

    /** The page (from 1) of the list, pagesize items each, as list items. */
    private static JsonArray page(Request r, List<JsonObject> items, boolean asListItems) {
        int size = catalogue(r.store).get("pagesize").getAsInt();
        JsonArray page = new JsonArray();
        for (JsonObject item : r.page(items, size)) {
            page.add(asListItems ? listItem(r, item) : item);
        }
        return page;
    }

    private static JsonArray page(Request r, List<JsonObject> items) {
        return page(r, items, false);
    }

    /** Products on sale in the category (a top category takes its sub-categories too); "" for all. */
    private static List<JsonObject> onSale(Store store, String cid) {
        List<String> cids = new ArrayList<>();
        cids.add(cid);
        for (JsonElement e : catalogue(store).getAsJsonArray("categories")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(cid)) {
                for (JsonElement son : e.getAsJsonObject().getAsJsonArray("sonCate")) cids.add(son.getAsJsonObject().get("id").getAsString());
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : catalogue(store).getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("enable").getAsString().equals("1") && (cid.isEmpty() || cids.contains(p.get("cid").getAsString()))) list.add(p);
        }
        return list;
    }

    private static Object index(Request r) {
        JsonObject menu = null;
        for (JsonElement e : catalogue(r.store).getAsJsonArray("menus")) {
            if (e.getAsJsonObject().get("menuid").getAsString().equals(r.get("menuid"))) menu = e.getAsJsonObject();
        }
        if (menu == null) throw new ApiError("菜单不存在");
        JsonObject data = new JsonObject();
        for (String key : new String[]{"banner", "saleWay", "modulebanner"}) data.add(key, withUrls(r, menu.getAsJsonArray(key)));
        JsonObject rows = menu.getAsJsonObject("rowlist");
        JsonObject rowlist = new JsonObject();
        rowlist.add("modulename", rows.get("modulename"));
        JsonArray rowItems = new JsonArray();
        for (JsonElement id : rows.getAsJsonArray("productids")) rowItems.add(listItem(r, product(r.store, id.getAsString())));
        rowlist.add("list", rowItems);
        data.add("rowlist", rowlist);
        // Big ("A") items come first: the list adapter draws the head of the list one per row.
        List<JsonObject> goods = onSale(r.store, menu.get("cid").getAsString());
        goods.sort(Comparator.comparing((JsonObject p) -> !p.get("liststyle").getAsString().equals("A")));
        JsonObject proData = new JsonObject();
        proData.add("list", page(r, goods, true));
        proData.addProperty("page", r.getInt("page", 1));
        data.add("proData", proData);
        return data;
    }

    private static Object search(Request r) {
        List<JsonObject> list = onSale(r.store, r.get("cid"));
        String keywords = r.get("keywords").trim().toLowerCase();
        list.removeIf(p -> !p.get("productname").getAsString().toLowerCase().contains(keywords)
                || (r.params.containsKey("producttype") && !p.get("producttype").getAsString().equals(r.get("producttype")))
                || (r.params.containsKey("businessid") && !p.get("businessid").getAsString().equals(r.get("businessid"))));
        Comparator<JsonObject> byPrice = Comparator.comparing(p -> price(cheapest(p)));
        if (r.get("price_sort").equals("asc")) list.sort(byPrice);
        if (r.get("price_sort").equals("desc")) list.sort(byPrice.reversed());
        JsonObject prolist = new JsonObject();
        prolist.add("list", page(r, list, true));
        prolist.addProperty("page", r.getInt("page", 1));
        prolist.addProperty("total", list.size());
        JsonObject data = new JsonObject();
        data.add("prolist", prolist);
        return data;
    }

    /**
     * The flash sale of a product as it stands now (ProductQianggouModel), or null: status 0 sold
     * out, 1 not started, 2 running, 3 ended.
     */
    private static JsonObject sale(JsonObject p) {
        if (!p.has("qianggou")) return null;
        JsonObject sale = p.getAsJsonObject("qianggou").deepCopy();
        String now = Store.now();
        int status;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long t = f.parse(now).getTime();
            status = t < f.parse(sale.get("starttime").getAsString()).getTime() ? 1
                    : t < f.parse(sale.get("endtime").getAsString()).getTime() ? 2 : 3;
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
        if (status == 2 && sale.get("productstorage").getAsInt() <= 0) status = 0;
        sale.addProperty("status", status);
        sale.addProperty("nowtime", now);
        return sale;
    }

    private static Object detail(Request r) {
        JsonObject p = product(r);
        String id = p.get("productid").getAsString();
        JsonObject data = new JsonObject();
        for (String key : new String[]{"productname", "salecount", "transport", "enable", "isservice", "brokprice", "brokpricestr", "spec"}) {
            data.add(key, p.get(key));
        }
        JsonObject cheapest = cheapest(p);
        data.add("prouctprice", cheapest.get("prouctprice"));
        data.add("bullamount", cheapest.get("bullamount"));
        data.addProperty("give_profitamount", "0.00");
        data.addProperty("give_bullamount", "0.00");
        data.addProperty("nbtctitle", "");
        String thumb = r.fileUrl(p.get("thumb").getAsString());
        JsonArray skus = p.getAsJsonArray("sku").deepCopy();
        for (JsonElement e : skus) {
            e.getAsJsonObject().addProperty("productid", id);
            e.getAsJsonObject().addProperty("productimage", thumb);
        }
        data.add("sku", skus);
        JsonArray banner = new JsonArray();
        JsonObject img = new JsonObject();
        img.addProperty("imgurl", thumb);
        banner.add(img);
        data.add("bannerimg", banner);
        data.addProperty("detailInfo", r.fileUrl("mall/detail.html") + "?id=" + id);
        data.addProperty("detailParams", r.fileUrl("mall/params.html") + "?id=" + id);
        data.addProperty("shopinstructionurl", r.fileUrl("mall/notice.html"));

        String businessid = p.get("businessid").getAsString();
        JsonObject business = business(r.store, businessid).deepCopy();
        int goods = 0, collects = 0;
        for (JsonElement e : catalogue(r.store).getAsJsonArray("products")) {
            JsonObject other = e.getAsJsonObject();
            if (!other.get("businessid").getAsString().equals(businessid)) continue;
            if (other.get("enable").getAsString().equals("1")) goods++;
            for (JsonObject user : r.store.users.values()) {
                for (JsonElement c : r.store.list(user, "collections")) {
                    if (c.getAsJsonObject().get("obj_id").getAsString().equals(other.get("productid").getAsString())) collects++;
                }
            }
        }
        business.addProperty("businesslogo", r.fileUrl(business.get("businesslogo").getAsString()));
        business.addProperty("goodscount", String.valueOf(goods));
        business.addProperty("collectcount", String.valueOf(collects));
        data.add("area", business.get("area"));
        data.add("business", business);

        JsonArray comments = comments(r.store, id);
        data.addProperty("evaluatecount", String.valueOf(comments.size()));
        if (comments.size() > 0) data.add("commnentData", comments.get(comments.size() - 1));

        JsonObject share = new JsonObject();
        share.add("title", p.get("productname"));
        share.addProperty("image", thumb);
        share.add("url", data.get("detailInfo"));
        share.addProperty("description", "我在智慧法务商城发现了一件好物：" + p.get("productname").getAsString());
        data.add("sharecontent", share);

        JsonObject user = r.store.userByToken(r.get("mtoken"));
        boolean collected = false;
        if (user != null) {
            for (JsonElement c : r.store.list(user, "collections")) {
                collected |= c.getAsJsonObject().get("type").getAsString().equals("1") && c.getAsJsonObject().get("obj_id").getAsString().equals(id);
            }
        }
        data.addProperty("iscollect", collected ? "1" : "-1");
        data.add("qianggou", sale(p));
        return data;
    }

    private static Object addGoods(Request r) {
        JsonObject user = r.user();
        JsonObject p = product(r.store, r.get("productid"));
        if (!p.get("enable").getAsString().equals("1")) throw new ApiError("商品已下架");
        JsonObject sku = sku(p, r.get("skuid"));
        if (sku == null) throw new ApiError("请选择商品规格");
        int num = r.getInt("productnum", 0);
        if (num < 1) throw new ApiError("购买数量有误");
        JsonObject item = null;
        for (JsonElement e : r.store.list(user, "cart")) {
            if (e.getAsJsonObject().get("skuid").getAsString().equals(r.get("skuid"))) item = e.getAsJsonObject();
        }
        int total = num + (item == null ? 0 : item.get("num").getAsInt());
        int stock = sku.get("productstorage").getAsInt();
        if (total > stock) throw new ApiError(stock == 0 ? "该规格已售罄" : "库存不足，该规格仅剩" + stock + "件");
        JsonObject sale = sale(p);
        if (sale != null && sale.get("status").getAsInt() == 2) {
            int limit = sale.get("limitbuy").getAsInt();
            if (limit != -1 && total > limit) throw new ApiError("超出活动限购数，每人限购" + limit + "件");
            if (total > sale.get("productstorage").getAsInt()) throw new ApiError("活动库存不足");
        }
        if (item == null) {
            item = new JsonObject();
            item.addProperty("id", r.store.newId());
            item.add("skuid", sku.get("id"));
            item.add("productid", p.get("productid"));
            item.add("businessid", p.get("businessid"));
            item.addProperty("addtime", Store.now());
            r.store.list(user, "cart").add(item);
        }
        item.addProperty("num", total);
        JsonObject data = new JsonObject();
        data.add("cartid", item.get("id"));
        data.addProperty("num", total);
        return data;
    }
}

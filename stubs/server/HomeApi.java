/*
 * Stand-in backend (see BackendServer): home tab, city choice, search, discover, web pages, invite code (info.*, stobusiness.*, finds.*, user.index.push).
 * data/home.json holds the cities, and the home content each with an area_code ("" for every city):
 * banners, enterprises, services (by category), packages, news; finds holds the discover feed.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

class HomeApi {
    private static final String[] URL_KEYS = {"thumb", "url", "logo", "background", "background_img"};
    private static final int FINDS_PAGE = 5;
    private static final int SUPPOSE_BATCH = 3;

    static void register(BackendServer server) {
        server.on("info.index.index", HomeApi::index);
        server.on("stobusiness.index.getCity", r -> {
            JsonObject home = r.store.object("home");
            JsonArray hot = new JsonArray();
            for (JsonElement city : home.getAsJsonArray("cities")) {
                String code = city.getAsJsonObject().get("id").getAsString();
                for (String name : new String[]{"banners", "enterprises", "services", "packages", "news"}) {
                    if (!filter(r, name, "area_code", code::equals).isEmpty()) {
                        hot.add(city);
                        break;
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.add("hot", hot);
            return data;
        });
        server.on("finds.index.index", r -> {
            List<JsonObject> items = finds(r, "items");
            JsonObject popular = new JsonObject();
            popular.add("list", array(r.page(items, FINDS_PAGE)));
            JsonObject data = new JsonObject();
            data.add("banner", array(finds(r, "banners")));
            data.add("popular_list", popular);
            return data;
        });
        // 猜你喜欢: the most viewed first, in batches; number is how many come after this batch.
        server.on("finds.index.suppose", r -> {
            List<JsonObject> items = finds(r, "items");
            items.sort(Comparator.comparingInt((JsonObject o) -> o.get("view").getAsInt()).reversed());
            int page = Math.max(1, r.getInt("page", 1));
            int from = Math.min(items.size(), (page - 1) * SUPPOSE_BATCH);
            int to = Math.min(items.size(), page * SUPPOSE_BATCH);
            JsonObject data = new JsonObject();
            data.add("list", array(items.subList(from, to)));
            data.addProperty("number", items.size() - to);
            return data;
        });
        // 推荐码: the user's invite code, a picture to share and the page a new user registers from.
        server.on("user.index.push", r -> {
            JsonObject user = r.user();
            String code = user.get("invitecode").getAsString();
            JsonObject data = new JsonObject();
            data.addProperty("myCode", code);
            data.addProperty("url", r.fileUrl("home/img/qrcode.png"));
            data.addProperty("content", user.get("nickname").getAsString() + "邀请您加入智慧法务");
            data.addProperty("bottomContent", "注册时填写邀请码 " + code);
            data.addProperty("address", r.fileUrl("home/invite.html") + "?code=" + code);
            return data;
        });
    }

    /**
     * The home of a city (area_code): what is for every city and what is for that one; for the
     * whole country (area_code "") every enterprise and what is for every city.
     */
    private static Object index(BackendServer.Request r) {
        String area = r.get("area_code");
        Predicate<String> inArea = code -> code.isEmpty() || code.equals(area);
        JsonObject home = r.store.object("home");

        JsonArray enterprises = array(filter(r, "enterprises", "area_code", code -> area.isEmpty() || inArea.test(code)));
        JsonArray services = new JsonArray();
        for (JsonElement category : home.getAsJsonArray("categories")) {
            JsonObject group = new JsonObject();
            group.addProperty("name", category.getAsString());
            group.add("list", array(filter(r, "services", "category", category.getAsString()::equals).stream()
                    .filter(s -> inArea.test(s.get("area_code").getAsString())).toList()));
            services.add(group);
        }
        JsonArray list = new JsonArray();
        list.add(section("enterprise", "法律服务企业", enterprises));
        list.get(0).getAsJsonObject().addProperty("total", String.valueOf(enterprises.size()));
        list.add(section("service", "优选服务", services));
        list.add(section("package", "服务套餐", array(filter(r, "packages", "area_code", inArea))));
        list.add(section("science", "法律科普", array(filter(r, "news", "area_code", inArea))));
        JsonObject data = new JsonObject();
        data.add("banner", array(filter(r, "banners", "area_code", inArea)));
        data.add("list", list);
        return data;
    }

    private static JsonObject section(String title, String name, JsonArray list) {
        JsonObject section = new JsonObject();
        section.addProperty("title", title);
        section.addProperty("name", name);
        section.add("list", list);
        return section;
    }

    /** The entries of home.json's array whose key passes the test, with their files as served URLs. */
    private static List<JsonObject> filter(BackendServer.Request r, String name, String key, Predicate<String> test) {
        return served(r, r.store.object("home").getAsJsonArray(name), o -> test.test(o.get(key).getAsString()));
    }

    /** The discover entries of the category in "id". */
    private static List<JsonObject> finds(BackendServer.Request r, String name) {
        return served(r, r.store.object("home").getAsJsonObject("finds").getAsJsonArray(name), o -> o.get("category").getAsString().equals(r.get("id")));
    }

    private static List<JsonObject> served(BackendServer.Request r, JsonArray array, Predicate<JsonObject> test) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : array) {
            JsonObject item = element.getAsJsonObject();
            if (!test.test(item)) continue;
            item = item.deepCopy();
            for (String key : URL_KEYS) {
                JsonElement value = item.get(key);
                if (value == null) continue;
                if (value.isJsonArray()) {
                    JsonArray urls = new JsonArray();
                    for (JsonElement url : value.getAsJsonArray()) urls.add(r.fileUrl(url.getAsString()));
                    item.add(key, urls);
                } else {
                    item.addProperty(key, r.fileUrl(value.getAsString()));
                }
            }
            list.add(item);
        }
        return list;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }
}

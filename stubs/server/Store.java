/*
 * Stand-in backend state (see BackendServer): users with MD5 passwords and their mtoken
 * sessions, plus whatever the areas keep per user, all in memory. The catalogue comes from the
 * JSON files under data/, the served files from www/.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

public class Store {
    private final File dir;
    private final Map<String, JsonElement> data = new HashMap<>();
    /** Users by mobile. */
    public final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();
    /**
     * Every order that can be paid, by orderno: userid, amount ("0.00"), paystatus ("0" unpaid,
     * "1" paid), kind ("goods", "legal", ...), plus what its area keeps.
     */
    public final Map<String, JsonObject> orders = new HashMap<>();
    /** What paying an order of each kind does beyond paystatus "1" (e.g. a package sets is_server). */
    public final Map<String, Consumer<JsonObject>> onPaid = new HashMap<>();
    private int nextId = 2000;

    Store(File dir) {
        this.dir = dir;
        for (JsonElement user : data("users").getAsJsonArray()) {
            addUser(user.getAsJsonObject().deepCopy());
        }
    }

    /** data/NAME.json, read once. */
    public synchronized JsonElement data(String name) {
        return data.computeIfAbsent(name, n -> {
            try {
                return JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "data/" + n + ".json").toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("no data file " + n, e);
            }
        });
    }

    public JsonObject object(String name) {
        return data(name).getAsJsonObject();
    }

    public JsonArray array(String name) {
        return data(name).getAsJsonArray();
    }

    /** A file under www/, or null for a path that leaves it. */
    public File file(String path) {
        File root = new File(dir, "www");
        File file = new File(root, path);
        try {
            return file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    public synchronized String newId() {
        return String.valueOf(++nextId);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Adds a user record (mobile, loginpwd as MD5, ...), filling the fields every user has. */
    public synchronized JsonObject addUser(JsonObject user) {
        if (!user.has("id")) user.addProperty("id", newId());
        String[][] defaults = {{"nickname", user.get("mobile").getAsString()}, {"headerpic", ""},
                {"paypwd", ""}, {"balance", "0.00"}, {"is_server", "0"}, {"isnameauth", "0"},
                {"is_customer_service", "0"}, {"customer_service", "13800000009"}, {"realname", ""}, {"idnumber", ""},
                {"invitecode", "WL" + user.get("id").getAsString()}, {"inviter", ""}, {"addtime", now()}};
        for (String[] d : defaults) {
            if (!user.has(d[0])) user.addProperty(d[0], d[1]);
        }
        users.put(user.get("mobile").getAsString(), user);
        return user;
    }

    public synchronized String login(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return token;
    }

    public synchronized void logout(String token) {
        tokens.remove(token);
    }

    public synchronized JsonObject userByToken(String token) {
        return tokens.get(token);
    }

    /**
     * Changes the user's balance by amount (negative to take) and records the flow in
     * list(user, "flows"): flowname, amount, direction ("1" in, "2" out), flowtime. Refuses to go
     * below zero.
     */
    public synchronized void addFlow(JsonObject user, String flowname, BigDecimal amount) {
        BigDecimal balance = new BigDecimal(user.get("balance").getAsString()).add(amount);
        if (balance.signum() < 0) throw new BackendServer.ApiError("余额不足");
        user.addProperty("balance", balance.setScale(2, RoundingMode.HALF_UP).toPlainString());
        JsonObject flow = new JsonObject();
        flow.addProperty("id", newId());
        flow.addProperty("flowname", flowname);
        flow.addProperty("amount", amount.abs().setScale(2, RoundingMode.HALF_UP).toPlainString());
        flow.addProperty("direction", amount.signum() < 0 ? "2" : "1");
        flow.addProperty("flowtime", now());
        list(user, "flows").add(flow);
    }

    /** A per-user list that an area keeps (addresses, cart, orders, ...), made empty on first use. */
    public synchronized JsonArray list(JsonObject user, String name) {
        if (!user.has(name)) user.add(name, new JsonArray());
        return user.getAsJsonArray(name);
    }
}

/*
 * Stand-in backend (see BackendServer): messages and notices (msg.*, sys.notice.*, appoint.*).
 * data/msg.json holds the platform notices (their page: www/msg/notices.html) and the remarks on
 * the seeded users' appointments (kept per user in list(user, "remarks")). The IM notices of the
 * message centre (order, system, 充提) are made by other areas through notify/notifyOrder.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

public class MsgApi {
    /** The IM senders of the message centre's order, system and 充提 notices (MessageCenterActivity). */
    public static final String ORDER = "6bb61e3b7bce0931da574d19d1d82c88";
    public static final String SYSTEM = "0267aaf632e87a63288a08331f22c7c3";
    public static final String CHONGTI = "b3149ecea4628efd23d2f86e5a723472";
    private static final int PAGE = 10;

    static void register(BackendServer server) {
        for (JsonElement remark : server.store.object("msg").getAsJsonArray("remarks")) {
            for (JsonObject user : server.store.users.values()) {
                if (user.get("id").equals(remark.getAsJsonObject().get("userid"))) {
                    server.store.list(user, "remarks").add(remark.deepCopy());
                }
            }
        }
        // Names and portraits of the users whose IM ids (their mobiles) the comma-separated userid lists.
        server.on("msg.index.getuserinfo", r -> {
            r.user();
            JsonArray data = new JsonArray();
            for (String id : r.get("userid").split(",")) {
                for (JsonObject user : r.store.users.values()) {
                    if (user.get("mobile").getAsString().equals(id.trim())) {
                        JsonObject info = new JsonObject();
                        info.addProperty("userid", id.trim());
                        info.addProperty("name", user.get("nickname").getAsString());
                        info.addProperty("portraitUri", r.fileUrl(user.get("headerpic").getAsString()));
                        data.add(info);
                    }
                }
            }
            return data;
        });
        server.on("sys.notice.getNoticeList", r -> {
            List<JsonObject> notices = new ArrayList<>();
            for (JsonElement notice : r.store.object("msg").getAsJsonArray("notices")) {
                JsonObject item = notice.getAsJsonObject().deepCopy();
                item.addProperty("url", r.fileUrl("msg/notices.html") + "#n" + item.get("id").getAsString());
                notices.add(item);
            }
            return page(r, notices);
        });
        // Remarks on the user's appointments, the latest first.
        server.on("appoint.index.remarklist", r -> {
            List<JsonObject> remarks = new ArrayList<>();
            for (JsonElement remark : r.store.list(r.user(), "remarks")) remarks.add(remark.getAsJsonObject());
            remarks.sort(Comparator.comparing((JsonObject o) -> o.get("addtime").getAsString()).reversed());
            JsonObject data = new JsonObject();
            data.add("list", page(r, remarks));
            return data;
        });
    }

    private static JsonArray page(BackendServer.Request r, List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : r.page(items, PAGE)) {
            array.add(item);
        }
        return array;
    }

    /**
     * A text notice to the user (targetId SYSTEM or CHONGTI, e.g. an application received or a
     * withdrawal requested): a text message with extra {"title"}.
     */
    public static void notify(Store store, JsonObject user, String targetId, String title, String text) {
        JsonObject extra = new JsonObject();
        extra.addProperty("title", title);
        send(store, user, targetId, title, text, "", extra);
    }

    /**
     * An order notice to the user (an order that changed): rich content with the title, the
     * product name and its picture, and extra {"type", "productname", "orderno"}.
     */
    public static void notifyOrder(Store store, JsonObject user, String title, String type, String productname, String orderno, String img) {
        JsonObject extra = new JsonObject();
        extra.addProperty("type", type);
        extra.addProperty("productname", productname);
        extra.addProperty("orderno", orderno);
        send(store, user, ORDER, title, productname, img, extra);
    }

    /**
     * Keeps the notice in list(user, "immessages") and, when this server runs in the app's
     * process (under Robolectric), delivers it to the app's IM store for the user (by mobile, the
     * name the app connects to IM with).
     */
    private static void send(Store store, JsonObject user, String targetId, String title, String text, String img, JsonObject extra) {
        JsonObject notice = new JsonObject();
        notice.addProperty("targetId", targetId);
        notice.addProperty("title", title);
        notice.addProperty("text", text);
        notice.addProperty("img", img);
        notice.add("extra", extra);
        notice.addProperty("addtime", Store.now());
        store.list(user, "immessages").add(notice);
        try {
            Class.forName("android.os.Looper", false, MsgApi.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            return; // on its own, the server has no app beside it
        }
        MessageContent content = ORDER.equals(targetId) ? new RichContentMessage(title, text, img) : new TextMessage(text);
        content.setExtra(extra.toString());
        Conversation.ConversationType type = SYSTEM.equals(targetId) ? Conversation.ConversationType.SYSTEM : Conversation.ConversationType.PRIVATE;
        RongIMClient.receive(user.get("mobile").getAsString(), new Message(type, targetId, content));
    }
}

package com.belvarix.wisdomlaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belvarix.wisdomlaw.adapter.MessageContactsAdapter;
import com.belvarix.wisdomlaw.adapter.MessageOrderAdapter;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.main.ConversationActivity;
import com.belvarix.wisdomlaw.main.KefuHuihuaListActivity;
import com.belvarix.wisdomlaw.main.MainActivity;
import com.belvarix.wisdomlaw.main.MessageCenterActivity;
import com.belvarix.wisdomlaw.main.MessageOrderActivity;
import com.belvarix.wisdomlaw.main.R;
import com.belvarix.wisdomlaw.service.MainService;
import com.belvarix.wisdomlaw.value.Config;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import server.MsgApi;

@RunWith(RobolectricTestRunner.class)
public class MsgTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The IM store lives as long as the process: later tests start with nobody connected. */
    @After
    public void disconnect() {
        RongIM.setOnReceiveMessageListener(null);
        RongIMClient.connect("");
    }

    /** A user of its own (the IM store keeps every test's messages), logged in, on the main screen with its IM part running. */
    private ActivityController<MainActivity> login(String id, String mobile) throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("mobile", mobile);
        user.addProperty("loginpwd", "");
        Backend.server.store.addUser(user);
        String token = Backend.server.store.login(user);
        AppPrefer.getInstance(app).put("mtoken", token);
        // As user.index.main answers it: the login name is the mobile.
        AppPrefer.getInstance(app).put("userinfo", "{\"code\":200,\"data\":{\"userinfo\":{\"username\":\"" + mobile
                + "\",\"is_customer_service\":\"0\",\"customer_service\":\"1009\"}}}");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Intent service;
        do {
            service = shadowOf(app).getNextStartedService();
        } while (service.getIntExtra("SERVICE_KEY", -1) != 102);
        Robolectric.buildService(MainService.class, service).create().startCommand(0, 1);
        return controller;
    }

    private static RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.recyclerView);
    }

    @Test
    public void orderNoticeInTheMessageCentreWithNoticesAndRemarks() throws Exception {
        Backend.start();
        login("2201", "13900002201");
        JsonObject user = Backend.server.store.users.get("13900002201");
        for (int i = 1; i <= 11; i++) {
            JsonObject remark = new JsonObject();
            remark.addProperty("title", "律师备注" + i);
            remark.addProperty("content", "请携带材料" + i);
            remark.addProperty("addtime", String.format("2024-03-%02d 10:00:00", i));
            Backend.server.store.list(user, "remarks").add(remark);
        }
        MsgApi.notifyOrder(Backend.server.store, user, "订单已支付", "1", "劳动纠纷咨询", "NO2201", "");
        RongIMClient.receive(new Message(Conversation.ConversationType.PRIVATE, "1009", new TextMessage("您好")));

        final MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        final TextView badge = centre.findViewById(R.id.tv_ordermsg_num);
        Backend.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        // Notices and appointment remarks: 10 a page, the next page on load-more.
        final RecyclerView notices = list(centre.getSupportFragmentManager().findFragmentById(R.id.fg_notice));
        final RecyclerView remarks = list(centre.getSupportFragmentManager().findFragmentById(R.id.fg_yuyue));
        Backend.waitFor(() -> notices.getAdapter().getItemCount() == 10 && remarks.getAdapter().getItemCount() == 10);
        ((SmartRefreshLayout) notices.getParent()).autoLoadMore();
        ((SmartRefreshLayout) remarks.getParent()).autoLoadMore();
        Backend.waitFor(() -> notices.getAdapter().getItemCount() == 11 && remarks.getAdapter().getItemCount() == 11);
        assertEquals(11, notices.getAdapter().getItemCount());
        assertEquals(11, remarks.getAdapter().getItemCount());

        centre.findViewById(R.id.ll_order).performClick();
        MessageOrderActivity order = Robolectric.buildActivity(MessageOrderActivity.class, shadowOf(centre).getNextStartedActivity()).setup().get();
        final MessageOrderAdapter orders = (MessageOrderAdapter) ((RecyclerView) order.findViewById(R.id.rlv_msg)).getAdapter();
        Backend.waitFor(() -> orders.getItemCount() == 1);
        assertEquals("订单已支付", orders.getData().get(0).getTitle());
        assertEquals("NO2201", orders.getData().get(0).getOrder());
        centre.finish();

        // Back in the centre: the chat with the customer service is listed by name, the order count is gone.
        final MessageCenterActivity again = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        final MessageContactsAdapter contacts = (MessageContactsAdapter) ((RecyclerView) again.findViewById(R.id.rlv_msg)).getAdapter();
        Backend.waitFor(() -> contacts.getItemCount() == 1 && com.belvarix.wisdomlaw.instance.UserInfo.getInstance().getrUserMap().containsKey("1009"));
        assertEquals("客服小王", com.belvarix.wisdomlaw.instance.UserInfo.getInstance().getrUserMap().get("1009").getName());
        assertEquals(View.GONE, again.findViewById(R.id.tv_ordermsg_num).getVisibility());
        again.finish();
    }

    @Test
    public void customerServiceChatAndNewMessageNotification() throws Exception {
        Backend.start();
        ActivityController<MainActivity> main = login("2301", "13900002301");
        // The home chat button: the customer service's name, then the chat with it (MainHomeFragment).
        Map<String, String> names = new HashMap<>();
        names.put("_apiname", "msg.index.getuserinfo");
        names.put("userid", "1009,");
        names.put("mtoken", AppPrefer.getInstance(app).getString("mtoken"));
        String name = new JSONObject(Backend.server.call(names, Config.SERVER_URL)).getJSONArray("data").getJSONObject(0).getString("name");
        RongIM.getInstance().startPrivateChat(main.get(), "1009", name);
        Intent chat = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), app.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
        assertEquals("客服小王", ((TextView) conversation.findViewById(R.id.tv_title)).getText().toString());

        RongIMClient.receive(new Message(Conversation.ConversationType.PRIVATE, "1009", new TextMessage("您好，请问有什么可以帮您？")));
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        final ListView messages = (ListView) ((ViewGroup) conversation.getSupportFragmentManager().findFragmentById(R.id.conversation).getView()).getChildAt(0);
        Backend.waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty() && messages.getAdapter().getCount() == 1);
        // The staff's session list shows the same conversations.
        KefuHuihuaListActivity sessions = Robolectric.buildActivity(KefuHuihuaListActivity.class).setup().get();
        final RecyclerView.Adapter<?> rows = ((RecyclerView) sessions.findViewById(R.id.rlv_msg)).getAdapter();
        Backend.waitFor(() -> rows.getItemCount() == 1);
        assertEquals(1, rows.getItemCount());
        sessions.finish();
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("您好，请问有什么可以帮您？", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("MSG", false));
        main.newIntent(open);
        assertEquals(MessageCenterActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Robolectric tests of the app's messaging: the message centre and its notice, remark, order and
 * 充提 lists, the chat with customer service, new-message notifications, and a customer and the
 * service staff writing to each other on one device. Each test starts Backend, signs a user in
 * through login(), then feeds server calls and RongIMClient.receive messages in and waits with
 * Backend.waitFor until the screens show the result. The IM store outlives each test, so every
 * test signs in its own mobile and the @After method detaches the receive listener and reconnects.
 * The chat helpers reach the conversation fragment's views by child index: list first, input bar
 * second.
 */
package com.belvarix.wisdomlaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvarix.wisdomlaw.adapter.MessageChongtiAdapter;
import com.belvarix.wisdomlaw.adapter.MessageContactsAdapter;
import com.belvarix.wisdomlaw.adapter.MessageOrderAdapter;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.main.ConversationActivity;
import com.belvarix.wisdomlaw.main.KefuHuihuaListActivity;
import com.belvarix.wisdomlaw.main.MainActivity;
import com.belvarix.wisdomlaw.main.MessageCenterActivity;
import com.belvarix.wisdomlaw.main.MessageChongtiActivity;
import com.belvarix.wisdomlaw.main.MessageOrderActivity;
import com.belvarix.wisdomlaw.main.R;
import com.belvarix.wisdomlaw.service.MainService;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;
import java.util.Arrays;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import server.MsgApi;

@RunWith(RobolectricTestRunner.class)
public class MsgTest {
    /**
     * The Robolectric application, shared by the preferences, the shadows and the permission
     * grant.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The IM store lives as long as the process: later tests start with nobody connected. */
    @After
    public void disconnect() {
        // Drops the receive listener that this test's screens registered, so a later test's
        // incoming messages are not handed to them.
        RongIM.setOnReceiveMessageListener(null);
        RongIMClient.connect("");
    }

    /**
     * The user of that mobile (a new one of its own unless known: the IM store keeps every test's
     * messages), logged in, on the main screen with its IM part running.
     */
    private ActivityController<MainActivity> login(String id, String mobile) throws Exception {
        // A user is only added the first time a mobile is seen; a later login with the same mobile
        // reuses the stored object and ignores the id passed in.
        if (!Backend.server.store.users.containsKey(mobile)) {
            JsonObject user = new JsonObject();
            user.addProperty("id", id);
            user.addProperty("mobile", mobile);
            user.addProperty("loginpwd", "");
            Backend.server.store.addUser(user);
        }
        // The token comes from the very JsonObject kept in the store, so later edits to that
        // object, such as the nickname set in the staff test, belong to the signed-in user.
        AppPrefer.getInstance(app).put("mtoken", Backend.server.store.login(Backend.server.store.users.get(mobile)));
        // Stored before MainActivity is built, so the screen has this user's profile when setup
        // runs.
        AppPrefer.getInstance(app).put("userinfo", Backend.call("user.index.main").toString());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION); // no permission screen before the chat
        // setup() takes the activity through create, start and resume, which queues the service
        // starts checked below.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Intent service;
        // Started services are drained one by one until the start whose SERVICE_KEY extra is 102;
        // if the queue runs dry, getNextStartedService gives null and the loop throws.
        do {
            service = shadowOf(app).getNextStartedService();
        } while (service.getIntExtra("SERVICE_KEY", -1) != 102);
        // Robolectric only records started services, so the matching start is run by hand to bring
        // the IM part up.
        Robolectric.buildService(MainService.class, service).create().startCommand(0, 1);
        return controller;
    }

    private static RecyclerView list(Fragment fragment) {
        // The fragment's view must already exist, that is, its activity must have been set up.
        return fragment.getView().findViewById(R.id.recyclerView);
    }

    /** Taps the home tab's chat button and opens the chat screen that it starts. */
    private ConversationActivity chat(ActivityController<MainActivity> main) throws Exception {
        // The chat button starts its screen asynchronously, so the helper waits until a start is
        // queued before taking it.
        main.get().findViewById(R.id.iv_kf).performClick();
        Backend.waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        return open(shadowOf(main.get()).getNextStartedActivity());
    }

    private ConversationActivity open(Intent chat) {
        // Checks that the intent resolves through the manifest to the chat screen, so a start
        // meant for another screen fails here instead of building the wrong activity.
        assertEquals(ConversationActivity.class.getName(), app.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
        return Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
    }

    /** The chat's message list (child 0) and input bar (child 1: text and send button). */
    private static ViewGroup chatView(ConversationActivity chat) {
        // The conversation fragment's root view; the child indexes used by messages() and send()
        // depend on its layout order.
        return (ViewGroup) chat.getSupportFragmentManager().findFragmentById(R.id.conversation).getView();
    }

    private static ListView messages(ConversationActivity chat) {
        return (ListView) chatView(chat).getChildAt(0);
    }

    private static void send(ConversationActivity chat, String text) {
        // The text is set before the send button is tapped, since the tap sends what the field
        // holds.
        ViewGroup bar = (ViewGroup) chatView(chat).getChildAt(1);
        ((EditText) bar.getChildAt(0)).setText(text);
        bar.getChildAt(1).performClick();
    }

    @Test
    public void orderNoticeInTheMessageCentreWithNoticesAndRemarks() throws Exception {
        Backend.start();
        login("2201", "13900002201");
        JsonObject user = Backend.server.store.users.get("13900002201");
        // Eleven remarks, one more than a page of ten, so the eleventh only shows after load-more.
        for (int i = 1; i <= 11; i++) {
            JsonObject remark = new JsonObject();
            remark.addProperty("title", "律师备注" + i);
            remark.addProperty("content", "请携带材料" + i);
            remark.addProperty("addtime", String.format("2024-03-%02d 10:00:00", i));
            Backend.server.store.list(user, "remarks").add(remark);
        }
        MsgApi.notifyOrder(Backend.server.store, user, "订单已支付", "1", "劳动纠纷咨询", "NO2201", "");
        // A chat message from customer service, which later makes the centre's contact list one
        // row long.
        RongIMClient.receive(new Message(Conversation.ConversationType.PRIVATE, "13800000009", new TextMessage("您好")));
        // A real-name authentication and a withdrawal send their system and 充提 notices.
        Backend.call("user.user.auth", "realname", "张三", "idnumber", "11010519491231002X", "idcardimg", "mine/faq.png,mine/faq.png");
        // The pay password and a credit of 100 are written straight into the store so the
        // withdrawal of 30 below is accepted.
        user.addProperty("paypwd", "p");
        Backend.server.store.addFlow(user, "充值", new BigDecimal("100"));
        Backend.call("user.user.addbank", "account_name", "张三", "branch", "杭州分行", "account_number", "6222021000123456781");
        // The bank card id is read from the first card in the store, the one added on the line
        // above.
        Backend.call("user.withdrawals.add", "paypwd", "p", "amount", "30", "bankid", Backend.server.store.list(user, "bankcards").get(0).getAsJsonObject().get("id").getAsString());

        final MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        final TextView badge = centre.findViewById(R.id.tv_ordermsg_num);
        // The badges fill in asynchronously; once the order badge shows, each counter holds 1: one
        // order notice, one system notice from the real-name check, one 充提 notice from the
        // withdrawal.
        Backend.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
        assertEquals("1", ((TextView) centre.findViewById(R.id.tv_sysmsg_num)).getText().toString());
        assertEquals("1", ((TextView) centre.findViewById(R.id.tv_chongzhi_num)).getText().toString());

        // Notices and appointment remarks: 10 a page, the next page on load-more.
        final RecyclerView notices = list(centre.getSupportFragmentManager().findFragmentById(R.id.fg_notice));
        final RecyclerView remarks = list(centre.getSupportFragmentManager().findFragmentById(R.id.fg_yuyue));
        // Both lists must reach their first page of 10 before load-more, so the 11 counted after
        // it come from the second page.
        Backend.waitFor(() -> notices.getAdapter().getItemCount() == 10 && remarks.getAdapter().getItemCount() == 10);
        ((SmartRefreshLayout) notices.getParent()).autoLoadMore();
        ((SmartRefreshLayout) remarks.getParent()).autoLoadMore();
        Backend.waitFor(() -> notices.getAdapter().getItemCount() == 11 && remarks.getAdapter().getItemCount() == 11);
        assertEquals(11, notices.getAdapter().getItemCount());
        assertEquals(11, remarks.getAdapter().getItemCount());

        // A message in those conversations that carries no extra is left out of their lists.
        RongIMClient.receive(new Message(Conversation.ConversationType.PRIVATE, MsgApi.ORDER, new RichContentMessage("订单提醒", "请查看订单", "")));
        RongIMClient.receive(new Message(Conversation.ConversationType.PRIVATE, MsgApi.CHONGTI, new TextMessage("提现进度请咨询客服")));
        centre.findViewById(R.id.ll_order).performClick();
        // The order screen is built from the intent the centre started when its order row was
        // tapped.
        MessageOrderActivity order = Robolectric.buildActivity(MessageOrderActivity.class, shadowOf(centre).getNextStartedActivity()).setup().get();
        final MessageOrderAdapter orders = (MessageOrderAdapter) ((RecyclerView) order.findViewById(R.id.rlv_msg)).getAdapter();
        Backend.waitFor(() -> orders.getItemCount() == 1);
        assertEquals("订单已支付", orders.getData().get(0).getTitle());
        assertEquals("NO2201", orders.getData().get(0).getOrder());
        centre.findViewById(R.id.ll_chongzhi).performClick();
        MessageChongtiActivity chongti = Robolectric.buildActivity(MessageChongtiActivity.class, shadowOf(centre).getNextStartedActivity()).setup().get();
        final MessageChongtiAdapter withdrawals = (MessageChongtiAdapter) ((RecyclerView) chongti.findViewById(R.id.rlv_msg)).getAdapter();
        Backend.waitFor(() -> withdrawals.getItemCount() == 1);
        assertEquals("提现申请已提交", withdrawals.getData().get(0).getTitle());
        // The first centre is finished so only the new one below is polling.
        centre.finish();

        // Back in the centre: the chat with the customer service is listed by name, the order count is gone.
        final MessageCenterActivity again = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        final MessageContactsAdapter contacts = (MessageContactsAdapter) ((RecyclerView) again.findViewById(R.id.rlv_msg)).getAdapter();
        // Waits for the user map too, since the row's name is filled in only once that sender's
        // profile has been looked up.
        Backend.waitFor(() -> contacts.getItemCount() == 1 && com.belvarix.wisdomlaw.instance.UserInfo.getInstance().getrUserMap().containsKey("13800000009"));
        assertEquals("客服小王", com.belvarix.wisdomlaw.instance.UserInfo.getInstance().getrUserMap().get("13800000009").getName());
        assertEquals(View.GONE, again.findViewById(R.id.tv_ordermsg_num).getVisibility());
        again.finish();
    }

    @Test
    public void contactRowShowsNoPreviewOfTheConversationItShowedBefore() {
        // One row shows a text chat, then a chat whose latest message is of another type.
        MessageContactsAdapter adapter = new MessageContactsAdapter(R.layout.item_msg_contacts);
        adapter.addData(Arrays.asList(
                new Conversation(Conversation.ConversationType.PRIVATE, "13800000009", new Message(Conversation.ConversationType.PRIVATE, "13800000009", new TextMessage("您好")), 0),
                new Conversation(Conversation.ConversationType.PRIVATE, "13900002501", new Message(Conversation.ConversationType.PRIVATE, "13900002501", new MessageContent() {
                }), 0)));
        // A RecyclerView with a layout manager is needed as the parent that createViewHolder
        // inflates the row into.
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        BaseViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(0));
        // The same holder is bound to row 0 and then to row 1, as a recycled row would be; the
        // second binding must clear the text left by the first.
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        assertEquals("", ((TextView) row.getView(R.id.tv_content)).getText().toString());
    }

    @Test
    public void conversationListsStopPollingWhenRecreated() throws Exception {
        Backend.start();
        login("2501", "13900002501");
        RongIMClient.receive(new Message(Conversation.ConversationType.PRIVATE, "13800000009", new TextMessage("您好")));
        // Both conversation-list screens are open at once and each should list the one chat
        // received above.
        ActivityController<MessageCenterActivity> centre = Robolectric.buildActivity(MessageCenterActivity.class).setup();
        ActivityController<KefuHuihuaListActivity> sessions = Robolectric.buildActivity(KefuHuihuaListActivity.class).setup();
        final RecyclerView.Adapter<?> oldCentre = ((RecyclerView) centre.get().findViewById(R.id.rlv_msg)).getAdapter();
        final RecyclerView.Adapter<?> oldSessions = ((RecyclerView) sessions.get().findViewById(R.id.rlv_msg)).getAdapter();
        Backend.waitFor(() -> oldCentre.getItemCount() == 1 && oldSessions.getItemCount() == 1);

        // Turning the device builds each screen anew: the old ones poll no more.
        centre.recreate();
        sessions.recreate();
        // A message from a second sender: only the rebuilt screens may pick it up, so the new
        // adapters reach 2 while the old ones stay at 1.
        RongIMClient.receive(new Message(Conversation.ConversationType.PRIVATE, "13800000001", new TextMessage("您好")));
        final RecyclerView.Adapter<?> newCentre = ((RecyclerView) centre.get().findViewById(R.id.rlv_msg)).getAdapter();
        final RecyclerView.Adapter<?> newSessions = ((RecyclerView) sessions.get().findViewById(R.id.rlv_msg)).getAdapter();
        Backend.waitFor(() -> newCentre.getItemCount() == 2 && newSessions.getItemCount() == 2);
        assertEquals(2, newCentre.getItemCount());
        assertEquals(2, newSessions.getItemCount());
        assertEquals(1, oldCentre.getItemCount());
        assertEquals(1, oldSessions.getItemCount());
        centre.get().finish();
        sessions.get().finish();
    }

    @Test
    public void customerServiceChatAndNewMessageNotification() throws Exception {
        Backend.start();
        ActivityController<MainActivity> main = login("2301", "13900002301");
        ConversationActivity conversation = chat(main);
        // The chat title shows the customer service account's name.
        assertEquals("客服小王", ((TextView) conversation.findViewById(R.id.tv_title)).getText().toString());

        RongIMClient.receive(new Message(Conversation.ConversationType.PRIVATE, "13800000009", new TextMessage("您好，请问有什么可以帮您？")));
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for both the system notification and the chat row, which arrive independently.
        Backend.waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty() && messages(conversation).getAdapter().getCount() == 1);
        // Incoming messages show in the list prefixed with 对方：.
        assertEquals("对方：您好，请问有什么可以帮您？", messages(conversation).getAdapter().getItem(0));
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("您好，请问有什么可以帮您？", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The intent saved in the notification's PendingIntent: it opens MainActivity with the MSG
        // flag set.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("MSG", false));
        // Delivering that intent to the running main screen must make it start the message centre.
        main.newIntent(open);
        assertEquals(MessageCenterActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void customerMessageReachesTheStaffAndTheReplyComesBack() throws Exception {
        Backend.start();
        // The customer signs in, opens the chat with customer service and sends a question.
        send(chat(login("2401", "13900002401")), "劳动合同到期不续签有补偿吗？");
        // The nickname is set on the stored user after the message was sent, so the staff's list
        // and chat title must read it from the server when shown.
        Backend.server.store.users.get("13900002401").addProperty("nickname", "李四");

        // The staff logs in on the same device: its chat button lists the customer, unread, then the chat.
        ActivityController<MainActivity> staff = login("", "13800000009");
        staff.get().findViewById(R.id.iv_kf).performClick();
        KefuHuihuaListActivity sessions = Robolectric.buildActivity(KefuHuihuaListActivity.class, shadowOf(staff.get()).getNextStartedActivity()).setup().get();
        RecyclerView rows = sessions.findViewById(R.id.rlv_msg);
        Backend.waitFor(() -> rows.getAdapter().getItemCount() == 1 && com.belvarix.wisdomlaw.instance.UserInfo.getInstance().getrUserMap().containsKey("13900002401"));
        assertEquals(1, ((MessageContactsAdapter) rows.getAdapter()).getData().get(0).getUnreadMessageCount());
        // A RecyclerView creates no child views until it is measured and laid out, so this gives
        // the first row a view to click.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, rows.getMeasuredHeight());
        rows.getChildAt(0).performClick();
        // The session list started the chat; it is finished so only the chat screen stays open.
        ConversationActivity chat = open(shadowOf(sessions).getNextStartedActivity());
        sessions.finish();
        assertEquals("李四", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        Backend.waitFor(() -> messages(chat).getAdapter().getCount() == 1);
        assertEquals("对方：劳动合同到期不续签有补偿吗？", messages(chat).getAdapter().getItem(0));
        send(chat, "有的，按工作年限支付经济补偿。");

        // The customer back on the device sees the reply in the chat with the customer service.
        ConversationActivity back = chat(login("2401", "13900002401"));
        Backend.waitFor(() -> messages(back).getAdapter().getCount() == 2);
        assertEquals("对方：有的，按工作年限支付经济补偿。", messages(back).getAdapter().getItem(1));
    }
}

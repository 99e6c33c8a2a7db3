/*
 * Shows the message centre: three fixed entries for order, re-submitted order and system messages
 * with unread badges, plus a list of the remaining RongIM conversations. When an mtoken is stored,
 * a Timer calls getMsgList every 5000 ms. Each call fetches the conversation list and moves the
 * three special conversations out of the list into their badges. getUserInfoList then asks the
 * server for names and portraits of the remaining targetIds and stores them in the shared UserInfo
 * map, which the item click handler reads for chat titles. Opening a conversation clears its
 * unread status and re-registers the unread count observer.
 */
package com.belvarix.wisdomlaw.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvarix.wisdomlaw.adapter.MessageContactsAdapter;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心
 */
public class MessageCenterActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rlv_msg;
    private LinearLayout ll_order;
    private LinearLayout ll_system;
    private LinearLayout ll_chongzhi;
    private TextView tv_no_data;

    private TextView tv_ordermsg_num;
    private TextView tv_sysmsg_num;
    private TextView tv_chongzhi_num;


    private MessageContactsAdapter contactsAdapter;//消息会话列表展示adapter

    /**
     * These three targetIds are matched against each conversation in getMsgList and passed to the
     * detail screens; conversations with them never stay in the contacts list.
     */
    private final String TARGETID_ORDER = "6bb61e3b7bce0931da574d19d1d82c88";//订单消息targetId
    private final String TARGETID_SYSTEM = "0267aaf632e87a63288a08331f22c7c3";//系统消息targetId
    private final String TARGETID_CHONGTI = "b3149ecea4628efd23d2f86e5a723472";//重提订单消息targetId


    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_center;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        find(R.id.tv_back).setOnClickListener(this);
        rlv_msg = (RecyclerView) find(R.id.rlv_msg);
        ll_order = (LinearLayout) find(R.id.ll_order);
        ll_system = (LinearLayout) find(R.id.ll_system);
        ll_chongzhi = (LinearLayout) find(R.id.ll_chongzhi);

        tv_no_data = (TextView) find(R.id.tv_no_data);

        tv_ordermsg_num = (TextView) find(R.id.tv_ordermsg_num);
        tv_sysmsg_num = (TextView) find(R.id.tv_sysmsg_num);
        tv_chongzhi_num = (TextView) find(R.id.tv_chongzhi_num);

        ll_order.setOnClickListener(this);
        ll_system.setOnClickListener(this);
        ll_chongzhi.setOnClickListener(this);


        find(R.id.tv_test).setOnClickListener(this);

        contactsAdapter = new MessageContactsAdapter(R.layout.item_msg_contacts);
        rlv_msg.setLayoutManager(new LinearLayoutManager(mContext));
        rlv_msg.setAdapter(contactsAdapter);

        contactsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The title comes from the shared UserInfo map filled by getUserInfoList; if that
                // call has not returned yet or lacked this targetId, the chat opens with the
                // generic "私聊" title.
                UserInfo userInfo = com.belvarix.wisdomlaw.instance.UserInfo.getInstance().getrUserMap().get(contactsAdapter.getData().get(position).getTargetId());
                String title = "私聊";
                if (userInfo != null) {
                    title = userInfo.getName();
                }
                RongIM.getInstance().startPrivateChat(mContext, contactsAdapter.getData().get(position).getTargetId(), title);
                // Clearing the unread status here means the next getMsgList pass no longer counts
                // this conversation as unread.
                RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, contactsAdapter.getData().get(position).getTargetId(), null);
                refreshUnreadMessageObserver();
            }
        });

        // The poll is scheduled only when an mtoken is stored; without one getMsgList never runs,
        // the contacts list stays empty and only the fixed entries show.
        if (!TextUtils.isEmpty(AppPrefer.getInstance(this.mContext).getString("mtoken", ""))) {

            // The first run is after 1 ms, then every 5000 ms. The timer cancels itself on the
            // first tick after the activity starts finishing or is destroyed.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!isFinishing() && !isDestroyed()) {
                        getMsgList();
                    } else {
                        timer.cancel();
                    }
                }
            }, 1, 5000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registering on each resume keeps a single registration of the observer, because
        // refreshUnreadMessageObserver removes it before adding it.
        refreshUnreadMessageObserver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the observer that onResume and the click handlers registered, so RongIM stops
        // holding it once the activity is gone.
        RongIM.getInstance().removeUnReadMessageCountChangedObserver(unReadMessageObserver);
    }

    /**
     * 获取消息会话列表
     */
    public void getMsgList() {
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                // All three badges are hidden first and re-shown below only for conversations with
                // unread messages, so a badge disappears once its count drops to zero; a null or
                // empty result returns here and leaves the previous list on screen.
                tv_ordermsg_num.setVisibility(View.GONE);
                tv_sysmsg_num.setVisibility(View.GONE);
                tv_chongzhi_num.setVisibility(View.GONE);
                if (conversations == null || conversations.size() == 0) {
                    return;
                }
                // The adapter data is replaced on each poll: cleared, then refilled with every
                // conversation before the special ones are filtered out.
                contactsAdapter.getData().clear();
                contactsAdapter.notifyDataSetChanged();
                contactsAdapter.addData(conversations);

                //判断 targetId 或 ConversationType 给予筛选显示
                for (int i = 0; i < contactsAdapter.getData().size(); i++) {

                    Conversation conversation = contactsAdapter.getData().get(i);
                    if (conversation.getTargetId().equals(TARGETID_ORDER)) {

                        if (conversation.getUnreadMessageCount() > 0) {
                            tv_ordermsg_num.setText(conversation.getUnreadMessageCount() + "");
                            tv_ordermsg_num.setVisibility(View.VISIBLE);
                        }
                        contactsAdapter.getData().remove(i);
                        contactsAdapter.notifyDataSetChanged();
                        i--;
                    }

                    if (conversation.getTargetId().equals(TARGETID_CHONGTI)) {

                        if (conversation.getUnreadMessageCount() > 0) {
                            tv_chongzhi_num.setText(conversation.getUnreadMessageCount() + "");
                            tv_chongzhi_num.setVisibility(View.VISIBLE);
                        }
                        contactsAdapter.getData().remove(i);
                        contactsAdapter.notifyDataSetChanged();
                        i--;
                    }

                    // A conversation counts as system either by its targetId or by its SYSTEM
                    // conversation type, so any system-type conversation is folded into the system
                    // badge.
                    if (conversation.getTargetId().equals(TARGETID_SYSTEM) || conversation.getConversationType() == Conversation.ConversationType.SYSTEM) {
                        if (conversation.getUnreadMessageCount() > 0) {
                            tv_sysmsg_num.setText(conversation.getUnreadMessageCount() + "");
                            tv_sysmsg_num.setVisibility(View.VISIBLE);
                        }
                        contactsAdapter.getData().remove(i);
                        contactsAdapter.notifyDataSetChanged();
                        i--;
                    }

                }
                // Called only after filtering, so the server is asked only about the ordinary
                // contacts left in the list.
                getUserInfoList();
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }
        });
    }

    /**
     * 获取用户基础信息3个信息
     */
    public void getUserInfoList() {
        // Joins the remaining targetIds with commas, e.g. [a, b, c] gives "a,b,c"; with no
        // contacts left, the userid value is an empty string.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < contactsAdapter.getData().size(); i++) {
            builder.append(contactsAdapter.getData().get(i).getTargetId());
            if (i < contactsAdapter.getData().size() - 1) {
                builder.append(",");
            }
        }
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "msg.index.getuserinfo");
        map.put("userid", builder.toString());
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(this, null, map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject obj) {
                try {
                    JSONArray array = obj.getJSONArray("data");
                    // A fresh map is built from this response and set on the shared UserInfo
                    // instance, replacing the previous map, so only users in the latest response
                    // stay cached.
                    HashMap<String, UserInfo> mUserInfoMap = new HashMap<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String userId = object.getString("userid");//对方id
                        String name = object.getString("name");//姓名
                        String portraitUri = object.getString("portraitUri");//头像
                        mUserInfoMap.put(userId, new UserInfo(userId, name, Uri.parse(portraitUri)));
                        com.belvarix.wisdomlaw.instance.UserInfo.getInstance().setrUserMap(mUserInfoMap);
                        // Notifies the adapter after each entry is stored, so rows are rebound
                        // once the shared map has changed.
                        contactsAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int statusCode, String error) {
                super.requestFailure(statusCode, error);
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.ll_chongzhi:
                intent = new Intent(mContext, MessageChongtiActivity.class);
                intent.putExtra("targetId", TARGETID_CHONGTI);
                startActivity(intent);
                // Clearing the unread status and re-registering the observer means this badge is
                // gone on the next poll.
                RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, TARGETID_CHONGTI, null);
                refreshUnreadMessageObserver();
                break;
            case R.id.ll_order:
                intent = new Intent(mContext, MessageOrderActivity.class);
                intent.putExtra("targetId", TARGETID_ORDER);
                startActivity(intent);
                RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, TARGETID_ORDER, null);
                refreshUnreadMessageObserver();
                break;
            case R.id.ll_system:
                intent = new Intent(mContext, MessageSystemActivity.class);
                intent.putExtra("targetId", TARGETID_SYSTEM);
                startActivity(intent);
                // The system entry clears under the SYSTEM conversation type, while the order and
                // re-submitted entries clear under PRIVATE.
                RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.SYSTEM, TARGETID_SYSTEM, null);
                refreshUnreadMessageObserver();
                break;
            case R.id.tv_test:
                // Opens a private chat with a fixed targetId and clears its unread status; unlike
                // the other entries, it does not re-register the unread observer.
                String submitUser = "d6f7e203246a0b3a6aa15bfac0ae8b4a";
                RongIM.getInstance().startPrivateChat(mContext, submitUser, "私聊");
                RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, submitUser, null);
                break;
            default:
                break;
        }
    }


    /**
     * 初始化 UnreadMessageObserver对象
     */
    private IUnReadMessageObserver unReadMessageObserver = new IUnReadMessageObserver() {

        @Override
        public void onCountChanged(int count) {
            if (AppPrefer.getInstance(mContext).getString("mtoken", "").isEmpty()) {
            }
        }
    };


    /**
     * 重新注册未读消息数监听
     */
    public void refreshUnreadMessageObserver() {
        try {
            // Removing before adding keeps the observer registered only once; it listens to SYSTEM
            // and PRIVATE conversation counts, and any exception from RongIM is only logged.
            RongIM.getInstance().removeUnReadMessageCountChangedObserver(unReadMessageObserver);
            RongIM.getInstance().addUnReadMessageCountChangedObserver(unReadMessageObserver, Conversation.ConversationType.SYSTEM, Conversation.ConversationType.PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

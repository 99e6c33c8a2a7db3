/*
 * Shows the signed-in user's private-chat conversations from the RongIM client and opens a chat
 * when a row is tapped. initView builds the list and, only when a stored "mtoken" exists, starts a
 * Timer that calls getMsgList about every 5 seconds. getMsgList replaces the adapter data with the
 * fetched conversations, then getUserInfoList posts their target ids to the server to fill the
 * app-wide user-info map that row titles are read from. The unread-count observer is re-registered
 * on resume and after each row tap, and removed in onDestroy.
 */
package com.belvarix.wisdomlaw.main;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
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

public class KefuHuihuaListActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rlv_msg;
    private TextView tv_no_data;

    /**
     * Its data list holds the Conversation objects; getMsgList rewrites it and getUserInfoList
     * reads the target ids from it.
     */
    private MessageContactsAdapter contactsAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_kefu_huihua_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        find(R.id.tv_back).setOnClickListener(this);
        rlv_msg = (RecyclerView) find(R.id.rlv_msg);
        tv_no_data = (TextView) find(R.id.tv_no_data);
        find(R.id.tv_test).setOnClickListener(this);

        contactsAdapter = new MessageContactsAdapter(R.layout.item_msg_contacts);
        rlv_msg.setLayoutManager(new LinearLayoutManager(mContext));
        rlv_msg.setAdapter(contactsAdapter);

        contactsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Looks up the display name in the app-wide map that getUserInfoList fills, keyed
                // by the conversation's target id. Before that request finishes, or for an id the
                // server did not return, the lookup is null and the generic title is used.
                UserInfo userInfo = com.belvarix.wisdomlaw.instance.UserInfo.getInstance().getrUserMap().get(contactsAdapter.getData().get(position).getTargetId());

                String title = "";
                if (userInfo != null) {
                    title = userInfo.getName();
                }
                else {
                    title = "私聊";
                }
                RongIM.getInstance().startPrivateChat(mContext, contactsAdapter.getData().get(position).getTargetId(), title);
                // Clears the unread flag for this private conversation; with a null callback the
                // result is not observed.
                RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE,contactsAdapter.getData().get(position).getTargetId(),null);

                // Re-registers the observer so the unread count reported after the clear is
                // logged.
                refreshUnreadMessageObserver();
            }
        });

        // Returning true consumes the long press without any action.
        contactsAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                return true;
            }
        });

        // Poll the conversation list every 5 seconds while logged in
        if (!AppPrefer.getInstance(mContext).getString("mtoken","").isEmpty()) {

            // Declared final so the task can cancel it from inside run; polling stops at the first
            // tick after the activity is finishing or destroyed.
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run () {

                    if (!isFinishing() && !isDestroyed()) {
                        getMsgList();
                    }
                    else {
                        timer.cancel();
                    }
                }
            };
            // The first run comes after 1 ms, then repeats with a 5000 ms delay between runs; the
            // task runs on the Timer's background thread, not the UI thread.
            timer.schedule(task, 1, 5000);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registers on every resume; refreshUnreadMessageObserver removes first, so repeated
        // resumes do not add the same observer twice.
        refreshUnreadMessageObserver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters so the IM kit no longer holds this activity's observer once it is destroyed.
        RongIM.getInstance().removeUnReadMessageCountChangedObserver(unReadMessageObserver);
    }

    public void getMsgList() {
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {

                // A null or empty result leaves the current rows as they are, so an empty response
                // never blanks a list already shown.
                if (conversations == null || conversations.size() == 0) {
                    return;
                }

                // Clearing and notifying before addData makes the new result replace the old rows
                // instead of being appended to them.
                contactsAdapter.getData().clear();
                contactsAdapter.notifyDataSetChanged();

                contactsAdapter.addData(conversations);

                // Runs after every successful poll, so user info is requested again every cycle.
                getUserInfoList();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    public void getUserInfoList() {
        // Builds a comma-separated id list with no trailing comma: ids a, b, c give "a,b,c", and
        // an empty adapter gives "".
        StringBuilder uids = new StringBuilder();

        for (int i = 0; i < contactsAdapter.getData().size(); i++) {
            uids.append(contactsAdapter.getData().get(i).getTargetId());

            if (i < contactsAdapter.getData().size() - 1) {
                uids.append(",");
            }
        }

        Map<String, String> param = new HashMap<>();
        param.put("_apiname", "msg.index.getuserinfo");
        param.put("userid", uids.toString());
        param.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken",""));

        HttpRequest.post(KefuHuihuaListActivity.this, null, param, new JsonResult() {
            @Override
            public void reqestSuccess (JSONObject jsonObject) {
                try {
                    // Expects "data" to be an array of objects with "userid", "name" and
                    // "portraitUri". A missing key throws JSONException, which is printed and
                    // skips the remaining entries; earlier entries have already been passed to
                    // setrUserMap.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    HashMap<String, UserInfo> userInfoHashMap = new HashMap<>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);

                        String userId = object.getString("userid");
                        String name = object.getString("name");
                        String imgUrl = object.getString("portraitUri");
                        UserInfo userInfo = new UserInfo(userId, name, Uri.parse(imgUrl));
                        userInfoHashMap.put(userId, userInfo);

                        // Both calls run inside the loop, each time passing the same growing map,
                        // so the rows refresh as each entry is added.
                        com.belvarix.wisdomlaw.instance.UserInfo.getInstance().setrUserMap(userInfoHashMap);

                        contactsAdapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure (int errorNo, String strMsg) {
                super.requestFailure(errorNo, strMsg);
            }

            @Override
            public void requestFinish () {
                super.requestFinish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_test:
                // Opens a private chat with a fixed user id and the generic title, then clears
                // that chat's unread status the same way a row tap does.
                String userId = "d6f7e203246a0b3a6aa15bfac0ae8b4a";

                RongIM.getInstance().startPrivateChat(mContext, userId, "私聊");

                RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE,userId,null);

                break;
        }
    }

    /**
     * Only logs the new count. It is registered for SYSTEM and PRIVATE conversations in
     * refreshUnreadMessageObserver.
     */
    private IUnReadMessageObserver unReadMessageObserver = new IUnReadMessageObserver() {
        @Override
        public void onCountChanged(int i) {
            LogUtils.e("未读消息数量="+i);
        }
    };

    /**
     * Removing before adding keeps a single registration however often this runs; any exception
     * from the IM kit is printed and ignored.
     */
    public void refreshUnreadMessageObserver() {
        try {
            RongIM.getInstance().removeUnReadMessageCountChangedObserver(unReadMessageObserver);

            RongIM.getInstance().addUnReadMessageCountChangedObserver(unReadMessageObserver, Conversation.ConversationType.SYSTEM, Conversation.ConversationType.PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

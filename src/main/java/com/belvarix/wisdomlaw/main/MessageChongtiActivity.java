/*
 * Lists the chongti messages from one private chat. The chat id arrives as the "targetId" intent
 * extra, and up to 1000 history messages are fetched from it. initView binds the back button, the
 * empty-state label and the adapter before it calls getMsgList, so both are in place when the
 * asynchronous callback fills them. Each text message whose extra carries a title becomes one
 * MessageChongtiModel. After a successful load or a failed one, isShowNoData shows the empty-state
 * label when the adapter ended up with no rows.
 */
package com.belvarix.wisdomlaw.main;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvarix.wisdomlaw.R;
import com.belvarix.wisdomlaw.adapter.MessageChongtiAdapter;
import com.belvarix.wisdomlaw.entity.MessageChongtiModel;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 充提消息
 */
public class MessageChongtiActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Turns a message's millisecond send time into minute-precision text in the device's default
     * time zone; seconds are dropped, so a message sent at 14:05:59 shows as 14:05.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private MessageChongtiAdapter chongtiAdapter;
    private RecyclerView rlv_msg;
    /**
     * Chat id from the launching intent; it is null when the extra is missing and is passed
     * unchanged into the history query.
     */
    private String targetId;
    private TextView tv_no_data;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        targetId = getIntent().getStringExtra("targetId");

        find(R.id.tv_back).setOnClickListener(this);
        tv_no_data = find(R.id.tv_no_data);

        rlv_msg = find(R.id.rlv_msg);
        chongtiAdapter = new MessageChongtiAdapter(R.layout.item_msg_chongti);
        rlv_msg.setLayoutManager(new LinearLayoutManager(mContext));
        rlv_msg.setAdapter(chongtiAdapter);
        chongtiAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        // Runs last in initView because both callbacks write to chongtiAdapter and tv_no_data,
        // which are assigned above.
        getMsgList();//获取消息
    }

    public void getMsgList() {
        // The -1 start id asks for history from the newest end, and 1000 caps one fetch; no
        // further page is requested, so messages past that count are not listed.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, targetId, -1, 1000, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                Log.e("2255", "拉取到充提消息，数量是：" + messages.size());
                for (int i = 0; i < messages.size(); i++) {
                    MessageContent messageContent = messages.get(i).getContent();
                    long msgTime = messages.get(i).getSentTime();
                    MessageChongtiModel chongtiModel = null;
                    // Only TextMessage content becomes a row; any other type leaves chongtiModel
                    // null and is skipped by the check below.
                    if (messageContent instanceof TextMessage) {
                        try {
                            TextMessage textMessage = (TextMessage) messageContent;
                            Log.e("2255", "拉取到充提消息：" + textMessage.toString());
                            // The extra must be a JSON object with a "title" key. If it is absent,
                            // not JSON or the key is missing, parsing throws and the message is
                            // left out.
                            JSONObject object = new JSONObject(textMessage.getExtra());
                            // The model's first field is always an empty string; the title comes
                            // from the extra and the body from the message text.
                            chongtiModel = new MessageChongtiModel(
                                    "",
                                    object.getString("title"),
                                    textMessage.getContent(),
                                    sdf.format(new Date(msgTime))
                            );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Rows are appended one at a time in the order the SDK returned the list, so
                    // the screen keeps that order.
                    if (chongtiModel != null) {
                        chongtiAdapter.addData(chongtiModel);
                    }
                }
                isShowNoData();//显示无数据视图
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                isShowNoData();//显示无数据视图
            }
        });
    }

    /**
     * Shows the label when the adapter has zero rows and hides it otherwise; since onError also
     * calls it, a failed query on a fresh screen shows the label.
     */
    private void isShowNoData() {
        if (chongtiAdapter.getData().size() == 0) {
            tv_no_data.setVisibility(View.VISIBLE);
        } else {
            tv_no_data.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_chongti;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }
}

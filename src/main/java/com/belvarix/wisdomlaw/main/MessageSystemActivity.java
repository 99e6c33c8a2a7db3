/*
 * Lists messages from a SYSTEM-type conversation. The conversation id comes from the "targetId"
 * intent extra, and the list is capped at 100 history messages. The rows come from two message
 * kinds. Text messages give a title from their JSON extra and their text body, with an empty
 * image. Rich-content messages give their own title, body and image, plus a url and a urltype from
 * the extra. Keys are read with optString, so a missing key gives an empty string instead of
 * dropping the message; only an extra that fails to parse as JSON drops it. The empty-state label
 * is updated after success or error.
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
import com.belvarix.wisdomlaw.adapter.MessageSystemAdapter;
import com.belvarix.wisdomlaw.entity.MessageSystemModel;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 系统消息
 */
public class MessageSystemActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Formats send times to the minute using the device's default time zone.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private MessageSystemAdapter systemAdapter;
    private RecyclerView rlv_msg;
    private String targetId;
    private TextView tv_no_data;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        targetId = getIntent().getStringExtra("targetId");

        find(R.id.tv_back).setOnClickListener(this);
        tv_no_data = find(R.id.tv_no_data);

        rlv_msg = find(R.id.rlv_msg);
        systemAdapter = new MessageSystemAdapter(R.layout.item_msg_system);
        rlv_msg.setLayoutManager(new LinearLayoutManager(mContext));
        rlv_msg.setAdapter(systemAdapter);
        systemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        // Must follow adapter and label setup because both callbacks use them.
        getMsgList();//获取消息
    }

    public void getMsgList() {
        // Unlike the private-chat lists, this queries the SYSTEM conversation type with a cap of
        // 100, starting from the newest end via -1.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.SYSTEM, targetId, -1, 100, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                Log.e("2255", "拉取到系统消息，数量是：" + messages.size());
                for (int i = 0; i < messages.size(); i++) {
                    MessageContent messageContent = messages.get(i).getContent();
                    long msgTime = messages.get(i).getSentTime();
                    MessageSystemModel systemModel = null;
                    // Text branch: the model gets an empty id, the extra's title, the text body,
                    // an empty image and the time, through the five-argument constructor.
                    if (messageContent instanceof TextMessage) {
                        TextMessage textMessage = (TextMessage) messageContent;
                        Log.e("2255", "文本消息：" + textMessage.toString());
                        try {
                            JSONObject object = new JSONObject(textMessage.getExtra());
                            systemModel = new MessageSystemModel(
                                    "",
                                    object.optString("title"),
                                    textMessage.getContent(),
                                    "",
                                    sdf.format(new Date(msgTime))
                            );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (messageContent instanceof RichContentMessage) {
                        RichContentMessage richContentMessage = (RichContentMessage) messageContent;
                        Log.e("2255", "图文消息：" + richContentMessage.toString());
                        try {
                            // The extra is parsed before the model is built, so an extra that is
                            // not a JSON object throws and drops the message. A valid object
                            // lacking "url" or "urltype" yields empty strings for them.
                            JSONObject object = new JSONObject(richContentMessage.getExtra());
                            systemModel = new MessageSystemModel(
                                    "",
                                    richContentMessage.getTitle(),
                                    richContentMessage.getContent(),
                                    richContentMessage.getImgUrl(),
                                    sdf.format(new Date(msgTime)),
                                    object.optString("url"),
                                    object.optString("urltype"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Messages of any other content type reach here with systemModel null and are
                    // skipped.
                    if (systemModel != null) {
                        systemAdapter.addData(systemModel);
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
     * Shows the label when no rows were added and hides it otherwise; it also runs on error.
     */
    private void isShowNoData() {
        if (systemAdapter.getData().size() == 0) {
            tv_no_data.setVisibility(View.VISIBLE);
        } else {
            tv_no_data.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_system;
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

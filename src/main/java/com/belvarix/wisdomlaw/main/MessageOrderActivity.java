/*
 * Lists order notifications from one private chat, whose id comes from the "targetId" intent
 * extra. Up to 1000 history messages are fetched. initView prepares the views and the adapter
 * before getMsgList starts the asynchronous query. Each rich-content message becomes a
 * MessageOrderModel built from two sources: the title and image URL of the message, and the type,
 * product name and order number in its JSON extra. Messages of other types, or with an incomplete
 * extra, are dropped. Both callbacks end by toggling the empty-state label.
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
import com.belvarix.wisdomlaw.adapter.MessageOrderAdapter;
import com.belvarix.wisdomlaw.entity.MessageOrderModel;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.RichContentMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 订单消息
 */
public class MessageOrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Formats send times to the minute in the device's default time zone.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private MessageOrderAdapter orderAdapter;
    private RecyclerView rlv_msg;
    /**
     * Chat id read from the intent; it is null when the extra is absent and is passed as-is to the
     * query.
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
        orderAdapter = new MessageOrderAdapter(R.layout.item_msg_order);
        rlv_msg.setLayoutManager(new LinearLayoutManager(mContext));
        rlv_msg.setAdapter(orderAdapter);
        orderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        // Called after orderAdapter and tv_no_data are set, since the callbacks use both.
        getMsgList();//获取消息
    }

    public void getMsgList() {
        // Same query shape as the other message lists: newest-first start id -1 and at most 1000
        // messages in a single call, with no further paging.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, targetId, -1, 1000, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                Log.e("2255", "拉取到订单消息，数量是：" + messages.size());
                for (int i = 0; i < messages.size(); i++) {
                    MessageContent messageContent = messages.get(i).getContent();
                    long msgTime = messages.get(i).getSentTime();
                    MessageOrderModel orderModel = null;
                    // Only RichContentMessage content is converted; text or other messages leave
                    // orderModel null.
                    if (messageContent instanceof RichContentMessage) {
                        RichContentMessage richContentMessage = (RichContentMessage) messageContent;
                        try {
                            // The extra must be a JSON object. A message without one throws and is
                            // dropped.
                            JSONObject object = new JSONObject(richContentMessage.getExtra());
                            Log.e("2255", "拉取到订单消息，每条title：" + richContentMessage.getTitle());
                            Log.e("2255", "拉取到订单消息，每条img：" + richContentMessage.getImgUrl());
                            Log.e("2255", "拉取到订单消息，每条extra数据：" + object.toString());
                            // Each of "type", "productname" and "orderno" is read with getString,
                            // so a missing key throws JSONException and the whole message is
                            // skipped rather than shown with blanks. Argument order is type,
                            // title, product name, order number, image URL, time.
                            orderModel = new MessageOrderModel(
                                    object.getString("type"),
                                    richContentMessage.getTitle(),
                                    object.getString("productname"),
                                    object.getString("orderno"),
                                    richContentMessage.getImgUrl(),
                                    sdf.format(new Date(msgTime))
                            );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Appends in the order the SDK returned the messages.
                    if (orderModel != null) {
                        orderAdapter.addData(orderModel);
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
     * Shows the empty-state label for zero rows, hides it otherwise; it also runs on error, so a
     * failed fetch on an empty list shows it.
     */
    private void isShowNoData() {
        if (orderAdapter.getData().size() == 0) {
            tv_no_data.setVisibility(View.VISIBLE);
        } else {
            tv_no_data.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_order;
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

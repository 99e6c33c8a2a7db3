/*
 * Binds each Conversation to one row of a chat contact list: a divider, a name and avatar looked
 * up by the conversation's target id in a shared user map, the sent time, a one-line preview of
 * the latest message and an unread badge. The base adapter calls convert for every row it binds,
 * and rows are recycled. For that reason each view is given a value on every branch, so nothing
 * from a previous conversation stays on screen.
 */
package com.belvarix.wisdomlaw.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvarix.wisdomlaw.main.R;
import com.belvarix.wisdomlaw.utils.GlideRequestOptions;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageContactsAdapter extends BaseQuickAdapter<Conversation, BaseViewHolder> {

    /**
     * One formatter is reused for every row. It renders getSentTime(), in epoch milliseconds, to
     * minute precision in the device's default time zone.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public MessageContactsAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Conversation item) {

        View vLine = helper.getView(R.id.v_line);

        // With n conversations, only the row at layout position n-1 hides its divider. Every other
        // row sets the divider visible again, because a recycled last row would otherwise keep it
        // hidden.
        if (helper.getLayoutPosition() == getData().size() - 1) {

            vLine.setVisibility(View.GONE);

        } else {

            vLine.setVisibility(View.VISIBLE);
        }

        ImageView ivHead = helper.getView(R.id.iv_head);
        TextView tvUnread = helper.getView(R.id.iv_dian);
        TextView tvTitle = helper.getView(io.rong.imkit.R.id.tv_title);
        TextView tvDate = helper.getView(R.id.tv_date);
        TextView tvContent = helper.getView(R.id.tv_content);

        // The fully qualified name is needed because the imported chat-library UserInfo shadows
        // the app's class of the same name. Users missing from the map fall back to a fixed title
        // and the default avatar.
        UserInfo userInfo = com.belvarix.wisdomlaw.instance.UserInfo.getInstance().getrUserMap()
                .get(item.getTargetId());
        if (userInfo != null) {
            tvTitle.setText(userInfo.getName());
            Glide.with(mContext).load(userInfo.getPortraitUri().toString()).apply(GlideRequestOptions.DEFAULT_HEAD).into(ivHead);
        } else {
            tvTitle.setText("私聊消息");
            ivHead.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.default_head_portrait));
        }
        tvDate.setText(sdf.format(new Date(item.getSentTime())));

        MessageContent messageContent = item.getLatestMessage();

        // Text and rich-content messages show their own text. Image and voice messages show a
        // fixed label. Other content types, or none, show no text.
        if (messageContent instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) messageContent;
            tvContent.setText(textMessage.getContent());

        } else if (messageContent instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) messageContent;

            tvContent.setText("[图片]");
        } else if (messageContent instanceof VoiceMessage) {

            VoiceMessage voiceMessage = (VoiceMessage) messageContent;

            tvContent.setText("[语音]");

        } else if (messageContent instanceof RichContentMessage) {
            RichContentMessage richContentMessage = (RichContentMessage) messageContent;
            tvContent.setText(richContentMessage.getContent());
        } else {
            tvContent.setText("");
        }

        // A count of zero hides the badge. Any other count is shown as its decimal text, so 3
        // becomes "3".
        if (item.getUnreadMessageCount() == 0) {
            tvUnread.setVisibility(View.GONE);
        } else {
            tvUnread.setVisibility(View.VISIBLE);
            tvUnread.setText(item.getUnreadMessageCount() + "");
        }
    }
}

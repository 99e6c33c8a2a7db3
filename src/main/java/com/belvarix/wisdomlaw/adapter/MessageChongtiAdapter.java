/*
 * Binds a MessageChongtiModel entry into a list row, filling in its date, title and content text
 * views.
 */
package com.belvarix.wisdomlaw.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvarix.wisdomlaw.entity.MessageChongtiModel;
import com.belvarix.wisdomlaw.main.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class MessageChongtiAdapter extends BaseQuickAdapter<MessageChongtiModel, BaseViewHolder> {

    public MessageChongtiAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageChongtiModel item) {
        TextView tv_date = helper.getView(R.id.tv_date);
        // The title view id comes from the io.rong.imkit R class rather than the app's own R, so
        // the row layout must use that library id.
        TextView tv_title = helper.getView(io.rong.imkit.R.id.tv_title);
        TextView tv_content = helper.getView(R.id.tv_content);
        TextView tv_orderno = helper.getView(R.id.tv_orderno);
        RoundedImageView iv_img = helper.getView(R.id.iv_img);
        tv_date.setText(item.getDate());
        tv_title.setText(item.getTitle());
        tv_content.setText(item.getContent());
    }

}

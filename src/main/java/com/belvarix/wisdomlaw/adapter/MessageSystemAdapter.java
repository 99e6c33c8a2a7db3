/*
 * Binds each MessageSystemModel to a system-notice row by copying its date, title and content
 * strings unchanged into three text views. There is no optional view and no formatting.
 */
package com.belvarix.wisdomlaw.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvarix.wisdomlaw.entity.MessageSystemModel;
import com.belvarix.wisdomlaw.main.R;

public class MessageSystemAdapter extends BaseQuickAdapter<MessageSystemModel, BaseViewHolder> {

    public MessageSystemAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageSystemModel item) {

        TextView tvDate = helper.getView(R.id.tv_date);
        // The title view id comes from the chat library's R class rather than the app's own R. The
        // row layout must therefore contain a view with that id.
        TextView tvTitle = helper.getView(io.rong.imkit.R.id.tv_title);
        TextView tvContent = helper.getView(R.id.tv_content);

        tvDate.setText(item.getDate());
        tvTitle.setText(item.getTitle());
        tvContent.setText(item.getContent());

    }
}

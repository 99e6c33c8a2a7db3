/*
 * Binds a MessageCenterYuyueModel entry into a list row, writing its title, content and add time
 * into three text views of the supplied layout.
 */
package com.belvarix.wisdomlaw.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvarix.wisdomlaw.entity.MessageCenterYuyueModel;
import com.belvarix.wisdomlaw.main.R;

public class MessageCenterYuyueAdapter extends BaseQuickAdapter<MessageCenterYuyueModel, BaseViewHolder> {

    /**
     * The layout must provide tv_text1, tv_text2 and tv_text3. The third one shows getAddtime, not
     * a creation time.
     */
    public MessageCenterYuyueAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageCenterYuyueModel item) {
        TextView tv_text1=helper.getView(R.id.tv_text1);
        TextView tv_text2=helper.getView(R.id.tv_text2);
        TextView tv_text3=helper.getView(R.id.tv_text3);

        tv_text1.setText(item.getTitle());
        tv_text2.setText(item.getContent());
        tv_text3.setText(item.getAddtime());
    }

}

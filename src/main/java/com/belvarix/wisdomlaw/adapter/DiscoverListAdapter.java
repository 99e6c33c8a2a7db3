/*
 * Binds DiscoverListModel items to rows with a logo image, a title, an add time, a view count and
 * a like label. View ids come from three resource classes: the image id from the imported imlib R,
 * the title id from the imkit R, and the rest from the app's own R.
 */
package com.belvarix.wisdomlaw.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvarix.wisdomlaw.entity.DiscoverListModel;
import com.belvarix.wisdomlaw.utils.GlideRequestOptions;

import io.rong.imlib.R;

public class DiscoverListAdapter extends BaseQuickAdapter<DiscoverListModel, BaseViewHolder> {

    public DiscoverListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, DiscoverListModel item) {
        ImageView iv_head = helper.getView(R.id.image);
        TextView tv_title = helper.getView(io.rong.imkit.R.id.tv_title);
        TextView tv_time = helper.getView(com.belvarix.wisdomlaw.main.R.id.tv_time);
        TextView tv_view_count = helper.getView(com.belvarix.wisdomlaw.main.R.id.tv_text8);
        TextView tv_zan = helper.getView(com.belvarix.wisdomlaw.main.R.id.tv_zan);

        // View count text, e.g. a view value of 12 shows "浏览12".
        tv_view_count.setText("浏览"+item.getView());

        Glide.with(mContext).load(item.getLogo()).apply(GlideRequestOptions.OPTIONS_400_400).into(iv_head);

        tv_title.setText(item.getTitle());
        tv_time.setText(item.getAddtime());
        // The like label is cleared on every bind, so a reused row keeps no earlier text.
        tv_zan.setText("");


    }


}

/*
 * Binds HomeYouxuanModel.ListBean items to tiles of a thumbnail and a title. The thumbnail is
 * loaded with Glide using the shared OPTIONS_400_400 request options.
 */
package com.belvarix.wisdomlaw.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvarix.wisdomlaw.entity.HomeYouxuanModel;
import com.belvarix.wisdomlaw.main.R;
import com.belvarix.wisdomlaw.utils.GlideRequestOptions;

public class HomeYousuanSubAdapter extends BaseQuickAdapter<HomeYouxuanModel.ListBean, BaseViewHolder> {

    public HomeYousuanSubAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeYouxuanModel.ListBean item) {
        ImageView iv_item_salewas_pic = helper.getView(R.id.iv_item_salewas_pic);
        TextView tv_item_salewas_name = helper.getView(R.id.tv_item_salewas_name);

        tv_item_salewas_name.setText(item.getTitle());
        // Glide loads asynchronously into the view, so a reused tile's earlier request is replaced
        // by this item's thumbnail.
        Glide.with(mContext).load(item.getThumb()).apply(GlideRequestOptions.OPTIONS_400_400).into(iv_item_salewas_pic);

    }

}

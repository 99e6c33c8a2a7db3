/*
 * Binds each ChangjianWentiModel to a row by setting its name text and loading its icon through
 * Glide.
 */
package com.belvarix.wisdomlaw.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvarix.wisdomlaw.entity.ChangjianWentiModel;
import com.belvarix.wisdomlaw.main.R;
import com.belvarix.wisdomlaw.utils.GlideRequestOptions;

public class ChangjianWentiAdapter extends BaseQuickAdapter<ChangjianWentiModel, BaseViewHolder> {
    public ChangjianWentiAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChangjianWentiModel item) {
        ImageView iv_icon = helper.getView(R.id.iv_icon);
        TextView tv_name = helper.getView(R.id.tv_name);
        tv_name.setText(item.getName());
        // Glide loads the item's icon into iv_icon using the shared OPTIONS_400_400 request
        // options. mContext is the context held by BaseQuickAdapter.
        Glide.with(mContext).load(item.getIcon()).apply(GlideRequestOptions.OPTIONS_400_400).into(iv_icon);
    }
}

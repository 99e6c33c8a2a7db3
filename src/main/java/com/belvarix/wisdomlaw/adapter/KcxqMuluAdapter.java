/*
 * Binds KcxqMuluModel items to rows showing the video name and the video time. The tv_title id
 * comes from the imkit R class imported above, and the other ids from the app's own R.
 */
package com.belvarix.wisdomlaw.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvarix.wisdomlaw.entity.KcxqMuluModel;

import io.rong.imkit.R;

public class KcxqMuluAdapter extends BaseQuickAdapter<KcxqMuluModel, BaseViewHolder> {

    public KcxqMuluAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, KcxqMuluModel item) {
        TextView tv_title = helper.getView(R.id.tv_title);
        TextView tv_time = helper.getView(com.belvarix.wisdomlaw.main.R.id.tv_time);
        ImageView iv_tag = helper.getView(com.belvarix.wisdomlaw.main.R.id.iv_tag);

        tv_title.setText(item.getVideoname());
        tv_time.setText(item.getVideotime());

    }

}

/*
 * Binds KcxqLoshiModel items to rows with a head image loaded using the PATIENT_HEAD request
 * options, a real name, and a title that is hidden when empty.
 */
package com.belvarix.wisdomlaw.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvarix.wisdomlaw.entity.KcxqLoshiModel;
import com.belvarix.wisdomlaw.utils.GlideRequestOptions;

import io.rong.imlib.R;

public class KcxqLaoshiAdapter extends BaseQuickAdapter<KcxqLoshiModel, BaseViewHolder> {

    public KcxqLaoshiAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, KcxqLoshiModel item) {
        // The image id comes from the imlib R class imported above; the text view ids come from
        // the app's own R.
        ImageView iv_head = helper.getView(R.id.image);
        TextView tv_text1 = helper.getView(com.belvarix.wisdomlaw.main.R.id.tv_text1);
        TextView tv_text2 = helper.getView(com.belvarix.wisdomlaw.main.R.id.tv_text2);

        Glide.with(mContext).load(item.getHeaderpic()).apply(GlideRequestOptions.PATIENT_HEAD).into(iv_head);
        tv_text1.setText(item.getRealname());
        tv_text2.setText(item.getTitle());
        // Both branches set visibility because a reused row may still be hidden from an earlier
        // item. A null title would throw here.
        if (item.getTitle().isEmpty()){
            tv_text2.setVisibility(View.GONE);
        }else{
            tv_text2.setVisibility(View.VISIBLE);
        }
    }

}

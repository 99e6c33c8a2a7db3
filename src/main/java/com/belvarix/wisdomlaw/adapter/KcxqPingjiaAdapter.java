/*
 * Binds each KcxqPingjiaModel into a row of the layout passed to the constructor: Glide loads the
 * header picture into the image view with the PATIENT_HEAD options, three text views take the
 * mobile, add time and content, and the score string sets the rating bar.
 */
package com.belvarix.wisdomlaw.adapter;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvarix.wisdomlaw.entity.KcxqPingjiaModel;
import com.belvarix.wisdomlaw.utils.GlideRequestOptions;

import io.rong.imlib.R;

public class KcxqPingjiaAdapter extends BaseQuickAdapter<KcxqPingjiaModel, BaseViewHolder> {
    public KcxqPingjiaAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, KcxqPingjiaModel item) {
        // The image id is taken from io.rong.imlib.R while the other ids come from the app's own
        // R, so the row layout must contain a view with that id.
        ImageView image = ((ImageView) helper.getView(R.id.image));
        TextView tv_text_1 = helper.getView(com.belvarix.wisdomlaw.main.R.id.tv_text1);
        TextView tv_text_2 = helper.getView(com.belvarix.wisdomlaw.main.R.id.tv_text2);
        TextView tv_text_3 = helper.getView(com.belvarix.wisdomlaw.main.R.id.tv_text3);
        RatingBar rb_1 = helper.getView(com.belvarix.wisdomlaw.main.R.id.rb_1);
        Glide.with(mContext).load(item.getHeaderpic()).apply(GlideRequestOptions.PATIENT_HEAD).into(image);
        tv_text_1.setText(item.getMobile());
        tv_text_2.setText(item.getAddtime());
        tv_text_3.setText(item.getContent());
        LogUtils.e(item.getScore());
        // Float.parseFloat throws NumberFormatException for a non-numeric score and
        // NullPointerException for null, so the score must be a numeric string; "4.5" gives a
        // rating of 4.5.
        rb_1.setRating(Float.parseFloat(item.getScore()));
    }
}

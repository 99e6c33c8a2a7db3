/*
 * Binds KcxqBijiModel items to rows: the note content goes in the first text view and its add time
 * in the second.
 */
package com.belvarix.wisdomlaw.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvarix.wisdomlaw.entity.KcxqBijiModel;
import com.belvarix.wisdomlaw.main.R;

public class KcxqBijiAdapter extends BaseQuickAdapter<KcxqBijiModel, BaseViewHolder> {

    public KcxqBijiAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, KcxqBijiModel item) {
        TextView tv_text1 = helper.getView(R.id.tv_text1);
        TextView tv_text2 = helper.getView(R.id.tv_text2);

        tv_text1.setText(item.getContent());
        tv_text2.setText(item.getAddtime());
    }

}

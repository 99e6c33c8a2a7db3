/*
 * Binds KcxqDongtaiModel items to two-line rows: the mobile value goes in the first text view and
 * the study text in the second.
 */
package com.belvarix.wisdomlaw.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvarix.wisdomlaw.entity.KcxqDongtaiModel;
import com.belvarix.wisdomlaw.main.R;

public class KcxqDongtaiAdapter extends BaseQuickAdapter<KcxqDongtaiModel, BaseViewHolder> {

    public KcxqDongtaiAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, KcxqDongtaiModel item) {
        TextView tv_text1 = helper.getView(R.id.tv_text1);
        TextView tv_text2 = helper.getView(R.id.tv_text2);

        tv_text1.setText(item.getMobile());
        tv_text2.setText(item.getStudystr());
    }

}

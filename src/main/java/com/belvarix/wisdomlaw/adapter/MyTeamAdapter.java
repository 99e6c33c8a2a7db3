/*
 * Binds each entry of TeamModel's nested list to a row showing its username and addtime strings as
 * given.
 */
package com.belvarix.wisdomlaw.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvarix.wisdomlaw.entity.TeamModel;
import com.belvarix.wisdomlaw.main.R;

public class MyTeamAdapter extends BaseQuickAdapter<TeamModel.DataBean.ListBean, BaseViewHolder> {
    public MyTeamAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Both fields are set on every bind, so a recycled row never keeps the previous entry's text.
     */
    @Override
    protected void convert(BaseViewHolder helper, TeamModel.DataBean.ListBean item) {


        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvDate = helper.getView(R.id.tv_date);
        tvName.setText(item.getUsername());
        tvDate.setText(item.getAddtime());
    }
}

/*
 * Binds each MemberRecordModel to a membership-usage row. It shows the flow name, the time, the
 * remark field after a yuan sign, and a signed count coloured by direction. A direction of "1" is
 * an addition; any other value is a deduction.
 */
package com.belvarix.wisdomlaw.adapter;

import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvarix.wisdomlaw.main.R;

public class MyMemberAdapter extends BaseQuickAdapter<MemberRecordModel, BaseViewHolder> {

    public MyMemberAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberRecordModel item) {

        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvDate = helper.getView(R.id.tv_date);
        TextView tvCount = helper.getView(R.id.tv_count);
        TextView tvAMount = helper.getView(R.id.tv_amount);

        tvName.setText(item.getFlowname());
        tvDate.setText(item.getFlowtime());
        tvAMount.setText("￥" + item.getRemark());

        String amount = item.getAmount();

        // An unsigned amount gets both a sign and the 次 suffix, so "3" becomes "+3次". An amount
        // that already starts with the matching sign is shown unchanged and gets no suffix.
        if (item.getDirection().equals("1")) {

            tvCount.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));

            if (amount.startsWith("+")) {

                tvCount.setText(amount);

            } else {
                tvCount.setText("+" + amount + "次");
            }

        } else {

            tvCount.setTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n));

            if (amount.startsWith("-")) {

                tvCount.setText(amount);

            } else {
                tvCount.setText("-" + amount + "次");
            }
        }

    }
}

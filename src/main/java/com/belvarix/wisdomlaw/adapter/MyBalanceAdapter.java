/*
 * Binds each BalanceRecordModel to a balance-history row showing the flow name, the time and a
 * signed, colour-coded amount. A direction of "1" gets the main colour and a plus sign. Any other
 * direction gets the tab text colour and a minus sign.
 */
package com.belvarix.wisdomlaw.adapter;

import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvarix.wisdomlaw.entity.BalanceRecordModel;
import com.belvarix.wisdomlaw.main.R;

public class MyBalanceAdapter extends BaseQuickAdapter<BalanceRecordModel, BaseViewHolder> {

    public MyBalanceAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, BalanceRecordModel item) {

        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvDate = helper.getView(R.id.tv_date);
        TextView tvAmount = helper.getView(R.id.tv_amount);

        tvName.setText(item.getFlowname());
        tvDate.setText(item.getFlowtime());


        String amount = item.getAmount();

        // Direction and amount must both be non-null here. The sign is added only when the string
        // does not already start with it. For example, "12.50" becomes "+12.50", while "+12.50"
        // stays as it is.
        if (item.getDirection().equals("1")) {

            tvAmount.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));

            if (amount.startsWith("+")) {

                tvAmount.setText(amount);

            } else {
                tvAmount.setText("+" + amount);
            }

        } else {

            tvAmount.setTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n));

            if (amount.startsWith("-")) {

                tvAmount.setText(amount);

            } else {
                tvAmount.setText("-" + amount);
            }
        }
    }
}

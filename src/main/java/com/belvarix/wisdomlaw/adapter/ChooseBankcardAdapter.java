/*
 * Shows bank cards for picking one, with the bank name and a label combining the account type and
 * the card's last four digits. A check icon is visible only on the row whose adapter position
 * equals index. setIndex redraws all rows to move it.
 */
package com.belvarix.wisdomlaw.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvarix.wisdomlaw.entity.BankcardModel;
import com.belvarix.wisdomlaw.main.R;

public class ChooseBankcardAdapter extends BaseQuickAdapter<BankcardModel, BaseViewHolder> {

    /**
     * -1 means no card is picked yet.
     */
    private int index = -1;

    public ChooseBankcardAdapter(int layoutResId) {
        super(layoutResId);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, BankcardModel item) {
        ImageView iv_bankcard_ic = (ImageView) helper.getView(R.id.iv_bankcard_ic);
        ImageView iv_check_bankcard = (ImageView) helper.getView(R.id.iv_check_bankcard);
        TextView tv_bankname = (TextView) helper.getView(R.id.tv_bankname);
        TextView tv_cardtype = (TextView) helper.getView(R.id.tv_cardtype);
        tv_bankname.setText(item.getBank_name());
        String accountTypeName = "";
        if (item.getAccount_type().equals("1")) {
            accountTypeName = "个人账户";
        } else {
            accountTypeName = "对公账户";
        }
        // A number longer than four characters keeps only its last four. For example, "12345678"
        // gives "5678", so the label reads 个人账户(尾号5678) for type "1". A number of four characters
        // or fewer is shown whole, and a null number would throw.
        String cardnum = item.getAccount_number();
        String cardnum4 = "";
        if (cardnum.length() > 4) {
            cardnum4 = cardnum.substring(cardnum.length() - 4, cardnum.length());
        } else {
            cardnum4 = cardnum;
        }
        String strType = accountTypeName + "(尾号" + cardnum4 + ")";
        tv_cardtype.setText(strType);
        // Visibility is set in both branches so a recycled row does not keep a stale check.
        if (index == helper.getAdapterPosition()) {
            iv_check_bankcard.setVisibility(View.VISIBLE);
        } else {
            iv_check_bankcard.setVisibility(View.GONE);
        }
    }
}

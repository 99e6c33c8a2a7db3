/*
 * Binds withdrawal records to rows showing the bank name with a short account tail, the time, the
 * amount with a minus sign, and a status text.
 */
package com.belvarix.wisdomlaw.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvarix.wisdomlaw.entity.GetCachListModel;
import com.belvarix.wisdomlaw.main.R;

public class GetCashListAdapter extends BaseQuickAdapter<GetCachListModel, BaseViewHolder> {
    public GetCashListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetCachListModel item) {
        TextView tv_bankname = helper.getView(R.id.tv_bankname);
        TextView tv_time = helper.getView(R.id.tv_time);
        TextView tv_money = helper.getView(R.id.tv_money);
        TextView tv_status = helper.getView(R.id.tv_status);

        // The ")" is appended to the account number before the tail is taken. So account
        // "6222001234" becomes "6222001234)", and the row reads "提现-" plus the bank name plus
        // "(1234)".
        tv_bankname.setText("提现-"+item.getBank_name()+"("+getBankCardEnd(item.getAccount_number()+")"));
        tv_time.setText(item.getAddtime());
        // The amount is prefixed with a minus sign, e.g. 100 shows "-100".
        tv_money.setText("-"+item.getAmount()+"");
        tv_status.setText(item.getStatusStr());

    }


    /**
     * Returns the last five characters when the string is longer than five; otherwise it returns
     * an empty string, including at exactly five characters.
     */
    public String getBankCardEnd(String bankCard){
        if (bankCard.length()>5){
            return bankCard.substring(bankCard.length()-5,bankCard.length());
        }
        return "";
    }
}

/*
 * Renders bank cards in a BaseQuickAdapter list. Each row shows the bank name, account type and
 * full account number, a background color cycled by position, and a bank logo picked by matching
 * the bank name. A check icon appears only in manager mode, and it shows the checked image for the
 * single position held in index. setIndex and setManager both redraw every row.
 */
package com.belvarix.wisdomlaw.adapter;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvarix.wisdomlaw.entity.BankcardModel;
import com.belvarix.wisdomlaw.main.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class BankcardAdapter extends BaseQuickAdapter<BankcardModel, BaseViewHolder> {
    /**
     * Four background colors; row n uses color[n % 4].
     */
    private int[] color = {-688990, -225671, -8011313, -6706724};
    /**
     * Adapter position of the checked card; -1 matches no row, so nothing is checked.
     */
    private int index = -1;
    /**
     * When false, the check icon is hidden whatever index holds.
     */
    private boolean manager = false;

    public BankcardAdapter(int layoutResId) {
        super(layoutResId);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
        notifyDataSetChanged();
    }

    public boolean isManager() {
        return manager;
    }

    public void setManager(boolean manager) {
        this.manager = manager;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, BankcardModel item) {
        ImageView iv_bankcard_ic = (ImageView) helper.getView(R.id.iv_bankcard_ic);
        ImageView iv_check_bankcard = (ImageView) helper.getView(R.id.iv_check_bankcard);
        TextView tv_bankname = (TextView) helper.getView(R.id.tv_bankname);
        TextView tv_cardtype = (TextView) helper.getView(R.id.tv_cardtype);
        TextView tv_cardnum = (TextView) helper.getView(R.id.tv_cardnum);
        RoundedImageView rciv_bg = (RoundedImageView) helper.getView(R.id.rciv_bg);
        tv_bankname.setText(item.getBank_name());
        String accountTypeName = "";
        // Account type "1" is shown as a personal account, and any other value as a corporate
        // account. A null type would throw.
        if (item.getAccount_type().equals("1")) {
            accountTypeName = "个人账户";
        } else {
            accountTypeName = "对公账户";
        }
        tv_cardtype.setText(accountTypeName);
        tv_cardnum.setText(item.getAccount_number());
        // Positions 0 to 3 take colors 0 to 3 and then the cycle repeats, so position 5 gets
        // color[1].
        int colorIndex = helper.getAdapterPosition() % 4;
        rciv_bg.setImageDrawable(new ColorDrawable(color[colorIndex]));
        iv_bankcard_ic.setImageResource(getIcon(item.getBank_name()));
        if (manager) {
            iv_check_bankcard.setVisibility(View.VISIBLE);
        } else {
            iv_check_bankcard.setVisibility(View.GONE);
        }
        // The image is chosen even while the icon is hidden. Only the row whose adapter position
        // equals index gets the checked image.
        if (index == helper.getAdapterPosition()) {
            iv_check_bankcard.setImageResource(R.mipmap.ic_bank_card_check);
        } else {
            iv_check_bankcard.setImageResource(R.mipmap.ic_bank_card_not_check);
        }
    }

    /**
     * Returns the logo of the first bank, in this order, whose name occurs anywhere in the given
     * name; for example "中国农业银行" matches 农业银行. A name matching none falls back to the 中国银行 logo.
     * The name must not be null.
     */
    public int getIcon(String name) {
        if (name.contains("工商银行")) {
            return R.mipmap.ic_bank_gongshang;
        } else if (name.contains("光大银行")) {
            return R.mipmap.ic_bank_guangda;
        } else if (name.contains("建设银行")) {
            return R.mipmap.ic_bank_jianshe;
        } else if (name.contains("交通银行")) {
            return R.mipmap.ic_bank_jiaotong;
        } else if (name.contains("民生银行")) {
            return R.mipmap.ic_bank_minsheng;
        } else if (name.contains("农业银行")) {
            return R.mipmap.ic_bank_nongye;
        } else if (name.contains("平安银行")) {
            return R.mipmap.ic_bank_pingan;
        } else if (name.contains("浦发银行")) {
            return R.mipmap.ic_bank_pufa;
        } else if (name.contains("兴业银行")) {
            return R.mipmap.ic_bank_xingye;
        } else if (name.contains("招商银行")) {
            return R.mipmap.ic_bank_zhaoshang;
        } else if (name.contains("中国银行")) {
            return R.mipmap.ic_bank_zhongguo;
        } else if (name.contains("中信银行")) {
            return R.mipmap.ic_bank_zhongxin;
        } else if (name.contains("深圳发展银行")) {
            return R.mipmap.ic_bank_shenzhenfazhan;
        } else {
            return R.mipmap.ic_bank_zhongguo;
        }

    }
}

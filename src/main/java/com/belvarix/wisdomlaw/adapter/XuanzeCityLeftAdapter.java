/*
 * Binds each Province to a row showing its name and colours one row as selected. The row whose
 * adapter position equals currentIndex gets the main_white background and main_color text. Every
 * other row gets main_grey_bg with main_tab_text_n text.
 */
package com.belvarix.wisdomlaw.adapter;

import android.support.v4.content.ContextCompat;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvarix.wisdomlaw.entity.Province;
import com.belvarix.wisdomlaw.main.R;

public class XuanzeCityLeftAdapter extends BaseQuickAdapter<Province, BaseViewHolder> {
    /**
     * -1 matches no bound row, so nothing is highlighted until setCurrentIndex is called.
     */
    private int currentIndex=-1;
    public XuanzeCityLeftAdapter(int layoutResId) {
        super(layoutResId);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        // Rebinding every row is what clears the old highlight; moving from 0 to 3 repaints row 0
        // grey and row 3 white.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, Province item) {
        RelativeLayout item_rl=(RelativeLayout) helper.getView(R.id.rl_bg);
        TextView item_name=(TextView) helper.getView(R.id.tv_name);
        item_name.setText(item.getName());

    if(helper.getAdapterPosition()==currentIndex){
        item_rl.setBackgroundColor(ContextCompat.getColor(mContext, R.color.main_white));//设置背景颜色
        item_name.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
    }else {
        item_rl.setBackgroundColor(ContextCompat.getColor(mContext, R.color.main_grey_bg));//设置背景颜色
        item_name.setTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n));
    }


    }
}

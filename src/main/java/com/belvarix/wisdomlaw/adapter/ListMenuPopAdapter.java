/*
 * Shows a list of strings as menu rows and highlights at most one: the row whose adapter position
 * equals the stored checked index gets a visible check image and the main color, and every other
 * row is reset to a hidden image and the normal text color.
 */
package com.belvarix.wisdomlaw.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvarix.wisdomlaw.main.R;

public class ListMenuPopAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * -1 matches no adapter position, so no row is highlighted until setCurrentChecked is called.
     */
    private int currentChecked = -1;

    public ListMenuPopAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * 设置选中状态
     */
    public void setCurrentChecked(int checkIndex) {
        currentChecked = checkIndex;
        // Rebinds every visible row, so the old checked row is cleared and the new one is marked.
        notifyDataSetChanged();
    }

    public int getCurrentChecked() {
        return currentChecked;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView tv_name = helper.getView(R.id.tv_name);
        ImageView iv_img = helper.getView(R.id.iv_img);
        tv_name.setText(item);
        if (currentChecked == helper.getAdapterPosition()) {
            iv_img.setVisibility(View.VISIBLE);
            tv_name.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
        } else {
            iv_img.setVisibility(View.GONE);
            tv_name.setTextColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n));
        }
    }
}

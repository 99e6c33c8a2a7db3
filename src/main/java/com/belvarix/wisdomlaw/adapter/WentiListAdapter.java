package com.belvarix.wisdomlaw.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvarix.wisdomlaw.entity.WentiListModel;

import io.rong.imkit.R;

/**
 * Binds each WentiListModel's title into its row. The layout passed in must contain a TextView
 * with id tv_title.
 */
public class WentiListAdapter extends BaseQuickAdapter<WentiListModel, BaseViewHolder> {

    public WentiListAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * tv_title is looked up in io.rong.imkit.R, as imported above, not in com.belvarix.wisdomlaw.main.R
     * like the other adapters.
     */
    @Override
    protected void convert(BaseViewHolder helper, WentiListModel item) {
        ((TextView)helper.getView(R.id.tv_title)).setText(item.getTitle());

    }
}

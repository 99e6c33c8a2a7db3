/*
 * Binds each City to a row by writing its name into tv_name; unlike XuanzeCityLeftAdapter it keeps
 * no selected position, so rows differ only by name.
 */
package com.belvarix.wisdomlaw.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvarix.wisdomlaw.entity.City;
import com.belvarix.wisdomlaw.main.R;

public class XuanzeCityRightAdapter extends BaseQuickAdapter<City, BaseViewHolder> {
    public XuanzeCityRightAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, City item) {
        ((TextView)helper.getView(R.id.tv_name)).setText(item.getName());
    }
}

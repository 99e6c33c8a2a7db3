/*
 * Binds MainMallModuleModel.Banner items, given at construction, into image rows: each bind sizes
 * the image view through ViewHelper and loads the banner thumbnail with Glide using the
 * OPTIONS_400_400 options.
 */
package com.belvarix.wisdomlaw.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvarix.wisdomlaw.entity.MainMallModuleModel;
import com.belvarix.wisdomlaw.main.R;
import com.belvarix.wisdomlaw.utils.GlideRequestOptions;
import com.belvarix.wisdomlaw.utils.ViewHelper;

import java.util.List;

/**
 * 商城首页活动Banner图片的适配器
 */
public class MallActivitiesAdapter8 extends BaseQuickAdapter<MainMallModuleModel.Banner, BaseViewHolder> {

    public MallActivitiesAdapter8(int layoutResId, List<MainMallModuleModel.Banner> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainMallModuleModel.Banner item) {

        ImageView iv_flash_sale_img = helper.getView(R.id.iv_flash_sale_img);

        // Width and height are set on every bind with the factors 0.24 and 0.17, so a recycled
        // view always gets the same size before the image loads.
        ViewHelper.setWidth(mContext, iv_flash_sale_img, .24f);
        ViewHelper.setHeight(mContext, iv_flash_sale_img, .17f);

        Glide.with(mContext).load(item.getThumb()).apply(GlideRequestOptions.OPTIONS_400_400).into
                (iv_flash_sale_img);

    }
}

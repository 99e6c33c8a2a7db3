/*
 * Binds home feed items of three layout types in one multi-type list. The constructor maps view
 * types 1, 2 and 4 to their layouts. convert then dispatches on the holder's view type to the
 * matching init method. That method loads the first logo image and fills the text fields its
 * layout has. A type with no case gets no binding.
 */
package com.belvarix.wisdomlaw.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvarix.wisdomlaw.entity.HomeListModel;
import com.belvarix.wisdomlaw.main.R;
import com.belvarix.wisdomlaw.utils.GlideRequestOptions;
import com.belvarix.wisdomlaw.utils.ViewHelper;

import java.util.List;

public class HomeListAdapter extends BaseMultiItemQuickAdapter<HomeListModel,BaseViewHolder> {

    public HomeListAdapter(List<HomeListModel> data) {
        super(data);
        // Each HomeListModel must report one of these keys as its item type; the key selects the
        // layout inflated for it.
        addItemType(1, R.layout.item_main_home);
        addItemType(2, R.layout.item_main_home2);
        addItemType(4, R.layout.item_main_home4);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeListModel item) {
        // Any key other than 1, 2 or 4 falls through with nothing bound.
        switch (helper.getItemViewType()) {
            case 1:
                initItemType1(helper, item);
                break;
            case 2:
                initItemType2(helper, item);
                break;
            case 4:
                initItemType4(helper, item);
                break;

        }
    }

    //单图样式
    public void initItemType1(BaseViewHolder helper, HomeListModel item){
        // Single-image layout: the first logo goes into the image, then title, add time, and the
        // publisher in tv_text8.
        ImageView image = helper.getView(io.rong.imlib.R.id.image);
        // Only the first element of getLogo() is used, so each item needs at least one logo.
        Glide.with(mContext).load(item.getLogo().get(0)).apply(GlideRequestOptions.OPTIONS_400_400).into(image);
        TextView tv_title = helper.getView(io.rong.imkit.R.id.tv_title);
        tv_title.setText(item.getTitle());
        TextView tv_date = helper.getView(R.id.tv_date);
        tv_date.setText(item.getAddtime());
        TextView tv_text8 =helper.getView(R.id.tv_text8);
        tv_text8.setText(item.getPublisher());
    }

    /**
     * Like type 1, but first sizes the image height through ViewHelper with factor 0.6, and shows
     * the publisher in tv_push.
     */
    public void initItemType2(BaseViewHolder helper, HomeListModel item){
        ImageView image = helper.getView(io.rong.imlib.R.id.image);
        ViewHelper.setHeight(mContext,image,0.6f);
        Glide.with(mContext).load(item.getLogo().get(0)).apply(GlideRequestOptions.OPTIONS_400_400).into(image);
        TextView tv_title = helper.getView(io.rong.imkit.R.id.tv_title);
        tv_title.setText(item.getTitle());
        TextView tv_push = helper.getView(R.id.tv_push);
        tv_push.setText(item.getPublisher());
        TextView tv_date = helper.getView(R.id.tv_date);
        tv_date.setText(item.getAddtime());

    }

    /**
     * Image-only layout: binds just the first logo.
     */
    public void initItemType4(BaseViewHolder helper, HomeListModel item){
        ImageView image = helper.getView(io.rong.imlib.R.id.image);
        Glide.with(mContext).load(item.getLogo().get(0)).apply(GlideRequestOptions.OPTIONS_400_400).into(image);
    }
}

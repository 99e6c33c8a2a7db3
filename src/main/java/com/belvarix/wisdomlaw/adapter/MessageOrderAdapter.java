/*
 * Binds each MessageOrderModel to an order-notice row. Date, title and body are copied straight
 * from the model. The order-number line and the picture appear only when their fields are
 * non-empty. Both optional views are hidden again in their else branches, so a recycled row never
 * keeps the previous item's order number or image.
 */
package com.belvarix.wisdomlaw.adapter;

import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvarix.wisdomlaw.entity.MessageOrderModel;
import com.belvarix.wisdomlaw.main.R;
import com.belvarix.wisdomlaw.utils.GlideRequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;

public class MessageOrderAdapter extends BaseQuickAdapter<MessageOrderModel, BaseViewHolder> {
    public MessageOrderAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageOrderModel item) {

        TextView tvDate = helper.getView(R.id.tv_date);
        TextView tvTitle = helper.getView(io.rong.imkit.R.id.tv_title);
        TextView tvContent = helper.getView(R.id.tv_content);
        TextView tvOrderNo = helper.getView(R.id.tv_orderno);
        RoundedImageView ivImg = helper.getView(R.id.iv_img);

        tvDate.setText(item.getDate());
        tvTitle.setText(item.getTitle());
        tvContent.setText(item.getContent());

        // Null and empty both count as having no order number. Any other value is shown after the
        // fixed label, so "A12" displays as that label followed by A12.
        if (item.getOrder() != null && !item.getOrder().isEmpty()) {

            tvOrderNo.setVisibility(View.VISIBLE);
            tvOrderNo.setText("订单号：" + item.getOrder());
        } else {
            tvOrderNo.setVisibility(View.GONE);

        }

        // The same null-or-empty rule as the order number applies here. Only a non-empty URL is
        // handed to Glide.
        if (item.getImgUrl() != null && !item.getImgUrl().isEmpty()) {

            ivImg.setVisibility(View.VISIBLE);

            Glide.with(mContext).load(item.getImgUrl()).apply(GlideRequestOptions.OPTIONS_400_400).into(ivImg);

        } else {

            ivImg.setVisibility(View.GONE);
        }
    }
}

/*
 * Binds package offers to cards showing a title, the current price, a struck-through line price,
 * and a button that opens MealDetailActivity for that offer. Each card's background width is set
 * from the item count of the whole list.
 */
package com.belvarix.wisdomlaw.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.belvarix.wisdomlaw.entity.HomeTaocanModel;
import com.belvarix.wisdomlaw.main.MealDetailActivity;
import com.belvarix.wisdomlaw.main.R;
import com.belvarix.wisdomlaw.utils.ViewHelper;

import ezy.ui.view.RoundButton;

public class HomeTaocanSubAdapter extends BaseQuickAdapter<HomeTaocanModel, BaseViewHolder> {

    public HomeTaocanSubAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, final HomeTaocanModel item) {
        final TextView tv_text1 = helper.getView(R.id.tv_text1);
        TextView tv_text2 = helper.getView(R.id.tv_text2);
        TextView tv_text3 = helper.getView(R.id.tv_text3);
        RoundButton tv_ok = helper.getView(R.id.tv_ok);
        final RelativeLayout rl_bg = helper.getView(R.id.rl_bg);

        tv_text1.setText(item.getTitle());
        tv_text2.setText("￥"+item.getProuctprice());
        tv_text3.setText("￥"+item.getLineprice());
        // Adds the strike-through flag to the existing paint flags, so the flags already set are
        // kept.
        tv_text3.setPaintFlags(tv_text3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线

        // item is final so the listener opens the offer bound here, passing its id as the "id"
        // extra.
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MealDetailActivity.class);//开启新页面
                intent.putExtra("id", item.getId());
                mContext.startActivity(intent);
            }
        });

        // The list size is read on every bind. With more than one offer, each card's width uses
        // factor 0.745; a single offer uses 0.835.
        if (getData().size()>1){
            ViewHelper.setWidth(mContext,rl_bg,0.745f);
        }else{
            ViewHelper.setWidth(mContext,rl_bg,0.835f);
        }
    }

}

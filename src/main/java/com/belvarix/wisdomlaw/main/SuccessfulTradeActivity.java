package com.belvarix.wisdomlaw.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 交易成功: shown after receipt is confirmed (extras ORDER_NUM, and detail when it was opened from
 * that order's detail screen, which "查看订单" then returns to).
 */
public class SuccessfulTradeActivity extends BaseActivity implements View.OnClickListener {
    private String orderNo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_successful_trade;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        orderNo = getIntent().getStringExtra("ORDER_NUM");
        ((TextView) find(R.id.tv_order_no)).setText("订单编号：" + orderNo);
        find(R.id.tv_back).setOnClickListener(this);
        find(R.id.tv_look_order).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_look_order && !getIntent().getBooleanExtra("detail", false)) {
            Intent intent = new Intent(mContext, OrderDetailActivity.class);
            intent.putExtra("ORDER_NUM", orderNo);
            startActivity(intent);
        }
        finish();
    }
}

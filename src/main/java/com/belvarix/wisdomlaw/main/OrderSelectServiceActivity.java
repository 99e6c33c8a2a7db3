/*
 * Lets the user choose between returning goods and refund only for one order item. The order
 * number, product id, sku id, quantity and amounts arrive as intent extras and are forwarded
 * unchanged to ProductOrderRefundActivity. The chosen mode is written to the static
 * Config.REFUND_ID before that screen starts, and this screen then finishes.
 */
package com.belvarix.wisdomlaw.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvarix.wisdomlaw.value.Config;

public class OrderSelectServiceActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    private String orderNo;
    private String productId;
    private String skuId = "0";
    private int productNum;
    private double money;
    private double bull;

    /**
     * Created once in initView and reused by both buttons, which fill it the same way apart from
     * the REFUND_ID they set.
     */
    private Intent intent;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        context = this;
        initView();

    }

    private void initView() {
        intent = new Intent();
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.refund_layout).setOnClickListener(this);
        findViewById(R.id.refund_money_layout).setOnClickListener(this);

        orderNo = getIntent().getStringExtra("orderno");
        productId = getIntent().getStringExtra("productid");
        skuId = getIntent().getStringExtra("skuid");
        // Defaults if the caller omits them: quantity 1 and both amounts 0.
        productNum = getIntent().getIntExtra("productNum", 1);
        money = getIntent().getDoubleExtra("money", 0);
        bull = getIntent().getDoubleExtra("bull", 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.refund_layout:  //退货服务
                intent.setClass(context, ProductOrderRefundActivity.class);
                intent.putExtra("orderno", orderNo);
                intent.putExtra("productid", productId);
                intent.putExtra("skuid", skuId);
                intent.putExtra("productNum", productNum);
                intent.putExtra("money", money);
                intent.putExtra("bull", bull);
                // Set before startActivity so the value is in place when the refund screen is
                // created: "2" here for return of goods, "1" below for refund only.
                Config.REFUND_ID = "2"; //退货
                startActivity(intent);
                // Finishing removes this chooser from the back stack, so back from the refund
                // screen skips it.
                finish();
                break;

            case R.id.refund_money_layout:  //仅退款
                intent.setClass(context, ProductOrderRefundActivity.class);
                intent.putExtra("orderno", orderNo);
                intent.putExtra("productid", productId);
                intent.putExtra("skuid", skuId);
                intent.putExtra("productNum", productNum);
                intent.putExtra("money", money);
                intent.putExtra("bull", bull);
                Config.REFUND_ID = "1"; //仅退款
                startActivity(intent);
                finish();
                break;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_select_service;
    }
}

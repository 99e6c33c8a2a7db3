/*
 * Shows one return request in detail. It reads the return, order, product and sku ids from the
 * launching intent, posts them to "order.refund.refundotherinfo", and parses the reply's data
 * object into ReturnDetailModel. setData then fills the status, the refund amount and the request
 * fields from the model. The negotiate row opens ProductConsultRefundActivity with the order,
 * product and sku ids.
 */
package com.belvarix.wisdomlaw.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvarix.wisdomlaw.entity.ReturnDetailModel;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.utils.GsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReturnSucceedDetailActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout negotiate_layout;
    private TextView order_refund_status,tv_money,tv_merchant_name,tv_refund_type,tv_refund_num,tv_reason,tv_remark,tv_refund_no,tv_time, order_refund_time;
    private Context context;
    private String returnid, orderNo;
    /**
     * The "0" default is replaced in initView by the intent extra, which getStringExtra returns as
     * null when absent.
     */
    private String productId, skuId = "0";
    /**
     * Built in setData from amount and points, then shown in both tv_money and order_refund_money.
     */
    private String returnMoney;
    private LinearLayout refund_layout,refund_num_layout;
    private TextView order_refund_money;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        context = this;
        // Calls the no-argument overload below, not this method. The views must be bound before
        // the request so that setData can write to them.
        initView();
        returnid = getIntent().getStringExtra("returnid");
        orderNo = getIntent().getStringExtra("orderno");
        productId = getIntent().getStringExtra("productid");
        skuId = getIntent().getStringExtra("skuid");
        // Runs after the extras are read, because the request map sends all four ids.
        requestHttpGetData();
    }

    private void initView() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        order_refund_status = findViewById(R.id.order_refund_status);
        order_refund_money = findViewById(R.id.order_refund_money);
        order_refund_time = findViewById(R.id.order_refund_time);
        negotiate_layout = findViewById(R.id.negotiate_layout);
        tv_merchant_name= findViewById(R.id.tv_merchant_name);
        tv_refund_type = findViewById(R.id.tv_refund_type);
        tv_refund_num= findViewById(R.id.tv_refund_num);
        tv_reason= findViewById(R.id.tv_reason);
        tv_money= findViewById(R.id.tv_money);
        tv_remark = findViewById(R.id.tv_remark);
        tv_refund_no = findViewById(R.id.tv_refund_no);
        tv_time = findViewById(R.id.tv_time);
        refund_layout = findViewById(R.id.refund_layout);
        refund_num_layout = findViewById(R.id.refund_num_layout);
        negotiate_layout.setOnClickListener(this);
    }

    /**
     * Parses the data JSON into model and derives returnMoney. It shows the refund amount and end
     * time unless the status is closed, shows the quantity row only for type "2", and fills the
     * remaining text fields.
     */
    private void setData(String param) {
        model = GsonUtils.fromJson(param, ReturnDetailModel.class);
        order_refund_status.setText(model.getOrderstatusstr().getStatusstr());
        // Three cases. Amount 20 with points 50 gives "¥20+50积分". Amount 20 with points 0 gives
        // "¥20". Every other combination, including amount 0, shows points only, so 0 and 0 gives
        // "0积分".
        if (model.getOrderitem().getReturnamount() > 0 && model.getOrderitem().getReturnbull() > 0) {
            returnMoney = "¥" + model.getOrderitem().getReturnamount()+"+"+model.getOrderitem().getReturnbull()+"积分";
        }else if (model.getOrderitem().getReturnamount() > 0 && model.getOrderitem().getReturnbull() == 0){
            returnMoney = "¥" + model.getOrderitem().getReturnamount();
        }else {
            returnMoney = model.getOrderitem().getReturnbull()+"积分";
         }
        // When the status text contains "关闭", the refund amount and time block is hidden.
        // Otherwise it is shown with returnMoney and the item's end time.
        if (model.getOrderstatusstr().getStatusstr().contains("关闭")){
            refund_layout.setVisibility(View.GONE);
        }else {
            refund_layout.setVisibility(View.VISIBLE);
            order_refund_money.setText(returnMoney);
            order_refund_time.setText(model.getOrderitem().getEndtime());
        }

        // The quantity row is shown only when the item's type is "2".
        if (model.getOrderitem().getType().equals("2")){
            refund_num_layout.setVisibility(View.VISIBLE);
        }else {
            refund_num_layout.setVisibility(View.GONE);
        }
        tv_money.setText(returnMoney);
        tv_merchant_name.setText(model.getOrderitem().getBusiness_name());
        tv_refund_type.setText(model.getOrderitem().getReturnType());
        tv_refund_num.setText(model.getOrderitem().getProductnum());
        tv_reason.setText(model.getOrderitem().getReturnreason());
        tv_remark.setText(model.getOrderitem().getRemark());
        tv_refund_no.setText(model.getOrderitem().getReturnno());
        tv_time.setText(model.getOrderitem().getStarttime());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            // The consult screen gets the order, product and sku ids, but not returnid.
            case R.id.negotiate_layout:
                Intent intent = new Intent();
                intent.setClass(context, ProductConsultRefundActivity.class);
                intent.putExtra("orderno", orderNo);
                intent.putExtra("productid", productId);
                intent.putExtra("skuid", skuId);
                startActivity(intent);
                break;
        }
    }

    /**
     * Sends the token, the four intent ids and the API name. Only the reply's data object is
     * passed on to setData.
     */
    private void requestHttpGetData() {
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken",""));
        map.put("returnid", returnid);
        map.put("orderno", orderNo);
        map.put("productid", productId);
        map.put("skuid", skuId);
        map.put("_apiname", "order.refund.refundotherinfo");
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken",""));
        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject result) {
                try {
                    JSONObject jsonObject = result.getJSONObject("data");
                    // The data object is turned back into a string because GsonUtils.fromJson
                    // takes JSON text.
                    setData(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Null until the first successful reply reaches setData.
     */
    ReturnDetailModel model;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_refund_succeed_detail;
    }
}

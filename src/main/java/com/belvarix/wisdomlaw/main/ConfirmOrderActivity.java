/*
 * Order confirmation for a package: it shows the package from the "model" extra and lets the user
 * pick a number of years. The stepper is bounded by the model's year and max_year, and the total
 * is recalculated on every change. Submitting creates the order on the server, then opens
 * ChoosePayActivity with the new order number and request code 220. When that screen returns
 * result code 220 with data, this screen closes as well.
 */
package com.belvarix.wisdomlaw.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.belvarix.wisdomlaw.entity.TaocanDetailModel;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.widget.AddSubtractNumView2;
import com.belvarix.wisdomlaw.widget.LoadingDialog;

import ezy.ui.view.RoundButton;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_text1;
    private TextView tv_text2;
    private TextView tv_text3;
    private TextView tv_amount;
    private AddSubtractNumView2 asnv_count;
    private RoundButton btn_submit;
    /**
     * Passed in as a Serializable intent extra; submit does nothing while it is null.
     */
    private TaocanDetailModel model;
    private String orderNo;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        model = (TaocanDetailModel) getIntent().getSerializableExtra("model");
        find(R.id.back_btn).setOnClickListener(this);
        tv_text1 = (TextView) find(R.id.tv_text1);
        tv_text2 = (TextView) find(R.id.tv_text2);
        tv_text3 = (TextView) find(R.id.tv_text3);
        tv_amount = (TextView) find(R.id.tv_amount);
        asnv_count = (AddSubtractNumView2) find(R.id.asnv_count);
        asnv_count.setOnAsnwChecked(new AddSubtractNumView2.OnAsnwChecked() {
            @Override
            public void getNum(int num) {
                getTotal();
            }
        });
        btn_submit = (RoundButton) find(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
        try {
            // The model's year is both the minimum and the starting value, and max_year is the
            // maximum; a non-numeric value throws and skips the rest of this block, including the
            // labels and the total.
            asnv_count.setMinNum(Integer.parseInt(model.getYear()));
            asnv_count.setNumDefault(Integer.parseInt(model.getYear()));
            asnv_count.setMaxNum(Integer.parseInt(model.getMax_year()));
            tv_text1.setText(model.getTitle());
            tv_text2.setText(model.getProuctprice());
            tv_text3.setText("年限（最多" + model.getMax_year() + "年）");
            getTotal();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Multiplies the unit price by the stepper count and shows it with at most two decimals, e.g.
     * 199.9 × 3 = 599.7000000000001, shown as "￥599.7", and 100 × 2 shows "￥200".
     */
    public void getTotal() {
        DecimalFormat df = new DecimalFormat("0.##");
        Double dPrice = Double.parseDouble(model.getProuctprice());
        int iCount = asnv_count.getNum();
        Double dTotal = dPrice * iCount;
        tv_amount.setText("￥" + df.format(dTotal));
    }

    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comfirm_order;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.btn_submit:
                if (model == null) {
                    return;
                }
                addOrder();
                break;
            default:
                break;
        }
    }

    /**
     * Posts "legal.index.addLegalPackageOrder" with the package id and the chosen year count, then
     * hands the returned "orderno" to the payment screen.
     */
    private void addOrder() {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        params.put("_apiname", "legal.index.addLegalPackageOrder");
        params.put("id", model.getId());
        params.put("year", String.valueOf(asnv_count.getNum()));
        HttpRequest.post((Activity) mContext, null, params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject result) {
                try {
                    JSONObject data = result.getJSONObject("data");
                    orderNo = data.getString("orderno");
                    Intent intent = new Intent(mContext, ChoosePayActivity.class);
                    intent.putExtra("orderNo", orderNo);
                    intent.putExtra("orderType", 1);
                    // Request code 220 matches the result code this screen waits for in
                    // onActivityResult.
                    startActivityForResult(intent, 220);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void requestFinish() {
                super.requestFinish();

            }
        });
    }

    /**
     * Shows a "获取支付结果" loading dialog that dismisses itself after 1000 ms; it starts no request.
     */
    public void enterPayResult() {
        LoadingDialog.getInstance(mContext).setMessage("获取支付结果").show();
        //加载动画
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.dismissDialog();
            }
        }, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored even if its code is 220, so the screen stays open.
        if (data == null) {
            return;
        }
        if (resultCode == 220) {

            finish();
        }
    }
}

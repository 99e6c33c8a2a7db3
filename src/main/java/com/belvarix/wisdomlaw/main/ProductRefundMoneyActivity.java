/*
 * Shows a product from an order and files a refund application for it. Product, order and SKU
 * values come from intent extras and fill the header views. The user picks a reason from five
 * fixed choices in a popup and may add a remark. On submit, the request is posted with return_type
 * 1. On success, result code 300 is set, ReturnDetailActivity opens with the same order, product
 * and SKU ids, and this screen finishes.
 */
package com.belvarix.wisdomlaw.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.utils.GlideRequestOptions;
import com.belvarix.wisdomlaw.widget.ChooseRetuanMoneyReasonPop;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商品退款
 */
public class ProductRefundMoneyActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    private Context context;
    private ImageView proIV;

    private TextView proNameTV;
    private TextView proNumTV;
    private TextView proPriceTV;
    private TextView moneyTV;
    private EditText etRemark;
    private TextView tvReason;
    private RelativeLayout relative_reason;

    private String proImg;
    private String productId;
    private String orderNo;
    private String proName;
    private String proSpec;
    /**
     * initDatas overwrites this with the "skuid" extra.
     */
    private String skuId = "0";
    private String proNum;
    private String proPrice;
    private String reMoney;
    private ChooseRetuanMoneyReasonPop crmrp;
    private String selReason;//退款原因
    private String remark;//备注

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pruduct_refund_money;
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
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        context = this;
        // Views must be bound here before initDatas writes the extras into them.
        initView();
        initDatas();
    }

    private void initView() {
        findViewById(R.id.tv_pruduct_refund_ok).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        proIV = findViewById(R.id.iv_itemproimg);
        proNameTV = findViewById(R.id.tv_itemproname);
        proNumTV = findViewById(R.id.tv_itempronum);
        proPriceTV = findViewById(R.id.tv_itemprice);
        moneyTV = findViewById(R.id.tv_refundmoney);
        etRemark = findViewById(R.id.et_remark);
        tvReason = findViewById(R.id.tv_refund_content);
        relative_reason = findViewById(R.id.relative_reason);
    }

    private void initDatas() {
        // Extras are shown as received; for example, proNum "2" shows as "X 2".
        proImg = getIntent().getStringExtra("proImg");
        productId = getIntent().getStringExtra("productid");
        orderNo = getIntent().getStringExtra("orderno");
        proName = getIntent().getStringExtra("proName");
        proSpec = getIntent().getStringExtra("proSpec");
        skuId = getIntent().getStringExtra("skuid");
        proNum = getIntent().getStringExtra("proNum");
        proPrice = getIntent().getStringExtra("proPrice");
        reMoney = getIntent().getStringExtra("money");
        Glide.with(mContext)
                .load(proImg)
                .apply(GlideRequestOptions.OPTIONS_400_400)
                .into(proIV);

        proNameTV.setText(proName);
        proNumTV.setText("X " + proNum);
        proPriceTV.setText(proPrice);
        moneyTV.setText(reMoney);
        relative_reason.setOnTouchListener(this);
        crmrp = new ChooseRetuanMoneyReasonPop(this);
        // A choice sets both the label and selReason; submission checks the label text.
        crmrp.setOnReason(new ChooseRetuanMoneyReasonPop.OnReason() {
            @Override
            public void getSelect(String select) {
                tvReason.setText(select);
                selReason = select;
            }
        });
        // Five fixed reasons; the chosen text is sent as-is in the reason field.
        String[] reason = new String[]{"拍错/多拍/不想要", "协商一致退款", "缺货", "未按约定时间发货", "其他"};
        crmrp.setData(reason);

    }

    //退款申请
    public void requestRetunMoney() {
        // Sends the order, product and SKU ids with return_type fixed at "1"; selReason and remark
        // must be set before this is called.
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        map.put("orderno", orderNo);
        map.put("productid", productId);
        map.put("skuid", skuId);
        map.put("return_type", "1");
        map.put("reason", selReason);
        map.put("remark", remark);
        map.put("_apiname", "order.refund.refersaleapply");
        String url = "";
        HttpRequest.post(this, url, map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject result) {
                ToastUtils.showShort("退款申请成功!");
                // Result code 300 tells the caller that a refund was filed, before the detail
                // screen opens.
                setResult(300);
                Intent intent = new Intent();
                intent.setClass(context, ReturnDetailActivity.class);
                intent.putExtra("orderno", orderNo);
                intent.putExtra("productid", productId);
                intent.putExtra("skuid", skuId);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pruduct_refund_ok:
                // Blocks submission until a reason has been chosen; the remark is read only at
                // submit time and may be empty.
                if (tvReason.getText().toString() == null || tvReason.getText().toString().equals("")) {
                    ToastUtils.showShort("请选择退款原因!");
                } else {
                    remark = etRemark.getText().toString();
                    requestRetunMoney();
                }
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_refund_content:
                crmrp.showAtLocation(v, Gravity.CENTER, 0, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            case R.id.relative_reason:
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    crmrp.showAtLocation(view, Gravity.CENTER, 0, 0);
                }
                break;
        }
        return true;
    }
}

/*
 * Shows the tracking history of one shipment. dataInit reads the image URL, courier name and
 * tracking number from the launch intent, attaches an adapter with an empty model, and posts the
 * number and courier to the server. A successful reply is parsed from its "data" object and passed
 * to setData, while a failure shows a toast and closes the screen. setData fills the header and
 * shows either the list or the placeholder layout, depending on whether there are any entries.
 */
package com.belvarix.wisdomlaw.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.belvarix.wisdomlaw.adapter.LogisticsDetailAdapter;
import com.belvarix.wisdomlaw.entity.LogisticsDetailModel;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.utils.GlideRequestOptions;
import com.belvarix.wisdomlaw.utils.GsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogisticsDetailActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private ListView logistics_listview;
    private ImageView iv_itemproimg;
    private TextView tv_express_status, tv_express_name, tv_express_no, tv_express_mobile, logistics_no_num_connect_server,
    logistics_no_num_outside_connect_server;
    private RelativeLayout rl_default_data_layout;


    /**
     * Intent extras read once in dataInit; express_name is sent as "company_code" and also shown
     * as the courier name.
     */
    private String imgUrl, express_name, express_no;
    private LogisticsDetailAdapter mAdapter;
    /**
     * Starts as an empty model so the adapter can be attached before the request returns; the
     * parsed model reaches the adapter only through setData.
     */
    private LogisticsDetailModel model;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_logistics_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        context = this;

        // viewInit must run first, because dataInit attaches the adapter to the list view that
        // viewInit finds.
        viewInit();
        dataInit();
    }

    private void viewInit() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        logistics_listview = (ListView) findViewById(R.id.logistics_listview);
        iv_itemproimg = (ImageView) findViewById(R.id.iv_itemproimg);
        tv_express_status = (TextView) findViewById(R.id.tv_express_status);
        tv_express_name = (TextView) findViewById(R.id.tv_express_name);
        tv_express_no = (TextView) findViewById(R.id.tv_express_no);
        tv_express_mobile = (TextView) findViewById(R.id.tv_express_mobile);
        rl_default_data_layout = (RelativeLayout) findViewById(R.id.rl_default_data_layout);
    }

    private void dataInit() {
        imgUrl = getIntent().getStringExtra("img_url");
        express_name = getIntent().getStringExtra("express_name");
        express_no = getIntent().getStringExtra("express_no");

        model = new LogisticsDetailModel();
        mAdapter = new LogisticsDetailAdapter(context, R.layout.item_logistics_detail, model);
        logistics_listview.setAdapter(mAdapter);

        requestHttpGetLogisticsData();
    }

    private void requestHttpGetLogisticsData() {
        Map<String, String> param = new HashMap<>();
        param.put("_apiname","order.express.getExpressList");
        param.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken",""));
        param.put("express_number", express_no);
        param.put("company_code", express_name);

        HttpRequest.post(LogisticsDetailActivity.this, "", param, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                try {
                    // This local shadows the field, which keeps the initial empty model. A reply
                    // without a "data" object throws JSONException, which is printed and leaves
                    // the screen unchanged.
                    LogisticsDetailModel model = GsonUtils.fromJson(jsonObject.getJSONObject("data").toString(), LogisticsDetailModel.class);

                    setData(model);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int errorNo, String strMsg) {
                super.requestFailure(errorNo, strMsg);
                ToastUtils.showShort("获取数据失败，请稍后重试.");
                // Any request failure closes the screen, so an empty detail page is never left
                // open.
                finish();
            }
        });
    }

    private void setData(LogisticsDetailModel model) {
        // The image URL comes from the intent, not from the server reply.
        Glide.with(mContext).load(imgUrl).apply(GlideRequestOptions.OPTIONS_400_400).into(iv_itemproimg);

        tv_express_status.setText(model.getState());
        tv_express_name.setText(express_name);
        tv_express_no.setText(express_no);
        // The phone text is always the fixed placeholder.
        tv_express_mobile.setText("暂无");

        // Expects getData to be non-null. With three entries, the placeholder hides and the list
        // shows three rows; with zero entries, the placeholder shows and the list is hidden.
        if (model.getData().size() > 0) {
            rl_default_data_layout.setVisibility(View.GONE);
            logistics_listview.setVisibility(View.VISIBLE);
            mAdapter.setModel(model);
        }
        else {
            rl_default_data_layout.setVisibility(View.VISIBLE);
            logistics_listview.setVisibility(View.GONE);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }
}

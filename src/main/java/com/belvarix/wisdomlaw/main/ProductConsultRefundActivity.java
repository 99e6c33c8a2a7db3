/*
 * Shows the refund negotiation history for one order item in a ListView. initView reads the order
 * number, product id and sku id from the intent, looks up the list view, then posts them with the
 * mtoken to the order.refund.consulelog API. The response's data array is parsed into Consult
 * entries and bound through a new RefundConsultAdapter. The back button only closes the screen.
 */
package com.belvarix.wisdomlaw.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.belvarix.wisdomlaw.adapter.RefundConsultAdapter;
import com.belvarix.wisdomlaw.entity.RefundConsultModel;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.utils.GsonUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductConsultRefundActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    ListView listView;
    List<RefundConsultModel.Consult> list;
    RefundConsultAdapter consultAdapter;
    private String orderNo;
    private String productId;
    private String skuId = "0";

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        context = this;
        viewInit();
        dataInit();
    }

    private void viewInit() {
        findViewById(R.id.tv_back).setOnClickListener(this);
    }

    private void dataInit() {
        productId = getIntent().getStringExtra("productid");
        orderNo = getIntent().getStringExtra("orderno");
        skuId = getIntent().getStringExtra("skuid");
        // The list view is looked up before the request is sent because the callback's setConsult
        // sets its adapter.
        listView = (ListView) findViewById(R.id.lv_product_consult_refund);
        requestRefundConsult();
    }

    private void setConsult(List<RefundConsultModel.Consult> conMsg) {
        // A fresh adapter is built for each response rather than updating an existing one, so the
        // list shows exactly the last parsed data.
        consultAdapter = new RefundConsultAdapter(context, conMsg);
        listView.setAdapter(consultAdapter);
    }

    private void requestRefundConsult() {
        Map<String, String> req = new HashMap<String, String>();
        req.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        req.put("orderno", orderNo);
        req.put("productid", productId);
        req.put("skuid", skuId);
        req.put("_apiname", "order.refund.consulelog");
        HttpRequest.post(ProductConsultRefundActivity.this, "", req, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject Response) {
                try {
                    // getJSONArray throws if data is missing or not an array; the catch below then
                    // leaves the list without an adapter.
                    JSONArray json = Response.getJSONArray("data");
                    // The anonymous TypeToken subclass keeps the generic List<Consult> type at
                    // runtime, so Gson can build typed elements.
                    Type listType = new TypeToken<List<RefundConsultModel.Consult>>() {
                    }.getType();
                    list = GsonUtils.fromJsonList(json.toString(), listType);

                    setConsult(list);

                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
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
        return R.layout.activity_product_consult_refund;
    }
}

/*
 * Shows the detail of one package item, chosen by the "id" intent extra, and lets the user go on
 * to order it. initView binds the views, configures the X5 web view and then calls requestData.
 * requestData posts the id and stored mtoken and parses the "data" object into a
 * TaocanDetailModel. It then fills the title and both prices, loads the model's URL into the web
 * view and loads its background image with Glide. The parsed model is kept in a field, and the
 * submit button passes it to ConfirmOrderActivity.
 */
package com.belvarix.wisdomlaw.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvarix.wisdomlaw.entity.TaocanDetailModel;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.utils.GlideRequestOptions;
import com.belvarix.wisdomlaw.utils.GsonUtils;
import com.belvarix.wisdomlaw.x5web.X5WebView;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.WebSettings;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MealDetailActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private X5WebView mWebView;
    private TextView tv_text1;
    private TextView tv_text2;
    private TextView tv_text3;
    private ImageView iv_bg;
    private String id;
    /**
     * Null until requestData succeeds; onClick ignores the submit button while it is null.
     */
    private TaocanDetailModel model;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_meal_detail;

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init();
        id = getIntent().getStringExtra("id");
        find(R.id.tv_back).setOnClickListener(this);
        find(R.id.btn_submit).setOnClickListener(this);
        tv_text1 = (TextView) find(R.id.tv_text1);
        tv_text2 = (TextView) find(R.id.tv_text2);
        tv_text3 = (TextView) find(R.id.tv_text3);
        iv_bg = (ImageView) find(R.id.iv_bg);
        initX5web();
        requestData();
    }

    /**
     * Runs before requestData in initView, so mWebView is bound and configured by the time the
     * response loads the model URL into it.
     */
    public void initX5web() {
        mWebView = (X5WebView) find(R.id.webView1);
        IX5WebViewExtension ix5WebViewExtension = mWebView.getX5WebViewExtension();
        if (ix5WebViewExtension != null) {
            ix5WebViewExtension.setScrollBarFadingEnabled(false);
        }
        WebSettings webSetting = mWebView.getSettings();

        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        // JavaScript stays off while file access, zoom, DOM storage and the app cache are on, so
        // pages from the model URL render without running scripts.
        webSetting.setJavaScriptEnabled(false);
        webSetting.setGeolocationEnabled(false);

        // Long.MAX_VALUE leaves the app cache with no practical size limit; cache and database
        // files go into app-private directories created by getDir.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE)
                .getPath());
        webSetting.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE)
                .getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);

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
            case R.id.btn_submit:
                // Tapping before the detail has loaded does nothing, instead of opening the order
                // screen with no model.
                if (model == null) {
                    return;
                }
                Intent intent = new Intent(mContext, ConfirmOrderActivity.class);
                intent.putExtra("model", model);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    public void requestData() {


        // 请求
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "legal.index.legalPackageIndex");
        map.put("id", id);
        // mtoken falls back to an empty string when none is stored, so the request is still sent,
        // just without a token.
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(this, "", map, new JsonResult() {

            @Override
            public void reqestSuccess(JSONObject data) {
                // 解析json
                try {
                    // A missing "data" object throws JSONException here, so no view is updated and
                    // model keeps its previous value.
                    JSONObject obj=data.getJSONObject("data");
                    model = GsonUtils.fromJson(obj.toString(), TaocanDetailModel.class);
                    tv_text1.setText(model.getTitle());
                    tv_text2.setText("￥" + model.getProuctprice());
                    tv_text3.setText("￥" + model.getLineprice());
                    // OR-ing in the strike-through flag keeps the view's existing paint flags
                    // while showing the line price crossed out beside the product price.
                    tv_text3.setPaintFlags(tv_text3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                    mWebView.loadUrl(model.getUrl());
                    LogUtils.e(model.getUrl());
                    Glide.with(mContext).load(model.getBackground_img())
                            .apply(GlideRequestOptions.OPTIONS_400_400)
                            .into(iv_bg);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void requestFailure(int statusCode, String error) {
                super.requestFailure(statusCode, error);
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}

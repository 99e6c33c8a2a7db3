/*
 * Shows one service item fetched by id. initView reads the "id" extra, binds the header views,
 * configures the X5 web view and then starts the request. When the response arrives, the success
 * callback fills the title, sales count and description texts. It also loads the background image
 * with Glide and points the web view at the returned url. A submit click passes the same id on to
 * ConfirmOrderActivity, and the back view closes the screen.
 */
package com.belvarix.wisdomlaw.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.utils.GlideRequestOptions;
import com.belvarix.wisdomlaw.x5web.X5WebView;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.WebSettings;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优选详情
 */

public class YouxuanDetailActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private ImageView iv_bg;
    private TextView tv_title,tv_text1,tv_text2,tv_text3;

    /**
     * Taken from the starting intent's "id" extra and null when that extra is absent; sent as the
     * request's "id" parameter and forwarded unchanged to ConfirmOrderActivity.
     */
    private String id;

    /**
     * Bound in initX5web; the success callback in requestData loads the returned page into it.
     */
    private X5WebView mWebView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_youxuan_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        ImmersionBar.with(this).statusBarDarkFont(false).init();

        id = getIntent().getStringExtra("id");

        find(R.id.tv_back).setOnClickListener(this);
        iv_bg = find(R.id.iv_bg);
        tv_title=find(R.id.tv_title);
        tv_text1=find(R.id.tv_text1);
        tv_text2=find(R.id.tv_text2);
        tv_text3=find(R.id.tv_text3);

        // initX5web has to run before requestData so that mWebView is already assigned when the
        // success callback calls loadUrl on it.
        initX5web();

        requestData();

    }

    public void initX5web() {
        mWebView = find(R.id.webView1);
        // 滚动条不淡出
        IX5WebViewExtension mX5WebViewExtension = mWebView.getX5WebViewExtension();
        // The extension can come back null, so the scroll-bar setting is only applied when one
        // exists; all the WebSettings below apply either way.
        if (mX5WebViewExtension != null) {
            mX5WebViewExtension.setScrollBarFadingEnabled(false);
        }
        WebSettings settings = mWebView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(false);//不支持js
        settings.setGeolocationEnabled(false);//关闭地理定位
        settings.setAppCacheMaxSize(Long.MAX_VALUE);

        // getDir returns a directory private to the app, creating it if needed, so the cache and
        // database files stay in app-private storage.
        settings.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath());
        settings.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE).getPath());

        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            // The item id is passed through as is, so the order screen works on the same item this
            // screen requested.
            case R.id.btn_submit:
                Intent intent=new Intent(mContext, ConfirmOrderActivity.class);
                intent.putExtra("id",id);
                startActivity(intent);
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void requestData(){
        Map<String,String> params =new HashMap<>();
        params.put("_apiname","legal.index.legalServiceIndex");
        params.put("id",id);
        // The stored token is read with "" as default, so a user without a token still sends the
        // mtoken key, only empty.
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken",""));

        // The post is asynchronous; views change only inside reqestSuccess, so until then the
        // screen shows the layout's own defaults.
        HttpRequest.post(this,"",params,new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject json) {
                try {
                    // getJSONObject throws when "data" is missing or is not an object, which lands
                    // in the catch below and leaves every view unchanged; the optString reads
                    // after it return "" for absent keys instead of throwing.
                    JSONObject data=json.getJSONObject("data");

                    // This local id shadows the field, so the id later forwarded to
                    // ConfirmOrderActivity stays the one from the intent.
                    String id=data.optString("id");
                    String title=data.optString("title");
                    String thumb=data.optString("thumb");
                    String background=data.optString("background");
                    String prouctprice=data.optString("prouctprice");
                    String lineprice=data.optString("lineprice");
                    String salecount=data.optString("salecount");
                    String describeinfo=data.optString("describeinfo");
                    String  url=data.optString("url");

                    // The title fills both tv_title and tv_text1; the sales count gets a prefix,
                    // e.g. salecount "12" shows as "已售12".
                    tv_title.setText(title);
                    tv_text1.setText(title);
                    tv_text2.setText("已售"+salecount);
                    tv_text3.setText(describeinfo);

                    Glide.with(mContext)
                            .load(background)
                            .apply(GlideRequestOptions.OPTIONS_400_400)
                            .into(iv_bg);

                    mWebView.loadUrl(url);
                    LogUtils.e(url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int errorCode, String errorMsg) {
                super.requestFailure(errorCode, errorMsg);
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });

    }
}

/*
 * Hosts one web page in an X5 WebView with a native title bar, progress bar and share button, and
 * lets the page call native features through a bridge object named goToApp. initView reads the
 * launch extras and posts MSG_INIT_UI to mTestHandler, whose handling runs init(); init wires the
 * page clients, settings, optional token query and bridge, then loads url. Links the page opens
 * are routed by shouldOverrideUrlLoading to an outside viewer, an Alipay handoff, or a new child
 * instance of this activity. Results from the file chooser (request 0) and from login (result 201)
 * come back through onActivityResult.
 */
package com.belvarix.wisdomlaw.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.service.MainService;
import com.belvarix.wisdomlaw.utils.ImgurlDownloadUtils;
import com.belvarix.wisdomlaw.value.Config;
import com.belvarix.wisdomlaw.widget.ChooseMapPop;
import com.belvarix.wisdomlaw.x5web.X5WebView;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.utils.TbsLog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for the back arrow and the share icon; both are dispatched by
 * view id in onClick.
 */
public class WebviewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Codes for mTestHandler: MSG_OPEN_TEST_URL is posted after each page load and handled as a
     * no-op, MSG_INIT_UI runs init(), and the literal 1001 hides the title area.
     */
    public static final int MSG_OPEN_TEST_URL = 0;
    public static final int MSG_INIT_UI = 1;

    private X5WebView mWebView;
    /**
     * Read from the intent (default true); besides gating the token query, it decides whether http
     * links open in a child activity or load in place.
     */
    private boolean isAddToken = true;
    private String url;
    /**
     * True for instances opened from a link inside another instance; it disables the left swipe
     * and picks the back animations that match the child's enter animations.
     */
    private boolean ischild;
    private TextView tv_title;
    private RelativeLayout rl_title;
    private ProgressBar mPageLoadingProgressBar = null;
    private ImageView tv_subtitle;

    /**
     * Pending page callback held between onShowFileChooser and the request-0 branch of
     * onActivityResult, then cleared.
     */
    private ValueCallback<Uri[]> uploadFiles;

    /**
     * Filled by setShareData from the page; the share icon does nothing while shareTitle is still
     * null.
     */
    private String shareTitle;
    private String shareContent;
    private String shareImage;
    private String shareUrl;
    /**
     * When true, Alipay links are handed back to the caller as result 1001 instead of being
     * launched here.
     */
    private boolean isAlipyWeb = false;//是否是H5支付宝
    private LinearLayout ll_content;
    /**
     * Created in initView with the no-argument constructor, so it runs on the main thread's
     * looper; page bridge calls use it to reach the UI.
     */
    private Handler mTestHandler;
    private final int mUrlStartNum=0;
    private int mCurrentUrl=0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // All four extras are read once here; url is later rewritten in place by addTokenForUrl.
        url = getIntent().getStringExtra("url");
        isAddToken = getIntent().getBooleanExtra("isAddToken", true);
        ischild = getIntent().getBooleanExtra("ischild", false);
        isAlipyWeb = getIntent().getBooleanExtra("isAlipyWeb", false);
        rl_title = (RelativeLayout) find(R.id.rl_title);
        tv_subtitle = (ImageView) find(R.id.tv_subtitle);
        tv_subtitle.setOnClickListener(this);
        ll_content = (LinearLayout) find(R.id.ll_content);
        // Message 1001 hides the progress bar and zeroes ll_content's margins, so the page takes
        // the space left for the title area.
        mTestHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_OPEN_TEST_URL:
                        break;
                    case MSG_INIT_UI:

                        init();
                        break;
                    case 1001: {//H5隐藏标题栏
                        mPageLoadingProgressBar.setVisibility(View.GONE);
                        margin(ll_content,0,0,0,0);
                    }
                    break;
                }
                super.handleMessage(msg);
            }
        };
        // init runs 10 ms later rather than inline, so mWebView and mPageLoadingProgressBar stay
        // null until then; the null checks on mWebView in onBackPressed, onClick, onNewIntent and
        // onActivityResult cover that window.
        mTestHandler.sendEmptyMessageDelayed(MSG_INIT_UI, 10);
        tv_title = (TextView) find(R.id.tv_title);
        find(R.id.iv_back).setOnClickListener(this);
        if (ischild) {
            // swipePanel comes from BaseActivity; children turn off its left-edge swipe.
            swipePanel.setLeftEnabled(false);
        }
    }

    /**
     * 判断为url添加token: only the app's own server gets it
     */
    private void addTokenForUrl() {
        // Returns early unless isAddToken is set and the url's host equals Config.SERVER_URL's
        // host. Example: "page?id=3" becomes "page?id=3&mtoken=<token>&_v=A1.1.0", and "page"
        // becomes "page?mtoken=<token>&_v=A1.1.0"; with no stored token the value after mtoken= is
        // empty. It is called once, before loadUrl; a second call would append the parameters
        // again.
        if (!isAddToken || !Uri.parse(Config.SERVER_URL).getHost().equals(Uri.parse(url).getHost())) return;
        if (url.contains("?")) {
            url = url + "&mtoken=" + AppPrefer.getInstance(mContext).getString("mtoken", "") + "&_v=A1.1.0";//版本参数
        } else {
            url = url + "?mtoken=" + AppPrefer.getInstance(mContext).getString("mtoken", "") + "&_v=A1.1.0";//版本参数
        }
    }

    /**
     * progressbar
     */
    private void initProgressBar() {
        mPageLoadingProgressBar = (ProgressBar) findViewById(R.id.progressBar1);
        // Max 100 matches the 0–100 percentage that onProgressChanged passes to setProgress.
        mPageLoadingProgressBar.setMax(100);
        mPageLoadingProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.color_progressbar));
    }

    private void init() {

        mWebView = (X5WebView) find(R.id.webView1);
        // The extension may be null, in which case the scroll bar setting is just skipped.
        IX5WebViewExtension ix5 = mWebView.getX5WebViewExtension();
        if (ix5 != null) {
            ix5.setScrollBarFadingEnabled(false);
        }
        initProgressBar();

        // The checks run in order, so a PDF link starting with http gets the open-with dialog
        // rather than a child activity.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.e("web页面二次跳转url="+url);
                // Returning true stops the WebView from loading the PDF whether or not the user
                // confirms; on confirm the url goes to any app handling ACTION_VIEW.
                if (url.contains(".pdf") || url.contains(".PDF")) {
                    MessageDialog.show(WebviewActivity.this, null, "是否使用第三方工具打开文件", WebviewActivity.this.getString(R.string.confirm), WebviewActivity.this.getString(R.string.cancel))
                            .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog baseDialog, View v) {
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse(url);
                                    intent.setData(content_url);
                                    startActivity(intent);
                                    return false;
                                }
                            });
                    return true;
                }
                else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        if (isAlipyWeb) {
                            Intent intent = new Intent();
                            intent.putExtra("url", url);
                            setResult(1001, intent);
                            finish();
                        } else {
                            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                        }


                    } catch (Exception e) {
                        FancyToast.showToast(mContext, "未检测到支付宝客户端，请安装后重试", FancyToast.ERROR, true);
                    }
                    return true;
                }
                else if (isAddToken && url.startsWith("http")) {
                    Intent intent = new Intent(mContext, WebviewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("ischild", true);
                    startActivity(intent, R.anim.act_web_enter1, R.anim.act_web_enter2);
                    return true;
                }
                return false;

            }

            @Override
            public void onPageFinished(WebView view, String s) {
                super.onPageFinished(view, s);
                // Posted five seconds after each page finishes; the handler ignores it and
                // onDestroy clears any still queued.
                mTestHandler.sendEmptyMessageDelayed(MSG_OPEN_TEST_URL, 5000);
            }
        });


        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView arg0, String arg1, String arg2,
                                       JsResult arg3) {
                return super.onJsConfirm(arg0, arg1, arg2, arg3);
            }

            // 标题栏显示网页标题
            @Override
            public void onReceivedTitle(WebView webView, String s){
                super.onReceivedTitle(webView,s);
                // The native title follows each page's document title.
                tv_title.setText(s);
            }

            // Saved by onShowCustomView so onHideCustomView can swap the full-screen view back out
            // and answer the callback.
            View myVideoView;
            View myNormalView;
            IX5WebChromeClient.CustomViewCallback callback;

            @Override
            public boolean onJsAlert(WebView arg0, String arg1, String arg2,
                                     JsResult arg3) {
                return super.onJsAlert(null, arg1, arg2, arg3);
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                // Replaces the web_filechooser frame in its parent with the supplied full-screen
                // view; the new view is appended at the end of the parent's children.
                FrameLayout normalView = (FrameLayout) findViewById(R.id.web_filechooser);

                ViewGroup viewGroup = (ViewGroup) normalView.getParent();

                viewGroup.removeView(normalView);

                viewGroup.addView(view);

                myVideoView = view;

                myNormalView = normalView;

                callback = customViewCallback;

            }

            @Override
            public void onHideCustomView() {
                // The callback is answered before being cleared, so a repeated hide does not call
                // it again.
                if (callback != null) {
                    callback.onCustomViewHidden();
                    callback = null;

                }

                if (myVideoView != null) {

                    ViewGroup viewGroup = (ViewGroup) myVideoView.getParent();

                    viewGroup.removeView(myVideoView);

                    viewGroup.addView(myNormalView);
                }

            }

            @Override
            public boolean onShowFileChooser(WebView arg0, ValueCallback<Uri[]> arg1,
                                             FileChooserParams arg2) {
                Log.i("test", "openFileChooser 4:" + arg1.toString());
                // Returning true tells the WebView the app will deliver the chosen files later
                // through uploadFiles.
                uploadFiles = arg1;
                openFileChooseProcess();
                return true;
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                mPageLoadingProgressBar.setProgress(i);
                LogUtils.e(i+"");
                // Example: progress 5 shows the bar, 50 only moves it, 100 hides it; values
                // between 11 and 98 never change visibility.
                if (i<=10){
                    mPageLoadingProgressBar.setVisibility(View.VISIBLE);
                }
                if (i>=99){
                    mPageLoadingProgressBar.setVisibility(View.GONE);
                }
            }
        });


        // JavaScript must stay enabled for the goToApp bridge to work; cache, database and
        // geolocation storage live under private app directories from getDir.
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSetting.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", Context.MODE_PRIVATE)
                .getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        long time = System.currentTimeMillis();

        // Order matters: the token is added to url, the bridge is registered, then the page loads,
        // so the first page already sees goToApp.
        addTokenForUrl();
        loadJavaScriptInterface javaScriptInterface = new loadJavaScriptInterface();
        mWebView.addJavascriptInterface(javaScriptInterface, "goToApp");
        mWebView.loadUrl(url);
        TbsLog.d("time-cost", "cost time: "
                + (System.currentTimeMillis() - time));
        // Cookies are synced after loading starts, using the CookieSyncManager singleton created
        // here.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void onBackPressed() {
        // Each back step inside the page history hides the share icon; it reappears only when a
        // page calls setShareData again, and the old share fields are kept.
        if (mWebView != null && mWebView.canGoBack()) {
            tv_subtitle.setVisibility(View.GONE);
            LogUtils.e("隐藏分享按钮");
            mWebView.goBack();
        } else {
            // Only at the first page does back close the activity, with exit animations for
            // children.
            if (ischild) {
                finish(R.anim.act_web_back1, R.anim.act_web_back2);
            } else {
                finish();
            }
        }
    }


    private void openFileChooseProcess() {
        // Asks for any openable content; the chooser result comes back under request code 0, and
        // only a single Uri is passed on.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        WebviewActivity.this.startActivityForResult(Intent.createChooser(i, "test"), 0);

    }

    /**
     * Drops everything from the last '?' on, then keeps the text after the last '/'. Example:
     * "a/b/report.pdf?x=1" gives "report.pdf"; with no '/' lastIndexOf gives -1, so the whole
     * remaining string is returned.
     */
    private String getFileName(String url) {
        String rst = "";
        if (url.contains("?")) {
            rst = url.substring(0, url.lastIndexOf("?"));
            rst = rst.substring(rst.lastIndexOf("/") + 1, rst.length());
            LogUtils.e("下载的文件名=" + rst);
        } else {
            rst = url.substring(url.lastIndexOf("/") + 1, url.length());
            LogUtils.e("下载的文件名==" + rst);
        }
        return rst;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.e("onActivityResult, requestCode:" + requestCode + ",resultCode:" + resultCode);
        if (requestCode == 0) {
            if (null != uploadFiles) {
                // 取消选择时也要回传，否则网页无法再次打开文件选择
                Uri result = data == null || resultCode != RESULT_OK ? null
                        : data.getData();
                uploadFiles.onReceiveValue(result == null ? null : new Uri[]{result});
                uploadFiles = null;
            }
        }

        // Fires on result code 201 from any launched activity, not just login; the stored token is
        // passed in single quotes to the page's send_token_web function.
        if (resultCode == 201) {//登陆页逻辑
            if (mWebView == null) return;
            String token = AppPrefer.getInstance(mContext).getString("mtoken", "");
            Log.e("2255", "send_token_web");
            mWebView.evaluateJavascript("javascript:send_token_web('" + token + "')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Log.e("2255", "send_token_web:callback=" + value);
                }
            });
        }


    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Loads the new intent's data Uri in the existing WebView; it is ignored before init has
        // run or when the intent carries no data.
        if (intent == null || mWebView == null || intent.getData() == null)
            return;
        mWebView.loadUrl(intent.getData().toString());
    }



    @Override
    protected void onDestroy() {
        // Queued MSG_INIT_UI, 1001 and MSG_OPEN_TEST_URL messages are dropped first so none reach
        // a destroyed activity, then the WebView is destroyed.
        if (mTestHandler != null) {
            mTestHandler.removeCallbacksAndMessages(null);
        }
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Changes nothing when the view's layout params do not support margins.
     */
    public void margin(View view, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            view.requestLayout();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Same back logic as onBackPressed, so the arrow and the system back key act
                // alike.
                if (mWebView != null && mWebView.canGoBack()) {
                    tv_subtitle.setVisibility(View.GONE);
                    LogUtils.e("隐藏分享按钮");
                    mWebView.goBack();
                } else {
                    if (ischild) {
                        finish(R.anim.act_web_back1, R.anim.act_web_back2);
                    } else {
                        finish();
                    }
                }
                break;
            case R.id.tv_subtitle://分享功能简单逻辑
                // Only the title is checked; the content, image and url passed on may still be
                // null.
                if (shareTitle == null) return;
                ShareHelperActivity.share(this, shareTitle, shareContent, shareImage, shareUrl);
                break;
        }
    }

    /**
     * 方法名称：loadJavaScriptInterface
     * 内容摘要：JS交互接口
     */
    final class loadJavaScriptInterface {

        /**
         * Stores the page's share data for later use by the share icon; the icon is made visible
         * through runOnUiThread.
         */
        @JavascriptInterface
        public void setShareData(String shareTitle, String shareContent, String shareImage, String shareUrl) {
            LogUtils.e("收到H5传入的分享参数:\nshareTitle=" + shareTitle + "\nshareContent=" + shareContent + "\nshareImage=" + shareImage + "\nshareUrl=" + shareUrl);
            WebviewActivity.this.shareTitle = shareTitle;
            WebviewActivity.this.shareContent = shareContent;
            WebviewActivity.this.shareImage = shareImage;
            WebviewActivity.this.shareUrl = shareUrl;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_subtitle.setVisibility(View.VISIBLE);
                    LogUtils.e("显示分享按钮");
                }
            });

        }

        /**
         * 方法名称：startShare
         * 内容摘要：调用分享库进行分享
         */
        @JavascriptInterface
        public void startShare(String shareTitle, String ShareDescribe, String shareImage, String shareUrl) {
            // Shares at once without storing anything or changing the share icon.
            LogUtils.e("收到H5直接调起分享功能参数:\nshareTitle=" + shareTitle + "\nshareContent=" + ShareDescribe + "\nshareImage=" + shareImage + "\nshareUrl=" + shareUrl);
            ShareHelperActivity.share(WebviewActivity.this, shareTitle, ShareDescribe, shareImage, shareUrl);
        }

        /**
         * 方法名称：requestDownload
         * 内容摘要：调用服务下载
         */
        @JavascriptInterface
        public void requestDownload(String filename, String downloadurl) {
            // Nothing downloads until the user confirms; MainService then receives SERVICE_KEY 101
            // with the url and file name.
            LogUtils.e("收到H5传入的下载参数=" + filename + "+" + downloadurl);
            MessageDialog.show(WebviewActivity.this, null, "是否下载" + filename + "?", WebviewActivity.this.getString(R.string.confirm), WebviewActivity.this.getString(R.string.cancel))
                    .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            Intent exportIntent = new Intent(mContext, MainService.class);
                            exportIntent.putExtra("SERVICE_KEY", 101);
                            exportIntent.putExtra("downloadurl", downloadurl);
                            exportIntent.putExtra("filename", filename);
                            startService(exportIntent);
                            return false;
                        }
                    });


        }

        /**
         * 方法名称：go2Map
         * 内容摘要：调用地图应用
         */
        @JavascriptInterface
        public void go2Map(String lng, String lat, String address) {
            // The popup is built on the UI thread and centred over the web view; note the
            // constructor takes address, then latitude, then longitude.
            LogUtils.e("收到H5传入的地图参数=" + lng + "+" + lat + "+" + address);
            WebviewActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ChooseMapPop cmp = new ChooseMapPop(mContext,
                            address, lat + "", lng + "");
                    cmp.showAtLocation(mWebView, Gravity.CENTER, 0, 0);
                }
            });
        }

        /**
         * 方法名称：saveToAlbum
         * 内容摘要：保存图片至手机相册
         */
        @JavascriptInterface
        public void saveToAlbum(String json) {
            // Reads the "url" field (empty when missing), downloads the image on a new thread, and
            // expects the callback with what 200 and a Bitmap in obj; any other code shows a
            // failure toast. A JSON parse error is only printed.
            LogUtils.e("收到H5传入的图片地址=" + json);
            try {
                JSONObject object = new JSONObject(json);
                String url = object.optString("url");
                Log.e("2255", "图片地址=" + url);
                final String imgurl = url;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Each save gets a unique cache name, e.g.
                        // "<cacheDir>/fzt/imgcache/<millis>.png", so repeated saves do not
                        // overwrite each other.
                        String path = mContext.getCacheDir().getAbsoluteFile() + "/fzt/imgcache/" + System.currentTimeMillis() + ".png";
                        final String savaPath = path;
                        ImgurlDownloadUtils.GetImageInputStream(imgurl, new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message message) {
                                if (message.what == 200) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Bitmap mRecordBitmap = (Bitmap) message.obj;

                                            ImgurlDownloadUtils.SavaImage(mRecordBitmap, savaPath);
                                            File file = new File(savaPath);
                                            // If the file is missing after SavaImage, the method
                                            // returns with no toast and no share.
                                            if (file.exists()) {
                                                FancyToast.showToast(mContext, "保存成功", FancyToast.SUCCESS, true);
                                                try {
                                                    MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
                                                            file.getAbsolutePath(), file.getName(), null);
                                                    // The cache copy is deleted once inserted into the
                                                    // media store.
                                                    file.delete();//保存后删除本地
                                                } catch (FileNotFoundException e) {
                                                    e.printStackTrace();
                                                }
                                                //通知相册更新
                                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                                intent.setData(Uri.fromFile(new File(savaPath)));  // 这里path代表图片的地址
                                                mContext.sendBroadcast(intent);
                                            } else {
                                                return;
                                            }

                                            // Sharing to WeChat happens only when it is installed,
                                            // and shares the remote image url rather than the
                                            // saved file.
                                            if (!UMShareAPI.get(mContext).isInstall(WebviewActivity.this, SHARE_MEDIA.WEIXIN)) {
                                                return;
                                            }

                                            UMImage image = new UMImage(WebviewActivity.this, imgurl);

                                            new ShareAction(WebviewActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                                                    .withMedia(image)
                                                    .share();
                                        }
                                    });
                                    return false;
                                } else {
                                    FancyToast.showToast(mContext, "保存失败", FancyToast.WARNING, true);
                                    return false;
                                }
                            }
                        });


                    }
                }).start();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 方法名称：payMiniProgram
         * 内容摘要：调起微信小程序
         */
        @JavascriptInterface
        public void payMiniProgram(String id, String path) {
            LogUtils.e("收到H5跳转微信小程序参数=" + id + "+" + path);
            // The app id string and the page's id and path go straight into the mini program
            // launch request.
            final IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = id;
            req.path = path;
            api.sendReq(req);
        }

        /**
         * 方法名称：gotoAppLogin
         * 内容摘要：打开登录注册
         */
        @JavascriptInterface
        public void gotoAppLogin() {
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.putExtra("webinto", true);
            // Opened with the webinto flag; a login that returns result 201 triggers the token
            // push in onActivityResult.
            startActivityForResult(intent, 201);
        }

        /**
         * 方法名称：hideTitleBar
         * 内容摘要：H5内隐藏顶部标题栏
         */
        @JavascriptInterface
        public void hideTitleBar() {
           // Routed through mTestHandler as message 1001 so the view changes happen on the main
           // thread 10 ms later.
           mTestHandler.sendEmptyMessageDelayed(1001, 10);
        }

        /**
         * 方法名称：exitActivity
         * 内容摘要：webview直接关闭自己
         */
        @JavascriptInterface
        public void exitActivity() {
            // Closes with the default animation regardless of ischild, skipping the page history.
            WebviewActivity.this.finish();
        }
    }

}

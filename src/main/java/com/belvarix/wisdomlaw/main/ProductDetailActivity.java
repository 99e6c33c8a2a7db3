/*
 * Shows a single product's detail page and lets the user pick a spec, add to cart, buy, favourite
 * and share it. initView finds the views and registers listeners, and onResume calls requestData
 * each time the activity resumes. The success callback of requestData fills the price, banner, two
 * web views, first comment, shop block, spec popup and share fields from the reply's "data"
 * object, then setActivityTime may override the price and show a flash-sale countdown. The shared
 * ProductStandardPop reports choices back through buyNow, addCar and getStandrad, which store them
 * in currentSku and currentNum. A ScrollViewContainer splits the page into the product pane and a
 * lower web detail pane; scrollBottom, scrollTop and the back key move between them.
 */
package com.belvarix.wisdomlaw.main;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.belvarix.wisdomlaw.entity.ProductDetailImgModel;
import com.belvarix.wisdomlaw.entity.ProductDetailModel;
import com.belvarix.wisdomlaw.entity.ProductQianggouModel;
import com.belvarix.wisdomlaw.entity.ProductSkuModel;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.utils.GlideRequestOptions;
import com.belvarix.wisdomlaw.utils.ViewHelper;
import com.belvarix.wisdomlaw.widget.CustomScrollview;
import com.belvarix.wisdomlaw.widget.ProductStandardPop;
import com.belvarix.wisdomlaw.widget.ScrollViewContainer;
import com.google.gson.Gson;
import com.stx.xhb.xbanner.XBanner;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 */
public class ProductDetailActivity extends BaseActivity implements View.OnClickListener, XBanner.OnItemClickListener, ProductStandardPop.OnStandrad, ScrollViewContainer.MyScrollBottomLinstener, CustomScrollview.ScrollViewListener {

    private String customServiceId;
    private String customName;
    private XBanner mXBanner;
    private TextView tv_transport, tv_salecount, tv_businessarea, tv_yongjin, tvBusinessName, tv_mall_commentlevel, tv_mall_productcount, tv_mall_shoucount;
    private LinearLayout ll_song_bar;
    private TextView tv_song_niang, tv_song_dou;

    private TextView tvStandard, tvMarketPrice, tvName, amount_tv, tv_collection, tv_tco;
    private CustomScrollview scrollView;
    /**
     * Null until the first successful load; the collection, share and instructions click branches
     * check it before use, and each reload replaces it with a new Gson-built object.
     */
    private ProductDetailModel model;
    private ProductStandardPop gspw;
    private Button btnShouqin;
    private ImageView ivBusinessPic;
    private View vTop;
    /**
     * Quantity for cart and order; reset to 1 on every load and overwritten by each popup
     * callback.
     */
    private int currentNum = 1;
    /**
     * Set to the first SKU of each load, but only when the SKU list is non-empty, so it can stay
     * null or keep an older SKU; popup callbacks replace it with the user's choice.
     */
    private ProductSkuModel currentSku;
    /**
     * Product id from the "productId" extra, sent as goodsid or obj_id; the `id + ""`
     * concatenation turns a missing extra into the text "null".
     */
    private String id;
    private TextView tvCommentContent, tvCommentDate, tvCommentName, tvCommentCount;
    private ImageView ivCommentPic;
    private LinearLayout llCommentLayout;
    /**
     * Five fixed slots, index 0 to 4, matching iv_comment_img1 to iv_comment_img5 and the indexes
     * passed to goToPhotoPager.
     */
    private ImageView[] ivCommentImgs = new ImageView[5];
    private Context context;
    /**
     * When equal to "1", leaving through the back key or tv_back first starts MainActivity and
     * then finishes.
     */
    private String isPush = "0";
    private View top_line;
    private TextView tv_sale_title;
    private CountdownView cv_sale_time;
    private RelativeLayout rl_sale_info;
    /**
     * Written by setActivityTime: false while the sale has not started, true while it runs or
     * after it ended.
     */
    private boolean isStart = true;
    private LinearLayout mp_sliding_block;
    /**
     * Half the window width in pixels; it is both the slider's width and the distance the slider
     * moves between the two tabs.
     */
    private int screenWidthHalf;
    private RelativeLayout rl_change_web;
    private RelativeLayout rlLoadRe;
    /**
     * The four share fields are filled from "sharecontent" during requestData and read by
     * requestShareImg; they stay null until a load gets that far.
     */
    private String shareTitle;
    private String shareContent;
    private String shareImage;
    private String shareUrl;
    private TextView answer_question_tv, tuwen_detail_tv;
    private TextView goods_detial_tips;
    /**
     * Spec to preselect, taken from the "defaultSku" extra and handed to the popup on every load.
     */
    private String defaultSku;
    private WebView myWebView, answer_question_webview;
    private ScrollViewContainer mScrollViewContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_detail;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        context = this;


        // Both extras are read once here; every later request reuses these values.
        id = getIntent().getStringExtra("productId");
        defaultSku = getIntent().getStringExtra("defaultSku");
        findViewById(R.id.share_tv).setOnClickListener(this);
        //商家入口
        findViewById(R.id.rl_open_merchant).setOnClickListener(this);
        findViewById(R.id.rl_open_custom_service).setOnClickListener(this);

        top_line = findViewById(R.id.top_line);
        //继续拖动查看详情
        rl_change_web = findViewById(R.id.rl_change_web);

        //加载失败页面
        rlLoadRe = findViewById(R.id.wv_loading_fail);
        rlLoadRe.setOnClickListener(this);

        vTop = findViewById(R.id.life_top_view);
        tvBusinessName = (TextView) findViewById(R.id.tv_business_name);
        ivBusinessPic = (ImageView) findViewById(R.id.iv_business_pic);

        ivBusinessPic.setOnClickListener(this);
        tvBusinessName.setOnClickListener(this);
        tv_mall_productcount = findViewById(R.id.tv_mall_productcount);//商品数量
        tv_mall_commentlevel = findViewById(R.id.tv_mall_commentlevel);//评分
        tv_mall_shoucount = findViewById(R.id.tv_mall_shoucount);//收藏数量

        ll_song_bar = findViewById(R.id.ll_song_bar);
        tv_song_niang = findViewById(R.id.tv_song_niang);
        tv_song_dou = findViewById(R.id.tv_song_dou);

        amount_tv = findViewById(R.id.amount_tv);//价格

        tv_yongjin = findViewById(R.id.tv_yongjin);
        tv_tco = findViewById(R.id.tv_tco);
        tvMarketPrice = (TextView) findViewById(R.id.tv_market_price);
        tvName = (TextView) findViewById(R.id.tv_product_names);
        tv_transport = (TextView) findViewById(R.id.tv_transport);
        tv_salecount = (TextView) findViewById(R.id.tv_salecount);
        tv_businessarea = (TextView) findViewById(R.id.tv_businessarea);
        tvStandard = (TextView) findViewById(R.id.tv_product_standard_detail);
        tv_collection = findViewById(R.id.tv_collection);
        tv_collection.setOnClickListener(this);
        scrollView = (CustomScrollview) findViewById(R.id.scroll_one);
        scrollView.setScrollViewListener(this);
        btnShouqin = (Button) findViewById(R.id.btn_shouqin);
        mXBanner = (XBanner) findViewById(R.id.xbanner);
        // The banner height is set from the screen before images load, and onScrollChanged later
        // uses this height to fade the title bar.
        ViewHelper.setHeight(mContext, mXBanner, 1.00F);
        mXBanner.setOnItemClickListener(this);
        mXBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // One popup instance is created here and reused for every cart, buy and spec entry;
        // registering this activity as its listener routes selections to buyNow, addCar and
        // getStandrad.
        gspw = new ProductStandardPop(context);
        gspw.setOnStanDrad(this);

        tvCommentContent = (TextView) findViewById(R.id.tv_comment_content);
        tvCommentDate = (TextView) findViewById(R.id.tv_comment_date);
        tvCommentName = (TextView) findViewById(R.id.tv_comment_username);
        ivCommentPic = (ImageView) findViewById(R.id.iv_comment_userpic);
        llCommentLayout = (LinearLayout) findViewById(R.id.ll_comment_layout);
        // Hidden until a load brings a first comment with non-empty content.
        llCommentLayout.setVisibility(View.GONE);
        tvCommentCount = (TextView) findViewById(R.id.tv_comment_count);
        ivCommentImgs[0] = (ImageView) findViewById(R.id.iv_comment_img1);
        ivCommentImgs[0].setOnClickListener(this);
        ivCommentImgs[1] = (ImageView) findViewById(R.id.iv_comment_img2);
        ivCommentImgs[1].setOnClickListener(this);
        ivCommentImgs[2] = (ImageView) findViewById(R.id.iv_comment_img3);
        ivCommentImgs[2].setOnClickListener(this);
        ivCommentImgs[3] = (ImageView) findViewById(R.id.iv_comment_img4);
        ivCommentImgs[3].setOnClickListener(this);
        ivCommentImgs[4] = (ImageView) findViewById(R.id.iv_comment_img5);
        ivCommentImgs[4].setOnClickListener(this);


        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.goods_detail_rl_standard).setOnClickListener(this);
        findViewById(R.id.tv_all_comment).setOnClickListener(this);
        findViewById(R.id.tv_open_merchant).setOnClickListener(this);
        findViewById(R.id.tv_open_merchant_c).setOnClickListener(this);
        findViewById(R.id.btn_add_shopping_car).setOnClickListener(this);
        findViewById(R.id.rl_into_shoppingcar).setOnClickListener(this);
        findViewById(R.id.btn_now_buy).setOnClickListener(this);
        findViewById(R.id.rl_product_xuzhi).setOnClickListener(this);

        rl_sale_info = findViewById(R.id.rl_sale_info);
        tv_sale_title = findViewById(R.id.tv_sale_title);
        cv_sale_time = (CountdownView) findViewById(R.id.cv_sale_time);

        //倒计时结束后重新加载
        cv_sale_time.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                requestData();
            }
        });

        // Sets up the lower detail pane, its tab slider and both web views; webviewInit runs from
        // there.
        scrollViewContainerInit();

    }

    private void scrollViewContainerInit() {

        mp_sliding_block = (LinearLayout) findViewById(R.id.mp_sliding_block);
        // Right shift by one halves the width, e.g. a 1080 px window gives 540.
        screenWidthHalf = ViewHelper.getWindowRealize(this).x >> 1;
        // The slider covers one of the two tabs, answer_question_tv and tuwen_detail_tv.
        mp_sliding_block.getLayoutParams().width = screenWidthHalf;// 设置滚动游标宽度


        answer_question_tv = (TextView) findViewById(R.id.answer_question_tv);
        tuwen_detail_tv = (TextView) findViewById(R.id.tuwen_detail_tv);
        answer_question_webview = (WebView) findViewById(R.id.answer_question_webview);

        answer_question_tv.setOnClickListener(this);
        tuwen_detail_tv.setOnClickListener(this);


        //继续拖动查看详情
        goods_detial_tips = findViewById(R.id.goods_detial_tips);
        myWebView = (WebView) findViewById(R.id.ysnowswebview);
        mScrollViewContainer = (ScrollViewContainer) findViewById(R.id.scroll);
        mScrollViewContainer.setMyScrollBottomLinstener(this);

        webviewInit();
    }

    /**
     * Animates a fraction from f to t over 300 ms and places the slider at screenWidthHalf times
     * that fraction; with a 540 px half width, 0 to 1 moves it from x 0 to x 540, under the second
     * tab, and 1 to 0 moves it back.
     */
    private void startAnimation(final float f, final float t) {

        ValueAnimator animator = ValueAnimator.ofFloat(f, t);
        animator.setDuration(300);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (Float) animation.getAnimatedValue();
                mp_sliding_block.setX(screenWidthHalf * cVal);
            }
        });

        animator.start();
    }

    /**
     * Called by the container once the user drags past the bottom into the detail pane: shows the
     * divider and tab bar, changes the hint to pull back down, and makes the title bar fully
     * opaque.
     */
    @Override
    public void scrollBottom() {
        top_line.setVisibility(View.VISIBLE);
        goods_detial_tips.setText("下拉返回商品详情");
        vTop.setAlpha(1);
        rl_change_web.setVisibility(View.VISIBLE);
    }

    /**
     * Called when the user drags back to the product pane; the title bar alpha is not reset here,
     * the next onScrollChanged sets it again.
     */
    @Override
    public void scrollTop() {
        top_line.setVisibility(View.GONE);
        goods_detial_tips.setText("继续拖动,查看图文详情");
        rl_change_web.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The repeat-count check ignores the auto-repeat events of a held back key, so one press
        // is handled once.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // When the detail pane (position 1) is shown, back scrolls up to the product pane
            // instead of closing; only a back press from the product pane leaves.
            if (mScrollViewContainer.getPostion() == 1) {
                mScrollViewContainer.onKeyDown();
                top_line.setVisibility(View.GONE);
                return false;
            } else {

                if ((isPush != null && isPush.equals("1"))) {
                    //推送进入  回到首页
                    Intent intentM = new Intent(context, MainActivity.class);
                    startActivity(intentM);
                }
                finish();
                return false;
            }


        } else {
            // Every key other than back goes to the default handling.
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Both web views get JavaScript, no zoom controls and UTF-8 as default encoding; setting a
     * WebViewClient on each keeps followed links inside the web view rather than handing them to
     * another app.
     */
    private void webviewInit() {
        //视频图文详情
        WebSettings ws = myWebView.getSettings();
        ws.setJavaScriptEnabled(true);

        ws.setBuiltInZoomControls(false);
        ws.setDefaultTextEncodingName("utf-8");

        //问答详情
        WebSettings ws_post = answer_question_webview.getSettings();
        ws_post.setJavaScriptEnabled(true);
        ws_post.setBuiltInZoomControls(false);
        ws_post.setDefaultTextEncodingName("utf-8");


        //视频图文详情
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                myWebView.getSettings().setJavaScriptEnabled(true);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }


        });


        //问答详情
        answer_question_webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                answer_question_webview.getSettings().setJavaScriptEnabled(true);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

        });
    }

    //加载商品详情接口
    public void requestData() {
        Map<String, String> map = new HashMap<>();
        // A logged-out user has an empty token, and the request is still sent with it.
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        map.put("goodsid", id + "");
        map.put("_apiname", "product.index.goodsDetail");
        //商品详情接口
        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject json) {
                // A successful reply hides the load-failure overlay that requestFailure may have
                // shown.
                rlLoadRe.setVisibility(View.GONE);

                try {
                    JSONObject jsonObject = json.getJSONObject("data");
                    Gson gson = new Gson();
                    // Gson maps the whole "data" object onto ProductDetailModel; the same object
                    // is read again below for "sharecontent".
                    model = gson.fromJson(jsonObject.toString(), ProductDetailModel.class);
                    tvName.setText(model.getProductname());
                    // If either number fails to parse, both stay at their default of 0 and the
                    // price falls through to the points-only branch.
                    double dMoney = 0, dJifen = 0;
                    try {
                        dMoney = Double.parseDouble(model.getProuctprice());
                        dJifen = Double.parseDouble(model.getBullamount());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //只有现金
                    if (dMoney > 0 && dJifen == 0) {
                        amount_tv.setText("¥" + model.getProuctprice());
                    }
                    //有现金+积分
                    else if (dMoney > 0 && dJifen > 0) {
                        amount_tv.setText("¥" + model.getProuctprice() + " + " + model.getBullamount() + "积分");

                    }
                    //只有积分
                    else {
                        amount_tv.setText(model.getBullamount() + "积分");
                    }

                    // 赠送
                    if (model.getGive_profitamount().isEmpty() || model.getGive_profitamount().equals("0.00") || model.getGive_profitamount().equals("0")) {
                        ll_song_bar.setVisibility(View.GONE);
                        tv_song_niang.setText("");
                        tv_song_dou.setText("");
                    } else {
                        ll_song_bar.setVisibility(View.VISIBLE);
                        tv_song_niang.setText(model.getGive_profitamount());
                        tv_song_dou.setText(model.getGive_bullamount());
                    }
                    tv_transport.setText("快递：¥" + model.getTransport());
                    tv_salecount.setText("月销" + model.getSalecount());
                    tv_businessarea.setText(model.getArea());
                    //购物车用到的数据
                    if (model.getSku().size() > 0) {
                        currentSku = model.getSku().get(0);
                    }
                    // A fresh load starts the quantity at 1 regardless of the previous choice.
                    currentNum = 1;


                    //幻灯片用到的数据
                    mXBanner.setBannerData(model.getBannerimg());
                    // Each banner item is cast to ProductDetailImgModel and its image loaded with
                    // Glide into the page view the banner supplies.
                    mXBanner.loadImage(new XBanner.XBannerAdapter() {
                        @Override
                        public void loadBanner(XBanner banner, Object model, View view, int position) {

                            ProductDetailImgModel imgModel = (ProductDetailImgModel) model;
                            Glide.with(mContext).load(imgModel.getXBannerUrl()).apply(GlideRequestOptions.OPTIONS_600_300).into((ImageView) view);

                        }
                    });

                    //图文详情
                    myWebView.loadUrl(model.getDetailInfo());
                    answer_question_webview.loadUrl(model.getDetailParams());

                    // Any enable value other than "1" shows the off-shelf banner button and passes
                    // the same text to the popup through setBtnSq; otherwise the button is hidden
                    // and setBtn(0, true) is passed to the popup.
                    if (!model.getEnable().equals("1")) {

                        btnShouqin.setText("商品已下架");
                        btnShouqin.setVisibility(View.VISIBLE);
                        gspw.setBtnSq("商品已下架");
                    } else {
                        btnShouqin.setText("");
                        btnShouqin.setVisibility(View.GONE);
                        gspw.setBtn(0, true);
                    }

                    // The first comment block is shown only when a comment exists and its content
                    // is not empty; the total count appears in parentheses in the header.
                    if (model.getCommnentData() != null && !model.getCommnentData().getContent().equals("")) {//第一条评论
                        tvCommentCount.setText("(" + model.getEvaluatecount() + ")");
                        tvCommentContent.setText(model.getCommnentData().getContent());
                        tvCommentContent.setMaxLines(1);//只有一行
                        tvCommentDate.setText(model.getCommnentData().getAddtime());//添加时间
                        tvCommentName.setText(model.getCommnentData().getFrommembername());//用户昵称
                        //用户头像
                        Glide.with(mContext).load(model.getCommnentData().getHeadpic()).apply(GlideRequestOptions.OPTIONS_400_400).into(ivCommentPic);
                        llCommentLayout.setVisibility(View.VISIBLE);
                    } else {
                        llCommentLayout.setVisibility(View.GONE);
                    }

                    //商家信息
                    if (model.getBusiness() != null) {
                        tvBusinessName.setText(model.getBusiness().getBusinessname());
                        Glide.with(mContext).load(model.getBusiness().getBusinesslogo()).apply(GlideRequestOptions.OPTIONS_400_400).into(ivBusinessPic);
                        tv_mall_commentlevel.setText(model.getBusiness().getScores());//评分
                        tv_mall_productcount.setText(model.getBusiness().getGoodscount());//商品数量
                        tv_mall_shoucount.setText(model.getBusiness().getCollectcount());
                    }

                    gspw.setNbtctitle(model.getNbtctitle());
                    //库存规格
                    gspw.setData(model.getSpec(), model.getSku(), defaultSku);
                    gspw.setMinNum(1);

                    final TextView tv_service = (TextView) findViewById(R.id.tv_service);
                    //设置Drawable对象的边界（指定大小）
                    if (model.getIsservice() == 1) {
                        Drawable drawable = getResources().getDrawable(R.mipmap.ic_custom_service2);
                        // setCompoundDrawables draws a drawable only within the bounds it already
                        // has, so bounds are set from its minimum size first; the same pattern is
                        // repeated for the collection icon.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tv_service.setCompoundDrawables(null, drawable, null, null);

                    } else {
                        Drawable drawable = getResources().getDrawable(R.mipmap.ic_custom_service);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tv_service.setCompoundDrawables(null, drawable, null, null);
                    }
                    if (model.getBrokpricestr() != null && !model.getBrokpricestr().isEmpty()) {

                        tv_yongjin.setText(model.getBrokpricestr());
                    } else {
                        tv_yongjin.setText("");
                    }

                    //获取分享数据
                    JSONObject shareJson = jsonObject.getJSONObject("sharecontent");
                    shareTitle = shareJson.getString("title");
                    shareImage = shareJson.getString("image");
                    shareUrl = shareJson.getString("url");
                    shareContent = shareJson.getString("description");


                    //是否收藏
                    if (model.getIscollect().equals("1")) {
                        Drawable drawable = getResources().getDrawable(R.mipmap.ic_collect2);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tv_collection.setCompoundDrawables(null, drawable, null, null);
                    } else {
                        Drawable drawable = getResources().getDrawable(R.mipmap.ic_collect);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tv_collection.setCompoundDrawables(null, drawable, null, null);
                    }

                    //预售信息条
                    setActivityTime(model.getQianggou());


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int code, String msg) {
                super.requestFailure(code, msg);
                //加载失败 显示
                rlLoadRe.setVisibility(View.VISIBLE);
                vTop.setAlpha(1);
            }

        });
    }

    /**
     * Applies flash-sale state: no sale object or a zero qianggou_flag hides the sale bar and
     * leaves the normal price; status 0 marks it sold out and stops; otherwise the sale price and
     * a countdown are shown from the server's own times.
     */
    public void setActivityTime(ProductQianggouModel qianggou) {
        if (qianggou == null || qianggou.getQianggou_flag() == 0) {
            rl_sale_info.setVisibility(View.GONE);
            return;
        }

        if (qianggou.getStatus() == 0) {
            rl_sale_info.setVisibility(View.GONE);
            btnShouqin.setText("已抢光");
            btnShouqin.setVisibility(View.VISIBLE);
            gspw.setBtnSq("已抢光");
            return;
        }

        // Prices and stock are parsed in one try, so a bad price leaves the points at 0 and skips
        // the stock check.
        double dMoney = 0, dJifen = 0;
        try {
            dMoney = Double.parseDouble(qianggou.getProuctprice());
            dJifen = Double.parseDouble(qianggou.getBullamount());
            //没有库存
            if (Integer.parseInt(qianggou.getProductstorage()) == 0) {
                rl_sale_info.setVisibility(View.GONE);
                btnShouqin.setText("已抢光");
                btnShouqin.setVisibility(View.VISIBLE);
                gspw.setBtnSq("已抢光");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Status 2 replaces the displayed price with the sale price, using the same cash,
        // cash-plus-points and points-only rule as requestData.
        if (qianggou.getStatus() == 2) {

            //只有现金
            if (dMoney > 0 && dJifen == 0) {
                amount_tv.setText("¥" + qianggou.getProuctprice());
            }
            //有现金+积分
            else if (dMoney > 0 && dJifen > 0) {
                amount_tv.setText("¥" + qianggou.getProuctprice() + " + " + qianggou.getBullamount() + "积分");

            }
            //只有积分
            else {
                amount_tv.setText(qianggou.getBullamount() + "积分");
            }
        }

        // All three times come from the server in the same format, so the countdown uses their
        // differences and never reads the device clock.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //设置信息条显示
        try {

            long now = sdf.parse(qianggou.getNowtime()).getTime();
            long start = sdf.parse(qianggou.getStarttime()).getTime();
            long end = sdf.parse(qianggou.getEndtime()).getTime();

            //未开始
            if (start > now) {
                isStart = false;
                tv_sale_title.setText("距离开始：");
                rl_sale_info.setVisibility(View.VISIBLE);
                setTimeStyle(cv_sale_time, start - now);
                gspw.setQianggouModel(qianggou);
            }
            //进行中
            else if (start <= now && now < end) {
                isStart = true;
                tv_sale_title.setText("距离结束：");
                rl_sale_info.setVisibility(View.VISIBLE);
                setTimeStyle(cv_sale_time, end - now);

                if (qianggou.getQianggou_flag() == 0) {
                    gspw.setQianggouModel(qianggou);
                }//限购
                else {
                    // A stock value that is not a whole number throws here and lands in the catch
                    // below, which hides the sale bar.
                    int storage = Integer.parseInt(qianggou.getProductstorage());
                    //如果限购是-1
                    if (qianggou.getLimitbuy() == -1) {
                        gspw.setQianggouModel(qianggou);
                    } else {
                        if (qianggou.getLimitbuy() < storage) {
                            qianggou.getLimitbuy();
                        }
                        gspw.setQianggouModel(qianggou);
                    }
                }
            }
            //已结束
            else {
                isStart = true;
                tv_sale_title.setText("活动已结束");
                rl_sale_info.setVisibility(View.GONE);
                gspw.setQianggouModel(qianggou);
            }


        }

        catch (Exception e) {
            e.printStackTrace();
            rl_sale_info.setVisibility(View.GONE);
            gspw.setQianggouModel(qianggou);
        }


    }


    /**
     * Starts the countdown for millis milliseconds. When it reaches zero, the listener set in initView
     * reloads the product.
     */
    public void setTimeStyle(CountdownView cv, long millis) {
        //超过一天时显示天数
        if (millis > 24 * 60 * 60 * 1000) {
            DynamicConfig.Builder builder = new DynamicConfig.Builder();
            builder.setShowDay(true);//是否显示天
            builder.setShowSecond(true);
            builder.setSuffixSecond("");
            builder.setSuffixDay(":");
            builder.setSuffixHour(":");
            builder.setSuffixMinute(":");
            cv.dynamicShow(builder.build());
        }
        cv.start(millis);

    }


    /**
     * 请求添加收藏
     */
    private void requestAddCollection() {
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        map.put("type", "1");
        map.put("obj_id", id + "");
        map.put("_apiname", "User.Collection.addCollection");
        HttpRequest.post(this, "", map, new JsonResult() {


            @Override
            public void reqestSuccess(JSONObject result) {
                ToastUtils.showShort("收藏成功");
                model.setIscollect("1");
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_collect2);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_collection.setCompoundDrawables(null, drawable, null, null);
            }

        });

    }

    /**
     * 请求取消收藏
     */
    private void requestCancelCollection() {
        // Mirror of requestAddCollection through the cancel endpoint; success stores "-1", which
        // the collect toggle and the icon logic treat as not collected.
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        map.put("type", "1");
        map.put("obj_id", id + "");
        map.put("_apiname", "User.Collection.cancelCollection");
        HttpRequest.post(this, "", map, new JsonResult() {


            @Override
            public void reqestSuccess(JSONObject result) {
                ToastUtils.showShort("取消成功");
                model.setIscollect("-1");
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_collect);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_collection.setCompoundDrawables(null, drawable, null, null);


            }

        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Banner auto-play runs only while the activity is in the foreground and restarts in
        // onResume.
        mXBanner.stopAutoPlay();
    }


    private boolean isFirest;

    @Override
    protected void onResume() {
        super.onResume();
        mXBanner.startAutoPlay();
        // Whichever branch runs, requestData is called, so the product reloads on every resume,
        // including returns from login, cart or order screens.
        if (!isFirest) {
            requestData();
            isFirest = true;
        } else {
            requestData();
        }

    }

    /**
     * Requests this product's share image. A successful reply also clears the load-failure view,
     * as requestData does, and hands the share with that image to ShareHelperActivity.
     */
    public void requestShareImg() {
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        map.put("goodsid", id + "");
        map.put("_apiname", "product.index.share");
        //分享图片接口
        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject json) {
                rlLoadRe.setVisibility(View.GONE);

                try {
                    JSONObject jsonObject = json.getJSONObject("data");

                    String imgUrl = jsonObject.getString("imageurl");
                    // The title, text and link come from the last requestData; only the image URL
                    // comes from this reply.
                    ShareHelperActivity.share(ProductDetailActivity.this, shareTitle, shareContent, imgUrl, shareUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        });

    }


    @Override
    public void onClick(View view) {
        // The cart, buy, spec, cart-page and customer-service branches all check for a login token
        // first and send a logged-out user to LoginActivity.
        switch (view.getId()) {
            case R.id.btn_add_shopping_car:
                if (AppPrefer.getInstance(mContext).getString("mtoken", "").isEmpty()) {
                    ToastUtils.showShort("请先登录");
                    context.startActivity(new Intent(context, LoginActivity.class));
                    return;
                }
                // The three popup entries differ only in the setBtn arguments; each then copies
                // the price text currently shown, which may already be the flash-sale price.
                gspw.setBtn(1, false);
                gspw.showAtLocation(view, Gravity.CENTER, 0, 0);
                gspw.setPrice(amount_tv.getText().toString());
                break;
            case R.id.btn_now_buy://立即购买

                if (AppPrefer.getInstance(mContext).getString("mtoken", "").isEmpty()) {
                    ToastUtils.showShort("请先登录");
                    context.startActivity(new Intent(context, LoginActivity.class));
                    return;
                }
                gspw.setBtn(1, true);
                gspw.showAtLocation(view, Gravity.CENTER, 0, 0);
                gspw.setPrice(amount_tv.getText().toString());

                break;
            case R.id.goods_detail_rl_standard:
                if (AppPrefer.getInstance(mContext).getString("mtoken", "").isEmpty()) {
                    ToastUtils.showShort("请先登录");
                    context.startActivity(new Intent(context, LoginActivity.class));
                    return;
                }
                gspw.setBtn(0, false);
                gspw.showAtLocation(view, Gravity.CENTER, 0, 0);
                gspw.setPrice(amount_tv.getText().toString());
                break;
            case R.id.rl_into_shoppingcar:

                if (AppPrefer.getInstance(mContext).getString("mtoken", "").isEmpty()) {
                    ToastUtils.showShort("请先登录");
                    context.startActivity(new Intent(context, LoginActivity.class));
                    return;
                }
                startActivity(new Intent().setClass(context, ShoppingCartActivity.class));
                break;
            case R.id.rl_open_custom_service://客服
            {

                if (AppPrefer.getInstance(mContext).getString("mtoken", "").isEmpty()) {
                    ToastUtils.showShort("请先登录");
                    Intent intentM = new Intent(context, LoginActivity.class);
                    // Customer service opens login for a result with request code 600; a logged-in
                    // user passes the check and nothing further happens in this branch.
                    startActivityForResult(intentM, 600);
                    return;
                }

            }
            break;


            case R.id.rl_product_xuzhi:
                // The purchase instructions open in WebviewActivity without a token appended, and
                // only once the model has a non-null instructions URL.
                if (model != null && model.getShopinstructionurl() != null) {

                    Intent intentXuzhi = new Intent(context, WebviewActivity.class);
                    intentXuzhi.putExtra("url", model.getShopinstructionurl());
                    intentXuzhi.putExtra("isAddToken", false);
                    startActivity(intentXuzhi);
                }
                break;
            case R.id.iv_comment_img1:
                goToPhotoPager(0);
                break;
            case R.id.iv_comment_img2:
                goToPhotoPager(1);
                break;
            case R.id.iv_comment_img3:
                goToPhotoPager(2);
                break;
            case R.id.iv_comment_img4:
                goToPhotoPager(3);
                break;
            case R.id.iv_comment_img5:
                goToPhotoPager(4);
                break;
            case R.id.tv_collection:
                // Toggles based on the cached state. The success callbacks update both the model
                // and the icon. Until the product has loaded there is no state to toggle.
                if (model == null) {
                    break;
                }
                if (model.getIscollect().equals("1")) {
                    requestCancelCollection();
                } else {
                    requestAddCollection();
                }
                break;
            case R.id.share_tv://分享
                // Sharing requires a loaded model with a non-empty brokprice; otherwise the tap
                // does nothing.
                if (model != null && model.getBrokprice() != null && !model.getBrokprice().isEmpty()) {
                    requestShareImg();

                }


                break;
            case R.id.tv_back:
                if ((isPush != null && isPush.equals("1"))) {
                    //推送进入  回到首页
                    Intent intentM = new Intent(context, MainActivity.class);
                    startActivity(intentM);
                }
                finish();
                break;
            // The failure overlay doubles as a retry button.
            case R.id.wv_loading_fail:

                requestData();

                break;
            case R.id.tv_all_comment://全部评论
                Intent intent = new Intent(context, CommentActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
                break;
            // The two tab branches swap which web view is visible, swap the highlight colours and
            // slide the marker between the halves.
            case R.id.answer_question_tv://点击问答
                myWebView.setVisibility(View.GONE);
                answer_question_webview.setVisibility(View.VISIBLE);
                answer_question_tv.setTextColor(getResources().getColor(R.color.main_color));
                tuwen_detail_tv.setTextColor(getResources().getColor(R.color.main_tab_text_n));
                startAnimation(0, 1);
                break;
            case R.id.tuwen_detail_tv:  //点击图文详情
                myWebView.setVisibility(View.VISIBLE);
                answer_question_webview.setVisibility(View.GONE);
                tuwen_detail_tv.setTextColor(getResources().getColor(R.color.main_color));
                answer_question_tv.setTextColor(getResources().getColor(R.color.main_tab_text_n));
                startAnimation(1, 0);
                break;


        }

    }

    @Override
    public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Fades the title bar in as the page scrolls past the banner: alpha is scroll offset over
        // banner height plus 0.05, capped at 1; with a 1080 px banner, y 540 gives 0.55 and any y
        // from 1026 up gives 1.
        float alpha = (float) y / mXBanner.getHeight() + 0.05F;
        if (alpha > 1) {
            alpha = 1;
        }
        vTop.setAlpha(alpha);

    }

    @Override
    public void onItemClick(XBanner banner, Object model, View view, int position) {

    }

    @Override
    public void buyNow(ProductSkuModel sku, int num) {
        currentSku = sku;
        currentNum = num;
        gspw.dismiss();

        if (AppPrefer.getInstance(mContext).getString("mtoken", "").isEmpty()) {
            context.startActivity(new Intent(context, LoginActivity.class));
            return;
        } else {//去订单确认页
            Intent intent = new Intent(context, ProductOrderConfirmActivity.class);
            intent.putExtra("skuid", sku.getId());
            intent.putExtra("productnum", currentNum + "");
            startActivity(intent);

        }

    }

    @Override
    public void addCar(ProductSkuModel sku, int num) {
        currentSku = sku;
        currentNum = num;
        gspw.dismiss();
        addCarPost(sku, num);
    }

    @Override
    public void getStandrad(ProductSkuModel sku, int num, String standrad) {
        currentSku = sku;
        currentNum = num;
        tvStandard.setText(standrad);
    }

    /**
     * Sends the SKU's product id, SKU id and quantity to the cart endpoint; a success shows a
     * toast, and requestFinish dismisses the popup again.
     */
    public void addCarPost(final ProductSkuModel sku, final int num) {
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        map.put("productid", sku.getProductid() + "");
        map.put("skuid", sku.getId() + "");
        map.put("productnum", num + "");
        map.put("_apiname", "shopingcart.index.addgoods");
        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject json) {
                ToastUtils.showShort("添加成功!");

            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                gspw.dismiss();

            }

        });
    }

    private void goToPhotoPager(int index) {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}

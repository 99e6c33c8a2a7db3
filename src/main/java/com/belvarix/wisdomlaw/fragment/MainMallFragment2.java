/*
 * Builds and refreshes a mall home screen: a scrolling product list whose header shows a banner
 * carousel, a category grid, server-defined module blocks and a featured-goods row. Every request
 * posts the menu id and the current page, and each response redraws the whole header and then adds
 * or replaces list rows. Pull-to-refresh, load-more and the first load all go through
 * requestProductData, which the isRefreshing flag limits to one request at a time. setListData is
 * the only place that advances page, so the page sent is always the next one not yet shown.
 */
package com.belvarix.wisdomlaw.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvarix.wisdomlaw.adapter.MainMallSalewasAdapter;
import com.belvarix.wisdomlaw.adapter.MallActivitiesAdapter8;
import com.belvarix.wisdomlaw.adapter.MallListAdapter;
import com.belvarix.wisdomlaw.entity.AnnouncementModel;
import com.belvarix.wisdomlaw.entity.MainMallBnanerModel;
import com.belvarix.wisdomlaw.entity.MainMallModuleModel;
import com.belvarix.wisdomlaw.entity.MainMallSaleWayModel;
import com.belvarix.wisdomlaw.entity.MallProductListModel;
import com.belvarix.wisdomlaw.entity.RowListModel;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.main.ProductDetailActivity;
import com.belvarix.wisdomlaw.main.R;
import com.belvarix.wisdomlaw.utils.EnterByTypeUtils;
import com.belvarix.wisdomlaw.utils.GlideRequestOptions;
import com.belvarix.wisdomlaw.utils.GsonUtils;
import com.belvarix.wisdomlaw.utils.ViewHelper;
import com.belvarix.wisdomlaw.widget.CustomGridview;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.stx.xhb.xbanner.XBanner;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the back-to-top button and for banner taps, so both handlers
 * live on the fragment itself.
 */
public class MainMallFragment2 extends BaseFragment implements View.OnClickListener, XBanner.OnItemClickListener {

    /**
     * The adapter actually attached to the ListView is the one created in initView right before
     * setAdapter; it reads listData directly, so any change to that list must be followed by
     * notifyDataSetChanged.
     */
    private MallListAdapter plAdapter;
    /**
     * Shared by the adapter and setListData. Page 1 responses clear it, and later pages are
     * appended to it.
     */
    private List<MallProductListModel> listData;
    /**
     * Read once from the fragment arguments and sent as the menuid parameter on every request.
     */
    private String menuid;
    private SmartRefreshLayout swipeRefreshLayout;
    private ListView cg_mall_product;
    /**
     * Next page to request. It starts at 1, is reset to 1 by a pull-to-refresh, and goes up by one
     * only when a response returns at least one product.
     */
    private int page = 1;

    /**
     * Header view inflated by headInit. It holds the banner, categories, modules and featured
     * goods, and it becomes ListView position 0.
     */
    private View head;
    /**
     * Replaced on every response and read by onItemClick, so a tap position always indexes the
     * banner list that was last handed to the carousel.
     */
    private List<MainMallBnanerModel> banners;
    /**
     * Backing list for the category grid. setCategory empties and refills it in place.
     */
    private List<MainMallSaleWayModel> salewas;
    private XBanner mXBanner;
    private CustomGridview customGridview;
    private ImageButton ib_back_up;
    private LinearLayout ll_main_mall_module;
    private LinearLayout ll_week_goods;
    private LinearLayout ll_week_goods_main;

    private ViewFlipper viewFlipper;
    private List<AnnouncementModel> listAnnouncement;

    private float topAlpha;

    /**
     * True from the moment a request is sent until its requestFinish callback runs. While it is
     * set, any further refresh, load-more or initial call to requestProductData returns without
     * doing anything.
     */
    private boolean isRefreshing;

    @Override
    protected int getLayoutId() {
        return R.layout.mall_fragment2;
    }

    @Override
    protected void initView(View view, Bundle bundle) {
        // The fragment must be created with an arguments Bundle. If getArguments() returns null,
        // this line throws.
        menuid = getArguments().getString("menuid");
        listData = new ArrayList<>();
        plAdapter = new MallListAdapter(getActivity(), listData);

        salewas = new ArrayList<>();

        listAnnouncement = new ArrayList<>();

        // Must run before the header is attached to the ListView below, because it creates the
        // head view that addHeaderView receives.
        headInit();

        ib_back_up = (ImageButton) view.findViewById(R.id.ib_back_up);
        ib_back_up.setOnClickListener(this);

        swipeRefreshLayout = find(R.id.swipeRefreshLayout);
        cg_mall_product = find(R.id.cg_mall_product);

        // If this fires the load-more listener, that call and the explicit request at the end of
        // this method both go through requestProductData. Whichever runs second is dropped while
        // the first is in flight.
        swipeRefreshLayout.autoLoadMore();//自动触发加载更多
        swipeRefreshLayout.setFooterHeight(32);//设置底部高度
        swipeRefreshLayout.setEnableFooterTranslationContent(false);//是否跟随内容偏移

        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(false));//设置MaterialHeader是否开启贝塞尔
        // A zero finish duration makes the footer leave its loading state as soon as
        // finishLoadMore is called.
        ClassicsFooter classicsFooter = new ClassicsFooter(mContext).setFinishDuration(0);
        classicsFooter.setTextSizeTitle(12);
        swipeRefreshLayout.setRefreshFooter(classicsFooter);//设置底部状态
        plAdapter = new MallListAdapter(mContext, listData);
        // Adding the header before setAdapter keeps this working on older ListView releases, which
        // reject headers added after the adapter is set.
        cg_mall_product.addHeaderView(head);
        cg_mall_product.setAdapter(plAdapter);

        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull-to-refresh restarts paging, so the response replaces the list rather than
                // appending. A refresh dropped because a request is in flight leaves the page alone.
                if (!isRefreshing) {
                    page = 1;
                }
                requestProductData();
            }
        });
        // Does not touch page. It requests whatever page the last successful response left in
        // place, for example page 2 after a first page of 10 items.
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                requestProductData();
            }
        });
        // The follow-up call below runs only while the list is still empty. While the first
        // request is in flight, isRefreshing makes it return at once, so it only sends a second
        // request if the first one has already finished.
        requestProductData();
        if (listData.size() == 0) {
            requestProductData();
        }
    }


    /**
     * Inflates the header with a null parent, then caches its sub-views in fields so later
     * response handlers can fill them without another lookup.
     */
    private void headInit() {
        head = LayoutInflater.from(getActivity()).inflate(R.layout.head_main_mall, null);
        ll_main_mall_module = head.findViewById(R.id.ll_main_mall_module);
        mXBanner = (XBanner) head.findViewById(R.id.xbanner);
        ViewHelper.setHeight(mContext, mXBanner, 0.5f);
        // Banner taps come back to onItemClick on this fragment.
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
        // Category grid, filled by setCategory.
        customGridview = (CustomGridview) head.findViewById(R.id.cg_mall);

        //滚动公告栏
        viewFlipper = (ViewFlipper) head.findViewById(R.id.view_flipper);

        // ll_week_goods receives one inflated row per featured product, and ll_week_goods_main is
        // the outer block that is hidden when there are none.
        ll_week_goods = (LinearLayout) head.findViewById(R.id.ll_week_goods);
        ll_week_goods_main = (LinearLayout) head.findViewById(R.id.ll_week_goods_main);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 请求服务器获取商城首页数据
     */
    public void requestProductData() {
        // Single-flight guard. The flag is cleared only in requestFinish, so an ignored call is
        // not queued and has no effect.
        if (isRefreshing) {
            return;
        }
        isRefreshing = true;

        // page and menuid are sent as strings. menuid goes through string concatenation rather
        // than a null check.
        Map<String, String> params = new HashMap<>();
        params.put("_apiname", "Mall.Mallindex.index");
        // Falls back to an empty token when none is stored, so the request is still sent without
        // one.
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        params.put("menuid", "" + menuid);
        params.put("page", "" + page);
        // requestSuccess parses the response and requestFinish releases the guard. Clearing the
        // flag in requestFinish, rather than in the success path, lets another request be sent
        // after a failed one.
        HttpRequest.post(getActivity(), null, params, new JsonResult() {

            @Override
            public void reqestSuccess(JSONObject response) {
                try {
                    // getJSONObject and getJSONArray throw JSONException when a key is missing.
                    // The sections below run in order, so a missing key stops every later section
                    // from updating while earlier ones keep their new content.
                    JSONObject data = response.getJSONObject("data");
                    //首页顶部banner
                    JSONArray bannerArray = data.getJSONArray("banner");
                    // The header is rebuilt from every response, load-more pages included, so the
                    // banner, categories, modules and featured goods are redrawn each time a page
                    // arrives.
                    banners = GsonUtils.fromJsonList(bannerArray.toString(), new TypeToken<List<MainMallBnanerModel>>() {
                    }.getType());
                    //设置Banner数据
                    mXBanner.setBannerData(banners);
                    //设置Banner图片显示
                    mXBanner.loadImage(new XBanner.XBannerAdapter() {
                        @Override
                        public void loadBanner(XBanner banner, Object model, View view, int position) {
                            Glide.with(mContext).load(((MainMallBnanerModel) model).getXBannerUrl())
                                    .apply(GlideRequestOptions.OPTIONS_600_300)
                                    .into(((ImageView) view));
                        }
                    });
                    // An empty banner array hides the carousel instead of leaving a blank area;
                    // any non-empty array shows it again.
                    if (bannerArray.length() == 0) {
                        mXBanner.setVisibility(View.GONE);
                    } else {
                        mXBanner.setVisibility(View.VISIBLE);
                    }

                    //分类
                    JSONArray saleWay = data.getJSONArray("saleWay");
                    setCategory(saleWay.toString());

                    //首页模块
                    JSONArray modulebanner = data.getJSONArray("modulebanner");
                    addModuleView(modulebanner.toString());

                    //本周精选
                    JSONObject rowlist = data.getJSONObject("rowlist");
                    setWeekGoos(rowlist.toString());

                    //产品列表
                    JSONArray list = data.getJSONObject("proData").getJSONArray("list");
                    // The product list is handled last because setListData also decides whether
                    // page advances and how the load-more footer finishes.
                    setListData(list.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFinish() {
                // finishRefresh only closes the pull-down header. The load-more footer is closed
                // in setListData.
                super.requestFinish();
                isRefreshing = false;
                swipeRefreshLayout.finishRefresh();
            }
        });
    }

    /**
     * 设置分类
     *
     * @param result
     */
    public void setCategory(String result) {
        // Replaces the grid contents. Parsing, filling and swapping in a new adapter all sit in
        // one try block whose exceptions are ignored without logging.
        try {
            List<MainMallSaleWayModel> items = GsonUtils.fromJsonList(result.toString(), new TypeToken<List<MainMallSaleWayModel>>() {
            }.getType());
            // The list is emptied and refilled in place because the new adapter is built around
            // this same salewas instance.
            salewas.clear();
            salewas.addAll(items);

            MainMallSalewasAdapter itemAdapter = new MainMallSalewasAdapter(getActivity(), salewas);
            customGridview.setAdapter(itemAdapter);
            // The grid is hidden when the server sends no categories and shown again as soon as
            // any arrive.
            if (salewas.size() > 0) {
                customGridview.setVisibility(View.VISIBLE);
            } else {
                customGridview.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 设置本周精选模块内容
     *
     * @param result
     */
    public void setWeekGoos(String result) {
        // Expects an object with a modulename and a list array. Each list entry becomes one
        // inflated row in ll_week_goods.
        try {
            JSONObject jsonObj = new JSONObject(result);
            TextView tv_week_goods_title = find(R.id.tv_week_goods_title);
            // optString gives an empty title instead of throwing when modulename is missing.
            tv_week_goods_title.setText(jsonObj.optString("modulename"));
            List<RowListModel> list = GsonUtils.fromJsonList(jsonObj.getJSONArray("list").toString(), new TypeToken<List<RowListModel>>() {
            }.getType());
            // Visibility is decided before the rows are built, so an empty list hides the whole
            // featured block.
            if (list.size() > 0) {
                ll_week_goods_main.setVisibility(View.VISIBLE);
            } else {
                ll_week_goods_main.setVisibility(View.GONE);
            }
            // Old rows are removed first because this runs on every response; without it each page
            // load would stack another copy.
            ll_week_goods.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                // Declared final so the click listener below can capture the item for this row.
                final RowListModel item = list.get(i);
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_week_goos, null);

                TextView tv_pruduct_name = (TextView) view.findViewById(R.id.tv_pruduct_name);
                tv_pruduct_name.setText(item.getProductname());
                TextView tv_item_yongjin = (TextView) view.findViewById(R.id.tv_item_yongjin);
                // The commission label is shown only when the brokpricestr text is non-empty, but
                // its displayed text comes from getBrokprice.
                if (item.getBrokpricestr() == null || item.getBrokpricestr().isEmpty()) {
                    tv_item_yongjin.setVisibility(View.GONE);
                } else {
                    tv_item_yongjin.setVisibility(View.VISIBLE);
                    tv_item_yongjin.setText(item.getBrokprice());
                }
                RoundedImageView iv_flash_sale_img = (RoundedImageView) view.findViewById(R.id.iv_flash_sale_img);

                // The thumbnail gets the same factor for width and height.
                ViewHelper.setWidth(getActivity(), iv_flash_sale_img, 0.4f);
                ViewHelper.setHeight(getActivity(), iv_flash_sale_img, 0.4f);
                Glide.with(mContext).load(item.getThumb())
                        .apply(GlideRequestOptions.OPTIONS_400_400)
                        .into(iv_flash_sale_img);

                TextView sale_month = (TextView) view.findViewById(R.id.sale_month);
                sale_month.setText("月销" + item.getSalecount());

                TextView amount_tv = (TextView) view.findViewById(R.id.amount_tv);
                DecimalFormat df = new DecimalFormat("0.00");//格式化小数
                // parseDouble throws on null or non-numeric text. That ends the loop through the
                // outer catch, so rows already added stay and the rest are not built.
                double prouctprice = Double.parseDouble(item.getProuctprice());//价格
                double bullamount = Double.parseDouble(item.getBullamount());//积分
                // For example, price 12.5 with points 100 shows ¥12.50 + 100.00积分; price 12.5 with
                // points 0 shows ¥12.50. Any other case, such as price 0 or a negative value,
                // shows only the points, so price 0 with points 0 shows 0.00积分.
                if (prouctprice > 0 && bullamount > 0) {
                    amount_tv.setText("¥" + df.format(prouctprice) + " + " + df.format(bullamount) + "积分");
                } else if (prouctprice > 0 && bullamount == 0) {
                    amount_tv.setText("¥" + df.format(prouctprice));
                } else {
                    amount_tv.setText(df.format(bullamount) + "积分");
                }

                // Tapping a row opens ProductDetailActivity with the captured item's product id as
                // the productId extra.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                        intent.putExtra("productId", item.getProductid());
                        getActivity().startActivity(intent);
                    }
                });

                ll_week_goods.addView(view);
            }

        } catch (Exception e) {
            // A failure is only logged, and the featured block keeps whatever rows and visibility
            // it had reached.
            e.printStackTrace();
        }
    }

    /**
     * 添加模块
     *
     * @param result
     */
    public void addModuleView(String result) {
        // Rebuilds the module area from a list of modules. The modulecode chooses the layout and
        // how many banner slots are filled. Oneproduct uses 1 banner, Majorsuit 3, Favourablearea
        // 4, Recommendnew 5, Wholeword 6, and brand uses all of them spread over up to three rows.
        // A module with any other code adds nothing.
        try {
            List<MainMallModuleModel> items = GsonUtils.fromJsonList(result.toString(), new TypeToken<List<MainMallModuleModel>>() {
            }.getType());
            // Cleared before rebuilding so repeated responses replace the modules rather than
            // appending duplicates.
            ll_main_mall_module.removeAllViews();
            for (int i = 0; i < items.size(); i++) {
                View view = null;
                MainMallModuleModel mainMallModuleModel = items.get(i);
                // Each slot reads getBanner().get(n) directly. A module with fewer banners than
                // its layout needs, or a null modulecode, throws. The outer catch then stops the
                // loop, keeping the modules already added and skipping the rest.
                if (mainMallModuleModel.getModulecode().equals("Oneproduct")) {
                    view = getActivity().getLayoutInflater().inflate(R.layout.view_mall_activity_1, null);
                    ImageView imageView = (ImageView) view.findViewById(R.id.iv_activity_1);
                    ViewHelper.setHeight(getActivity(), imageView, 0.33f);
                    Glide.with(mContext).load(mainMallModuleModel.getBanner().get(0).getThumb())
                            .apply(GlideRequestOptions.OPTIONS_400_400)
                            .into(imageView);
                    // Each slot gets its own listener holding that banner's type, url and name, so
                    // a tap is routed without looking the module up again.
                    imageView.setOnClickListener(new OnEnterModuleBanner(mainMallModuleModel.getBanner().get(0).getUrltype(),
                            mainMallModuleModel.getBanner().get(0).getUrl(), mainMallModuleModel.getBanner().get(0).getBname()));
                    ll_main_mall_module.addView(view);
                }

                if (mainMallModuleModel.getModulecode().equals("Majorsuit")) {
                    view = getActivity().getLayoutInflater().inflate(R.layout.view_mall_activity_3, null);
                    LinearLayout ll_week_da = view.findViewById(R.id.ll_week_da);
                    ViewHelper.setHeight(getActivity(), ll_week_da, 0.48f);
                    TextView tv_activity = view.findViewById(R.id.tv_activity);
                    tv_activity.setText(mainMallModuleModel.getModulename());

                    ImageView imageView_1 = (ImageView) view.findViewById(R.id.iv_activity_1);
                    Glide.with(mContext).load(mainMallModuleModel.getBanner().get(0).getThumb())
                            .apply(GlideRequestOptions.OPTIONS_400_400)
                            .into(imageView_1);
                    imageView_1.setOnClickListener(new OnEnterModuleBanner(mainMallModuleModel.getBanner().get(0).getUrltype(),
                            mainMallModuleModel.getBanner().get(0).getUrl(), mainMallModuleModel.getBanner().get(0).getBname()));

                    ImageView imageView_2 = (ImageView) view.findViewById(R.id.iv_activity_2);
                    Glide.with(mContext).load(mainMallModuleModel.getBanner().get(1).getThumb())
                            .apply(GlideRequestOptions.OPTIONS_400_400)
                            .into(imageView_2);
                    imageView_2.setOnClickListener(new OnEnterModuleBanner(mainMallModuleModel.getBanner().get(1).getUrltype(),
                            mainMallModuleModel.getBanner().get(1).getUrl(), mainMallModuleModel.getBanner().get(1).getBname()));

                    ImageView imageView_3 = (ImageView) view.findViewById(R.id.iv_activity_3);
                    Glide.with(mContext).load(mainMallModuleModel.getBanner().get(2).getThumb())
                            .apply(GlideRequestOptions.OPTIONS_400_400)
                            .into(imageView_3);
                    imageView_3.setOnClickListener(new OnEnterModuleBanner(mainMallModuleModel.getBanner().get(2).getUrltype(),
                            mainMallModuleModel.getBanner().get(2).getUrl(), mainMallModuleModel.getBanner().get(2).getBname()));
                    ll_main_mall_module.addView(view);
                }

                if (mainMallModuleModel.getModulecode().equals("Favourablearea")) {
                    view = getActivity().getLayoutInflater().inflate(R.layout.view_mall_activity_4, null);
                    LinearLayout ll_week_hui = view.findViewById(R.id.ll_week_hui);
                    // 212 / 424f is 0.5. It is written with float division so the result is not
                    // cut to 0 by integer division.
                    ViewHelper.setHeight(getActivity(), ll_week_hui, 212 / 424f);
                    TextView tv_activity = view.findViewById(R.id.tv_activity);
                    tv_activity.setText(mainMallModuleModel.getModulename());

                    RoundedImageView roundedImageView_1 = (RoundedImageView) view.findViewById(R.id.iv_activity_1);
                    Glide.with(mContext).load(mainMallModuleModel.getBanner().get(0).getThumb())
                            .apply(GlideRequestOptions.OPTIONS_400_400)
                            .into(roundedImageView_1);
                    roundedImageView_1.setOnClickListener(new OnEnterModuleBanner(mainMallModuleModel.getBanner().get(0).getUrltype(),
                            mainMallModuleModel.getBanner().get(0).getUrl(), mainMallModuleModel.getBanner().get(0).getBname()));

                    RoundedImageView roundedImageView_2 = (RoundedImageView) view.findViewById(R.id.iv_activity_2);
                    Glide.with(mContext).load(mainMallModuleModel.getBanner().get(1).getThumb())
                            .apply(GlideRequestOptions.OPTIONS_400_400)
                            .into(roundedImageView_2);
                    roundedImageView_2.setOnClickListener(new OnEnterModuleBanner(mainMallModuleModel.getBanner().get(1).getUrltype(),
                            mainMallModuleModel.getBanner().get(1).getUrl(), mainMallModuleModel.getBanner().get(1).getBname()));

                    RoundedImageView roundedImageView_3 = (RoundedImageView) view.findViewById(R.id.iv_activity_3);
                    Glide.with(mContext).load(mainMallModuleModel.getBanner().get(2).getThumb())
                            .apply(GlideRequestOptions.OPTIONS_400_400)
                            .into(roundedImageView_3);
                    roundedImageView_3.setOnClickListener(new OnEnterModuleBanner(mainMallModuleModel.getBanner().get(2).getUrltype(),
                            mainMallModuleModel.getBanner().get(2).getUrl(), mainMallModuleModel.getBanner().get(2).getBname()));

                    RoundedImageView roundedImageView_4 = (RoundedImageView) view.findViewById(R.id.iv_activity_4);
                    Glide.with(mContext).load(mainMallModuleModel.getBanner().get(3).getThumb())
                            .apply(GlideRequestOptions.OPTIONS_400_400)
                            .into(roundedImageView_4);
                    roundedImageView_4.setOnClickListener(new OnEnterModuleBanner(mainMallModuleModel.getBanner().get(3).getUrltype(),
                            mainMallModuleModel.getBanner().get(3).getUrl(), mainMallModuleModel.getBanner().get(3).getBname()));
                    ll_main_mall_module.addView(view);
                }

                if (mainMallModuleModel.getModulecode().equals("Recommendnew")) {
                    view = getActivity().getLayoutInflater().inflate(R.layout.view_mall_activity_5, null);
                    LinearLayout ll_week_new = view.findViewById(R.id.ll_week_new);
                    ViewHelper.setHeight(getActivity(), ll_week_new, 0.6f);
                    TextView tv_activity = view.findViewById(R.id.tv_activity);
                    tv_activity.setText(mainMallModuleModel.getModulename());

                    ImageView imageView_1 = (ImageView) view.findViewById(R.id.iv_activity_1);
                    Glide.with(mContext).load(mainMallModuleModel.getBanner().get(0).getThumb())
                            .apply(GlideRequestOptions.OPTIONS_400_400)
                            .into(imageView_1);
                    imageView_1.setOnClickListener(new OnEnterModuleBanner(mainMallModuleModel.getBanner().get(0).getUrltype(),
                            mainMallModuleModel.getBanner().get(0).getUrl(), mainMallModuleModel.getBanner().get(0).getBname()));

                    ImageView imageView_2 = (ImageView) view.findViewById(R.id.iv_activity_2);
                    Glide.with(mContext).load(mainMallModuleModel.getBanner().get(1).getThumb())
                            .apply(GlideRequestOptions.OPTIONS_400_400)
                            .into(imageView_2);
                    imageView_2.setOnClickListener(new OnEnterModuleBanner(mainMallModuleModel.getBanner().get(1).getUrltype(),
                            mainMallModuleModel.getBanner().get(1).getUrl(), mainMallModuleModel.getBanner().get(1).getBname()));

                    ImageView imageView_3 = (ImageView) view.findViewById(R.id.iv_activity_3);
                    Glide.with(mContext).load(mainMallModuleModel.getBanner().get(2).getThumb())
                            .apply(GlideRequestOptions.OPTIONS_400_400)
                            .into(imageView_3);
                    imageView_3.setOnClickListener(new OnEnterModuleBanner(mainMallModuleModel.getBanner().get(2).getUrltype(),
                            mainMallModuleModel.getBanner().get(2).getUrl(), mainMallModuleModel.getBanner().get(2).getBname()));

                    ImageView imageView_4 = (ImageView) view.findViewById(R.id.iv_activity_4);
                    Glide.with(mContext).load(mainMallModuleModel.getBanner().get(3).getThumb())
                            .apply(GlideRequestOptions.OPTIONS_400_400)
                            .into(imageView_4);
                    imageView_4.setOnClickListener(new OnEnterModuleBanner(mainMallModuleModel.getBanner().get(3).getUrltype(),
                            mainMallModuleModel.getBanner().get(3).getUrl(), mainMallModuleModel.getBanner().get(3).getBname()));

                    ImageView imageView_5 = (ImageView) view.findViewById(R.id.iv_activity_5);
                    Glide.with(mContext).load(mainMallModuleModel.getBanner().get(4).getThumb())
                            .apply(GlideRequestOptions.OPTIONS_400_400)
                            .into(imageView_5);
                    imageView_5.setOnClickListener(new OnEnterModuleBanner(mainMallModuleModel.getBanner().get(4).getUrltype(),
                            mainMallModuleModel.getBanner().get(4).getUrl(), mainMallModuleModel.getBanner().get(4).getBname()));
                    ll_main_mall_module.addView(view);
                }

                // Spreads the brand banners over up to three horizontal rows of at most 20 items
                // each for the first two rows, with everything past index 40 going to the third
                // row.
                if (mainMallModuleModel.getModulecode().equals("brand")) {
                    view = getActivity().getLayoutInflater().inflate(R.layout.view_mall_activity_8, null);
                    RecyclerView rlv_activities1 = (RecyclerView) view.findViewById(R.id.rlv_activities1);
                    RecyclerView rlv_activities2 = (RecyclerView) view.findViewById(R.id.rlv_activities2);
                    RecyclerView rlv_activities3 = (RecyclerView) view.findViewById(R.id.rlv_activities3);
                    TextView tv_activity = view.findViewById(R.id.tv_activity);
                    tv_activity.setText(mainMallModuleModel.getModulename());


                    List<MainMallModuleModel.Banner> mList1 = new ArrayList<>();
                    List<MainMallModuleModel.Banner> mList2 = new ArrayList<>();
                    List<MainMallModuleModel.Banner> mList3 = new ArrayList<>();

                    // For 45 banners, this first step puts items 0 to 19 in row 1 and items 20 to
                    // 44 in row 2. The next step then cuts row 2 back to items 20 to 39 and puts
                    // 40 to 44 in row 3.
                    if (mainMallModuleModel.getBanner().size() > 20) {
                        mList1.addAll(mainMallModuleModel.getBanner().subList(0, 20));
                        mList2.addAll(mainMallModuleModel.getBanner().subList(20, mainMallModuleModel.getBanner().size()));
                    }

                    // Only above 40 items are rows 2 and 3 made visible explicitly.
                    if (mainMallModuleModel.getBanner().size() > 40) {
                        mList2.clear();
                        mList2.addAll(mainMallModuleModel.getBanner().subList(20, 40));
                        mList3.addAll(mainMallModuleModel.getBanner().subList(40, mainMallModuleModel.getBanner().size()));
                        rlv_activities2.setVisibility(View.VISIBLE);
                        rlv_activities3.setVisibility(View.VISIBLE);
                    }

                    // With 20 or fewer banners, row 1 holds them all and rows 2 and 3 are hidden.
                    // With 21 to 40 banners, no step sets the visibility of rows 2 and 3, so they
                    // keep whatever the inflated layout declares, and row 3's adapter list stays
                    // empty.
                    if (mainMallModuleModel.getBanner().size() <= 20) {
                        mList1.addAll(mainMallModuleModel.getBanner());
                        rlv_activities2.setVisibility(View.GONE);
                        rlv_activities3.setVisibility(View.GONE);
                    }

                    MallActivitiesAdapter8 mallActivitiesAdapter1 = new MallActivitiesAdapter8(R.layout.view_activities8, mList1);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    rlv_activities1.setLayoutManager(layoutManager);
                    rlv_activities1.setAdapter(mallActivitiesAdapter1);
                    // A tap position indexes the same list handed to this row's adapter, so it
                    // maps straight to the banner shown at that position.
                    mallActivitiesAdapter1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            EnterByTypeUtils.enterType(getActivity(), mList1.get(position).getUrltype(), mList1.get(position).getUrl(), mList1.get(position).getBname());
                        }
                    });

                    MallActivitiesAdapter8 mallActivitiesAdapter2 = new MallActivitiesAdapter8(R.layout.view_activities8, mList2);
                    LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity());
                    layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
                    rlv_activities2.setLayoutManager(layoutManager2);
                    rlv_activities2.setAdapter(mallActivitiesAdapter2);
                    mallActivitiesAdapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            EnterByTypeUtils.enterType(getActivity(), mList2.get(position).getUrltype(), mList2.get(position).getUrl(), mList2.get(position).getBname());
                        }
                    });

                    MallActivitiesAdapter8 mallActivitiesAdapter3 = new MallActivitiesAdapter8(R.layout.view_activities8, mList3);
                    LinearLayoutManager layoutManager3 = new LinearLayoutManager(getActivity());
                    layoutManager3.setOrientation(LinearLayoutManager.HORIZONTAL);
                    rlv_activities3.setLayoutManager(layoutManager3);
                    rlv_activities3.setAdapter(mallActivitiesAdapter3);
                    mallActivitiesAdapter3.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            EnterByTypeUtils.enterType(getActivity(), mList3.get(position).getUrltype(), mList3.get(position).getUrl(), mList3.get(position).getBname());
                        }
                    });
                    ll_main_mall_module.addView(view);
                }

                // Fills six rounded image slots from banners 0 to 5, each with its own click
                // target.
                if (mainMallModuleModel.getModulecode().equals("Wholeword")) {
                    view = getActivity().getLayoutInflater().inflate(R.layout.view_mall_activity_6, null);
                    LinearLayout ll_m6 = view.findViewById(R.id.ll_m6);
                    ViewHelper.setHeight(getActivity(), ll_m6, 0.7f);
                    TextView tv_activity = view.findViewById(R.id.tv_activity);
                    tv_activity.setText(mainMallModuleModel.getModulename());

                    RoundedImageView roundedImageView_1 = (RoundedImageView) view.findViewById(R.id.iv_activity_1);
                    Glide.with(mContext).load(mainMallModuleModel.getBanner().get(0).getThumb())
                            .apply(GlideRequestOptions.OPTIONS_400_400)
                            .into(roundedImageView_1);
                    roundedImageView_1.setOnClickListener(new OnEnterModuleBanner(mainMallModuleModel.getBanner().get(0).getUrltype(),
                            mainMallModuleModel.getBanner().get(0).getUrl(), mainMallModuleModel.getBanner().get(0).getBname()));

                    RoundedImageView roundedImageView_2 = (RoundedImageView) view.findViewById(R.id.iv_activity_2);
                    Glide.with(mContext).load(mainMallModuleModel.getBanner().get(1).getThumb())
                            .apply(GlideRequestOptions.OPTIONS_400_400)
                            .into(roundedImageView_2);
                    roundedImageView_2.setOnClickListener(new OnEnterModuleBanner(mainMallModuleModel.getBanner().get(1).getUrltype(),
                            mainMallModuleModel.getBanner().get(1).getUrl(), mainMallModuleModel.getBanner().get(1).getBname()));

                    RoundedImageView roundedImageView_3 = (RoundedImageView) view.findViewById(R.id.iv_activity_3);
                    Glide.with(mContext).load(mainMallModuleModel.getBanner().get(2).getThumb())
                            .apply(GlideRequestOptions.OPTIONS_400_400)
                            .into(roundedImageView_3);
                    roundedImageView_3.setOnClickListener(new OnEnterModuleBanner(mainMallModuleModel.getBanner().get(2).getUrltype(),
                            mainMallModuleModel.getBanner().get(2).getUrl(), mainMallModuleModel.getBanner().get(2).getBname()));

                    RoundedImageView roundedImageView_4 = (RoundedImageView) view.findViewById(R.id.iv_activity_4);
                    Glide.with(mContext).load(mainMallModuleModel.getBanner().get(3).getThumb())
                            .apply(GlideRequestOptions.OPTIONS_400_400)
                            .into(roundedImageView_4);
                    roundedImageView_4.setOnClickListener(new OnEnterModuleBanner(mainMallModuleModel.getBanner().get(3).getUrltype(),
                            mainMallModuleModel.getBanner().get(3).getUrl(), mainMallModuleModel.getBanner().get(3).getBname()));

                    RoundedImageView roundedImageView_5 = (RoundedImageView) view.findViewById(R.id.iv_activity_5);
                    Glide.with(mContext).load(mainMallModuleModel.getBanner().get(4).getThumb())
                            .apply(GlideRequestOptions.OPTIONS_400_400)
                            .into(roundedImageView_5);
                    roundedImageView_5.setOnClickListener(new OnEnterModuleBanner(mainMallModuleModel.getBanner().get(4).getUrltype(),
                            mainMallModuleModel.getBanner().get(4).getUrl(), mainMallModuleModel.getBanner().get(4).getBname()));

                    RoundedImageView roundedImageView_6 = (RoundedImageView) view.findViewById(R.id.iv_activity_6);
                    Glide.with(mContext).load(mainMallModuleModel.getBanner().get(5).getThumb())
                            .apply(GlideRequestOptions.OPTIONS_400_400)
                            .into(roundedImageView_6);
                    roundedImageView_6.setOnClickListener(new OnEnterModuleBanner(mainMallModuleModel.getBanner().get(5).getUrltype(),
                            mainMallModuleModel.getBanner().get(5).getUrl(), mainMallModuleModel.getBanner().get(5).getBname()));

                    ll_main_mall_module.addView(view);
                }
            }


        } catch (Exception e) {
            // Only logged. The module area keeps any modules added before the failure.
            e.printStackTrace();
        }
    }

    /**
     * 设置列表数据
     *
     * @param result
     */
    public void setListData(String result) {
        // Parses one page of products. An empty result marks the end of paging, while a non-empty
        // one advances page for the next load-more. Exceptions are ignored without logging.
        try {
            List<MallProductListModel> items = GsonUtils.fromJsonList(result.toString(), new TypeToken<List<MallProductListModel>>() {
            }.getType());
            // Page 1 means a first load or a pull-to-refresh, so the old rows are dropped before
            // the new ones are added.
            if (page == 1) {
                listData.clear();
            }
            // For example, page 1 returning 10 items leaves page at 2, and the next load-more asks
            // for page 2. If that returns 0 items, the footer switches to its no-more-data state
            // and page stays at 2.
            if (items.size() > 0) {
                page++;
                swipeRefreshLayout.finishLoadMore();
            } else {
                swipeRefreshLayout.finishLoadMoreWithNoMoreData();
            }
            // notifyDataSetChanged is needed because the adapter reads listData directly and is
            // not told about changes any other way.
            listData.addAll(items);
            plAdapter.notifyDataSetChanged();

        } catch (Exception e) {

        }
    }


    @Override
    public void onClick(View view) {
        // The back-up button is the only view wired to this listener.
        switch (view.getId()) {
            case R.id.ib_back_up:
                // Position 0 is the header view, so this scrolls all the way back to the banner.
                cg_mall_product.setSelection(0);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Banner autoplay and announcement flipping stop while the fragment is paused and start
        // again in onResume.
        mXBanner.stopAutoPlay();
        viewFlipper.stopFlipping();
    }

    @Override
    public void onResume() {
        super.onResume();
        mXBanner.startAutoPlay();
        viewFlipper.startFlipping();
    }

    @Override
    public void onItemClick(XBanner banner, Object model, View view, int position) {
        // Uses the banners field rather than the model passed in, so the tap is routed by the
        // banner list set from the latest response.
        MainMallBnanerModel mainMallBnanerModel = banners.get(position);
        EnterByTypeUtils.enterType(getActivity(), mainMallBnanerModel.getUrltype(), mainMallBnanerModel.getUrl(), mainMallBnanerModel.getBname());
    }


    /**
     * Click target for one module banner. It stores the banner's type, url and name at build time
     * and hands them to EnterByTypeUtils when tapped.
     */
    class OnEnterModuleBanner implements View.OnClickListener {
        private String type;
        private String url;
        private String title;

        public OnEnterModuleBanner(String type, String url, String title) {
            this.type = type;
            this.url = url;
            this.title = title;
        }

        @Override
        public void onClick(View view) {
            // getActivity() is read at tap time, not when the listener is built, so the current
            // host activity is used.
            EnterByTypeUtils.enterType(getActivity(), type, url, title);
        }
    }

}

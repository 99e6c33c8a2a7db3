/*
 * Builds the home screen: a pull-to-refresh list whose header holds a banner and a container of
 * server-defined sections. On creation it first renders the last cached response, if there is one,
 * and then posts the network request, delayed 300 ms when cached list items are present. Both the
 * cache and the network path go through decodeData, which parses the "data" object, rebuilds the
 * header sections by each entry's "title" key, replaces the bottom list, and stores the whole
 * response as the new cache. Lifecycle callbacks start and stop the banner and flipper animations,
 * re-request when the stored city code changes, and keep an unread-count observer registered with
 * RongIM. The customer-service icon requires a login token and branches on the user's role.
 */
package com.belvarix.wisdomlaw.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvarix.wisdomlaw.adapter.HomeListAdapter;
import com.belvarix.wisdomlaw.adapter.HomeTaocanSubAdapter;
import com.belvarix.wisdomlaw.adapter.HomeYousuanSubAdapter;
import com.belvarix.wisdomlaw.entity.BannerModel;
import com.belvarix.wisdomlaw.entity.HomeFuwuQiyeModel;
import com.belvarix.wisdomlaw.entity.HomeListModel;
import com.belvarix.wisdomlaw.entity.HomeTaocanModel;
import com.belvarix.wisdomlaw.entity.HomeYouxuanModel;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.main.AllSearchResultActivity;
import com.belvarix.wisdomlaw.main.ChangeCityt2Activity;
import com.belvarix.wisdomlaw.main.KefuHuihuaListActivity;
import com.belvarix.wisdomlaw.main.LoginActivity;
import com.belvarix.wisdomlaw.main.MessageCenterActivity;
import com.belvarix.wisdomlaw.main.R;
import com.belvarix.wisdomlaw.main.WebviewActivity;
import com.belvarix.wisdomlaw.main.YouxuanDetailActivity;
import com.belvarix.wisdomlaw.utils.GlideRequestOptions;
import com.belvarix.wisdomlaw.utils.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.stx.xhb.xbanner.XBanner;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles three kinds of click: View clicks for the toolbar icons, XBanner item clicks, and
 * BaseQuickAdapter item clicks on the bottom list.
 */
public class MainHomeFragment extends BaseFragment implements View.OnClickListener, XBanner.OnItemClickListener, BaseQuickAdapter.OnItemClickListener {

    private SmartRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private View bar_top;
    private ImageView iv_notice, iv_voice;// 通知，语音
    private TextView tv_msg_num;
    private EditText et_search;
    private TextView tv_city;

    /**
     * Reassigned on each decodeData; the banner click handler indexes into it by position, so it
     * must hold the same list last given to mXBanner.
     */
    private List<BannerModel> banners;
    /**
     * The adapter keeps this same list instance, so decodeData clears and refills it in place and
     * then notifies, rather than assigning a new list.
     */
    private List<HomeListModel> homeLists;
    private HomeListAdapter homeListAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        swipeRefreshLayout = (SmartRefreshLayout) find(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) find(R.id.recyclerView);
        bar_top = find(R.id.bar_top);
        iv_notice = (ImageView) find(R.id.iv_notice);
        iv_notice.setOnClickListener(this);
        iv_voice = (ImageView) find(R.id.iv_voice);
        iv_voice.setOnClickListener(this);
        tv_msg_num = (TextView) find(R.id.tv_msg_num);
        et_search = (EditText) find(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search IME action is consumed; with empty text it still returns true,
                // so the action is swallowed and no search screen opens.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (et_search.getText().toString().isEmpty()) {
                        return true;
                    }
                    Intent intent = new Intent(mContext, AllSearchResultActivity.class);
                    // The search screen receives type 4 and the typed keyword; the box is cleared
                    // afterwards, so it is empty when the user comes back.
                    intent.putExtra("type", 4);
                    intent.putExtra("keyword", et_search.getText().toString());
                    startActivity(intent);
                    et_search.setText("");
                    return true;
                }
                return false;
            }
        });
        find(R.id.iv_kf).setOnClickListener(this);
        tv_city = (TextView) find(R.id.tv_city);
        tv_city.setOnClickListener(this);

        banners = new ArrayList<>();
        homeLists = new ArrayList<>();
        homeListAdapter = new HomeListAdapter(homeLists);
        final LinearLayoutManager manager = new LinearLayoutManager(mContext);
        // The header is built once here, and its banner and section container are the views
        // decodeData fills later, so this must run before getChache.
        homeListAdapter.addHeaderView(addHeadView());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(homeListAdapter);
        homeListAdapter.setOnItemClickListener(this);

        //禁止加载更多 我们只想实现下拉刷新
        swipeRefreshLayout.setEnableLoadMore(false);
        swipeRefreshLayout.setFooterHeight(32);
        swipeRefreshLayout.setEnableFooterTranslationContent(false);
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(false));
        swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setFinishDuration(0).setTextSizeTitle(12));
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull calls requestData with null; the spinner stops in requestFinish whether
                // the request succeeds or fails.
                requestData(null);
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                requestData(null);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scroll distance is estimated as the position times the height of the current
                // first visible view, minus that view's top. For example, position 0 with a top of
                // -120 gives 120 and an alpha of 0.4. Any distance of 300 or more gives an alpha
                // of 1.
                int pos = manager.findFirstVisibleItemPosition();
                View firstVisibleView = manager.findViewByPosition(pos);
                int itemHeight = firstVisibleView.getHeight();
                int scrollHeight = pos * itemHeight - firstVisibleView.getTop();//计算滑动距离y
                int cappedHeight = scrollHeight >= 300 ? 300 : scrollHeight;
                float alpha = cappedHeight / 300.0f;//计算alpha
                // The alpha is applied to bar_top only below API 23 (M).
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    bar_top.setAlpha(alpha);
                }
                if (scrollHeight > 30) {
                    ImmersionBar.with(getActivity())
                            .statusBarDarkFont(true).init();
                } else {
                    ImmersionBar.with(getActivity()).statusBarDarkFont(true).init();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        });
        // Cached content is shown first, so the list can appear before the network responds.
        getChache();
        // The delay is 300 ms only when the cache filled homeLists and 0 otherwise. The Handler
        // uses the looper of the thread running initView.
        int delay = homeLists.size() > 0 ? 300 : 0;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestData("");
            }
        }, delay);
    }
    //banner

    private XBanner mXBanner;
    private LinearLayout ll_head_content;

    public View addHeadView() {
        // Inflated without a parent. The banner and ll_head_content references are kept in fields
        // so decodeData can fill them, and onStart and onStop can drive the banner.
        View head = LayoutInflater.from(mContext).inflate(R.layout.head_home_index, null);
        mXBanner = head.findViewById(R.id.xbanner);
        mXBanner.setOnItemClickListener(this);
        ll_head_content = head.findViewById(R.id.ll_head_content);
        return head;
    }

    /**
     * Holds only the flipper of the most recently built enterprise section; onStart and onStop
     * start and stop that one.
     */
    private ViewFlipper viewFlipper;

    //法律服务企业
    public View getFuwuQiye(String name, List<HomeFuwuQiyeModel> list, String total) {
        // Adds one text row to the flipper per model, showing its title. The name and total are
        // displayed exactly as given, with no formatting.
        View head = LayoutInflater.from(mContext).inflate(R.layout.head_home_fuwuqiye, null);
        TextView tv_h_title = head.findViewById(R.id.tv_h_title);
        tv_h_title.setText(name);
        TextView tv_count = head.findViewById(R.id.tv_count);
        tv_count.setText(total);
        viewFlipper = head.findViewById(R.id.view_flipper);
        viewFlipper.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_advertisement, null);
            TextView tv1 = view.findViewById(R.id.tv1);
            tv1.setText(list.get(i).getTitle());
            viewFlipper.addView(view);
        }
        // A flipper built while the fragment is not resumed is not started here, only at the next
        // onStart.
        if (isResumed()) {
            viewFlipper.startFlipping();
        }
        return head;
    }

    private RadioGroup rg_youxuan;
    private List<HomeYouxuanModel> youxuanModels;
    private RecyclerView customGridview;

    //法律服务优选服务
    public View getFuwuYouxuan(String name, List<HomeYouxuanModel> list) {
        // Must be assigned before the loop, because getRadioButton reads youxuanModels to decide
        // whether each tab is enabled.
        youxuanModels = list;
        View head = LayoutInflater.from(mContext).inflate(R.layout.head_home_fuwuyouxuan, null);
        TextView tv_h_title = head.findViewById(R.id.tv_h_title);
        tv_h_title.setText(name);
        rg_youxuan = head.findViewById(R.id.rg_youxuan);
        rg_youxuan.removeAllViews();
        for (int i = 0; i < youxuanModels.size(); i++) {
            // Tab ids start at 100. For example, the third tab gets view id 102, and its model's
            // id is overwritten with "102". The change listener maps a checked id back to its
            // model by comparing these strings.
            int id = 100 + i;
            youxuanModels.get(i).setId(id + "");
            RadioButton rb = getRadioButton(youxuanModels.get(i).getName(), id, youxuanModels.get(i).getName());
            if (i == 0) {
                // The first tab is checked before the listener is attached, so no callback fires
                // for it; the grid is seeded from item 0 further down instead.
                rb.setChecked(true);
            }
            rg_youxuan.addView(rb);
        }
        rg_youxuan.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < youxuanModels.size(); i++) {
                    if (String.valueOf(checkedId).equals(youxuanModels.get(i).getId())) {
                        // Switching tabs empties the grid adapter's data, notifies, and then
                        // appends the chosen tab's list.
                        mmAdapter.getData().clear();
                        mmAdapter.notifyDataSetChanged();
                        mmAdapter.addData(youxuanModels.get(i).getList());
                    }
                }

            }
        });
        // The mmAdapter field is replaced on each build. The tab listener and the item listener
        // read the field at event time, so they act on the newest adapter.
        mmAdapter = new HomeYousuanSubAdapter(R.layout.item_home_youxuan_grid);
        if (youxuanModels.size() > 0) {
            mmAdapter.addData(youxuanModels.get(0).getList());
        }
        mmAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, YouxuanDetailActivity.class);
                // Passes the id of the clicked grid item, read from the adapter's current data at
                // that position.
                intent.putExtra("id", mmAdapter.getData().get(position).getId());
                startActivity(intent);
            }
        });
        customGridview = head.findViewById(R.id.cg_mall);
        // The grid uses four columns.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(mContext, 4);
        customGridview.setLayoutManager(mGridLayoutManager);
        customGridview.setAdapter(mmAdapter);
        return head;
    }

    private HomeYousuanSubAdapter mmAdapter;

    //法律服务套餐
    public View getFuwuTaocan(String name, List<HomeTaocanModel> list) {
        View head = LayoutInflater.from(mContext).inflate(R.layout.head_home_fuwutaocan, null);
        TextView tv_h_title = head.findViewById(R.id.tv_h_title);
        tv_h_title.setText(name);
        // This local adapter is separate from the mmAdapter field, which the tab listener uses;
        // package items are shown in a horizontal list.
        HomeTaocanSubAdapter mmAdapter = new HomeTaocanSubAdapter(R.layout.item_home_head_taocan);
        mmAdapter.addData(list);
        RecyclerView rv_taocan = head.findViewById(R.id.rv_taocan);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_taocan.setLayoutManager(linearLayoutManager);
        rv_taocan.setAdapter(mmAdapter);
        return head;
    }

    public RadioButton getRadioButton(String tag, int id, String text) {
        // Each button gets a 15 px right margin, and its name is used as both tag and text.
        RadioButton rb = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.view_rb_item, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 15, 0);
        rb.setLayoutParams(params);
        rb.setTag(tag);
        rb.setId(id);
        rb.setText(text);
        try {
            // Id minus 100 gives the model index; for example, id 101 reads youxuanModels[1]. A
            // tab whose list is empty is disabled. If the lookup throws, the trace is printed and
            // the button keeps the enabled state from its layout.
            if (youxuanModels.get(id - 100).getList().size() == 0) {
                rb.setEnabled(false);
            } else {
                rb.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rb;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the observer added in onResume, so unread-count changes no longer reach this
        // fragment's views.
        RongIM.getInstance().removeUnReadMessageCountChangedObserver(unReadMessageObserver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_notice:
                startActivity(new Intent(mContext,MessageCenterActivity.class));
                break;
            case R.id.iv_kf:
                // An empty stored mtoken means the user is not logged in, so the code shows a
                // toast, opens the login screen and stops there.
                if (AppPrefer.getInstance(mContext).getString("mtoken", "").isEmpty()) {
                    ToastUtils.showLong("请先登录");
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                if (AppPrefer.getUserModel(mContext).getData().getUserinfo().getIs_customer_service().equals("1")) {//这是客服进来的
                    startActivity(new Intent(mContext, KefuHuihuaListActivity.class));
                } else {
                    // An ordinary user needs an assigned customer-service id; an empty one shows a
                    // busy toast, and otherwise getUserInfoList opens the chat.
                    if (AppPrefer.getUserModel(mContext).getData().getUserinfo().getCustomer_service().isEmpty()) {
                        ToastUtils.showLong("客服繁忙，请稍候再试");
                        return;
                    }
                    getUserInfoList();
                }
                break;
            case R.id.tv_city:
                startActivity(new Intent(mContext, ChangeCityt2Activity.class));
                break;
        }
    }


    public float getTitleAlpha() {
        // Always returns 0; the scroll alpha computed above is not read here.
        return 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // The city code of the last home request.
    private String cityCode;

    //数据初始化
    public void requestData(String token) {
        // Sends info.index.index with the stored city code and login token, both empty when unset.
        // The token argument is passed unchanged as the second argument of HttpRequest.post.
        Map<String, String> postMap = new HashMap<>();
        postMap.put("_apiname", "info.index.index");
        // cityCode is recorded before the request is sent, so onResume compares against the last
        // requested city rather than the last loaded one. It stays null until the first call.
        cityCode = AppPrefer.getInstance(mContext).getString("currentCityCode", "");
        postMap.put("area_code", cityCode);
        postMap.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(getActivity(), token, postMap, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                // Flag 1 marks network data, and only network data updates the load-more state in
                // decodeData.
                decodeData(1, jsonObject);
            }

            @Override
            public void requestFailure(int code, String errorMessage) {
                super.requestFailure(code, errorMessage);
                swipeRefreshLayout.finishLoadMore();
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                swipeRefreshLayout.finishRefresh();
            }
        });
    }

    //缓存数据，先读取缓存回填数据
    public void getChache() {
        // The cache is the full response saved by decodeData. If it is absent or empty, nothing is
        // shown until the network answers; if it fails to parse, the error is printed and ignored.
        String homecache = AppPrefer.getInstance(mContext).getString("homecache", "");
        if (homecache.isEmpty()) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(homecache);
            decodeData(2, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //解析数据，flag为1时来自网络请求，为2时来自缓存
    public void decodeData(int flag, JSONObject jsonObject) {
        try {
            // A missing "data", "banner" or "list" key throws a JSONException that is caught at
            // the end. The remaining sections are then skipped and the cache is not overwritten,
            // but any views already rebuilt stay on screen.
            JSONObject data = jsonObject.getJSONObject("data");
            JSONArray bannerArray = data.getJSONArray("banner");
            banners = GsonUtils.fromJsonList(bannerArray.toString(), new TypeToken<List<BannerModel>>() {
            }.getType());
            mXBanner.setBannerData(banners);
            // Each banner page loads its model's URL into the page's ImageView through Glide,
            // using the shared 600x300 options.
            mXBanner.loadImage(new XBanner.XBannerAdapter() {
                @Override
                public void loadBanner(XBanner banner, Object model, View view, int position) {
                    BannerModel item = (BannerModel) model;
                    Glide.with(mContext).load(item.getXBannerUrl()).apply(GlideRequestOptions.OPTIONS_600_300).into((ImageView) view);
                }
            });
            JSONArray jsonArray = data.getJSONArray("list");
            // The old sections are removed first, so decoding the cache and then the network
            // response does not duplicate them. Sections are added in the order of the array.
            ll_head_content.removeAllViews();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                String title = item.optString("title");
                String name = item.optString("name");
                // Titles are matched exactly; an entry whose title is not one of the four keys
                // adds nothing. If no "science" entry arrives, the previous bottom list stays.
                if (title.equals("enterprise")) {
                    List<HomeFuwuQiyeModel> qiye_list = GsonUtils.fromJsonList(item.getJSONArray("list").toString(), new TypeToken<List<HomeFuwuQiyeModel>>() {
                    }.getType());
                    String total = item.optString("total");
                    ll_head_content.addView(getFuwuQiye(name, qiye_list, total));
                }
                if (title.equals("service")) {
                    List<HomeYouxuanModel> youxuan_list = GsonUtils.fromJsonList(item.getJSONArray("list").toString(), new TypeToken<List<HomeYouxuanModel>>() {
                    }.getType());
                    ll_head_content.addView(getFuwuYouxuan(name, youxuan_list));
                }
                if (title.equals("package")) {
                    List<HomeTaocanModel> taocanList = GsonUtils.fromJsonList(item.getJSONArray("list").toString(), new TypeToken<List<HomeTaocanModel>>() {
                    }.getType());
                    ll_head_content.addView(getFuwuTaocan(name, taocanList));
                }
                if (title.equals("science")) {
                    homeLists.clear();
                    List<HomeListModel> homelist_list = GsonUtils.fromJsonList(item.getJSONArray("list").toString(), new TypeToken<List<HomeListModel>>() {
                    }.getType());
                    homeLists.addAll(homelist_list);
                    homeListAdapter.notifyDataSetChanged();
                    // For network data, an empty list marks the footer as having no more data, and
                    // a non-empty list just ends load-more.
                    if (flag == 1) {
                        if (homelist_list.size() > 0) {
                            swipeRefreshLayout.finishLoadMore();
                        } else {
                            swipeRefreshLayout.finishLoadMoreWithNoMoreData();

                        }
                    }
                }
            }
            // Reached only when every entry parsed; the cache path writes back the same string it
            // read.
            AppPrefer.getInstance(mContext).put("homecache", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onItemClick(XBanner banner, Object model, View view, int position) {
        BannerModel bannerModel = banners.get(position);
        // Only banners whose urltype is "2" open the web view with their URL; other types do
        // nothing on click.
        if (bannerModel.getUrltype().equals("2")) {
            Intent intent = new Intent(mContext, WebviewActivity.class);
            intent.putExtra("url", bannerModel.getUrl());
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        HomeListModel homeListModel = homeLists.get(position);


        // URLs shorter than two characters, such as "" or "#", are ignored.
        if (homeListModel.getUrl().length() < 2) {
            return;
        }
        Intent intent = new Intent(mContext, WebviewActivity.class);
        intent.putExtra("url", homeListModel.getUrl());
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts banner autoplay and flipping that onStop paused. The null checks cover the time
        // before the header exists and the case where no enterprise section has been built.
        if (mXBanner != null) {
            mXBanner.startAutoPlay();
        }
        if (viewFlipper != null) {
            viewFlipper.startFlipping();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mXBanner != null) {
            mXBanner.stopAutoPlay();
        }
        if (viewFlipper != null) {
            viewFlipper.stopFlipping();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The city label falls back to "全国" when no city is stored.
        tv_city.setText(AppPrefer.getInstance(mContext).getString("currentCity", "全国"));
        // A city chosen while away reloads the home for that city.
        if (cityCode != null && !cityCode.equals(AppPrefer.getInstance(mContext).getString("currentCityCode", ""))) {
            // A null cityCode means no request has run yet, and in that case no reload is made
            // here.
            requestData("");
        }
        // Runs on every resume; together with onDestroy this keeps the badge bound to the live
        // views.
        refreshUnreadMessageObserver();
    }

    //刷新消息红点
    private IUnReadMessageObserver unReadMessageObserver = new IUnReadMessageObserver() {
        @Override
        public void onCountChanged(int i) {
            //i为未读消息数
            try {
                Log.e("onMsgCountChanged: ", i + "....");
                // A count of 0 hides the badge; otherwise the badge shows the number. Exceptions
                // thrown while updating the view are printed and ignored.
                if (i == 0) {
                    tv_msg_num.setVisibility(View.GONE);
                } else {
                    tv_msg_num.setVisibility(View.VISIBLE);
                    tv_msg_num.setText(i + "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void refreshUnreadMessageObserver() {
        try {
            // Removing the observer before adding it means each resume re-registers the same
            // instance rather than adding it a second time. Only SYSTEM and PRIVATE conversations
            // are counted.
            RongIM.getInstance().removeUnReadMessageCountChangedObserver(unReadMessageObserver);
            RongIM.getInstance().addUnReadMessageCountChangedObserver(unReadMessageObserver, Conversation.ConversationType.SYSTEM, Conversation.ConversationType.PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getUserInfoList() {
        Map<String, String> postMap = new HashMap<>();
        postMap.put("_apiname", "msg.index.getuserinfo");
        // The userid value is the assigned customer-service id followed by a comma.
        postMap.put("userid", AppPrefer.getUserModel(mContext).getData().getUserinfo().getCustomer_service() + ",");
        postMap.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(getActivity(), "连接客服中", postMap, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    String kf_title = "与客服聊天中...";
                    // The chat title comes from the "name" of the first returned user, or stays as
                    // the default text when the array is empty. A JSONException, such as a missing
                    // name, prints a trace and opens no chat.
                    if (jsonArray.length() > 0) {
                        JSONObject item = jsonArray.getJSONObject(0);
                        kf_title = item.getString("name");
                    }
                    String customer_service = AppPrefer.getUserModel(mContext).getData().getUserinfo().getCustomer_service();
                    RongIM.getInstance().startPrivateChat(mContext, customer_service, kf_title);
                    // After the chat opens, its private conversation is marked as read.
                    RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, customer_service, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int code, String errorMessage) {
                super.requestFailure(code, errorMessage);
                String customer_service = AppPrefer.getUserModel(mContext).getData().getUserinfo().getCustomer_service();
                // On failure, the chat still opens with the default title, and its unread status
                // is cleared as on success.
                RongIM.getInstance().startPrivateChat(mContext, customer_service, "与客服聊天中...");
                RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, customer_service, null);
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });
    }


}

/*
 * Shows a paged discovery list for the category id passed in the fragment arguments, under a
 * header that holds a banner carousel, a short suggestion list and a "more" button. requestData
 * posts finds.index.index, then rebuilds the banner and appends one page of popular items. On the
 * first page it also calls requestDataCai (finds.index.suppose) if the suggestion list is still
 * empty. The page and pageC counters carry paging state between calls. Pull-to-refresh resets page
 * to 1, while load-more reuses it. Tapping a banner or list item with a usable URL opens
 * WebviewActivity, and each stop in scrolling is posted on EventBus.
 */
package com.belvarix.wisdomlaw.fragment;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvarix.wisdomlaw.adapter.DiscoverListAdapter;
import com.belvarix.wisdomlaw.entity.BannerModel;
import com.belvarix.wisdomlaw.entity.DiscoverListModel;
import com.belvarix.wisdomlaw.entity.MessageEvent;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.main.R;
import com.belvarix.wisdomlaw.main.WebviewActivity;
import com.belvarix.wisdomlaw.utils.GlideRequestOptions;
import com.belvarix.wisdomlaw.utils.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.stx.xhb.xbanner.XBanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverSubFragment extends BaseFragment implements View.OnClickListener, XBanner.OnItemClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Next page of the popular list to ask for. It starts at 1, goes back to 1 on pull-to-refresh,
     * and rises only after a non-empty page arrives.
     */
    private int page = 1;
    /**
     * Page of the suggestion list to ask for next. It rises while the server reports a nonzero
     * "number" and otherwise returns to 1, so repeated "more" taps cycle back to the first batch.
     */
    private int pageC = 1;
    private SmartRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private DiscoverListAdapter discoverListAdapter;
    private RelativeLayout rl_banner, rl_caini, rl_remen;
    private XBanner mXBanner;
    /**
     * Replaced by each banner response. Its indexes match the positions XBanner passes to the
     * page-change and click callbacks, because the same list is handed to setBannerData.
     */
    private List<BannerModel> banners;
    private RecyclerView rv_head;
    private DiscoverListAdapter headAdapter;
    /**
     * Category id read from the arguments and sent with both requests.
     */
    private String id;
    private TextView tv_b_title;
    /**
     * Vertical delta of the most recent onScrolled call; its sign gives the direction of the last
     * movement before scrolling stopped.
     */
    private int upAndDown;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discover_sub;
    }

    /**
     * Builds the list and its header, wires refresh, load-more and scroll listeners, then starts
     * the first load.
     */
    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // The fragment must be created with an arguments Bundle, otherwise getArguments() is null
        // and this line throws.
        this.id = getArguments().getString("id");
        banners = new ArrayList<>();
        swipeRefreshLayout = (SmartRefreshLayout) find(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) find(R.id.recyclerView);

        swipeRefreshLayout.autoLoadMore();
        swipeRefreshLayout.setFooterHeight(32);
        swipeRefreshLayout.setEnableFooterTranslationContent(false);
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(false));
        swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setFinishDuration(0).setTextSizeTitle(12));
        discoverListAdapter = new DiscoverListAdapter(R.layout.item_discover);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);

        // The header is built here, before any request is sent, so tv_b_title, rl_banner,
        // rl_caini, rl_remen and mXBanner are set before a response handler touches them.
        discoverListAdapter.addHeaderView(addHeadView());

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(discoverListAdapter);
        discoverListAdapter.setOnItemClickListener(this);

        // Reports the scroll direction to EventBus subscribers once per stop instead of on every
        // frame.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // For a vertical RecyclerView, dy is positive when scrolling toward the end of the
                // list and negative toward the start; only the last value before the idle state is
                // sent.
                upAndDown = dy;
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //newState==0说明滚动停止
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Reached only when the state becomes SCROLL_STATE_IDLE (0), so a single fling
                    // produces a single event.
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.setRecyclerUpDown(upAndDown);
                    EventBus.getDefault().post(messageEvent);
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting first makes the success handler treat the reply as page 1, so old
                // items are cleared instead of kept.
                page = 1;
                requestData();
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page is left alone here; after the previous non-empty reply it already points at
                // the next page.
                requestData();
            }
        });
        // First load, which fills both the banner and the first page of popular items.
        requestData();
    }

    /**
     * Inflates the header and stores its child views in fields. It also wires banner titles, a
     * suggestion list that does not scroll on its own, and a "more" button that fetches the next
     * suggestion batch.
     */
    public View addHeadView() {
        final View head = LayoutInflater.from(mContext).inflate(R.layout.head_discover_index, null);
        tv_b_title = head.findViewById(R.id.tv_b_title);
        rl_banner = head.findViewById(R.id.rl_banner);
        rl_caini = head.findViewById(R.id.rl_caini);
        rl_remen = head.findViewById(R.id.rl_remen);
        mXBanner = head.findViewById(R.id.xbanner);
        mXBanner.setOnItemClickListener(this);

        mXBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the caption in step with the visible banner; i indexes banners, which
                // holds the data given to the carousel.
                tv_b_title.setText(banners.get(i).getBname());
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        rv_head = (RecyclerView) head.findViewById(R.id.rv_head);
        // Vertical scrolling is switched off so this nested list does not scroll on its own inside
        // the outer list; horizontal scrolling keeps the default.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity()) {
            //禁止RECYCLEVIEW纵向滑动
            @Override
            public boolean canScrollHorizontally() {
                return super.canScrollHorizontally();
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rv_head.setLayoutManager(linearLayoutManager);
        headAdapter = new DiscoverListAdapter(R.layout.item_discover);
        headAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A URL shorter than 2 characters, such as "" or "#", counts as no link, and the
                // tap is ignored.
                if (headAdapter.getData().get(position).getUrl().length() < 2) {
                    return;
                }
                Intent intent = new Intent(mContext, WebviewActivity.class);
                intent.putExtra("url", headAdapter.getData().get(position).getUrl());
                startActivity(intent);
            }
        });

        head.findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns the ring icon once counter-clockwise, from 0 to -359 degrees over 500 ms,
                // as feedback while the next suggestion batch loads.
                PropertyValuesHolder propertyValuesHolderStart = PropertyValuesHolder.ofFloat("Rotation", 0, -359);
                ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(head.findViewById(R.id.iv_ring), propertyValuesHolderStart);
                oa.setDuration(500).start();
                // Uses the current pageC, so each tap asks for the batch after the one on screen.
                requestDataCai();
            }
        });
        return head;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Posts the category id, the current page and the stored mtoken (an empty string if none is
     * saved). The success handler rebuilds the banner on every reply and appends the popular
     * items. The refresh indicator is closed in requestFinish and the load-more footer in the
     * success or failure handler.
     */
    public void requestData() {
        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("_apiname", "finds.index.index");
        stringStringMap.put("id", id);
        stringStringMap.put("page", String.valueOf(page));
        stringStringMap.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(getActivity(), null, stringStringMap, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                try {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray banner = data.getJSONArray("banner");
                    // The field is reassigned, so the page-change and click callbacks read the new
                    // banner list from here on.
                    banners = GsonUtils.fromJsonList(banner.toString(), new TypeToken<List<BannerModel>>() {
                    }.getType());
                    mXBanner.setBannerData(banners);
                    mXBanner.loadImage(new XBanner.XBannerAdapter() {
                        @Override
                        public void loadBanner(XBanner banner, Object model, View view, int position) {
                            Glide.with(mContext).load(((BannerModel) model).getXBannerUrl()).apply(GlideRequestOptions.OPTIONS_600_300).into((ImageView) view);
                        }
                    });
                    // An empty banner array hides the whole banner block; otherwise the caption
                    // starts with the first banner's name, since onPageSelected only fires on a
                    // page change.
                    if (banner.length() == 0) {
                        rl_banner.setVisibility(View.GONE);
                    } else {
                        rl_banner.setVisibility(View.VISIBLE);
                        tv_b_title.setText(banners.get(0).getBname());
                    }

                    JSONObject popular_list = data.getJSONObject("popular_list");
                    JSONArray list = popular_list.getJSONArray("list");
                    List jsonList = GsonUtils.fromJsonList(list.toString(), new TypeToken<List<DiscoverListModel>>() {
                    }.getType());
                    // On page 1 the old items are cleared before the new ones are appended.
                    // Suggestions are fetched only when the header list is empty, so later
                    // refreshes keep the suggestions already shown.
                    if (page == 1) {
                        discoverListAdapter.getData().clear();
                        discoverListAdapter.notifyDataSetChanged();
                        if (headAdapter.getData().size() == 0) {
                            requestDataCai();
                        }
                    }

                    discoverListAdapter.addData(jsonList);
                    // Example: pages 1 and 2 return items, so page becomes 3; page 3 returns [],
                    // so page stays 3 and the footer shows that there is no more data.
                    if (jsonList.size() > 0) {
                        page++;
                        swipeRefreshLayout.finishLoadMore();
                    } else {
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    rl_remen.setVisibility(View.VISIBLE);
                    // page can still be 1 here only if the first page came back empty, because a
                    // non-empty first page has already moved it to 2; in that case the popular
                    // section is hidden.
                    if (page == 1 && jsonList.size() == 0) {
                        rl_remen.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int code, String msg) {
                super.requestFailure(code, msg);
                // A failure closes the footer without changing page, so the next load-more asks
                // for the same page again.
                swipeRefreshLayout.finishLoadMore();
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // The only place the pull-to-refresh indicator is closed; neither the success nor
                // the failure handler above does it.
                swipeRefreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Fetches one batch of suggested items for the category and replaces the header list with it,
     * then moves pageC on or back to 1 based on the reply's "number" field.
     */
    public void requestDataCai() {
        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("_apiname", "finds.index.suppose");
        stringStringMap.put("id", id);
        stringStringMap.put("page", String.valueOf(pageC));
        stringStringMap.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(getActivity(), null, stringStringMap, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                try {
                    JSONObject data = jsonObject.getJSONObject("data");

                    JSONArray array = data.getJSONArray("list");
                    List<DiscoverListModel> list = GsonUtils.fromJsonList(array.toString(), new TypeToken<List<DiscoverListModel>>() {
                    }.getType());
                    if (list.size() > 0) {
                        rl_caini.setVisibility(View.VISIBLE);
                    } else {
                        rl_caini.setVisibility(View.GONE);
                    }
                    // Replaces the shown batch instead of appending, and setting the adapter again
                    // rebinds rv_head to the new data.
                    headAdapter.getData().clear();
                    headAdapter.addData(list);
                    rv_head.setAdapter(headAdapter);

                    // optInt gives 0 when "number" is absent, so a missing field also restarts the
                    // cycle at page 1.
                    if (data.optInt("number") != 0) {
                        pageC++;
                    } else {
                        pageC = 1;
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int code, String msg) {
                super.requestFailure(code, msg);
            }

        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // mXBanner is assigned only in addHeadView, so it is null until the view has been built.
        // Auto-play runs only while the fragment is started and is stopped in onStop.
        if (mXBanner != null) {
            mXBanner.startAutoPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mXBanner != null) {
            mXBanner.stopAutoPlay();
        }
    }


    /**
     * position indexes banners, the same list handed to setBannerData.
     */
    @Override
    public void onItemClick(XBanner banner, Object model, View view, int position) {
        BannerModel bannerModel = banners.get(position);
        // Only banners whose urltype is "2" open a web page; taps on any other type do nothing.
        if (bannerModel.getUrltype().equals("2")) {
            Intent intent = new Intent(mContext, WebviewActivity.class);
            intent.putExtra("url", bannerModel.getUrl());
            startActivity(intent);
        }
    }

    /**
     * position is used directly as an index into the adapter's data list.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        DiscoverListModel discoverListModel = discoverListAdapter.getData().get(position);
        // Same rule as the suggestion list: a URL shorter than 2 characters is not opened.
        if (discoverListModel.getUrl().length() < 2) {
            return;
        }

        Intent intent = new Intent(mContext, WebviewActivity.class);
        intent.putExtra("url", discoverListModel.getUrl());
        startActivity(intent);
    }
}

/*
 * Shows a paged list from the "research.forum.dynamiclist" API for one forum inside a
 * SmartRefreshLayout that supports pull-to-refresh and load-more. initView sets up the layout, the
 * adapter with one header row and the listeners, then sends the first request. Refresh resets page
 * to 1, and load-more asks for the current page. The page field is shared by those listeners and
 * the response callback: a page-1 reply replaces the adapter data, later replies append, and page
 * moves forward only after a non-empty reply. When scrolling settles, the last vertical scroll
 * delta is posted on the default EventBus as a MessageEvent.
 */
package com.belvarix.wisdomlaw.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvarix.wisdomlaw.adapter.KcxqDongtaiAdapter;
import com.belvarix.wisdomlaw.entity.KcxqDongtaiModel;
import com.belvarix.wisdomlaw.entity.MessageEvent;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.main.R;
import com.belvarix.wisdomlaw.utils.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KcxqDongtaiFragment extends BaseFragment implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private SmartRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private KcxqDongtaiAdapter kcxqDongtaiAdapter;
    /**
     * Next page to request. It starts at 1, is set back to 1 by a refresh, and goes up by one in
     * the success callback only when the reply held at least one item.
     */
    private int page = 1;
    /**
     * Vertical delta from the latest onScrolled call, kept until the list goes idle and then
     * posted.
     */
    private int upAndDown;
    /**
     * Replaced in initView by the "forumid" argument and sent with every request.
     */
    private String forumid="";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_kcxq_dongtai;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Requires the fragment to be created with an arguments Bundle; otherwise getArguments()
        // returns null and this call throws.
        forumid = getArguments().getString("forumid");
        swipeRefreshLayout = find(R.id.swipeRefreshLayout);
        recyclerView = find(R.id.recyclerView);
        swipeRefreshLayout.autoLoadMore();
        swipeRefreshLayout.setFooterHeight(32);
        swipeRefreshLayout.setEnableFooterTranslationContent(false);
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(false));
        // A finish duration of 0 hides the footer as soon as loading finishes.
        swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setFinishDuration(0).setTextSizeTitle(12));
        kcxqDongtaiAdapter = new KcxqDongtaiAdapter(R.layout.item_kcxq_dongtai);
        // Added once as the adapter's header, so it sits above the data rows; the page-1 clear
        // empties only getData() and leaves it in place.
        View headView = LayoutInflater.from(mContext).inflate(R.layout.head_kecheng_tips, null);
        headView.setBackgroundColor(Color.WHITE);
        TextView tv_tips = headView.findViewById(R.id.tv_tips);
        tv_tips.setText("学员动态");
        kcxqDongtaiAdapter.addHeaderView(headView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(kcxqDongtaiAdapter);
        kcxqDongtaiAdapter.setOnItemClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Overwritten on each callback, so only the last delta before the list stops is
                // reported.
                upAndDown = dy;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Posts once each time the list settles, not once per frame. For example, a fling
                // whose final onScrolled reported dy = 14 posts 14.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.setRecyclerUpDown(upAndDown);
                    EventBus.getDefault().post(messageEvent);
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting first makes the reply take the page-1 branch and replace the list.
                page = 1;
                requestData();
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Asks for whatever page the last non-empty reply left, so after a failure the
                // same page is requested again.
                requestData();
            }
        });
        requestData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    public void requestData(){
        Map<String, String> param = new HashMap<>();
        param.put("_apiname", "research.forum.dynamiclist");
        param.put("forumid", forumid);
        param.put("page", page + "");
        // Session token from AppPrefer, sent as an empty string when none is stored.
        param.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken",""));
        HttpRequest.post(getActivity(), null, param, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject response) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    JSONArray list = data.getJSONArray("list");
                    List<KcxqDongtaiModel> kcxqDongtaiModels = GsonUtils.fromJsonList(list.toString(), new TypeToken<List<KcxqDongtaiModel>>(){}.getType());
                    // page is read when the reply arrives, not when the request was sent.
                    if(page==1){
                        kcxqDongtaiAdapter.getData().clear();
                        kcxqDongtaiAdapter.notifyDataSetChanged();
                    }
                    kcxqDongtaiAdapter.addData(kcxqDongtaiModels);
                    // Example: a reply for page 3 with 10 items sets page to 4 and closes the
                    // footer normally. An empty reply leaves page at 3 and switches the footer to
                    // its no-more-data state.
                    if(kcxqDongtaiModels.size()>0){
                        page++;
                        swipeRefreshLayout.finishLoadMore();
                    }else {
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int errorCode, String tips) {
                super.requestFailure(errorCode, tips);
                // Only the load-more footer is closed here; page is unchanged, so the next
                // load-more retries the same page.
                swipeRefreshLayout.finishLoadMore();
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // Closes the pull-to-refresh header; the success and failure callbacks handle the
                // load-more footer.
                swipeRefreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Receives row taps registered in initView and does nothing with them.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }
}

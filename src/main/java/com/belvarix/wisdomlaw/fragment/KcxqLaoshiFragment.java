/*
 * Shows a paged list from the "research.forum.teacherlist" API for one forum inside a
 * SmartRefreshLayout with pull-to-refresh and load-more, topped by a header row inflated from
 * head_kecheng_tips. initView sets up the layout, adapter and listeners and sends the first
 * request. Refresh resets page to 1, and load-more asks for the current page. Each request
 * captures its page number. The reply uses that captured value to decide between replacing and
 * appending, and sets page to one past it when it holds items. When scrolling settles, the last
 * vertical delta is posted on the default EventBus as a MessageEvent.
 */
package com.belvarix.wisdomlaw.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvarix.wisdomlaw.adapter.KcxqLaoshiAdapter;
import com.belvarix.wisdomlaw.entity.KcxqLoshiModel;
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

public class KcxqLaoshiFragment extends BaseFragment implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private SmartRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private KcxqLaoshiAdapter kcxqLaoshiAdapter;
    /**
     * Next page to ask for. It starts at 1, a refresh sets it back to 1, and only a non-empty
     * reply moves it forward.
     */
    private int page = 1;
    /**
     * Vertical delta from the most recent onScrolled call, posted once the list goes idle.
     */
    private int upAndDown;

    /**
     * Replaced in initView by the "forumid" argument and sent with every request.
     */
    private String forumid="";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_kcxq_laoshi;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Needs an arguments Bundle; getArguments() returns null without one, and this call
        // throws.
        forumid = getArguments().getString("forumid");
        swipeRefreshLayout = find(R.id.swipeRefreshLayout);
        recyclerView = find(R.id.recyclerView);

        swipeRefreshLayout.autoLoadMore();
        swipeRefreshLayout.setFooterHeight(32);
        swipeRefreshLayout.setEnableFooterTranslationContent(false);
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(false));
        // A finish duration of 0 removes the footer as soon as loading ends.
        swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setFinishDuration(0).setTextSizeTitle(12));
        kcxqLaoshiAdapter = new KcxqLaoshiAdapter(R.layout.item_kcxq_laoshi);
        View headView = LayoutInflater.from(mContext).inflate(R.layout.head_kecheng_tips, null);
        // Added unchanged as the adapter's header; clearing getData() on page 1 does not remove
        // it.
        kcxqLaoshiAdapter.addHeaderView(headView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(kcxqLaoshiAdapter);
        kcxqLaoshiAdapter.setOnItemClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each callback overwrites the value, so only the final delta before idle is sent.
                upAndDown = dy;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires once when motion stops. For example, a drag ending with dy = -8 posts -8.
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
                // Resetting here makes the request capture page 1, so its reply replaces the list.
                page = 1;
                requestData();
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // page is left as is, so after a failed request the same page is fetched again.
                requestData();
            }
        });
        // Initial fetch with page still 1, filling the empty list.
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
        param.put("_apiname", "research.forum.teacherlist");
        param.put("forumid", forumid);
        // The reply is read against the page it asked for, so two page-1 requests in flight both
        // replace the list instead of appending to it.
        final int requestPage = page;
        param.put("page", requestPage + "");
        // Session token from AppPrefer, sent empty when none is stored.
        param.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken",""));
        HttpRequest.post(getActivity(), null, param, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject response) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    JSONArray list = data.getJSONArray("list");
                    List<KcxqLoshiModel> kcxqLaoshiModels = GsonUtils.fromJsonList(list.toString(), new TypeToken<List<KcxqLoshiModel>>(){}.getType());
                    // For example, a refresh reply for page 1 clears the rows from pages 1 to 3
                    // before adding its own.
                    if(requestPage==1){
                        kcxqLaoshiAdapter.getData().clear();
                        kcxqLaoshiAdapter.notifyDataSetChanged();
                    }
                    kcxqLaoshiAdapter.addData(kcxqLaoshiModels);
                    if(kcxqLaoshiModels.size()>0){
                        // Sets the next page from the captured value. A reply for page 2 with
                        // items sets page to 3 whatever page held meanwhile. An empty reply leaves
                        // page alone and shows the no-more-data footer.
                        page = requestPage + 1;
                        swipeRefreshLayout.finishLoadMore();
                    }else {
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                } catch (JSONException e) {
                    // A reply without a "data" object or "list" array ends here, and the adapter
                    // and page stay unchanged.
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int errorCode, String tips) {
                super.requestFailure(errorCode, tips);
                // Only the load-more footer is closed; page keeps its value for a retry.
                swipeRefreshLayout.finishLoadMore();
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // Closes the pull-to-refresh header; the success and failure callbacks close the
                // footer.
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

/*
 * Shows the reviews of one forum as a paged list with pull-to-refresh and load-more. initView
 * reads forumid from the arguments, wires up the list and its listeners, and loads the first page.
 * reFresh resets page to 1, and requestData appends each answer, advancing page only when the
 * answer had rows. The scroll direction is posted on EventBus whenever scrolling stops. Refresh
 * and load-more share the page counter and the adapter, so the order in which their answers arrive
 * decides what is shown.
 */
package com.belvarix.wisdomlaw.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvarix.wisdomlaw.adapter.KcxqPingjiaAdapter;
import com.belvarix.wisdomlaw.entity.KcxqPingjiaModel;
import com.belvarix.wisdomlaw.entity.MessageEvent;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.main.FaqiPingjiaActivity;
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

/**
 * Paged reviews of one forum from research.forum.evaluatelist. The evaluate button opens
 * FaqiPingjiaActivity for a result; KechengDetailActivity refreshes this list and hides the button
 * when it answers 201, and hides it too once the user has reviewed.
 */
public class KcxqPingjiaFragment extends BaseFragment implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private SmartRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private KcxqPingjiaAdapter kcxqPingjiaAdapter;
    /**
     * Next page to ask for. It starts at 1 and goes up by one after each answer that has rows.
     */
    private int page = 1;
    /**
     * Last vertical delta from onScrolled: positive while scrolling toward the end of the list,
     * negative toward the start.
     */
    private int upAndDown;
    private String forumid = "";
    private TextView tv_no_data;
    private TextView tv_pingjia;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_kcxq_pingjia;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The fragment must be created with arguments; without them this throws a
        // NullPointerException. A missing forumid key yields null, which HttpRequest sends as an
        // empty value.
        forumid = getArguments().getString("forumid");
        tv_no_data = find(R.id.tv_no_data);
        tv_pingjia = find(R.id.tv_pingjia);
        tv_pingjia.setOnClickListener(this);
        swipeRefreshLayout = find(R.id.swipeRefreshLayout);
        recyclerView = find(R.id.recyclerView);

        swipeRefreshLayout.autoLoadMore();
        swipeRefreshLayout.setFooterHeight(32);
        swipeRefreshLayout.setEnableFooterTranslationContent(false);
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(false));
        swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setFinishDuration(0).setTextSizeTitle(12));
        kcxqPingjiaAdapter = new KcxqPingjiaAdapter(R.layout.item_kcxq_pingjia);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(kcxqPingjiaAdapter);
        kcxqPingjiaAdapter.setOnItemClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only the latest delta is kept, so the direction reported at idle is that of the
                // last onScrolled before the list stopped.
                upAndDown = dy;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Posting only at idle sends one event per scroll gesture rather than one per
                // frame.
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
                reFresh();
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more asks for the current value of page without changing it; only a
                // non-empty answer advances it.
                requestData();
            }
        });
        requestData();
    }

    /**
     * Resetting page to 1 makes the next answer clear the adapter before adding, so the list is
     * replaced rather than extended.
     */
    public void reFresh() {
        page = 1;
        requestData();
    }

    /**
     * The user has reviewed this course: no second review can be started here.
     */
    public void hideEvaluate() {
        tv_pingjia.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_pingjia:
                Intent intent = new Intent(mContext, FaqiPingjiaActivity.class);
                intent.putExtra("forumid", forumid);
                startActivityForResult(intent, 1);
                break;
        }
    }

    /**
     * Sends the current page with the stored mtoken, read fresh on each call and empty when none
     * is stored. With a null loading text, HttpRequest shows no dialog.
     */
    public void requestData() {
        Map<String, String> param = new HashMap<>();
        param.put("_apiname", "research.forum.evaluatelist");
        param.put("forumid", forumid);
        param.put("page", page + "");
        param.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(getActivity(), null, param, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject response) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    JSONArray list = data.getJSONArray("list");
                    List<KcxqPingjiaModel> models = GsonUtils.fromJsonList(list.toString(), new TypeToken<List<KcxqPingjiaModel>>(){}.getType());
                    // Only on page 1 are the old rows dropped first, so a refresh replaces the
                    // list while later pages append to it.
                    if (page == 1) {
                        kcxqPingjiaAdapter.getData().clear();
                        kcxqPingjiaAdapter.notifyDataSetChanged();
                    }
                    kcxqPingjiaAdapter.addData(models);
                    // An empty page is taken as the end: the footer switches to its no-more-data
                    // state and page is not advanced. For example, if pages 1 and 2 return rows
                    // and page 3 returns none, page ends at 3.
                    if (models.size() > 0) {
                        page++;
                        swipeRefreshLayout.finishLoadMore();
                    } else {
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    // The empty view shows only when the adapter holds no rows at all, so an empty
                    // later page after earlier rows keeps it hidden.
                    tv_no_data.setVisibility(kcxqPingjiaAdapter.getData().size() > 0 ? View.GONE : View.VISIBLE);
                } catch (JSONException e) {
                    // A reply without data or list lands here: nothing is added and this path does
                    // not finish the footer, though requestFinish still ends a refresh.
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int errorCode, String tips) {
                super.requestFailure(errorCode, tips);
                // A failure ends load-more without marking the list as finished and leaves page
                // unchanged, so the next load-more asks for the same page again.
                swipeRefreshLayout.finishLoadMore();
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // HttpRequest calls requestFinish after both success and failure, so the refresh
                // indicator stops either way.
                swipeRefreshLayout.finishRefresh();
            }
        });
    }

    /**
     * The listener is registered, but a tap on a row does nothing.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }
}

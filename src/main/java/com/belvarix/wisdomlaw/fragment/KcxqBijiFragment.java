/*
 * Shows a paged list of notes for the forum id passed in the arguments, fetched from
 * research.forum.notelist. No load happens during setup: onResume calls reFresh, so the list
 * reloads from page 1 every time the fragment resumes, including after returning from
 * FaqiBijiActivity. Pull-to-refresh also goes through reFresh, while load-more keeps the current
 * page. Both tv_biji buttons open FaqiBijiActivity with the forum id. An empty-state label follows
 * the adapter's total item count, and scroll direction is posted on EventBus when scrolling stops.
 */
package com.belvarix.wisdomlaw.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvarix.wisdomlaw.adapter.KcxqBijiAdapter;
import com.belvarix.wisdomlaw.entity.KcxqBijiModel;
import com.belvarix.wisdomlaw.entity.MessageEvent;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.main.FaqiBijiActivity;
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

public class KcxqBijiFragment extends BaseFragment implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private SmartRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private int page = 1;
    private int upAndDown;
    private KcxqBijiAdapter kcxqBijiAdapter;
    /**
     * Starts as "" and is replaced in initView by the "forumid" argument, which is null if the
     * Bundle lacks that key.
     */
    private String forumid = "";
    private TextView tv_no_data;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_kcxq_biji;
    }

    /**
     * Sets up views and listeners only; the first request comes from onResume.
     */
    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // The fragment must be created with an arguments Bundle, otherwise getArguments() is null
        // and this line throws.
        this.forumid = getArguments().getString("forumid");
        find(R.id.tv_biji1).setOnClickListener(this);
        find(R.id.tv_biji2).setOnClickListener(this);

        tv_no_data = (TextView) find(R.id.tv_no_data);
        swipeRefreshLayout = (SmartRefreshLayout) find(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) find(R.id.recyclerView);

        swipeRefreshLayout.autoLoadMore();
        swipeRefreshLayout.setFooterHeight(32);
        swipeRefreshLayout.setEnableFooterTranslationContent(false);
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(false));
        swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setFinishDuration(0).setTextSizeTitle(12));
        kcxqBijiAdapter = new KcxqBijiAdapter(R.layout.item_kcxq_biji);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(kcxqBijiAdapter);
        kcxqBijiAdapter.setOnItemClickListener(this);
        // Remembers the last vertical delta and posts it once scrolling stops, so one gesture
        // produces one event.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                upAndDown = dy;
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //newState==0说明滚动停止
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Reached only in SCROLL_STATE_IDLE; the event carries the sign of the last
                    // movement, positive toward the end of the list.
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.setRecyclerUpDown(upAndDown);
                    EventBus.getDefault().post(messageEvent);
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Goes through reFresh so the page reset is shared with onResume.
                reFresh();
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page already points past the last non-empty page loaded, so no reset is needed
                // here.
                requestData();
            }
        });
    }

    /**
     * Resetting page to 1 makes the success handler clear the adapter before adding the reply.
     */
    public void reFresh() {
        page = 1;
        requestData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_biji1:
            case R.id.tv_biji2:
                Intent intent = new Intent(mContext, FaqiBijiActivity.class);
                // Both buttons open the same screen, passing the forum id through the Intent.
                intent.putExtra("forumid", forumid);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the forum id, page and stored mtoken (an empty string if none is saved), then appends
     * the returned notes.
     */
    public void requestData() {
        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("_apiname", "research.forum.notelist");
        stringStringMap.put("forumid", forumid);
        stringStringMap.put("page", String.valueOf(page));
        stringStringMap.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(getActivity(), null, stringStringMap, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                try {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray list = data.getJSONArray("list");
                    List jsonList = GsonUtils.fromJsonList(list.toString(), new TypeToken<List<KcxqBijiModel>>() {
                    }.getType());
                    // Page 1 replaces the old contents instead of adding to them.
                    if (page == 1) {
                        kcxqBijiAdapter.getData().clear();
                        kcxqBijiAdapter.notifyDataSetChanged();
                    }

                    kcxqBijiAdapter.addData(jsonList);
                    // Example: page 1 returns 10 notes, so page becomes 2; page 2 returns [], so
                    // page stays 2 and the footer shows that there is no more data.
                    if (jsonList.size() > 0) {
                        page++;
                        swipeRefreshLayout.finishLoadMore();
                    } else {
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    }

                    // Based on the adapter's total, not this reply: an empty page 2 after a full
                    // page 1 keeps the label hidden.
                    if (kcxqBijiAdapter.getData().size() > 0) {
                        tv_no_data.setVisibility(View.GONE);
                    } else {
                        tv_no_data.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int code, String msg) {
                super.requestFailure(code, msg);
                // page is unchanged on failure, so the next load-more retries the same page.
                swipeRefreshLayout.finishLoadMore();
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // The only place the pull-to-refresh indicator is closed.
                swipeRefreshLayout.finishRefresh();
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
        // Each resume reloads from page 1, dropping any later pages loaded before.
        reFresh();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Tapping a note does nothing.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }
}

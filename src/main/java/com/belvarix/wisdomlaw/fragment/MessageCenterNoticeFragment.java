/*
 * Shows a paged list of notices from the sys.notice.getNoticeList API, with pull-to-refresh and
 * load-more both driving the same request. initView wraps a RecyclerView in a SmartRefreshLayout,
 * wires the listeners and starts the first load. Refresh sets the page counter back to 1 before
 * calling requestData, while load-more calls it with the counter as the last non-empty reply left
 * it. requestData posts the API name, page and stored mtoken. Its callback replaces or appends the
 * adapter's data depending on the page it asked for. Tapping an item opens WebviewActivity with
 * that item's url.
 */
package com.belvarix.wisdomlaw.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvarix.wisdomlaw.adapter.MessageCenterAdapter;
import com.belvarix.wisdomlaw.entity.MessageCenterListModel;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.main.R;
import com.belvarix.wisdomlaw.main.WebviewActivity;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心-通知
 */
public class MessageCenterNoticeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Holds every notice loaded so far; its data list is both what the item click indexes into and
     * what decides whether the no-data label shows.
     */
    private MessageCenterAdapter adapter;
    private RecyclerView recyclerView;
    private SmartRefreshLayout swipeRefreshLayout;
    /**
     * Next page to request, counted from 1. Pull-to-refresh resets it to 1, and only a response
     * that had at least one item moves it, to the page after the one that response answered. An
     * empty page or a failed request therefore asks for the same page on the next load-more.
     */
    private int page = 1;
    private TextView tv_no_data;

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        tv_no_data = (TextView) find(R.id.tv_no_data);
        swipeRefreshLayout = (SmartRefreshLayout) find(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) find(R.id.recyclerView);
        swipeRefreshLayout.autoLoadMore();
        // The footer is 32 high, does not push the list content up while it shows, and shows its
        // finished state for 0 ms.
        swipeRefreshLayout.setFooterHeight(32);
        swipeRefreshLayout.setEnableFooterTranslationContent(false);
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(false));
        swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setFinishDuration(0).setTextSizeTitle(12));

        adapter = new MessageCenterAdapter(R.layout.item_message_center);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, WebviewActivity.class);
                // The click parameter named adapter hides the field, hence the qualified
                // MessageCenterNoticeFragment.this.adapter; position indexes the same list that
                // addData fills.
                intent.putExtra("url", MessageCenterNoticeFragment.this.adapter.getData().get(position).getUrl());
                startActivity(intent);
            }
        });
        recyclerView = (RecyclerView) find(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                requestData();
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                requestData();
            }
        });

        // First load asks for page 1, so its reply goes through the clearing branch before the
        // first items are added.
        requestData();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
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
    protected int getLayoutId() {
        return R.layout.fragment_message_center;
    }

    public void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("_apiname", "sys.notice.getNoticeList");
        // Snapshot of page at the moment the request is built; the callback decides and advances
        // from this value, not from the field, which a refresh may have reset to 1 in the
        // meantime.
        final int requestPage = page;
        params.put("page", String.valueOf(requestPage));
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(getActivity(), "", params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject result) {
                try {
                    List<MessageCenterListModel> list = GsonUtils.fromJsonList(result.getJSONArray("data").toString(), new TypeToken<List<MessageCenterListModel>>() {
                    }.getType());
                    // A page-1 reply replaces what is shown: clearing before addData keeps a
                    // refresh from appending to the old notices.
                    if (requestPage == 1) {
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                    }
                    // For example, requestPage 3 with 5 notices sets page to 4 and ends the footer
                    // normally; with 0 notices the footer is marked as having no more data and
                    // page stays 3.
                    if (list.size() > 0) {
                        page = requestPage + 1;
                        swipeRefreshLayout.finishLoadMore();
                    } else {
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    adapter.addData(list);
                    // Visibility follows the total after appending, so an empty later page keeps
                    // the label hidden while earlier notices remain on screen.
                    if (adapter.getData().size() > 0) {
                        tv_no_data.setVisibility(View.GONE);
                    } else {
                        tv_no_data.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // A reply without a data array throws before anything is changed, so the list
                    // and page stay as they were.
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int errorCode, String failure) {
                super.requestFailure(errorCode, failure);
                // Stops the load-more footer so it does not stay in its loading state; page is
                // left as it was.
                swipeRefreshLayout.finishLoadMore();
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // This is the only place the fragment calls finishRefresh, so the refresh header
                // is ended from this hook.
                swipeRefreshLayout.finishRefresh();
            }
        });
    }

}

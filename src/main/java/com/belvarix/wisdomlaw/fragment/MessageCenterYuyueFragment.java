/*
 * Shows a paged list of items from the appoint.index.remarklist API, with pull-to-refresh and
 * load-more. initView wraps a RecyclerView in a SmartRefreshLayout, wires the listeners and
 * requests the first page. Refresh sets the page counter back to 1 first, while load-more reuses
 * its current value. requestData posts the API name, page and stored mtoken. Its callback reads
 * the items nested under data.list and, by the page it asked for, either replaces the adapter's
 * data or appends to it. The no-data label shows only when the adapter holds nothing after a
 * reply.
 */
package com.belvarix.wisdomlaw.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvarix.wisdomlaw.adapter.MessageCenterYuyueAdapter;
import com.belvarix.wisdomlaw.entity.MessageCenterYuyueModel;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心-预约
 */
public class MessageCenterYuyueFragment extends BaseFragment implements View.OnClickListener {
    private MessageCenterYuyueAdapter adapter;
    private RecyclerView recyclerView;
    private SmartRefreshLayout swipeRefreshLayout;
    /**
     * 1-based page to fetch next. It returns to 1 on refresh and, only after a non-empty response,
     * becomes the page after the one answered. Failed or empty responses leave it as is, so
     * load-more asks for that page again.
     */
    private int page = 1;
    private TextView tv_no_data;

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        tv_no_data = (TextView) find(R.id.tv_no_data);
        swipeRefreshLayout = (SmartRefreshLayout) find(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) find(R.id.recyclerView);
        swipeRefreshLayout.autoLoadMore();
        // The footer is 32 high, leaves the list content in place while showing, and shows its
        // finished state for 0 ms.
        swipeRefreshLayout.setFooterHeight(32);
        swipeRefreshLayout.setEnableFooterTranslationContent(false);
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(false));
        swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setFinishDuration(0).setTextSizeTitle(12));

        // Uses the same item layout as the notice list, with its own adapter and model type.
        adapter = new MessageCenterYuyueAdapter(R.layout.item_message_center);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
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

        // First load asks for page 1, so its reply takes the clearing branch before adding items.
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
        params.put("_apiname", "appoint.index.remarklist");
        // The callback works from this captured page, not the field, so a refresh that resets page
        // to 1 while a load-more is in flight does not change how the earlier reply is handled.
        final int requestPage = page;
        params.put("page", String.valueOf(requestPage));
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(getActivity(), "", params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject result) {
                try {
                    // Unlike the notice list, items sit in a list array inside a data object; any
                    // other shape throws JSONException and nothing is changed.
                    List<MessageCenterYuyueModel> list = GsonUtils.fromJsonList(result.getJSONObject("data").getJSONArray("list").toString(), new TypeToken<List<MessageCenterYuyueModel>>() {
                    }.getType());
                    // Replacing on page 1 is what lets a refresh discard the items shown before
                    // it.
                    if (requestPage == 1) {
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                    }
                    // For example, requestPage 1 with 8 items sets page to 2; if page 2 then comes
                    // back empty, the footer shows no more data and page stays 2.
                    if (list.size() > 0) {
                        page = requestPage + 1;
                        swipeRefreshLayout.finishLoadMore();
                    } else {
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    adapter.addData(list);
                    // Decided on the total after appending, so an empty later page does not bring
                    // the label back while earlier items are listed.
                    if (adapter.getData().size() > 0) {
                        tv_no_data.setVisibility(View.GONE);
                    } else {
                        tv_no_data.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int errorCode, String failure) {
                super.requestFailure(errorCode, failure);
                // Ends the load-more footer after a failed request; page is unchanged.
                swipeRefreshLayout.finishLoadMore();
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // The refresh header is only finished here, not in the success or failure
                // branches.
                swipeRefreshLayout.finishRefresh();
            }
        });
    }

}

/*
 * Help-center screen that lists questions fetched from the server for a fixed classify_id. Tapping
 * a row opens WebviewActivity with that question's URL. Load-more is disabled, so only the initial
 * call and pull-to-refresh run requestData. Each response replaces the whole list, because no page
 * parameter is sent. ImmersionBar is set with statusBarDarkFont(false).
 */
package com.belvarix.wisdomlaw.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvarix.wisdomlaw.adapter.WentiListAdapter;
import com.belvarix.wisdomlaw.entity.WentiListModel;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.utils.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮助中心
 */

public class HelpCenterActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rlv_content;
    private WentiListAdapter wentiListAdapter;
    private SmartRefreshLayout srl_fresh;
    private TextView tv_null_data;

    @Override
    protected int getLayoutId() {
        return (R.layout.activity_help_center);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init();
        find(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        srl_fresh = (SmartRefreshLayout) find(R.id.srl_fresh);
        // With load-more off, requests come only from pull-to-refresh and the initial call at the
        // end of initView.
        srl_fresh.setEnableLoadMore(false);
        srl_fresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                requestData();
            }
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                requestData();
            }
        });

        tv_null_data = (TextView) find(R.id.tv_null_data);

        wentiListAdapter = new WentiListAdapter(R.layout.item_wenti_list);
        // The tapped position indexes the adapter's current data, so the URL belongs to the row as
        // it is shown now; it is passed under the "url" extra.
        wentiListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                Intent intent = new Intent(mContext, WebviewActivity.class);
                intent.putExtra("url", wentiListAdapter.getData().get(i).getUrl());
                startActivity(intent);

            }
        });

        rlv_content = (RecyclerView) find(R.id.rlv_content);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rlv_content.setLayoutManager(layoutManager);
        rlv_content.setAdapter(wentiListAdapter);
        requestData();
    }

    /**
     * Sends the question-list API name, the classify_id and the stored token; the token falls back
     * to an empty string.
     */
    public void requestData() {
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "sys.question.getQuestionList");
        map.put("classify_id", "18");
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(this, "", map, new JsonResult() {

            @Override
            public void reqestSuccess(JSONObject object) {
                try {
                    // Here the list sits directly in the top-level "data" array; if it is missing,
                    // a JSONException is thrown and caught below.
                    List<WentiListModel> list = GsonUtils.fromJsonList(
                        object.getJSONArray("data")
                            .toString(), new TypeToken<List<WentiListModel>>() {}.getType());
                    // Old rows are cleared before appending, so a refresh never duplicates
                    // entries.
                    wentiListAdapter.getData().clear();
                    wentiListAdapter.notifyDataSetChanged();
                    wentiListAdapter.addData(list);
                    // An empty result calls finishLoadMoreWithNoMoreData; any other result just
                    // ends load-more.
                    if (list.size()>0){
                        srl_fresh.finishLoadMore();
                    }else {
                        srl_fresh.finishLoadMoreWithNoMoreData();
                    }
                    // The empty-data text shows only when the list ended up with no rows.
                    if (wentiListAdapter.getData().size() > 0) {
                        tv_null_data.setVisibility(View.GONE);
                    } else {
                        tv_null_data.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // After a parse error the previous rows stay on screen, and requestFinish
                    // still stops the refresh indicator.
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // Ending the refresh here means the pull-to-refresh indicator does not depend on
                // whether parsing succeeded.
                srl_fresh.finishRefresh();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
}

/*
 * Shows a paged list of team records for the customer id passed in the intent, in a RecyclerView
 * inside a SmartRefreshLayout. initView wires the views and the refresh listeners, then makes the
 * first request. requestData posts the page number and the stored mtoken; its callback appends or
 * replaces rows, advances the page, and updates the footer and the empty-state text. The page
 * field is the state shared between the listeners and the callback.
 */
package com.belvarix.wisdomlaw.main;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belvarix.wisdomlaw.adapter.MyTeamAdapter;
import com.belvarix.wisdomlaw.entity.TeamModel;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.utils.GsonUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyTeamJiantuiRecordActivity extends BaseActivity {

    /**
     * Next page to request, starting at 1. It goes up only after a response returns at least one
     * item, and pull-to-refresh resets it to 1.
     */
    private int page = 1;
    private SmartRefreshLayout srl_fresh;
    private RecyclerView rlv_content;
    private TextView tv_null_data;
    private MyTeamAdapter teamAdapter;
    private String customerid;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        find(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Sent unchanged as the customerid parameter of every page request.
        customerid = getIntent().getStringExtra("customerid");

        srl_fresh = (SmartRefreshLayout) find(R.id.srl_fresh);
        tv_null_data = (TextView) find(R.id.tv_null_data);
        rlv_content = (RecyclerView) find(R.id.rlv_content);

        teamAdapter = new MyTeamAdapter(R.layout.item_my_team);
        rlv_content.setLayoutManager(new LinearLayoutManager(mContext));
        rlv_content.setAdapter(teamAdapter);

        // Load-more reuses the current page, which the last non-empty response already advanced.
        // Refresh resets it to 1 so the success callback replaces the list instead of appending.
        srl_fresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                requestData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                requestData();
            }
        });

        requestData();
    }

    private void requestData() {
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "user.user.relationStatistics");
        map.put("customerid", customerid);
        map.put("page", String.valueOf(page));
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));

        HttpRequest.post(MyTeamJiantuiRecordActivity.this, null, map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                try {
                    TeamModel teamModel = GsonUtils.fromJson(jsonObject.toString(), TeamModel.class);

                    // When page is 1 (first load or refresh), the old rows are dropped before the
                    // new ones are added, so a refresh shows only fresh data.
                    if (page == 1) {
                        teamAdapter.getData().clear();
                        teamAdapter.notifyDataSetChanged();
                    }

                    teamAdapter.addData(teamModel.getData().getList());

                    // For example, page 1 returns 10 rows, page becomes 2 and the next load-more
                    // asks for page 2. If that returns 0 rows, page stays 2 and the footer
                    // switches to no-more-data.
                    if (teamModel.getData().getList().size() > 0) {
                        page++;
                        srl_fresh.finishLoadMore();
                    } else {
                        srl_fresh.finishLoadMoreWithNoMoreData();
                    }

                    // The empty-state text depends on the total rows now in the adapter, not on
                    // this response alone, so an empty later page keeps earlier rows visible.
                    if (teamAdapter.getData().size() > 0) {
                        tv_null_data.setVisibility(View.GONE);
                    } else {
                        tv_null_data.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // A parsing error still closes the load-more footer, so it does not keep
                    // spinning.
                    srl_fresh.finishLoadMore();
                }
            }

            @Override
            public void requestFailure(int code, String msg) {
                super.requestFailure(code, msg);
                // Failure closes only the footer; the refresh header is closed in requestFinish,
                // which runs in both cases.
                srl_fresh.finishLoadMore();
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // The refresh header is closed here instead of in the success callback, so closing
                // it does not depend on the response parsing.
                srl_fresh.finishRefresh();

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_team_jiantui;
    }

}

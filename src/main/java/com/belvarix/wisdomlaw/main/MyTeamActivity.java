/*
 * Lists the team from user.user.relationStatistics page by page, under a header with the direct
 * and indirect totals. Tapping a row opens MyTeamJiantuiRecordActivity for that row's customerid.
 * Paging works like this: page starts at 1, refresh resets it, load-more reuses it, and it
 * advances only after a non-empty page. A page-1 response clears the adapter, so a refresh
 * replaces the rows instead of appending to them.
 */
package com.belvarix.wisdomlaw.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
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

public class MyTeamActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    private SmartRefreshLayout srl_fresh;
    private RecyclerView rlv_content;
    private MyTeamAdapter teamAdapter;
    /**
     * The next page to request, raised by one after each non-empty response.
     */
    private int page = 1;
    private TextView tv_null_data;
    private TextView tv_text1, tv_text2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_team;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        find(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        srl_fresh = (SmartRefreshLayout) find(R.id.srl_fresh);
        tv_null_data = (TextView) find(R.id.tv_null_data);
        rlv_content = (RecyclerView) find(R.id.rlv_content);
        teamAdapter = new MyTeamAdapter(R.layout.item_my_team);
        teamAdapter.setOnItemClickListener(this);
        rlv_content.setLayoutManager(new LinearLayoutManager(mContext));
        rlv_content.setAdapter(teamAdapter);
        srl_fresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting first makes the response count as page 1, so the totals are rewritten
                // and the old rows are cleared.
                page = 1;
                requestData();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                requestData();

            }
        });
        tv_text1 = (TextView) find(R.id.tv_text1);
        tv_text2 = (TextView) find(R.id.tv_text2);
        requestData();
    }

    private void requestData() {

        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "user.user.relationStatistics");
        map.put("page", String.valueOf(page));
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));

        HttpRequest.post(this, null, map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                try {
                    // The whole response is parsed into TeamModel. A null data or list throws into
                    // the catch below.
                    TeamModel teamModel = GsonUtils.fromJson(jsonObject.toString(), TeamModel.class);
                    if (page == 1) {
                        // The totals come only from the first page, and later pages just append
                        // rows.
                        tv_text1.setText(teamModel.getData().getTotal_direct_number());
                        tv_text2.setText(teamModel.getData().getTotal_indirect_number());
                        teamAdapter.getData().clear();
                        teamAdapter.notifyDataSetChanged();
                    }
                    teamAdapter.addData(teamModel.getData().getList());
                    // Example: page 1 returns 20 members, so page becomes 2. A load-more that
                    // returns none ends paging with no more data, and page stays 2.
                    if (teamModel.getData().getList().size() > 0) {
                        page++;
                        srl_fresh.finishLoadMore();
                    } else {
                        srl_fresh.finishLoadMoreWithNoMoreData();
                    }
                    // The empty-state text follows all loaded rows, not just this page.
                    if (teamAdapter.getData().size() > 0) {
                        tv_null_data.setVisibility(View.GONE);
                    } else {
                        tv_null_data.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // After a parse error, page is not advanced, so the next load-more asks for
                    // the same page again.
                    srl_fresh.finishLoadMore();
                }
            }

            @Override
            public void requestFailure(int code, String msg) {
                super.requestFailure(code, msg);
                srl_fresh.finishLoadMore();
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // The refresh indicator is closed from this hook, while the other paths close
                // load-more.
                srl_fresh.finishRefresh();
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(mContext, MyTeamJiantuiRecordActivity.class);
        // position indexes the adapter's accumulated rows, which cover every page loaded since the
        // last refresh.
        intent.putExtra("customerid", teamAdapter.getData().get(position).getCustomerid());
        startActivity(intent);
    }
}

/*
 * Shows the user's balance total and a paged list of cash-flow records from
 * "user.amount.flowUserCash". The shared field page holds the next page to request.
 * Pull-to-refresh resets it to 1, while load-more sends its current value. A page-1 response sets
 * the total and replaces the list, later pages append to it, and page advances only when a
 * non-empty page arrives.
 */
package com.belvarix.wisdomlaw.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belvarix.wisdomlaw.adapter.MyBalanceAdapter;
import com.belvarix.wisdomlaw.entity.BalanceRecordModel;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.utils.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的余额
 */

public class MyBalanceActivity extends BaseActivity implements View.OnClickListener {


    private RecyclerView rlv_content;
    private SmartRefreshLayout srl_fresh;
    /**
     * Next page to request. It starts at 1 and increases after each response that has rows.
     */
    private int page = 1;
    private MyBalanceAdapter adapter;
    private TextView tv_amount;
    private TextView tv_null_data;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // 返回
        find(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 提现
        find(R.id.tv_tixian).setOnClickListener(this);
        tv_amount = (TextView) find(R.id.tv_amount);
        // 刷新布局
        srl_fresh = (SmartRefreshLayout) find(R.id.srl_fresh);
        // 空数据视图
        tv_null_data = (TextView) find(R.id.tv_null_data);
        // 列表内容
        rlv_content = (RecyclerView) find(R.id.rlv_content);
        // 列表适配器
        adapter = new MyBalanceAdapter(R.layout.item_my_balance_record);
        // 设置列表管理者
        rlv_content.setLayoutManager(new LinearLayoutManager(mContext));
        // 设置适配器
        rlv_content.setAdapter(adapter);
        // 刷新加载监听
        srl_fresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // No change to page here; after the last non-empty response it already points at
                // the next page.
                requestData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reset before requesting, so the response handler treats the result as the first
                // page.
                page = 1;
                requestData();
            }
        });

        requestData();
    }

    /**
     * 请求我的余额
     */
    private void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("_apiname", "user.amount.flowUserCash");
        params.put("page", String.valueOf(page));
        params.put("mtoken", AppPrefer.getInstance(mContext)
                .getString("mtoken", ""));

        HttpRequest.post(this, null, params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject response) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    List<BalanceRecordModel> list = GsonUtils
                            .fromJsonList(data.getJSONArray("list").toString(),
                                    new TypeToken<List<BalanceRecordModel>>() {
                                    }.getType());
                    // Only a page-1 response updates the total, shown after a fullwidth yen sign,
                    // and clears old rows before the new ones are added.
                    if (page == 1) {
                        String sum=data.optString("sum");
                        tv_amount.setText("\uffe5"+sum);
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                    }
                    adapter.addData(list);
                    // Example: page 1 returns 10 rows, so page becomes 2. If the next load-more
                    // returns 0 rows, the layout enters its no-more-data state and page stays 2.
                    if (list.size() > 0) {
                        page++;
                        srl_fresh.finishLoadMore();
                    } else {
                        srl_fresh.finishLoadMoreWithNoMoreData();
                    }
                    // The empty-data view depends on the total rows held, not on this page's
                    // count.
                    if(adapter.getData().size()>0){
                        tv_null_data.setVisibility(View.GONE);
                    }else{
                        tv_null_data.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // When parsing fails, load-more is ended without advancing page, so the same
                    // page is requested next time.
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
                // The refresh indicator is ended here on every outcome. Load-more completion is
                // handled in the success and failure branches.
                srl_fresh.finishRefresh();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_balance;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tixian:
                // Opens the withdrawal screen.
                startActivity(new Intent(mContext, GetCashActivity.class));
                break;
        }
    }


}

/*
 * Paged list of withdrawal records loaded from user.withdrawals.list into a RecyclerView inside a
 * SmartRefreshLayout. Pull-to-refresh resets the page to 1, while load-more asks for the current
 * page. The page counter advances only after a non-empty page arrives. Tapping a row opens
 * GetCashResultActivity with that row's order number as "id".
 */
package com.belvarix.wisdomlaw.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvarix.wisdomlaw.R;
import com.belvarix.wisdomlaw.adapter.GetCashListAdapter;
import com.belvarix.wisdomlaw.entity.GetCachListModel;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现记录
 */
public class GetCashListActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private RecyclerView rv_content;
    private GetCashListAdapter adapter;
    /**
     * Next page to request; starts at 1 and is reset to 1 on refresh.
     */
    private int page = 1;
    private String begintime;
    private SmartRefreshLayout srl_fresh;
    private TextView tv_null_data;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_get_cash_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        findViewById(R.id.tv_screen).setOnClickListener(this);
        adapter = new GetCashListAdapter(R.layout.item_get_cash);
        adapter.setOnItemClickListener(this);
        srl_fresh = (SmartRefreshLayout) findViewById(R.id.srl_fresh);
        srl_fresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                requestData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Reset before requesting so the callback sees page 1 and replaces old rows
                // instead of appending.
                page = 1;
                requestData();
            }
        });
        rv_content = (RecyclerView) findViewById(R.id.rv_content);
        rv_content.setLayoutManager(new LinearLayoutManager(mContext));
        rv_content.setAdapter(adapter);
        tv_null_data = (TextView) find(R.id.tv_null_data);
        findViewById(R.id.rl_back).setOnClickListener(this);
        requestData();
    }

    public void requestData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("_apiname", "user.withdrawals.list");
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        params.put("begintime", begintime);
        params.put("page", page + "");
        HttpRequest.post(this, null, params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject json) {
                try {
                    // Records sit two levels down, under data.list.list.
                    JSONObject data = json.getJSONObject("data").getJSONObject("list");
                    JSONArray array = data.getJSONArray("list");
                    List<GetCachListModel> list = GsonUtils.fromJsonList(array.toString(), new TypeToken<List<GetCachListModel>>() {
                    }.getType());
                    // On page 1 the old rows are cleared first, so a refresh shows only fresh
                    // data.
                    if (page == 1) {
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                    }
                    adapter.addData(list);
                    // An empty page marks the end of the list and leaves page unchanged, so a
                    // later load-more asks for the same page again.
                    if (list.size() > 0) {
                        page++;
                        srl_fresh.finishLoadMore();
                    } else {
                        srl_fresh.finishLoadMoreWithNoMoreData();
                    }
                    // The empty-state text depends on the total row count, not on this page alone.
                    if (adapter.getData().size() > 0) {
                        tv_null_data.setVisibility(View.GONE);
                    } else {
                        tv_null_data.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Closes the load-more indicator when the response cannot be parsed, so the
                    // footer does not spin indefinitely.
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
                // Closes the pull-to-refresh indicator once the request ends.
                srl_fresh.finishRefresh();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(mContext, GetCashResultActivity.class);
        // Uses this.adapter because the parameter of the same name shadows the field. The order
        // number is passed under the "id" key.
        intent.putExtra("id", this.adapter.getData().get(position).getOrderno());
        startActivity(intent);
    }
}

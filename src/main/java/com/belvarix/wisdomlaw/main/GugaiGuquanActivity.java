/*
 * Shows a paged list of balance records fetched from the server, with pull-to-refresh and
 * load-more. initView wires the back button, list and refresh listeners, then makes the first
 * request. requestData posts the API name, the current page and the saved mtoken. On success it
 * parses data.list into BalanceRecordModel items. Page 1 replaces the list and shows the "sum"
 * value in tv_num, while later pages are appended. The page field is shared between the two
 * gestures: refresh resets it to 1, and load-more requests whatever page is next.
 */
package com.belvarix.wisdomlaw.main;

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

public class GugaiGuquanActivity extends BaseActivity {

    private MyBalanceAdapter adapter;
    private RecyclerView rlv_content;
    /**
     * Next page to request; it is only incremented after a non-empty response, so a failed or
     * empty load-more asks for the same page again.
     */
    private int page = 1;
    private SmartRefreshLayout srl_fresh;
    private TextView tv_null_data;
    private TextView tv_num;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gugaiguquan;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        find(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_num = (TextView) find(R.id.tv_num);

        srl_fresh = (SmartRefreshLayout) find(R.id.srl_fresh);
        tv_null_data = (TextView) find(R.id.tv_null_data);
        rlv_content = (RecyclerView) find(R.id.rlv_content);
        adapter = new MyBalanceAdapter(R.layout.item_my_balance_record);
        rlv_content.setLayoutManager(new LinearLayoutManager(mContext));
        rlv_content.setAdapter(adapter);
        // Refresh sets page to 1 before requesting so the success handler takes its page-1 branch
        // and drops old rows; load-more keeps the page reached by the last non-empty response.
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
        // The first load happens on open with page 1.
        requestData();
    }

    private void requestData() {
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "user.amount.flowStock");
        map.put("page", String.valueOf(page));
        // The token comes from app preferences; an empty string is sent when none is saved.
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(this, null, map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject object) {
                try {
                    JSONObject jsonObject= object.getJSONObject("data");
                    // A missing data object or list array throws here and is handled by the catch
                    // below.
                    List<BalanceRecordModel> list = GsonUtils.fromJsonList(
                            jsonObject.getJSONArray("list")
                                    .toString(), new TypeToken<List<BalanceRecordModel>>() {
                            }.getType());
                    // Only page 1 clears rows and sets the total; e.g. a refresh after pages 1 to
                    // 3 were loaded sends page=1, drops all rows, then sets tv_num from
                    // optString("sum"), which is empty if the key is absent.
                    if (page == 1) {
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                        tv_num.setText(jsonObject.optString("sum"));
                    }
                    adapter.addData(list);
                    // Receiving page 1 with items moves page to 2; an empty list marks no more
                    // data, which stops further load-more.
                    if (list.size() > 0){
                        page++;
                        srl_fresh.finishLoadMore();
                    }else {
                        srl_fresh.finishLoadMoreWithNoMoreData();
                    }
                    // The empty view depends on everything in the adapter, not just this response.
                    if (adapter.getData().size() > 0) {
                        tv_null_data.setVisibility(View.GONE);
                    } else {
                        tv_null_data.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // On a parse error the load-more spinner is stopped and page is left
                    // unchanged.
                    e.printStackTrace();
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
                // The refresh indicator is stopped here rather than in the success or failure
                // handlers.
                srl_fresh.finishRefresh();
            }
        });
    }

}

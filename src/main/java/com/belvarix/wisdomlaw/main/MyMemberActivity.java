/*
 * Lists records from user.amount.flowUserServer page by page, under a header showing the sum and
 * the end time. page starts at 1. Pull-to-refresh resets it to 1, load-more reuses it, and it only
 * advances after a non-empty page. A page-1 response also clears the adapter, so a refresh
 * replaces the list instead of appending to it.
 */
package com.belvarix.wisdomlaw.main;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belvarix.wisdomlaw.adapter.MemberRecordModel;
import com.belvarix.wisdomlaw.adapter.MyMemberAdapter;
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

public class MyMemberActivity extends BaseActivity {
    private SmartRefreshLayout srl_fresh;
    private RecyclerView rlv_content;
    /**
     * The next page to request, raised by one after each non-empty response.
     */
    private int page = 1;
    private TextView tv_null_data,tv_text1,tv_text2;
    private MyMemberAdapter adapter;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_member;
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
        tv_text1=(TextView)find(R.id.tv_text1);
        tv_text2=(TextView)find(R.id.tv_text2);
        srl_fresh = (SmartRefreshLayout) find(R.id.srl_fresh);
        tv_null_data = (TextView) find(R.id.tv_null_data);
        rlv_content = (RecyclerView) find(R.id.rlv_content);

        adapter = new MyMemberAdapter(R.layout.item_my_member_record);

        rlv_content.setLayoutManager(new LinearLayoutManager(mContext));
        rlv_content.setAdapter(adapter);
        srl_fresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting first makes the response count as page 1, so the header is rewritten
                // and the old rows are cleared.
                page = 1;
                requestData();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                requestData();

            }
        });
        requestData();
    }

    private void requestData() {

        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "user.amount.flowUserServer");
        map.put("page", String.valueOf(page));
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));

        HttpRequest.post(this, null, map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                try {
                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    List<MemberRecordModel> memberRecordModels=GsonUtils.fromJsonList(dataJson.getJSONArray("list").toString(),new TypeToken<List<MemberRecordModel>>(){}.getType());
                    if (page==1){
                        // optString gives an empty string when sum or endtime is absent, so the
                        // header shows blanks instead of failing.
                        String total=dataJson.optString("sum");
                        String time=dataJson.optString("endtime");
                        tv_text1.setText(total);
                        tv_text2.setText("有效期："+time);
                        // Clearing before addData stops a refresh from stacking the new first page
                        // onto the old rows.
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                    }
                    adapter.addData(memberRecordModels);
                    // Example: the first load returns 10 rows, so page becomes 2. A load-more that
                    // returns 0 rows ends paging with no more data, and page stays 2.
                    if (memberRecordModels.size() > 0) {
                        page++;
                        srl_fresh.finishLoadMore();
                    } else {
                        srl_fresh.finishLoadMoreWithNoMoreData();
                    }
                    // The empty-state text follows all rows in the adapter, so it appears only
                    // when nothing is loaded at all.
                    if (adapter.getData().size() > 0) {
                        tv_null_data.setVisibility(View.GONE);
                    } else {
                        tv_null_data.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // A missing data or list key ends up here. Load-more is closed without
                    // advancing page, so the next load-more asks for the same page again.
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
                // The refresh indicator is closed from this hook, while the success and failure
                // paths close load-more.
                srl_fresh.finishRefresh();
            }
        });
    }
}

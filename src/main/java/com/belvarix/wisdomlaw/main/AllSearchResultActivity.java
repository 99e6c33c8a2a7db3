/*
 * Takes the keyword extra, asks info.index.index for the stored current city code, and filters the
 * answer on the device. From the data.list array only the group titled "science" is read, and
 * within it only items whose title contains the keyword are kept in results. The adapter draws
 * results directly; an empty outcome shows tv_no_data, and a tap opens WebviewActivity with the
 * item's url.
 */
package com.belvarix.wisdomlaw.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvarix.wisdomlaw.adapter.HomeListAdapter;
import com.belvarix.wisdomlaw.entity.HomeListModel;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.utils.GsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果: the home articles of the current city whose title contains the keyword.
 */
public class AllSearchResultActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private String keyword;
    private List<HomeListModel> results;
    private HomeListAdapter resultAdapter;
    private TextView tv_no_data;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_all_search_result;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Used both as the screen title and as the filter text.
        keyword = getIntent().getStringExtra("keyword");
        find(R.id.tv_back).setOnClickListener(this);
        ((TextView) find(R.id.tv_title)).setText(keyword);
        tv_no_data = find(R.id.tv_no_data);
        results = new ArrayList<>();
        // The adapter wraps the results list itself, so adding to results and then notifying is
        // enough to redraw.
        resultAdapter = new HomeListAdapter(results);
        RecyclerView rlv_result = find(R.id.rlv_result);
        rlv_result.setLayoutManager(new LinearLayoutManager(mContext));
        rlv_result.setAdapter(resultAdapter);
        resultAdapter.setOnItemClickListener(this);
        requestData();
    }

    public void requestData() {
        Map<String, String> postMap = new HashMap<>();
        postMap.put("_apiname", "info.index.index");
        // "" when no city code has been stored.
        postMap.put("area_code", AppPrefer.getInstance(mContext).getString("currentCityCode", ""));
        postMap.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(this, "", postMap, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                try {
                    JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        // optString gives "" for a missing title, so such groups are skipped
                        // without an exception; only an exact "science" match is read.
                        if (!item.optString("title").equals("science")) continue;
                        List<HomeListModel> list = GsonUtils.fromJsonList(item.getJSONArray("list").toString(), new TypeToken<List<HomeListModel>>() {
                        }.getType());
                        for (HomeListModel model : list) {
                            // A plain substring test: keyword "合同" keeps a title like "劳动合同纠纷".
                            if (model.getTitle().contains(keyword)) results.add(model);
                        }
                    }
                    resultAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after a JSONException too, so a malformed answer with nothing collected
                // shows the no-data view.
                tv_no_data.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A url of fewer than two characters, empty included, is treated as no link and the tap is
        // ignored.
        if (results.get(position).getUrl().length() < 2) {
            return;
        }
        Intent intent = new Intent(mContext, WebviewActivity.class);
        intent.putExtra("url", results.get(position).getUrl());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }
}

/*
 * Shows two linked lists fetched from the server: a four-column grid of question categories and,
 * below it, the questions of the selected category, each of which opens its url in
 * WebviewActivity. Every onResume calls requestData, which reloads the categories and then calls
 * requestData2 for the category at currentIndex, so the lower list follows the grid. Tapping a
 * category stores its position in currentIndex and calls requestData2 directly, so the choice
 * carries over to the next reload. Both requests send the stored mtoken, or an empty string when
 * none is stored, and replace their adapter's data wholesale on success.
 */
package com.belvarix.wisdomlaw.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvarix.wisdomlaw.adapter.ChangjianWentiAdapter;
import com.belvarix.wisdomlaw.adapter.WentiListAdapter;
import com.belvarix.wisdomlaw.entity.ChangjianWentiModel;
import com.belvarix.wisdomlaw.entity.WentiListModel;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.main.R;
import com.belvarix.wisdomlaw.main.WebviewActivity;
import com.belvarix.wisdomlaw.utils.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.stx.xhb.xbanner.XBanner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainKefuFragment extends BaseFragment implements View.OnClickListener, XBanner.OnItemClickListener, BaseQuickAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private RecyclerView recyclerView2;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Grid taps record the position before requesting, so requestData can select the same
        // category again after the next resume.
        changjianWentiAdapter = new ChangjianWentiAdapter(R.layout.item_changjian_wenti);
        changjianWentiAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                currentIndex = position;
                requestData2(changjianWentiAdapter.getData().get(position).getId());
            }
        });
        recyclerView = (RecyclerView) find(R.id.recyclerView);
        // Vertical scrolling is turned off here and nested scrolling is disabled below, so the
        // grid does not scroll on its own.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4) {
            @Override
            public boolean canScrollHorizontally() {
                return super.canScrollHorizontally();
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(changjianWentiAdapter);
        recyclerView.setNestedScrollingEnabled(false);

        wentiListAdapter = new WentiListAdapter(R.layout.item_wenti_list);
        wentiListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mContext, WebviewActivity.class);
                // The url comes from the tapped WentiListModel and is passed under the extra key
                // url.
                intent.putExtra("url", wentiListAdapter.getData().get(position).getUrl());
                startActivity(intent);
            }
        });
        recyclerView2 = (RecyclerView) find(R.id.recyclerView2);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(mContext);
        recyclerView2.setLayoutManager(layoutManager2);
        recyclerView2.setAdapter(wentiListAdapter);
        recyclerView2.setNestedScrollingEnabled(false);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_kefu;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    public void onItemClick(XBanner banner, Object model, View view, int position) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        requestData();
    }

    /**
     * changjianWentiAdapter holds the categories shown in the grid; wentiListAdapter holds the
     * questions of one category at a time.
     */
    private ChangjianWentiAdapter changjianWentiAdapter;
    private WentiListAdapter wentiListAdapter;

    /**
     * Posts sys.question.getQuestionClassifyList, parses the data array into ChangjianWentiModel
     * items and refills the grid; a response without a data array is caught as JSONException and
     * leaves the grid untouched.
     */
    public void requestData() {
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "sys.question.getQuestionClassifyList");
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(getActivity(), "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                try {
                    List<ChangjianWentiModel> list = GsonUtils.fromJsonList(jsonObject.getJSONArray("data").toString(), new TypeToken<List<ChangjianWentiModel>>() {
                    }.getType());
                    // Clearing and notifying before addData empties the grid first, so old
                    // categories never mix with new ones.
                    changjianWentiAdapter.getData().clear();
                    changjianWentiAdapter.notifyDataSetChanged();
                    changjianWentiAdapter.addData(list);
                    // After the refill the adapter holds the new list, so the size check tests
                    // whether the remembered index still exists; e.g. currentIndex 3 with two new
                    // categories falls back to index 0, while an empty list requests no questions
                    // and leaves the lower list as it was.
                    if (list.size() > 0) {
                        if (changjianWentiAdapter.getData().size() > currentIndex) {
                            requestData2(list.get(currentIndex).getId());
                        } else {
                            requestData2(list.get(0).getId());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int code, String msg) {
                super.requestFailure(code, msg);
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });
    }

    /**
     * Position of the last tapped category; it starts at 0 so the first category loads by default,
     * and it is not reset when the fallback to index 0 is taken.
     */
    private int currentIndex = 0;

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    /**
     * Posts sys.question.getQuestionList for classify_id and replaces the question list with the
     * parsed data array; on JSONException the previous questions stay shown.
     */
    public void requestData2(String classify_id) {
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "sys.question.getQuestionList");
        map.put("classify_id", classify_id);
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(getActivity(), "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                try {
                    List<WentiListModel> list = GsonUtils.fromJsonList(jsonObject.getJSONArray("data").toString(), new TypeToken<List<WentiListModel>>() {
                    }.getType());
                    wentiListAdapter.getData().clear();
                    wentiListAdapter.notifyDataSetChanged();
                    wentiListAdapter.addData(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int code, String msg) {
                super.requestFailure(code, msg);
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });
    }
}

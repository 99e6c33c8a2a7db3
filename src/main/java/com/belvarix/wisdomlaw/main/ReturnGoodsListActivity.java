/*
 * Shows the user's return and refund records as a paged list with pull-to-refresh and load-more,
 * fetched from the "order.refund.returnlist" API. initView binds the views, wraps the shared mList
 * in the adapter and requests the first page. A refresh resets page to 1, and load-more asks for
 * the current page. Each reply either shows the empty-state view, or replaces or appends rows and
 * advances page. Tapping a row opens one of two detail screens and passes the order, return,
 * product and sku ids as extras.
 */
package com.belvarix.wisdomlaw.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belvarix.wisdomlaw.adapter.ReturnGoodsListAdapter;
import com.belvarix.wisdomlaw.entity.ReturnGoodsListModel;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.utils.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReturnGoodsListActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener  {
    private RelativeLayout rlDefaultLayout;
    private ListView ptrlv;
    private SmartRefreshLayout swipeRefreshLayout;
    /**
     * Next page to request. It starts at 1, goes back to 1 on refresh, and moves forward only
     * after a reply with rows. For example, if page 1 returns 10 rows, page becomes 2.
     */
    private int page = 1;
    private Context context;
    private ReturnGoodsListAdapter mAdapter;
    /**
     * Backing list shared with mAdapter. It is changed in place and followed by
     * notifyDataSetChanged so the ListView sees the new rows.
     */
    private List<ReturnGoodsListModel> mList;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        context = this;
        // The order matters: dataInit needs ptrlv from viewInit, and the first request writes into
        // mList and mAdapter, which dataInit creates.
        viewInit();
        dataInit();
        requestHttpGetList();
    }

    private void viewInit(){
        findViewById(R.id.tv_back).setOnClickListener(this);
        rlDefaultLayout = findViewById(R.id.rl_default_data_layout);
        ptrlv = findViewById(R.id.pull_to_refresh_listview);
        ptrlv.setOnItemClickListener(this);
        swipeRefreshLayout = find(R.id.swipeRefreshLayout);
        // Starts the load-more indicator at open. The success handler ends it with finishLoadMore
        // or finishLoadMoreWithNoMoreData.
        swipeRefreshLayout.autoLoadMore();
        //底部上拉加载中的动画高度
        swipeRefreshLayout.setFooterHeight(32);
        // Keeps the list content still while the footer is shown.
        swipeRefreshLayout.setEnableFooterTranslationContent(false);
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(false));
        swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setFinishDuration(0).setTextSizeTitle(12));
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 1 makes the reply take the requestPage == 1 branch, which clears
                // mList before adding rows.
                page = 1;
                requestHttpGetList();
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Uses page unchanged, because a reply with rows has already set it to the next
                // page.
                requestHttpGetList();
            }
        });
    }

    private void dataInit(){
        mList = new ArrayList<>();
        mAdapter = new ReturnGoodsListAdapter(context,mList,R.layout.item_return_goods);
        ptrlv.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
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
    protected int getLayoutId() {
        return R.layout.activity_return_goods_list;
    }

    /**
     * Posts the token, page number and API name as form fields. On success it parses data.list
     * into models and updates the list, the empty-state view, the footer state and page.
     */
    private void requestHttpGetList() {
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken",""));
        // The reply is read against the page it asked for, so two page-1 requests in flight both
        // replace the list instead of appending to it.
        final int requestPage = page;
        map.put("page", "" + requestPage);

        map.put("_apiname", "order.refund.returnlist");
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken",""));
        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject result) {
                try {
                    JSONObject jsonObject = result.getJSONObject("data");
                    // getJSONObject and getJSONArray throw JSONException when the key is missing.
                    // The catch below then leaves the rows, page and footer as they were.
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    Type productListType = new TypeToken<List<ReturnGoodsListModel>>() {
                    }.getType();
                    List<ReturnGoodsListModel> list = GsonUtils.fromJsonList(jsonArray.toString(), productListType);
                    // The empty-state view appears only when the first page is empty, and the
                    // load-more started at open ends. An empty later page keeps the rows already
                    // shown and ends load-more instead.
                    if (requestPage == 1 && list.size() == 0) {//暂无订单
                        rlDefaultLayout.setVisibility(View.VISIBLE);
                        ptrlv.setVisibility(View.GONE);
                        swipeRefreshLayout.finishLoadMore();
                    } else {
                        rlDefaultLayout.setVisibility(View.GONE);
                        ptrlv.setVisibility(View.VISIBLE);
                        // Clearing only for page 1 is what makes a refresh replace the rows, while
                        // later pages append.
                        if (requestPage == 1) mList.clear();
                        if (list.size() > 0) {
                            // Derived from requestPage rather than incremented, so each reply sets
                            // page from the page it asked for. For example, a reply with rows for
                            // page 2 sets page to 3.
                            page = requestPage + 1;
                            swipeRefreshLayout.finishLoadMore();
                        } else {
                            // A non-first page with no rows marks the footer as having no more
                            // data, and page stays where it is.
                            swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                        }
                        mList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                swipeRefreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // skip_type "1" opens ReturnDetailActivity. Any other value opens
        // ReturnSucceedDetailActivity.
        if (mList.get(position).getSkip_type().equals("1")) {
            intent.setClass(context,ReturnDetailActivity.class);
        }else{
            intent.setClass(context,ReturnSucceedDetailActivity.class);
        }
        // These four keys are the ones ReturnSucceedDetailActivity reads with getStringExtra.
        intent.putExtra("orderno",mList.get(position).getOrderno());
        intent.putExtra("returnid",mList.get(position).getReturnid());
        intent.putExtra("productid",mList.get(position).getOrderitem().getProductid());
        intent.putExtra("skuid",mList.get(position).getOrderitem().getSkuid());
        startActivity(intent);
    }
}

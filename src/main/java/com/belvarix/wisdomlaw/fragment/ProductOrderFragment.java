/*
 * Shows orders of one list type, given by orderlisttype and defaulting to "1", in an
 * ExpandableListView whose groups are kept open. The fragment owns the list that
 * ProductOrderAdapter renders, refills it in place and then notifies the adapter. initView only
 * builds the views; the first load comes from onResume, which resets to page 1 and clears the
 * list. Refresh, load-more and the adapter's OnNotice callbacks all go through requestHttp.
 * requestHttp matches each reply to the page it asked for to choose between replacing and
 * appending.
 */
package com.belvarix.wisdomlaw.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.belvarix.wisdomlaw.adapter.ProductOrderAdapter;
import com.belvarix.wisdomlaw.entity.ProductOrderModel;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.main.R;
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

public class ProductOrderFragment extends BaseFragment implements ProductOrderAdapter.OnNotice {
    private ExpandableListView ptrlv;
    private RelativeLayout rlDefaultLayout;
    /**
     * Sent with every request as the orderlisttype parameter; only the one-argument constructor
     * changes it.
     */
    private String orderlisttype = "1";
    private ProductOrderAdapter cpadapter;
    /**
     * The same object is handed to cpadapter, so it is cleared and refilled in place rather than
     * reassigned.
     */
    private List<ProductOrderModel> list;
    private SmartRefreshLayout swipeRefreshLayout;
    /**
     * Next page to ask for; requestHttp moves it on after any reply except an empty first page,
     * and refresh, onResume, upData and payResult set it back to 1.
     */
    private int page = 1;

    public ProductOrderFragment() {
    }

    public ProductOrderFragment(String orderlisttype) {
        this.orderlisttype = orderlisttype;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        list = new ArrayList<>();
        // Passing this makes the fragment the adapter's OnNotice, so upData and payResult are
        // invoked by the adapter.
        cpadapter = new ProductOrderAdapter(getActivity(), list, this);
        rlDefaultLayout = (RelativeLayout) rootView.findViewById(R.id.rl_default_data_layout);
        ptrlv = (ExpandableListView) rootView.findViewById(R.id.prel_productorder);
        // null removes the expand/collapse arrow from each group.
        ptrlv.setGroupIndicator(null);
        ptrlv.setAdapter(cpadapter);
        // Expands only the groups that exist at this point; requestHttp repeats the loop after
        // each reply so groups added later are opened too.
        for (int i = 0; i < cpadapter.getGroupCount(); i++) {
            ptrlv.expandGroup(i);
        }
        // Groups stay expanded; swallow clicks so they cannot collapse
        ptrlv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }
        });
        swipeRefreshLayout = (SmartRefreshLayout) find(R.id.swipeRefreshLayout);
        swipeRefreshLayout.autoLoadMore();
        // The footer is 32 high, does not move the list content and shows its finished state for 0
        // ms.
        swipeRefreshLayout.setFooterHeight(32);
        swipeRefreshLayout.setEnableFooterTranslationContent(false);
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(false));
        swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setFinishDuration(0).setTextSizeTitle(12));
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                requestHttp();
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                requestHttp();
            }
        });
    }

    private void requestHttp() {
        Map<String, String> params = new HashMap<>();
        // Each request carries the API name, token, list type and page.
        params.put("_apiname", "order.index.orderlist");
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        params.put("orderlisttype", "" + orderlisttype);
        params.put("page", "" + page);
        // The reply is read against the page it asked for, so two page-1 requests in flight both
        // replace the list instead of appending to it.
        final int requestPage = page;
        HttpRequest.post(getActivity(), "", params, new JsonResult() {

            @Override
            public void reqestSuccess(JSONObject result) {
                try {
                    // Orders are read from a list array inside a data object; any other shape
                    // throws JSONException and leaves the list, page and default layout unchanged.
                    JSONArray array = result.getJSONObject("data").getJSONArray("list");
                    Type listType = new TypeToken<List<ProductOrderModel>>() {
                    }.getType();
                    List<ProductOrderModel> orderList = GsonUtils.fromJsonList(array.toString(), listType);
                    // An empty first page shows the default layout, empties the list and ends
                    // load-more. Page stays as it was.
                    if (requestPage == 1 && orderList.size() == 0) {
                        rlDefaultLayout.setVisibility(View.VISIBLE);
                        list.clear();
                        cpadapter.notifyDataSetChanged();
                        swipeRefreshLayout.finishLoadMore();
                    } else {
                        rlDefaultLayout.setVisibility(View.GONE);
                        // A non-empty page 1 replaces the list; any later page appends to it.
                        if (requestPage == 1) {
                            list.clear();
                        }
                        if (orderList.size() == 0) {
                            swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            swipeRefreshLayout.finishLoadMore();
                        }
                        // Advances even when a later page is empty: requestPage 2 with 0 orders
                        // still sets page to 3, while requestPage 2 with 10 orders appends them
                        // and also sets page to 3.
                        page = requestPage + 1;
                        list.addAll(orderList);
                        cpadapter.notifyDataSetChanged();
                    }
                    // Runs after notifyDataSetChanged so that newly added groups are opened as
                    // well.
                    for (int i = 0; i < cpadapter.getGroupCount(); i++) {
                        ptrlv.expandGroup(i);
                    }
                } catch (JSONException e) {
                    // Only logged; no footer or refresh state is changed in this path.
                    e.printStackTrace();
                }

            }

            @Override
            public void requestFailure(int errorCode, String failure) {
                super.requestFailure(errorCode, failure);
                // Ends the load-more footer after a failed request; page and list are left as they
                // were.
                swipeRefreshLayout.finishLoadMore();
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // finishRefresh is called only from this hook.
                swipeRefreshLayout.finishRefresh();
            }
        });

    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pruductorder;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen reloads from page 1 and empties the list first, so the old
        // orders are gone until the reply arrives.
        page = 1;
        list.clear();
        cpadapter.notifyDataSetChanged();
        requestHttp();
    }

    @Override
    public void upData() {
        page = 1;
        requestHttp();
    }

    @Override
    public void payResult(String action, int payType) {
        // Only payType 0 triggers a reload; any other value is ignored.
        if (payType == 0) {
            page = 1;
            requestHttp();
        }
    }
}

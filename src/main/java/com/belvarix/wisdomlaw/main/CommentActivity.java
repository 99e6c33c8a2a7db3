/*
 * Loads the comments of the product in the "id" extra from product.index.commentlist, page by
 * page, appending each page to listData, which the inline BaseAdapter draws. The first page is
 * asked for as the screen opens and each further one when the SmartRefreshLayout triggers
 * load-more. page starts at 1 and grows only after a page that brought items, so an empty or
 * failed answer leaves the next request on the same page.
 */
package com.belvarix.wisdomlaw.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvarix.wisdomlaw.entity.ProductDetailModel;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.utils.GlideRequestOptions;
import com.belvarix.wisdomlaw.utils.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部评论: the evaluations of the product given as the "id" extra, newest first, a page at a time.
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener {
    private String id;
    /**
     * The next page to ask for, counted from 1.
     */
    private int page = 1;
    /**
     * Gathers every page loaded so far; nothing in this screen clears it.
     */
    private List<ProductDetailModel.CommnentData> listData = new ArrayList<>();
    private BaseAdapter adapter;
    private SmartRefreshLayout swipeRefreshLayout;
    private View tvNoComment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        id = getIntent().getStringExtra("id");
        findViewById(R.id.tv_back).setOnClickListener(this);
        tvNoComment = findViewById(R.id.tv_no_comment);
        // The adapter reads listData directly, so notifyDataSetChanged after an append is all a
        // new page needs.
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return listData.size();
            }

            @Override
            public Object getItem(int position) {
                return listData.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // A row is inflated only when there is none to recycle; every field is set again
                // below, so a recycled row shows the new item.
                if (view == null) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_comment, parent, false);
                }
                ProductDetailModel.CommnentData item = listData.get(position);
                ((TextView) view.findViewById(R.id.tv_comment_username)).setText(item.getFrommembername());
                ((TextView) view.findViewById(R.id.tv_comment_date)).setText(item.getAddtime());
                ((TextView) view.findViewById(R.id.tv_comment_content)).setText(item.getContent());
                Glide.with(mContext).load(item.getHeadpic()).apply(GlideRequestOptions.DEFAULT_HEAD).into((ImageView) view.findViewById(R.id.iv_comment_userpic));
                return view;
            }
        };
        ((ListView) findViewById(R.id.lv_comment)).setAdapter(adapter);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                requestData();
            }
        });
        requestData();
    }

    public void requestData() {
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        map.put("goodsid", id + "");
        map.put("page", page + "");
        map.put("_apiname", "product.index.commentlist");
        HttpRequest.post(this, null, map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject json) {
                try {
                    List<ProductDetailModel.CommnentData> items = GsonUtils.fromJsonList(json.getJSONObject("data").getJSONArray("list").toString(),
                            new TypeToken<List<ProductDetailModel.CommnentData>>() {
                            }.getType());
                    listData.addAll(items);
                    adapter.notifyDataSetChanged();
                    // Decided on the running total, so the empty view appears only while no page
                    // has brought any comment.
                    tvNoComment.setVisibility(listData.size() == 0 ? View.VISIBLE : View.GONE);
                    // The page only advances after a page with items, as in the other lists.
                    if (items.size() > 0) {
                        // For example, page 1 brings 10 items, so the next load asks for page 2;
                        // if page 2 is empty, load-more stops and page stays 2.
                        page++;
                        swipeRefreshLayout.finishLoadMore();
                    } else {
                        // Tells the layout there is nothing more, so further pull-ups do not call
                        // requestData.
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                } catch (JSONException e) {
                    // On malformed data nothing is appended and page is not advanced.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }
}

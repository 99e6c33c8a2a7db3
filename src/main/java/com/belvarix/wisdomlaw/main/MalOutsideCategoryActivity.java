/*
 * Shows a two-pane mall category screen: a left list of category headings and a right list of
 * category content. Both lists are backed by one shared list of MallOutsideCategoryModel, so
 * position N means the same category in each. initView wires the lists and then calls requestData,
 * whose response goes to setDatas to refill the shared list and refresh both adapters. Tapping the
 * left list scrolls the right list to the same position, and scrolling the right list moves the
 * left highlight. Back navigation opens MainActivity first when the launching intent carried
 * isPush "1".
 */
package com.belvarix.wisdomlaw.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvarix.wisdomlaw.adapter.MallOutsideCategroyAdapter;
import com.belvarix.wisdomlaw.adapter.MallOutsideLeftCategroyAdapter;
import com.belvarix.wisdomlaw.entity.MallOutsideCategoryModel;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.utils.GsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MalOutsideCategoryActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView lvLeft;
    private ListView lvRight;

    private MallOutsideLeftCategroyAdapter scladapter;
    private MallOutsideCategroyAdapter scradapter;


    private Context context;
    private List<MallOutsideCategoryModel> listDatas;
    /**
     * Starts as "0", but initView overwrites it with getStringExtra, which yields null when the
     * extra is absent, so every check on it tests for null first.
     */
    private String isPush = "0";

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        isPush = getIntent().getStringExtra("isPush");
        context = this;
        listDatas = new ArrayList<>();

        // Both adapters get the same list instance, so setDatas only has to refill it once, and
        // left and right positions always refer to the same model.
        scladapter = new MallOutsideLeftCategroyAdapter(context, listDatas);
        scradapter = new MallOutsideCategroyAdapter(context, listDatas);

        // 设置导航类目列表
        lvLeft = (ListView) findViewById(R.id.store_categroy_lv);
        lvLeft.setOnItemClickListener(this);
        lvLeft.setAdapter(scladapter);

        // 设置导航类目列表  gv
        lvRight = (ListView) findViewById(R.id.store_categroy_gv);
        lvRight.setSmoothScrollbarEnabled(true);
        lvRight.setOnItemClickListener(this);
        lvRight.setAdapter(scradapter);
        lvRight.setOnScrollListener(onScroll);

        findViewById(R.id.tv_back).setOnClickListener(this);

        requestData();
    }

    /**
     * 请求数据
     */
    public void requestData() {
        // 请求
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "mall.index.indexCategory");
        // The response's "data" array is turned back into a JSON string for setDatas; a missing or
        // non-array "data" throws and is only logged, leaving the lists as they were.
        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject data) {
                // 解析json
                try {

                    String dataJson = data.getJSONArray("data").toString();
                    setDatas(dataJson);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * 解析json  设置值
     *
     * @param json
     */
    public void setDatas(String json) {

        try {
            // Parsing happens before the clear, so if it throws, the old contents stay on screen
            // rather than an emptied list.
            List<MallOutsideCategoryModel> models = GsonUtils.fromJsonList(json, new TypeToken<List<MallOutsideCategoryModel>>() {
            }.getType());
            // 添加右侧和左侧数据
            listDatas.clear();
            listDatas.addAll(models);

            // 刷新列表
            scladapter.notifyDataSetChanged();
            scradapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    AbsListView.OnScrollListener onScroll = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                lvRight.getLastVisiblePosition();
                lvRight.getCount();
                lvRight.getFirstVisiblePosition();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // This runs on every scroll frame, so the left highlight is reset only when the first
            // visible right row actually changes; currentVisibleItem starts at 0, so a first call
            // with row 0 does nothing.
            if (firstVisibleItem != currentVisibleItem) {
                scladapter.setIndex(firstVisibleItem);
                currentVisibleItem = firstVisibleItem;
            }
        }
    };

    private int currentVisibleItem;

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int postion,
                            long id) {
        // Both lists send their clicks here, but only left-list clicks act; because the lists
        // share one data list, the same position in the right list is the matching category.
        if (adapter.getId() == R.id.store_categroy_lv) {
            scladapter.setIndex(postion);
            lvRight.setSelection(postion);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_categroy;
    }

    // 返回键监听事件
    @Override
    public void onBackPressed() {

        // Same rule as the tv_back handler: with isPush "1" the main screen is started before this
        // one finishes, otherwise the screen just closes.
        if (isPush != null && isPush.equals("1")) {
            Intent intent = new Intent(context, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            if (isPush != null && isPush.equals("1")) {
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
            }
            finish();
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
}

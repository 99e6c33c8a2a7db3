/*
 * Search screen. It fetches a hint keyword and hot tags from "mall.index.mallKeywords", loads past
 * searches from a cache file, and launches ProductListActivity with the chosen term. The keyboard
 * search key, the search button, a tag tap and a history row all call saveHistoryData and then
 * startNextActivity, which finishes this screen. listHistory is shared with the adapter and
 * written to the history_key file after each save or single delete. Clearing all history deletes
 * the file. A header holding the tags and the history title is added to the ListView, so item
 * positions are one higher than history indexes.
 */
package com.belvarix.wisdomlaw.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvarix.wisdomlaw.adapter.SearchHistoryAdapter;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.utils.FileUtils;
import com.belvarix.wisdomlaw.utils.GsonUtils;
import com.belvarix.wisdomlaw.widget.TagCloudView;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private ListView lv_history;
    private EditText edName;

    private Context context;
    /**
     * Read from the intent with a default of 2. It is sent to the keyword API and chooses which
     * extras startNextActivity forwards.
     */
    private int type;
    /**
     * Sub-directory under FileUtils.getCacheFile. The history path is built as cache + cachePath +
     * "/history_key" in four places, and all four must match.
     */
    private String cachePath = "";
    /**
     * Most recent first. saveHistoryData caps it at 10 entries.
     */
    private List<String> listHistory;
    private RelativeLayout rl_history;
    private TagCloudView tag_cloud_view;
    private SearchHistoryAdapter shAdapter;
    /**
     * Replaced wholesale by the keyword reply. The tag listener reads this field, so taps index
     * into the latest list.
     */
    private List<String> tags;
    private TextView tv_hot;
    /**
     * Null until the keyword reply arrives. It is used as the search term when the edit box is
     * empty.
     */
    private String hintKey;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        type = getIntent().getIntExtra("type", 2);
        context = this;
        cachePath = "/mall_cache/";
        listHistory = new ArrayList<>();
        tags = new ArrayList<>();
        shAdapter = new SearchHistoryAdapter(context, listHistory);
        lv_history = findViewById(R.id.lv_history);
        // The header is added before setAdapter, which older Android versions require for ListView
        // headers.
        lv_history.addHeaderView(headView());//添加头布局
        lv_history.setAdapter(shAdapter);
        lv_history.setOnItemClickListener(this);
        lv_history.setOnItemLongClickListener(this);

        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        edName = findViewById(R.id.search_edit);
        edName.addTextChangedListener(this);
        edName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // If the box is empty, the hint keyword is used. Before the keyword reply arrives,
                // an empty box searches nothing. Returning false leaves the key event to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {//点击搜索键执行操作
                    String name = edName.getText().toString();
                    if (name.isEmpty()) {
                        if (hintKey == null) return false;
                        name = hintKey;
                    }
                    saveHistoryData(name);
                    startNextActivity(name);
                }
                return false;
            }
        });
        // The keyword request is asynchronous, while the history load reads the file immediately
        // on this thread.
        requestKeywordData();
        getSearchHistory();
    }

    /**
     * Inflates the header and binds the hot title, the history title block and the tag cloud. The
     * tag listener set here does nothing until the keyword reply replaces it.
     */
    private View headView() {
        View headView = LayoutInflater.from(context).inflate(R.layout.view_tagview, null);
        tv_hot = headView.findViewById(R.id.tv_hot);//热门搜索
        rl_history = headView.findViewById(R.id.rl_history);//历史搜索
        tag_cloud_view = headView.findViewById(R.id.tag_cloud_view);
        // tags is still empty at this point, so the cloud starts blank.
        tag_cloud_view.setTags(tags);
        tag_cloud_view.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
            }
        });
        headView.findViewById(R.id.tv_history_delete).setOnClickListener(this);
        return headView;
    }

    //获取搜索关键字列表数据
    private void requestKeywordData() {
        Map<String,String> param = new HashMap<>();
        param.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken",""));
        param.put("type",type+"");
        param.put("_apiname", "mall.index.mallKeywords");
        HttpRequest.post(SearchActivity.this, "", param, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject result) {
                try {
                    JSONObject jsonObject = result.getJSONObject("data");
                    // optString returns "" when "name" is absent, so the hint is set only for a
                    // non-empty value.
                    hintKey = jsonObject.optString("name");
                    if (!hintKey.isEmpty()) {
                        edName.setHint(hintKey);
                    }
                    JSONArray keywords = jsonObject.getJSONArray("keywords");
                    Type listType = new TypeToken<List<String>>(){ }.getType();
                    // tags is reassigned before the listener below is set, so that tag taps read
                    // the new list.
                    tags = GsonUtils.fromJsonList(keywords.toString(),listType);
                    tag_cloud_view.setTags(tags);
                    tag_cloud_view.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
                        @Override
                        public void onTagClick(int position) {
                            String name = tags.get(position);
                            saveHistoryData(name);
                            startNextActivity(name);
                        }
                    });
                    // The hot-search title is shown only when at least one keyword came back.
                    if (tags.size() > 0) {
                        tv_hot.setVisibility(View.VISIBLE);
                    } else {
                        tv_hot.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    //获取搜索记录数据
    public void getSearchHistory() {
        try {
            File keyFile = new File(FileUtils.getCacheFile(context) + cachePath + "/history_key");
            if (keyFile.exists()) {
                List<String> list = FileUtils.readFileToList(keyFile.getPath(), "UTF-8");
                listHistory.clear();
                listHistory.addAll(list);
                shAdapter.notifyDataSetChanged();
            } else {
                listHistory.clear();
                shAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            listHistory.clear();
            shAdapter.notifyDataSetChanged();
        }
        if (listHistory.size() == 0) {
            rl_history.setVisibility(View.GONE);
        } else {
            rl_history.setVisibility(View.VISIBLE);
        }
    }

    //保存搜索记录数据
    public void saveHistoryData(String key) {
        for (int i = 0; i < listHistory.size(); i++) {
            if (listHistory.get(i).equals(key)) {
                listHistory.remove(i);
            }
        }
        // Keeps indexes 0 to 8, the most recent entries, and drops the older ones.
        if (listHistory.size() > 9) {
            List<String> storeList = new ArrayList<>();
            storeList.addAll(listHistory.subList(0, 9));
            listHistory.clear();
            listHistory.addAll(storeList);
        }
        listHistory.add(0, key);
        shAdapter.notifyDataSetChanged();
        FileUtils.writeFile(FileUtils.getCacheFile(context) + cachePath + "/history_key", listHistory);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back://返回
                finish();
                break;
            case R.id.tv_history_delete://清空历史记录
                // On confirm, this empties the list, hides the history block and deletes the cache
                // file, so the next load finds no history.
                MessageDialog.show(this, null, "是否清空搜索记录",getString(R.string.confirm),getString(R.string.cancel))
                        .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                listHistory.clear();
                                shAdapter.notifyDataSetChanged();
                                rl_history.setVisibility(View.GONE);
                                File keyFile = new File(FileUtils.getCacheFile(context) + cachePath + "/history_key");
                                keyFile.delete();
                                return false;
                            }
                        });

                break;
            case R.id.tv_search://搜索
                String name = edName.getText().toString();
                if (name.isEmpty()) {
                    // Same empty-box fallback as the keyboard search action.
                    if (hintKey == null) return;
                    name = hintKey;
                }
                saveHistoryData(name);
                startNextActivity(name);
                break;
        }
    }

    /**
     * Passes the term as "title" with isSearch true. Types 1 and 2 forward "producttype", and type
     * 3 forwards "businessid". Both open ProductListActivity. The screen then clears the box and
     * finishes.
     */
    public void startNextActivity(String searchName) {
        Intent intent = new Intent();
        intent.putExtra("title", searchName);
        intent.putExtra("isSearch", true);
        switch (type) {
            case 1:
            case 2:
                intent.putExtra("producttype", getIntent().getIntExtra("producttype", 0));
                intent.setClass(context, ProductListActivity.class);
                break;
            case 3:
                intent.putExtra("businessid", getIntent().getStringExtra("businessid"));
                intent.setClass(context, ProductListActivity.class);
                break;
        }
        startActivity(intent);
        edName.setText("");
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtract one for the header. A tap on the header (position 0) searches nothing.
        position = position - 1;
        if (position < 0) return;
        // Ignores positions past the end of the history list.
        if (listHistory.size() <= position) return;
        String name = listHistory.get(position);
        saveHistoryData(name);
        startNextActivity(name);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns true to consume the long press, so onItemClick does not also fire. The confirm
     * button removes that entry and rewrites the file.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        MessageDialog.show(SearchActivity.this, null, "是否删除该记录",getString(R.string.confirm),getString(R.string.cancel))
                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        // Uses the same header offset as onItemClick; the header deletes nothing.
                        int pos = position - 1;
                        if (pos < 0) return false;
                        if (listHistory.size() <= pos) return false;
                        listHistory.remove(pos);
                        shAdapter.notifyDataSetChanged();
                        FileUtils.writeFile(FileUtils.getCacheFile(context) + cachePath + "/history_key", listHistory);
                        return false;
                    }
                });
        return true;
    }

    /**
     * These three TextWatcher callbacks are registered on the search box but do nothing. Searching
     * starts only from the keyboard action, the button, a tag or a history row.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}

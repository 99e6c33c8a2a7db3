/*
 * City picker screen. The left list holds two fixed entries, "推荐" (id -1) and "全部城市" (id -2),
 * followed by the provinces from assets/area.json. The right grid shows the hot cities from the
 * server, every city from assets/city.json, or the selected province's areas. Choosing a city from
 * the right grid, from the recent-history grid or from the located-city label saves its name and
 * id to AppPrefer, puts "id,name" at the top of a history file in the cache directory, and closes
 * the screen. initView loads and wires these pieces in a fixed order, because the click handlers
 * and the network callback use adapters and lists built in other methods.
 */
package com.belvarix.wisdomlaw.main;

import android.Manifest;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvarix.wisdomlaw.adapter.XuanzeCityLeftAdapter;
import com.belvarix.wisdomlaw.adapter.XuanzeCityRightAdapter;
import com.belvarix.wisdomlaw.entity.City;
import com.belvarix.wisdomlaw.entity.Province;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.utils.FileUtils;
import com.belvarix.wisdomlaw.utils.GsonUtils;
import com.belvarix.wisdomlaw.value.Config;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 切换城市
 */
public class ChangeCityt2Activity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rv_left;
    private XuanzeCityLeftAdapter xuanzeCityLeftAdapter;
    private List<Province> listProvince;
    private List<City> listJingxuan;
    private LinearLayout ll_dingwei;
    private TextView tv_dingwei;


    private RecyclerView rv_right;
    private XuanzeCityRightAdapter xuanzeCityRightAdapter;

    /**
     * Shows the recent-selection history; it reuses the right-side adapter class with its own
     * data.
     */
    private XuanzeCityRightAdapter zuijinJiluAdapter;

    /**
     * Every city from city.json; it stays null if the asset could not be read or was empty.
     */
    private List<City> allCitys;
    /**
     * History entries as raw "id,name" strings, newest first, mirroring the cache file.
     */
    private List<String> zuijinJilu;
    private TextView tv_zuijin;
    private RecyclerView lv_jilu;

    public void initLeftData() {
        listProvince = new ArrayList<>();

        String json = getFromAssets("area.json");

        // getFromAssets returns "" on any read error, so parsing is skipped and only the two fixed
        // entries appear.
        if (json.length() > 1) {
            listProvince = GsonUtils.fromJsonList(json, new TypeToken<List<Province>>() {
            }.getType());
        }

        xuanzeCityLeftAdapter = new XuanzeCityLeftAdapter(R.layout.item_xuanzecity_left);
        xuanzeCityLeftAdapter.getData().clear();

        Province p1 = new Province();
        p1.setId(-1);
        p1.setName("推荐");
        xuanzeCityLeftAdapter.addData(p1);


        Province p2 = new Province();
        p2.setId(-2);
        p2.setName("全部城市");
        xuanzeCityLeftAdapter.addData(p2);

        xuanzeCityLeftAdapter.addData(listProvince);
        // Marks "推荐" as selected; requestData's callback checks this index before filling the
        // right grid with hot cities.
        xuanzeCityLeftAdapter.setCurrentIndex(0);
        xuanzeCityLeftAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                xuanzeCityLeftAdapter.setCurrentIndex(position);

                // Only the "推荐" tab shows the located-city row, and it refills the grid with the
                // hot-city list fetched so far.
                if (position == 0) {
                    ll_dingwei.setVisibility(View.VISIBLE);
                    xuanzeCityRightAdapter.getData().clear();
                    xuanzeCityRightAdapter.addData(listJingxuan);
                } else {
                    ll_dingwei.setVisibility(View.GONE);
                }

                if (position == 1) {
                    xuanzeCityRightAdapter.getData().clear();
                    xuanzeCityRightAdapter.addData(allCitys);
                }

                // Position p maps to the province at p-2 in the adapter data because of the two
                // fixed entries; e.g. tapping position 3 shows the areas of the second province in
                // area.json.
                if (position > 1) {
                    ArrayList<City> area = xuanzeCityLeftAdapter.getData().get(position).getArea();
                    xuanzeCityRightAdapter.getData().clear();
                    xuanzeCityRightAdapter.addData(area);
                }
            }
        });

        rv_left = find(R.id.rv_left);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_left.setLayoutManager(linearLayoutManager);
        rv_left.setAdapter(xuanzeCityLeftAdapter);
    }

    private void initRightData() {

        zuijinJilu = new ArrayList<>();
        listJingxuan = new ArrayList<>();

        tv_zuijin = find(R.id.tv_zuijin);


        //**************************************最近记录

        zuijinJiluAdapter = new XuanzeCityRightAdapter(R.layout.item_xuanzecity_right);
        zuijinJiluAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The name and id (stored as a string) go to AppPrefer, and history gets
                // "id,name", e.g. id 12 with name "Name" is stored as "12,Name".
                AppPrefer.getInstance(mContext).put("currentCity", zuijinJiluAdapter.getData().get(position).getName());
                AppPrefer.getInstance(mContext).put("currentCityCode", zuijinJiluAdapter.getData().get(position).getId() + "");
                saveHistoryData(zuijinJiluAdapter.getData().get(position).getId() + "," + zuijinJiluAdapter.getData().get(position).getName());
                finish();
            }
        });


        lv_jilu = find(R.id.lv_jilu);
        // Three-column vertical grid.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(mContext, 3);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lv_jilu.setLayoutManager(linearLayoutManager);
        lv_jilu.setAdapter(zuijinJiluAdapter);


        // Must run after the history list, the header view, the adapter and lv_jilu are set up
        // above, because it fills and hides them.
        getSearchHistory();


        //*************************************热门城市


        xuanzeCityRightAdapter = new XuanzeCityRightAdapter(R.layout.item_xuanzecity_right);
        // Same selection flow as the history grid, but reads from whichever list the right grid
        // currently shows.
        xuanzeCityRightAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AppPrefer.getInstance(mContext).put("currentCity", xuanzeCityRightAdapter.getData().get(position).getName());
                AppPrefer.getInstance(mContext).put("currentCityCode", xuanzeCityRightAdapter.getData().get(position).getId() + "");
                saveHistoryData(xuanzeCityRightAdapter.getData().get(position).getId() + "," + xuanzeCityRightAdapter.getData().get(position).getName());
                finish();
            }
        });


        rv_right = find(R.id.rv_right);
        GridLayoutManager linearLayoutManager2 = new GridLayoutManager(mContext, 3);
        linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        rv_right.setLayoutManager(linearLayoutManager2);
        rv_right.setAdapter(xuanzeCityRightAdapter);

    }


    public void requestData() {
        Map<String, String> postMaps = new HashMap<>();
        // The request names the remote method in _apiname and sends the stored mtoken, or an empty
        // string if none has been saved.
        postMaps.put("_apiname", "stobusiness.index.getCity");
        postMaps.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(this, "", postMaps, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jObj) {
                try {
                    // Expects data.hot to be an array of city objects; a missing key throws
                    // JSONException, which is only logged, so listJingxuan keeps its previous
                    // contents.
                    JSONArray hot_citys = jObj.getJSONObject("data").getJSONArray("hot");
                    listJingxuan = GsonUtils.fromJsonList(hot_citys.toString(), new TypeToken<List<City>>() {
                    }.getType());

                    // If another tab is selected when the response arrives, the list is only
                    // stored and is shown the next time "推荐" is tapped.
                    if (xuanzeCityLeftAdapter.getCurrentIndex() == 0) {
                        xuanzeCityRightAdapter.getData().clear();
                        xuanzeCityRightAdapter.addData(listJingxuan);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void requestFailure(int failureCode, String message) {
                super.requestFailure(failureCode, message);
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_city2;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // Loaded only once per instance; a null result from a bad asset leaves it null.
        if (allCitys == null) {
            String json = getFromAssets("city.json");
            if (json.length() > 1) {
                allCitys = GsonUtils.fromJsonList(json, new TypeToken<List<City>>() {
                }.getType());
            }
        }

        find(R.id.tv_back).setOnClickListener(this);
        ll_dingwei = find(R.id.ll_dingwei);
        tv_dingwei = find(R.id.tv_dingwei);
        tv_dingwei.setOnClickListener(this);
        // Shows the city held in Config, otherwise a "locating" placeholder; the permission check
        // below can still overwrite either with "定位失败".
        if (!TextUtils.isEmpty(Config.currentCity)) {
            tv_dingwei.setText(Config.currentCity);
        } else {
            tv_dingwei.setText("定位中...");
        }

        if (!EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            tv_dingwei.setText("定位失败");
        }

        // Order matters: the left adapter's click handler uses the right adapter and listJingxuan
        // created in initRightData, and requestData's callback uses both adapters.
        initLeftData();

        initRightData();

        requestData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_dingwei:
                // Tapping the label does nothing until a located city is set in Config.
                if (TextUtils.isEmpty(Config.currentCity)) {
                    return;
                }
                AppPrefer.getInstance(mContext).put("currentCity", Config.currentCity);
                AppPrefer.getInstance(mContext).put("currentCityCode", Config.currentCityid);
                saveHistoryData(Config.currentCityid + "," + Config.currentCity);
                finish();
                break;
        }
    }

    //文件内容读取
    public String getFromAssets(String fileName) {
        // Joins all lines with no separators, so multi-line JSON is read as one string; any
        // exception, such as a missing asset, yields "".
        String Result = "";
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null)
                Result += line;
            bufReader.close();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return Result;
    }

    //历史记录列表转City存储
    private List<City> jiluToList(List<String> jiluList) {
        List<City> list_city = new ArrayList<>();

        for (int i = 0; i < jiluList.size(); i++) {
            // Splits each entry on commas: the first part is parsed as the id, defaulting to 0 if
            // it is not a number, and the second part is the name.
            String[] parts = jiluList.get(i).split(",");
            int cityid = 0;
            try {
                cityid = Integer.parseInt(parts[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            list_city.add(new City(cityid, parts[1]));
        }
        return list_city;
    }

    // 获取搜索记录并显示列表
    public void getSearchHistory() {
        try {
            // History lives at <cache dir>/home_cache//xuanzecity_jilu and is read as UTF-8 lines,
            // one entry per line.
            File file = new File(FileUtils.getCacheFile(mContext) + "/home_cache//" + "xuanzecity_jilu");
            if (file.exists()) {
                List<String> list = FileUtils.readFileToList(file.getPath(), "UTF-8");
                zuijinJilu.clear();
                zuijinJilu.addAll(list);
            } else {
                zuijinJilu.clear();
            }
        } catch (Exception e) {
            // Any read failure is treated as an empty history.
            zuijinJilu.clear();
        }

        // With no history, both the header and the grid are hidden.
        if (zuijinJilu.size() == 0) {
            tv_zuijin.setVisibility(View.GONE);
            lv_jilu.setVisibility(View.GONE);
        } else {
            tv_zuijin.setVisibility(View.VISIBLE);
            lv_jilu.setVisibility(View.VISIBLE);
            zuijinJiluAdapter.getData().clear();
            zuijinJiluAdapter.addData(jiluToList(zuijinJilu));
        }
    }

    /**
     * 保存历史数据*
     */
    public void saveHistoryData(String text) {
        // 先删除所有与当前词条相同的 在最顶端添加
        for (int i = 0; i < zuijinJilu.size(); i++) {
            // Entries equal to the new one are removed so that choosing the same city again moves
            // it to the top.
            if (zuijinJilu.get(i).equals(text)) {
                zuijinJilu.remove(i);
            }
        }

        // Keeps the first 29 entries so the list holds at most 30 after the insert; e.g. 35
        // entries become 29, then 30 with the new one.
        if (zuijinJilu.size() > 29) {
            List<String> list = new ArrayList<>();
            list.addAll(zuijinJilu.subList(0, 29));
            zuijinJilu.clear();
            zuijinJilu.addAll(list);
        }

        // Index 0 is the most recent choice, which is the order the grid shows on the next visit.
        zuijinJilu.add(0, text);

        // Rewrites the whole file from the in-memory list; the on-screen grid is not refreshed
        // because each caller finishes right after.
        FileUtils.writeFile(FileUtils.getCacheFile(mContext) + "/home_cache//" + "xuanzecity_jilu", zuijinJilu);
    }

}

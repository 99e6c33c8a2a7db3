/*
 * Lets the user pick a city and saves the choice before closing the screen. initView loads the
 * full city list from a bundled asset and builds a letter index from the cities' initials. It
 * shows the list under a header that holds the current located city and a grid of hot cities
 * fetched from the server. Three paths jump in the list: touching the letter bar, pressing the
 * keyboard search key and typing a prefix; each targets a list position one above the city's
 * index, because the header takes position 0. Any pick writes "currentCity" and "currentCityCode"
 * to AppPrefer, hides the keyboard and finishes.
 */
package com.belvarix.wisdomlaw.main;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvarix.wisdomlaw.adapter.CityAllAdapter;
import com.belvarix.wisdomlaw.entity.City;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.utils.GsonUtils;
import com.belvarix.wisdomlaw.utils.SpaceItemDecoration;
import com.belvarix.wisdomlaw.utils.ViewHelper;
import com.belvarix.wisdomlaw.value.Config;
import com.belvarix.wisdomlaw.widget.RightLetterSeekbar;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeCitytActivity extends BaseActivity implements View.OnClickListener {


    private RecyclerView lv_city_list;
    /**
     * Full city list parsed from the asset. Item clicks, search and the letter bar all index into
     * it, so its order must match the rows of caAlldapter after the header.
     */
    private List<City> allCitys;
    private TextView tv_current_city;
    private RecyclerView gv_hot_city;
    /**
     * Both adapters use the same row layout: caHotAdapter feeds the header grid and caAlldapter
     * the main list.
     */
    private CityAllAdapter caHotAdapter, caAlldapter;
    private RightLetterSeekbar seekbar_Right;
    private TextView text_view;
    private EditText search_edit;
    /**
     * One scroller is reused by every jump; SNAP_TO_START puts the target row at the top of the
     * list instead of just bringing it into view.
     */
    private LinearSmoothScroller smoothScroller;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The cities are loaded once per instance. The asset text must be longer than one
        // character, so the empty string returned when the read fails leaves allCitys unset.
        if (allCitys == null) {
            String json = getFromAssets("city.json");
            if (json.length() > 1) {
                allCitys = GsonUtils.fromJsonList(json, new TypeToken<List<City>>() {
                }.getType());
            }
        }
        caAlldapter = new CityAllAdapter(R.layout.item_city);
        caHotAdapter = new CityAllAdapter(R.layout.item_city);
        findViewById(R.id.tv_back).setOnClickListener(this);
        seekbar_Right = (RightLetterSeekbar) findViewById(R.id.view_right);
        // Must run after allCitys is loaded, since the letters come from it.
        setRightLetter();
        seekbar_Right.setOnclikViewRight(onclikViewRight);
        text_view = (TextView) findViewById(R.id.text_tag);
        LinearLayoutManager lm = new LinearLayoutManager(mContext);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        lv_city_list = (RecyclerView) findViewById(R.id.lv_city_list);
        lv_city_list.setLayoutManager(lm);
        // The header is added before the data so that it sits at adapter position 0.
        caAlldapter.addHeaderView(getHead());
        caAlldapter.addData(allCitys);
        lv_city_list.setAdapter(caAlldapter);
        caAlldapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener's position is used directly as an index into allCitys, while the
                // scroll targets below add one for the header.
                AppPrefer.getInstance(mContext).put("currentCity", allCitys.get(position).getName());
                AppPrefer.getInstance(mContext).put("currentCityCode", allCitys.get(position).getId() +"");
                ViewHelper.hideKeyboard(mContext, search_edit);
                finish();
            }
        });
        smoothScroller = new LinearSmoothScroller(mContext) {
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        search_edit = (EditText) findViewById(R.id.search_edit);
        // 设置搜索键的点击回调
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key triggers this. The method returns false, so the action also
                // goes on to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = search_edit.getText().toString();
                    // Matches the key anywhere in the name, and the loop doesn't stop at a hit.
                    // Each matching city starts a scroll in turn, so the last match in list order
                    // ends as the target: cities at indexes 3 and 9 that both contain the key
                    // leave position 10 targeted.
                    for (int j = 0; j < allCitys.size(); j++) {
                        String city = allCitys.get(j).getName();
                        if (city.length() > 0) {
                            if (city.contains(key))
                                try {
                                    // Plus one skips the header row.
                                    smoothScroller.setTargetPosition(j + 1);
                                    lv_city_list.getLayoutManager().startSmoothScroll(smoothScroller);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                        }
                    }
                }
                return false;
            }
        });
        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String key = search_edit.getText().toString();
                // An empty field leaves the list where it is.
                if (key.length() == 0) return;
                for (int j = 0; j < allCitys.size(); j++) {
                    String city = allCitys.get(j).getName();
                    // Prefix test: with key "Ch", a name "Changsha" passes because its first two
                    // characters equal "Ch". The length check skips one-character names before
                    // substring could throw.
                    if (city.length() >= key.length()) {
                        if (city.substring(0, key.length()).equals(key))
                            try {
                                smoothScroller.setTargetPosition(j + 1);
                                lv_city_list.getLayoutManager().startSmoothScroll(smoothScroller);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                    }
                }
            }
        });
        requestData();
    }


    /**
     * Letter bar callbacks: pressing or dragging shows the letter in the overlay and jumps to the
     * first city with that initial, and releasing hides the overlay.
     */
    private RightLetterSeekbar.OnclikViewRight onclikViewRight = new RightLetterSeekbar.OnclikViewRight() {
        @Override
        public void seteventUP() {
            text_view.setVisibility(View.GONE);
        }

        @Override
        public void seteventDownAndMove(String letter) {
            text_view.setText(letter);
            text_view.setVisibility(View.VISIBLE);
            for (int i = 0; i < allCitys.size(); i++) {
                // Compares the letter with each city's initial and breaks at the first match, so
                // list order decides which city comes up. A letter with no city leaves the list
                // still.
                if (letter.equals(allCitys.get(i).getUcfirst())) {
                    try {
                        smoothScroller.setTargetPosition(i + 1);
                        lv_city_list.getLayoutManager().startSmoothScroll(smoothScroller);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }

            }
        }
    };

    /**
     * Collects each distinct initial once, in the order first seen in allCitys; initials A, A, B,
     * A give [A, B]. The inner scan is linear, so the cost grows with cities times letters.
     */
    private void setRightLetter() {
        List<String> letters = new ArrayList<>();
        for (int i = 0; i < allCitys.size(); i++) {
            String ucFirst = allCitys.get(i).getUcfirst();
            boolean isRepalce = false;
            for (int j = 0; j < letters.size(); j++) {
                if (ucFirst.equals(letters.get(j))) {
                    isRepalce = true;
                }
            }
            if (isRepalce == false) {
                letters.add(ucFirst);
            }
        }
        seekbar_Right.setData(letters);
    }

    /**
     * Builds the header: the current-city label and a three-column hot-city grid with spacing. Hot
     * cities arrive later through requestData, so the grid starts empty.
     */
    public View getHead() {
        View view = getLayoutInflater().inflate(R.layout.head_city_change, null);
        tv_current_city = (TextView) view.findViewById(R.id.tv_current_city);
        setCurrentCity();
        gv_hot_city = (RecyclerView) view.findViewById(R.id.gv_hot_city);
        GridLayoutManager gm = new GridLayoutManager(mContext, 3);
        gv_hot_city.setLayoutManager(gm);
        gv_hot_city.addItemDecoration(new SpaceItemDecoration(10, 3));
        caHotAdapter.setGravity(Gravity.CENTER);
        gv_hot_city.setAdapter(caHotAdapter);
        caHotAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from the hot adapter's own data, not from allCitys, since grid positions
                // refer to the hot list.
                AppPrefer.getInstance(mContext).put("currentCity", caHotAdapter.getData().get(position).getName());
                AppPrefer.getInstance(mContext).put("currentCityCode", caHotAdapter.getData().get(position).getId()+"");
                ViewHelper.hideKeyboard(mContext, search_edit);
                finish();
            }
        });
        return view;
    }

    /**
     * When Config.currentCity is set, the label shows it and a tap saves it. Otherwise a
     * placeholder shows, and the method calls itself again every 3000 ms until a city appears or
     * the screen is finishing.
     */
    public void setCurrentCity() {
        if (Config.currentCity != null) {
            tv_current_city.setText(Config.currentCity);
            tv_current_city.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saves only when the located name is also in allCitys; with no match the tap
                    // does nothing.
                    for (int i = 0; i < allCitys.size(); i++) {
                        if (allCitys.get(i).getName().equals(Config.currentCity)) {
                            AppPrefer.getInstance(mContext).put("currentCity", allCitys.get(i).getName());
                            AppPrefer.getInstance(mContext).put("currentCityCode", allCitys.get(i).getId()+"");
                            ViewHelper.hideKeyboard(mContext, search_edit);
                            finish();
                        }
                    }
                }
            });
        } else {
            tv_current_city.setText("定位中...");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Ends the polling chain once the activity is closing.
                    if (isFinishing()) return;
                    setCurrentCity();
                }
            }, 3000);
        }
    }

    /**
     * Requests the hot-city list with the stored token, or an empty token if none is stored. It
     * appends the "hot" array of the response's "data" object to the grid, and a missing key is
     * caught and only logged.
     */
    public void requestData() {
        Map<String, String> map = new HashMap<>();
        map.put("_apiname", "stobusiness.index.getCity");
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject result) {
                try {
                    JSONObject data = result.getJSONObject("data");
                    JSONArray hot = data.getJSONArray("hot");
                    List<City> cityDatas = GsonUtils.fromJsonList(hot.toString(), new TypeToken<List<City>>() {
                    }.getType());
                    caHotAdapter.addData(cityDatas);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int code, String message) {
                super.requestFailure(code, message);
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_city;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                ViewHelper.hideKeyboard(mContext, search_edit);
                finish();
                break;
        }
    }

    /**
     * Reads a whole asset as text, joining the lines without their line breaks, which JSON parsing
     * doesn't need. Any failure is logged and yields "".
     */
    public String getFromAssets(String fileName) {

        try {

            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));

            BufferedReader bufReader = new BufferedReader(inputReader);

            String line = "";

            String Result = "";

            while ((line = bufReader.readLine()) != null) Result += line;

            return Result;

        } catch (Exception e) {

            e.printStackTrace();

        }

        return "";

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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

/*
 * Shows the user's saved delivery addresses in a list. It reloads them from the server each time
 * the screen resumes and whenever the adapter reports a change through its OnDataNotice callback.
 * dataInit posts the list request, parses the nested data.data array into ReceiveAddressModel
 * objects with Gson, and hands them to the adapter. It also switches between the list and an
 * empty-state layout. When at least one address comes back, it sets the cached user profile's
 * logistics flag to "1" and writes the profile back to preferences.
 */
package com.belvarix.wisdomlaw.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belvarix.wisdomlaw.adapter.AddressManagerAdapter2;
import com.belvarix.wisdomlaw.entity.ReceiveAddressModel;
import com.belvarix.wisdomlaw.entity.UserModel;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.interfaces.OnDataNotice;
import com.belvarix.wisdomlaw.utils.GsonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址管理
 */
public class AddressManagerActivity extends BaseActivity implements View.OnClickListener{
    private ListView listView;
    private AddressManagerAdapter2 amManager;
    private Context context;
    /**
     * Starts as an empty list handed to the adapter; dataInit later points this field at a newly
     * parsed list and passes that list to the adapter through setData.
     */
    private List<ReceiveAddressModel> list;
    private LinearLayout no_address;
    private String source;


    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        context = AddressManagerActivity.this;
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.address_manager_bottom).setOnClickListener(this);

        no_address = (LinearLayout) findViewById(R.id.address_nodata);

        list = new ArrayList<>();
        source = "manager";
        amManager = new AddressManagerAdapter2(context,list,source, new OnDataNotice() {
            @Override
            public void upData() {
                super.upData();
                // An adapter change triggers a full refetch from the server rather than an edit of
                // the local list.
                dataInit();
            }
        });
        listView = findViewById(R.id.address_manager_lv);
        listView.setAdapter(amManager);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.address_manager_bottom:
                startActivity(new Intent(context, AddAddressActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Expects a response object whose "data" object holds a "data" array; if either key is
     * missing, the JSONException is caught and printed and the views stay as they were.
     */
    private void dataInit() {

        HashMap<String, String> map = new HashMap<>();

        map.put("_apiname", "user.logistics.logisticsList");
        map.put("mtoken",AppPrefer.getInstance(mContext).getString("mtoken",""));

        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject object) {
                try {
                    JSONObject jbData = object.getJSONObject("data");
                    JSONArray ja = jbData.getJSONArray("data");

                    // On an empty array, neither the list field nor the adapter is updated here;
                    // the list view is hidden and the empty-state layout is shown.
                    if (ja.length() > 0) {
                        Type type = new TypeToken<List<ReceiveAddressModel>>() {
                        }.getType();
                        list = GsonUtils.fromJsonList(ja.toString(), type);
                        setData(list);
                        listView.setVisibility(View.VISIBLE);
                        no_address.setVisibility(View.GONE);

                        UserModel userModel = AppPrefer.getUserModel(context);
                        // The flag is set to "1" and the profile is saved under the "userinfo"
                        // key; the empty branch does not change it.
                        userModel.getData().getUserinfo().setLogisticsDec("1");
                        AppPrefer.getInstance(context).put("userinfo", new Gson().toJson(userModel));
                    }else {

                        listView.setVisibility(View.GONE);
                        no_address.setVisibility(View.VISIBLE);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    protected void setData(List<ReceiveAddressModel> list) {
        amManager.setList(list);
    }

    protected int getLayoutId() {
        return R.layout.activity_address_manager;
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first display after initView and again after returning from
        // AddAddressActivity, so a newly added address appears.
        dataInit();
    }
}

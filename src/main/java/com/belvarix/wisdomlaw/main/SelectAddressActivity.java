/*
 * Shows the user's saved receiving addresses in a list and returns the tapped one to the calling
 * screen. Each time the screen resumes, dataInit posts a logisticsList request with the stored
 * mtoken. A non-empty reply is parsed into ReceiveAddressModel objects, stored in list and handed
 * to the adapter, while an empty reply hides the list and shows the no-address view. Tapping a row
 * puts that entry in the result intent under "address" with result code 100 and closes the screen.
 * The manage button opens AddressManagerActivity, and the adapter's upData callback triggers a
 * reload.
 */
package com.belvarix.wisdomlaw.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belvarix.wisdomlaw.adapter.AddressManagerAdapter2;
import com.belvarix.wisdomlaw.entity.ReceiveAddressModel;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.interfaces.OnDataNotice;
import com.belvarix.wisdomlaw.utils.GsonUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectAddressActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context context;
    private List<ReceiveAddressModel> list;
    private ListView listView;
    private AddressManagerAdapter2 amManager;
    private String source;
    private LinearLayout no_address;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_address;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        context = this;
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_manager).setOnClickListener(this);
        no_address = findViewById(R.id.address_nodata);
        list = new ArrayList<>();
        source = "select";
        // The adapter gets the "select" source and a callback, and each upData it reports fetches
        // the addresses again so the rows follow the server.
        amManager = new AddressManagerAdapter2(context, list, source, new OnDataNotice() {
            @Override
            public void upData() {
                super.upData();
                dataInit();
            }
        });
        listView = (ListView) findViewById(R.id.address_manager_lv);
        listView.setAdapter(amManager);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_manager:
                startActivity(new Intent(context, AddressManagerActivity.class));
                break;
        }


    }

    private void dataInit() {
        Map<String, String> params = new HashMap<>();
        params.put("_apiname", "user.logistics.logisticsList");
        // A missing token is sent as an empty string rather than being left out of the request.
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));

        HttpRequest.post(this, "", params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject result) {
                try {
                    // The rows sit two levels down, under data then data; a missing key raises
                    // JSONException, which is only logged, so the views keep their previous state.
                    JSONArray array = result.getJSONObject("data").getJSONArray("data");
                    if (array.length()>0){
                        Type type = new TypeToken<List<ReceiveAddressModel>>() {
                        }.getType();
                        // list is replaced by the parsed object, and setData hands this same
                        // object to the adapter, so onItemClick indexes the rows the adapter
                        // shows.
                        list = GsonUtils.fromJsonList(array.toString(), type);
                        setData(list);
                        listView.setVisibility(View.VISIBLE);
                        no_address.setVisibility(View.GONE);
                        // Marks the cached user model with "1" once the server returns at least
                        // one address.
                        AppPrefer.getUserModel(context).getData().getUserinfo().setLogisticsDec("1");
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
    protected void setData(List<ReceiveAddressModel> list){
        amManager.setList(list);
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the list whenever the screen comes back to the front, including
        // after AddressManagerActivity closes.
        dataInit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // position indexes list directly, with no offset for header rows; putExtra accepts
        // ReceiveAddressModel only as a Serializable or Parcelable.
        intent.putExtra("address", list.get(position));
        // Result code 100 is the value the calling screen checks before reading the "address"
        // extra.
        setResult(100, intent);
        finish();
    }
}

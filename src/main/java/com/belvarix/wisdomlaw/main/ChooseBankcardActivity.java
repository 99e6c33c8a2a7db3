/*
 * Shows the user's bank cards and returns the chosen one to the caller. The list is fetched again
 * on every onResume, so it also reloads after the add screen opened from tv_add closes. After each
 * load one card is marked: the card whose account number equals the "account_number" extra, or
 * else the first card. A tap marks that card and, after 150 ms, returns the marked card under the
 * "address" extra with result code 101.
 */
package com.belvarix.wisdomlaw.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvarix.wisdomlaw.adapter.ChooseBankcardAdapter;
import com.belvarix.wisdomlaw.entity.BankcardModel;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.utils.GsonUtils;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择银行卡
 */
public class ChooseBankcardActivity extends BaseActivity implements View.OnClickListener,BaseQuickAdapter.OnItemClickListener{
    private ChooseBankcardAdapter adapter;
    private LinearLayout ll_nodata;
    /**
     * Account number of the card to preselect; null when the caller passed none.
     */
    private String account_number;
    private RecyclerView rv_content;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bankcard_choose;
    }
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        account_number = getIntent().getStringExtra("account_number");

        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_add).setOnClickListener(this);

        ll_nodata = (LinearLayout) findViewById(R.id.ll_nodata);

        adapter = new ChooseBankcardAdapter(R.layout.item_bankcard_choose);
        adapter.setOnItemClickListener(this);
        rv_content = find(R.id.rv_content);
        rv_content.setLayoutManager(new LinearLayoutManager(mContext));
        rv_content.setAdapter(adapter);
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
            case R.id.tv_add:
                startActivity(new Intent(mContext, AddBankcardActivity.class));
                break;
        }
    }

    /**
     * Posts the bank-list request with the stored token; a JSON error is only logged.
     */
    private void dataInit() {
        Map<String,String> map = new HashMap<>();
        map.put("_apiname","user.user.banklist");
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken",""));
        HttpRequest.post(this, null, map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject result) {
                try {
                    JSONObject data = result.getJSONObject("data");
                    JSONArray list = data.getJSONArray("list");
                    if (list.length() > 0) {
                        List<BankcardModel> details = GsonUtils.fromJsonList(list.toString(), new TypeToken<List<BankcardModel>>() {
                        }.getType());
                        // Clears and notifies before adding, so a reload replaces the list instead
                        // of appending to it.
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                        adapter.addData(details);
                        rv_content.setVisibility(View.VISIBLE);
                        ll_nodata.setVisibility(View.GONE);
                    } else {
                        rv_content.setVisibility(View.GONE);
                        ll_nodata.setVisibility(View.VISIBLE);
                    }

                    // The loop doesn't break, so if several cards share the number the last one is
                    // marked.
                    if(account_number!=null){
                        for (int i = 0; i < adapter.getData().size(); i++) {
                            if (adapter.getData().get(i).getAccount_number().equals(account_number)) {
                                adapter.setIndex(i);
                            }
                        }
                    }

                    // Falls back to the first card when nothing matched: three cards and no
                    // matching number give index 0.
                    if(adapter.getData().size()>0 && adapter.getIndex() == -1){
                        adapter.setIndex(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here instead of in initView picks up cards added on another screen.
        dataInit();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Marks the tapped row; the result below reads the index back from the adapter, not from
        // the position.
        this.adapter.setIndex(position);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                // The card model goes in as a Serializable extra, so BankcardModel must implement
                // Serializable or the cast throws.
                intent.putExtra("address", (Serializable) ChooseBankcardActivity.this.adapter.getData().get(ChooseBankcardActivity.this.adapter.getIndex()));
                setResult(101, intent);
                finish();
            }
        },150);
    }
}

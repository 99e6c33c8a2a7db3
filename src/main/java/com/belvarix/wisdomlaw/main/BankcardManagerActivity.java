/*
 * Lists the user's bound bank cards from user.user.banklist, reloading them on every onResume, and
 * works in one of two modes set by the isSelect extra. In select mode (the default) the manage
 * button is hidden and tapping a card returns it to the caller. Otherwise the manage button
 * switches the adapter into a manage state, where a tap marks one card by index and the relabelled
 * add button unbinds it through user.user.unband and reloads the list. Adding a card first checks
 * the stored name-authentication flag.
 */
package com.belvarix.wisdomlaw.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvarix.wisdomlaw.R;
import com.belvarix.wisdomlaw.adapter.BankcardAdapter;
import com.belvarix.wisdomlaw.entity.BankcardModel;
import com.belvarix.wisdomlaw.entity.UserModel;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.utils.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行卡管理页面
 */

public class BankcardManagerActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private TextView tv_add_bankcard;
    private TextView tv_manager;
    private BankcardAdapter adapter;
    private RecyclerView rlv_content;
    private LinearLayout ll_nodata;
    /**
     * Defaults to true both here and when the intent has no isSelect extra.
     */
    private boolean isSelect = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bankcard_manager;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        isSelect = getIntent().getBooleanExtra("isSelect", true);
        find(R.id.tv_back).setOnClickListener(this);
        tv_add_bankcard = (TextView) find(R.id.tv_add_bankcard);
        tv_add_bankcard.setOnClickListener(this);
        tv_manager = (TextView) find(R.id.tv_manager);
        tv_manager.setOnClickListener(this);
        ll_nodata = (LinearLayout) find(R.id.ll_nodata);
        adapter = new BankcardAdapter(R.layout.item_bankcard_manager);
        adapter.setOnItemClickListener(this);
        rlv_content = (RecyclerView) find(R.id.rlv_content);
        rlv_content.setLayoutManager(new LinearLayoutManager(mContext));
        rlv_content.setAdapter(adapter);
        if (isSelect){
            tv_manager.setVisibility(View.GONE);
        }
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
                // Toggling needs at least one card. The button labels double as the mode flag: the
                // manage label switches to manage mode, and any other label switches back and
                // clears the marked index to -1.
                if (adapter.getData().size() != 0) {
                    if (tv_manager.getText().toString().equals("管理")) {
                        tv_add_bankcard.setText("解绑");
                        tv_manager.setText("取消");
                        adapter.setManager(true);
                    } else {
                        tv_add_bankcard.setText("添加银行卡");
                        tv_manager.setText("管理");
                        adapter.setManager(false);
                        adapter.setIndex(-1);
                    }
                }

                break;

            case R.id.tv_add_bankcard:
                // In manage mode the add button unbinds; index -1 means no card is marked, so a
                // warning is shown instead.
                if (tv_add_bankcard.getText().toString().equals("解绑")) {
                    int i = adapter.getIndex();
                    if (i >= 0)
                        requestUnbindCard(adapter.getData().get(i));
                    else
                        FancyToast.showToast(mContext, "请选中一张银行卡", FancyToast.WARNING, true);
                } else {
                    UserModel model = AppPrefer.getUserModel(mContext);
                    // isnameauth "0" offers a dialog that opens AuthNameActivity, "2" shows an
                    // info toast, and both stop here; any other value, or no stored user, goes on
                    // to AddBankcardActivity.
                    if (model != null && model.getData().getUserinfo().getIsnameauth().equals("0")) {
                        MessageDialog.show(BankcardManagerActivity.this, null, "请完成实名认证", getString(R.string.confirm), getString(R.string.cancel)).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                Intent intent2 = new Intent().setClass(mContext, AuthNameActivity.class);
                                startActivity(intent2);
                                return false;
                            }
                        });
                        return;
                    } else if (model != null && model.getData().getUserinfo().getIsnameauth().equals("2")) {
                        FancyToast.showToast(mContext, "实名认证审核中", FancyToast.INFO, true);
                        return;
                    }
                    startActivity(new Intent(mContext, AddBankcardActivity.class));
                }
                break;
        }
    }

    private void dataInit() {
        Map<String, String> params = new HashMap<>();
        params.put("_apiname", "user.user.banklist");
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post((Activity) mContext, "", params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject data) {
                try {

                    JSONObject json = data.getJSONObject("data");
                    JSONArray array = json.getJSONArray("list");
                    // A non-empty list replaces the adapter data and shows the list and manage
                    // button; an empty list hides both and shows the no-data view.
                    if (array.length()>0){
                        List<BankcardModel> result = GsonUtils.fromJsonList(array.toString(), new TypeToken<List<BankcardModel>>() {
                        }.getType());
                        adapter.getData().clear();
                        adapter.notifyDataSetChanged();
                        adapter.addData(result);
                        rlv_content.setVisibility(View.VISIBLE);
                        ll_nodata.setVisibility(View.GONE);
                        tv_manager.setVisibility(View.VISIBLE);

                    }else {
                        rlv_content.setVisibility(View.GONE);
                        ll_nodata.setVisibility(View.VISIBLE);
                        tv_manager.setVisibility(View.GONE);

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void requestUnbindCard(BankcardModel model) {
        Map<String, String> params = new HashMap<>();
        params.put("_apiname", "user.user.unband");
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        params.put("bank_id", model.getId());
        HttpRequest.post((Activity) mContext, "", params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject data) {
                FancyToast.showToast(mContext, "解绑成功", FancyToast.SUCCESS, true);
                // Resets to normal mode before reloading so the index does not point into the
                // refreshed list.
                tv_add_bankcard.setText("添加银行卡");
                tv_manager.setText("管理");
                adapter.setManager(false);
                adapter.setIndex(-1);
                dataInit();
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
        // Reloading here means a card added in AddBankcardActivity shows up on return.
        dataInit();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Select mode returns the tapped card as the "address" extra with result code 101 and
        // closes; otherwise the tap only marks the card for unbinding.
        if (isSelect){
            Intent intent1=new Intent();
            intent1.putExtra("address",(Serializable) this.adapter.getData().get(position));
            setResult(101,intent1);
            finish();
        }else {
            this.adapter.setIndex(position);
        }
    }
}

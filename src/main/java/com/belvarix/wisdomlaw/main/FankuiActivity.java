/*
 * Collects feedback text and a phone number, then posts them to the server as a
 * sys.feedback.addfeedback call. initView binds the back and submit buttons to onClick. onClick
 * either closes the screen or, when the content field is non-empty, hands off to requestData.
 * requestData builds the parameter map from the stored user profile, both input fields and the
 * saved token. The screen stays open after the success toast.
 */
package com.belvarix.wisdomlaw.main;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvarix.wisdomlaw.entity.UserModel;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.gyf.immersionbar.ImmersionBar;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FankuiActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Both fields are bound in initView and read by onClick and requestData, so they must not be
     * used before initView runs.
     */
    private EditText et_content;
    private EditText et_phone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fankui;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        find(R.id.tv_back).setOnClickListener(this);
        find(R.id.btn_submit).setOnClickListener(this);
        et_content = (EditText)find(R.id.et_content);
        et_phone = (EditText)find(R.id.et_phone);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_submit:
                // Only a zero-length string is rejected, so content made only of spaces still
                // passes and is submitted. The phone field is not checked at all and is sent as
                // typed.
                if (et_content.getText().toString().isEmpty()){
                    FancyToast.showToast(mContext, "请填写反馈内容", FancyToast.WARNING, true);
                    return;
                }
                requestData();
                break;
        }
    }

    public void requestData(){
        // The account and role come from the user profile kept in preferences. The getter chain
        // expects that profile to have both data and userinfo present.
        UserModel userModel = AppPrefer.getUserModel(mContext);
        Map<String, String> param = new HashMap<>();
        param.put("_apiname", "sys.feedback.addfeedback");
        param.put("account", userModel.getData().getUserinfo().getUsername());
        param.put("role_id", userModel.getData().getUserinfo().getRole());
        param.put("tel", et_phone.getText().toString());
        param.put("content", et_content.getText().toString());
        param.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        // On success only a toast is shown and the activity is not finished. Failure and finish
        // handling are left to the JsonResult defaults.
        HttpRequest.post(this, "", param, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject result) {
                FancyToast.showToast(mContext, "提交成功", FancyToast.SUCCESS, true);
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }

            @Override
            public void requestFailure(int errCode, String errMsg) {
                super.requestFailure(errCode, errMsg);
            }
        });
    }



    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}

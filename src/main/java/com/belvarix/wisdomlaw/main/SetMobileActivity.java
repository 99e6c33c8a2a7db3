/*
 * Changes the signed-in user's mobile number in two server steps, with a 60-second countdown
 * before a new code can be requested. Tapping the code button checks the number (non-empty, at
 * least 5 characters) and posts a sendvalicode request signed with an MD5 of the number. On
 * success it starts mTimeCount and disables the button, and onTick and onFinish then update the
 * button label until it can be pressed again. The confirm button posts updatemobile with the
 * entered number, the hashed code and the encrypt value from the starting intent. After that
 * succeeds, showUserInfo reloads the profile into preferences and closes this screen and, if it is
 * open, PasswordLoginVerityActivity.
 */
package com.belvarix.wisdomlaw.main;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.utils.MD5Util;
import com.belvarix.wisdomlaw.utils.TimeCount;
import com.belvarix.wisdomlaw.value.Config;
import com.shashank.sony.fancytoastlib.FancyToast;

import ezy.ui.view.RoundButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetMobileActivity extends BaseActivity implements View.OnClickListener, TimeCount.ITimeCountListener {

    private EditText etPhone,etVerifycode;
    private RoundButton btnVerifyCode;
    private String mobile, code;
    private TimeCount mTimeCount;
    private RoundButton confirmBtn;
    /**
     * Value from the starting intent's "encrypt" extra, forwarded unchanged to updatemobile; it
     * becomes null if the intent has no such extra.
     */
    private String encrypt = "";

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        encrypt = getIntent().getStringExtra("encrypt");
        // 60000 ms in total with 1000 ms ticks gives 60 countdown steps, one per second.
        mTimeCount = new TimeCount(60000,1000);
        mTimeCount.setTimerCountListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        confirmBtn = (RoundButton) findViewById(R.id.confirm_btn);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etVerifycode = (EditText) findViewById(R.id.et_verifycode);
        btnVerifyCode = (RoundButton) findViewById(R.id.tv_get_verity);
        btnVerifyCode.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Builds a second timer of the same length and attaches this listener again, so the ticks
        // still reach this screen whichever instance is kept.
        mTimeCount = new TimeCount(60000,1000);
        mTimeCount.setTimerCountListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_mobile;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.confirm_btn:
                // Only emptiness is checked on confirm; the 5-character rule applies only when a
                // code is requested.
                if (etPhone.getText().toString().isEmpty()){
                    FancyToast.showToast(mContext,"手机号码不能为空!",FancyToast.WARNING,true);
                    return;
                }
                if (etVerifycode.getText().toString().isEmpty()){
                    FancyToast.showToast(mContext,"验证码不能为空!",FancyToast.WARNING,true);
                    return;
                }
                code = etVerifycode.getText().toString();
                Map<String, String> params_edit = new HashMap<>();
                params_edit.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
                params_edit.put("mobile",etPhone.getText().toString().trim());
                params_edit.put("encrypt",encrypt);
                params_edit.put("sourcetype","1");
                // The trimmed code is joined to a fixed key and passed through MD5Util, so the raw
                // code is never placed in the request.
                params_edit.put("valicode",MD5Util.getMD5Str(etVerifycode.getText().toString().trim() + "YOUR_PRIVATE_KEY"));
                // The country code is always sent empty, on both requests.
                params_edit.put("countrycode","");
                params_edit.put("_apiname", "user.user.updatemobile");
                HttpRequest.post(this, "", params_edit, new JsonResult() {
                    @Override
                    public void reqestSuccess(JSONObject result) {
                        FancyToast.showToast(mContext,"修改成功!",FancyToast.SUCCESS,true);
                            // The profile is fetched again only after the change succeeds, so the
                            // cached userinfo is refreshed after the update.
                            showUserInfo();
                    }

                    @Override
                    public void requestFailure(int code, String err) {
                        super.requestFailure(code, err);
                    }
                });
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_get_verity:
                if (etPhone.getText().toString().isEmpty()){
                    FancyToast.showToast(mContext,"手机号码不能为空!",FancyToast.WARNING,true);
                }else if (etPhone.getText().toString().length()<5){
                    FancyToast.showToast(mContext,"请输入正确的手机号码!",FancyToast.WARNING,true);
                }else{
                    mobile = etPhone.getText().toString();
                    Map<String, String> params = new HashMap<>();
                    params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
                    // The username comes from the cached user model, so a user must already be
                    // stored in preferences before a code can be requested.
                    params.put("username", AppPrefer.getUserModel(mContext).getData().getUserinfo().getUsername());
                    params.put("mobile",mobile);
                    params.put("countrycode","");
                    params.put("devicenumber", Config._uuid);
                    // The signature is the MD5 of the untrimmed number joined to the fixed key,
                    // the same scheme used for the code on confirm.
                    params.put("privatekey", MD5Util.getMD5Str(mobile + "YOUR_PRIVATE_KEY"));
                    params.put("sendType","update_phone_");
                    params.put("_apiname","user.public.sendvalicode");
                    HttpRequest.post(this, "", params, new JsonResult() {
                        @Override
                        public void reqestSuccess(JSONObject result) {
                            // The countdown starts only after the server accepts the request, so a
                            // failed send leaves the button usable.
                            mTimeCount.start();
                            btnVerifyCode.setEnabled(false);
                            FancyToast.showToast(mContext,getString(R.string.verify_send_success),FancyToast.INFO,true);
                        }
                        @Override
                        public void requestFailure(int code, String err) {
                            super.requestFailure(code, err);
                        }
                    });
                }
                break;
        }
    }


    private void showUserInfo() {
        Map<String, String> params_info = new HashMap<>();
        params_info.put("_apiname", "user.index.main");
        params_info.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(SetMobileActivity.this, null, params_info, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject object) {
                try {
                    // Stores the whole response JSON under "userinfo", replacing the previous
                    // profile.
                    AppPrefer.getInstance(mContext).put("userinfo",object.toString());
                    // The static instance reference lets this screen also close the earlier
                    // verification screen, so both leave the back stack together.
                    if (PasswordLoginVerityActivity.instance != null){
                        PasswordLoginVerityActivity.instance.finish();
                    }
                    finish();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int code, String err) {
                super.requestFailure(code, err);
            }
        });
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The whole seconds left are put before the verify_confirm text; for example, 42300 ms
        // shows 42 followed by that text. The button is disabled again on every tick.
        btnVerifyCode.setText(millisUntilFinished / 1000 + getString(R.string.verify_confirm));
        btnVerifyCode.setEnabled(false);
    }

    @Override
    public void onFinish() {
        // When the 60 seconds run out, the button is enabled again and shows the send-again label.
        btnVerifyCode.setText(getString(R.string.verify_send_again));
        btnVerifyCode.setEnabled(true);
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

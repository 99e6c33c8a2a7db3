/*
 * Logging in takes two requests in sequence: user.login.login returns the mtoken, which is stored,
 * and then user.index.main, called with that stored token, returns the user record saved as
 * "userinfo" before MainActivity opens with relogin. The code button hands the phone field and
 * mTimeCount to PasswordLoginVerityActivity.sendValicode, and the countdown reports back through
 * onTick and onFinish.
 */
package com.belvarix.wisdomlaw.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.belvarix.wisdomlaw.entity.LoginModel;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.utils.GsonUtils;
import com.belvarix.wisdomlaw.utils.MD5Util;
import com.belvarix.wisdomlaw.utils.TimeCount;
import com.shashank.sony.fancytoastlib.FancyToast;

import ezy.ui.view.RoundButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 验证码登录: phone and SMS code (user.login.login, type 1); a new phone becomes a user. The
 * password login (LoginActivity) and this screen swap places.
 */
public class LoginForCodeActivity extends BaseActivity implements View.OnClickListener, TimeCount.ITimeCountListener {

    private EditText etPhone, etVerifycode;
    private RoundButton btnVerifyCode;
    private TimeCount mTimeCount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_for_code;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Runs 60 s in 1 s ticks, during which the code button stays disabled and shows the
        // seconds left.
        mTimeCount = new TimeCount(60000, 1000);
        mTimeCount.setTimerCountListener(this);
        find(R.id.close_iv).setOnClickListener(this);
        find(R.id.btn_login).setOnClickListener(this);
        find(R.id.tv_pwd_login).setOnClickListener(this);
        etPhone = find(R.id.et_phone);
        etVerifycode = find(R.id.et_verifycode);
        btnVerifyCode = find(R.id.tv_get_verity);
        btnVerifyCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_iv:
                finish();
                break;
            case R.id.tv_pwd_login:
                startActivity(new Intent(mContext, LoginActivity.class), false);
                // The password screen is opened and this one closed with the given animations, so
                // the two screens replace each other rather than stack.
                finish(R.anim.act_web_back1, R.anim.act_web_back2);
                break;
            case R.id.tv_get_verity:
                PasswordLoginVerityActivity.sendValicode(this, etPhone, "login_", mTimeCount);
                break;
            case R.id.btn_login:
                // Only emptiness is checked here; the trimmed value is what gets sent.
                if (etPhone.getText().toString().isEmpty()) {
                    FancyToast.showToast(mContext, getString(R.string.input_phone), FancyToast.WARNING, true);
                    return;
                }
                if (etVerifycode.getText().toString().isEmpty()) {
                    FancyToast.showToast(mContext, "验证码不能为空!", FancyToast.WARNING, true);
                    return;
                }
                Map<String, String> param = new HashMap<>();
                param.put("_apiname", "user.login.login");
                param.put("username", etPhone.getText().toString().trim());
                param.put("devtype", "A");
                // The raw code is not sent: it is trimmed, a fixed string is appended, and the MD5
                // of the result goes as valicode.
                param.put("valicode", MD5Util.getMD5Str(etVerifycode.getText().toString().trim() + "YOUR_PRIVATE_KEY"));
                param.put("type", "1");
                HttpRequest.post(this, "", param, new JsonResult() {
                    @Override
                    public void reqestSuccess(JSONObject jsonObject) {
                        // The token must be stored before showUserInfo runs, because that request
                        // reads it back from AppPrefer; isPrivacyPolicy is set so MainActivity
                        // does not ask again.
                        AppPrefer.getInstance(mContext).put("mtoken", GsonUtils.fromJson(jsonObject.toString(), LoginModel.class).getData().getMtoken());
                        AppPrefer.getInstance(mContext).put("isPrivacyPolicy", true);
                        showUserInfo();
                    }
                });
                break;
        }
    }

    private void showUserInfo() {
        Map<String, String> param = new HashMap<>();
        param.put("_apiname", "user.index.main");
        param.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken"));
        HttpRequest.post(this, "", param, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                // The whole envelope is stored, and AppPrefer.getUserModel parses it later.
                AppPrefer.getInstance(mContext).put("userinfo", jsonObject.toString());
                // relogin makes MainActivity drop and rebuild its tab fragments for this user.
                startActivity(new Intent(mContext, MainActivity.class).putExtra("relogin", true));
                finish();
            }
        });
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division drops the remainder: 42999 ms left shows 42 followed by the
        // verify_confirm text.
        btnVerifyCode.setText(millisUntilFinished / 1000 + getString(R.string.verify_confirm));
        btnVerifyCode.setEnabled(false);
    }

    @Override
    public void onFinish() {
        // After the countdown the button is enabled again for another code.
        btnVerifyCode.setText(getString(R.string.verify_send_again));
        btnVerifyCode.setEnabled(true);
    }
}

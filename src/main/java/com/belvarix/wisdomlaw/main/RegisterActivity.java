/*
 * Registers a new account. The resend button calls PasswordLoginVerityActivity.sendValicode with
 * the send type "register_" and this screen's own 60-second TimeCount, and onTick and onFinish
 * update the button from that timer. The confirm button checks the phone, the code and the
 * matching passwords in that order, stopping at the first failure with a warning toast. It then
 * posts user.login.register without any session token. On success the screen shows a toast and
 * finishes, storing nothing.
 */
package com.belvarix.wisdomlaw.main;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.utils.MD5Util;
import com.belvarix.wisdomlaw.utils.TimeCount;
import com.shashank.sony.fancytoastlib.FancyToast;

import ezy.ui.view.RoundButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 注册: phone, SMS code, login password and an optional invite code (user.login.register); then
 * back to LoginActivity to log in.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, TimeCount.ITimeCountListener {

    /**
     * Set in initView to the most recently created screen of this class.
     */
    public static RegisterActivity instance;
    /**
     * et_invitecode is the only field that is not validated; it may be empty and is sent trimmed.
     */
    private EditText etPhone, etVerifycode, et_pwd, et_pwd2, et_invitecode;
    private RoundButton btnVerifyCode;
    private TimeCount mTimeCount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        instance = this;
        // The same 60000/1000 timing as the verification screen: about 60 one-second ticks pass
        // before a resend is allowed.
        mTimeCount = new TimeCount(60000, 1000);
        mTimeCount.setTimerCountListener(this);
        find(R.id.iv_back).setOnClickListener(this);
        find(R.id.confirm_btn).setOnClickListener(this);
        etPhone = find(R.id.et_phone);
        etVerifycode = find(R.id.et_verifycode);
        et_pwd = find(R.id.et_pwd);
        et_pwd2 = find(R.id.et_pwd2);
        et_invitecode = find(R.id.et_invitecode);
        btnVerifyCode = find(R.id.tv_get_verity);
        btnVerifyCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_get_verity:
                // Sharing the send logic means the same empty and under-5-character phone checks
                // and the same server call apply here, with "register_" as the send type.
                PasswordLoginVerityActivity.sendValicode(this, etPhone, "register_", mTimeCount);
                break;
            case R.id.confirm_btn:
                // The checks run in order and return at the first failure, so only one warning
                // shows per tap.
                if (etPhone.getText().toString().isEmpty()) {
                    FancyToast.showToast(mContext, getString(R.string.input_phone), FancyToast.WARNING, true);
                    return;
                }
                if (etVerifycode.getText().toString().isEmpty()) {
                    FancyToast.showToast(mContext, "验证码不能为空!", FancyToast.WARNING, true);
                    return;
                }
                if (et_pwd.getText().toString().isEmpty()) {
                    FancyToast.showToast(mContext, getString(R.string.input_pwd), FancyToast.WARNING, true);
                    return;
                }
                // The first field is known to be non-empty here, so a blank confirmation fails
                // this comparison.
                if (!et_pwd.getText().toString().equals(et_pwd2.getText().toString())) {
                    FancyToast.showToast(mContext, "两次输入的密码不一致!", FancyToast.WARNING, true);
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("mobile", etPhone.getText().toString().trim());
                // The code is hashed with the same fixed suffix as in user.public.checkvalicode,
                // so the raw code is never sent.
                params.put("valicode", MD5Util.getMD5Str(etVerifycode.getText().toString().trim() + "YOUR_PRIVATE_KEY"));
                // The password is sent as the 32-character MD5 hex of the trimmed text.
                params.put("loginpwd", MD5Util.getMD5Str(et_pwd.getText().toString().trim()));
                // An empty invite code is still sent, as an empty string.
                params.put("invitecode", et_invitecode.getText().toString().trim());
                params.put("_apiname", "user.login.register");
                HttpRequest.post(this, "", params, new JsonResult() {
                    @Override
                    public void reqestSuccess(JSONObject result) {
                        FancyToast.showToast(mContext, "注册成功，请登录", FancyToast.SUCCESS, true);
                        // Nothing is stored on success; the user logs in separately afterwards.
                        finish();
                    }
                });
                break;
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Seconds are floored, e.g. 30500 ms left shows 30 before the verify_confirm text.
        btnVerifyCode.setText(millisUntilFinished / 1000 + getString(R.string.verify_confirm));
        btnVerifyCode.setEnabled(false);
    }

    @Override
    public void onFinish() {
        // The button is enabled again once the countdown ends.
        btnVerifyCode.setText(getString(R.string.verify_send_again));
        btnVerifyCode.setEnabled(true);
    }
}

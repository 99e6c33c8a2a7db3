/*
 * Verifies a phone number by SMS code before a security change. sendValicode asks the server for a
 * code and starts a 60-second TimeCount, and onTick and onFinish drive the resend button from that
 * timer. The confirm button posts the hashed code to user.public.checkvalicode. The encrypt value
 * from the reply is forwarded to a next screen chosen by the type extra, and that screen later
 * closes this one through the static instance field. RegisterActivity reuses sendValicode with its
 * own send type and timer.
 */
package com.belvarix.wisdomlaw.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

/**
 * 验证手机号: checks an SMS code sent to the phone (the user's own when logged in), then goes on
 * with the encrypt that user.public.checkvalicode gives: type 1 change and 2 find the login password
 * (PasswordLoginSetActivity), 3 change the mobile (SetMobileActivity), 4 the pay password
 * (PasswordPaySetActivity). The next screen finishes this one.
 */
public class PasswordLoginVerityActivity extends BaseActivity implements View.OnClickListener, TimeCount.ITimeCountListener {

    /**
     * Set in initView to the most recently created screen of this class, so the set screens can
     * finish it after a successful change.
     */
    public static PasswordLoginVerityActivity instance;
    /**
     * Indexed directly by type, so index 0 is a placeholder and the titled types run from 1 to 4.
     */
    private static final int[] TITLES = {0, R.string.login_pwd_change, R.string.login_pwd_find, R.string.mobile_change, R.string.pay_pwd_set};
    /**
     * Read once from the Intent in initView and used both for the title and for choosing the next
     * screen.
     */
    private int type;
    private EditText etPhone, etVerifycode;
    private RoundButton btnVerifyCode;
    private TimeCount mTimeCount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password_login_verity;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        instance = this;
        // The default of 2 is the only case where the phone field stays editable, because the
        // block below fills and locks it for every other type.
        type = getIntent().getIntExtra("type", 2);
        // 60000 ms in 1000 ms steps gives about 60 ticks, and each tick shows the remaining
        // seconds on the resend button.
        mTimeCount = new TimeCount(60000, 1000);
        mTimeCount.setTimerCountListener(this);
        ((TextView) find(R.id.tv_title)).setText(TITLES[type]);
        find(R.id.iv_back).setOnClickListener(this);
        find(R.id.confirm_btn).setOnClickListener(this);
        etPhone = find(R.id.et_phone);
        etVerifycode = find(R.id.et_verifycode);
        btnVerifyCode = find(R.id.tv_get_verity);
        btnVerifyCode.setOnClickListener(this);
        if (type != 2) {//已登录: 验证自己的手机号
            // The field is filled from the stored user model's complete mobile and then disabled,
            // so the code can only go to the account's own number.
            etPhone.setText(AppPrefer.getUserModel(mContext).getData().getUserinfo().getCompletemobile());
            etPhone.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_get_verity:
                // "verify_" is sent as the sendType parameter; RegisterActivity makes the same
                // call with "register_".
                sendValicode(this, etPhone, "verify_", mTimeCount);
                break;
            case R.id.confirm_btn:
                if (etPhone.getText().toString().isEmpty()) {
                    FancyToast.showToast(mContext, "手机号码不能为空!", FancyToast.WARNING, true);
                    return;
                }
                if (etVerifycode.getText().toString().isEmpty()) {
                    FancyToast.showToast(mContext, "验证码不能为空!", FancyToast.WARNING, true);
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("mobile", etPhone.getText().toString().trim());
                // The code is not sent as typed. A fixed string is appended to the trimmed input
                // and the result is hashed, so only a 32-character digest reaches the server.
                params.put("valicode", MD5Util.getMD5Str(etVerifycode.getText().toString().trim() + "YOUR_PRIVATE_KEY"));
                params.put("_apiname", "user.public.checkvalicode");
                HttpRequest.post(this, "", params, new JsonResult() {
                    @Override
                    public void reqestSuccess(JSONObject result) {
                        // The reply's data object carries encrypt; the next screen sends it back
                        // with its own change request.
                        Intent intent = new Intent().putExtra("encrypt", result.optJSONObject("data").optString("encrypt"));
                        // Type 3 goes to SetMobileActivity and type 4 to PasswordPaySetActivity.
                        // Any other value, including 1 and 2, goes to PasswordLoginSetActivity.
                        intent.setClass(mContext, type == 3 ? SetMobileActivity.class : type == 4 ? PasswordPaySetActivity.class : PasswordLoginSetActivity.class);
                        startActivity(intent);
                    }
                });
                break;
        }
    }

    /** Sends an SMS code to the phone typed in etPhone (user.public.sendvalicode) and starts the countdown. */
    static void sendValicode(final BaseActivity activity, EditText etPhone, String sendType, final TimeCount timeCount) {
        // The raw text is used for the checks and is sent as mobile without trimming.
        String mobile = etPhone.getText().toString();
        if (mobile.isEmpty()) {
            FancyToast.showToast(activity, "手机号码不能为空!", FancyToast.WARNING, true);
            return;
        }
        // Only a minimum-length check: any text of 5 or more characters passes, e.g. "12345".
        if (mobile.length() < 5) {
            FancyToast.showToast(activity, "请输入正确的手机号码!", FancyToast.WARNING, true);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", AppPrefer.getInstance(activity).getString("mtoken", ""));
        params.put("mobile", mobile);
        params.put("countrycode", "");
        // Config._uuid starts as an empty string.
        params.put("devicenumber", Config._uuid);
        // privatekey is the MD5 of the mobile with the same fixed suffix that is used for the code
        // hash.
        params.put("privatekey", MD5Util.getMD5Str(mobile + "YOUR_PRIVATE_KEY"));
        params.put("sendType", sendType);
        params.put("_apiname", "user.public.sendvalicode");
        HttpRequest.post(activity, "", params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject result) {
                // The countdown starts only after the server accepts the request, so a failed send
                // leaves the button as it was, ready for another try.
                timeCount.start();
                FancyToast.showToast(activity, activity.getString(R.string.verify_send_success), FancyToast.INFO, true);
            }
        });
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division floors the seconds, e.g. 59999 ms left shows 59 followed by the
        // verify_confirm text.
        btnVerifyCode.setText(millisUntilFinished / 1000 + getString(R.string.verify_confirm));
        // The button is disabled on every tick, so no second send can start while the timer runs.
        btnVerifyCode.setEnabled(false);
    }

    @Override
    public void onFinish() {
        // Once the 60 seconds end, the button shows the resend text and can be tapped again.
        btnVerifyCode.setText(getString(R.string.verify_send_again));
        btnVerifyCode.setEnabled(true);
    }
}

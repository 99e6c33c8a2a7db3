/*
 * Sets the pay password. The first field must be exactly six characters and match the second. Its
 * MD5 is then posted as user.user.setpaypwd, together with the session token and the encrypt
 * extra. On success it closes the verification screen through that class's static instance, when
 * the field is set, and then finishes itself.
 */
package com.belvarix.wisdomlaw.main;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.utils.MD5Util;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 设置支付密码: after PasswordLoginVerityActivity (its encrypt), or straight from the profile or the
 * security centre while the user has none. InputPasswordPop takes it in 6 digits.
 */
public class PasswordPaySetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The entry field and its confirmation; only the first is checked for length, hashed and sent.
     */
    private EditText et_pwd, et_pwd2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_password_pay_set;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        find(R.id.iv_back).setOnClickListener(this);
        find(R.id.confirm_btn).setOnClickListener(this);
        et_pwd = find(R.id.et_pwd);
        et_pwd2 = find(R.id.et_pwd2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.confirm_btn:
                // Only the length is checked here, so any six characters pass, e.g. "abc123".
                if (et_pwd.getText().toString().length() != 6) {//支付时输入6位
                    FancyToast.showToast(mContext, getString(R.string.input_pay_pwd), FancyToast.WARNING, true);
                    return;
                }
                if (!et_pwd.getText().toString().equals(et_pwd2.getText().toString())) {
                    FancyToast.showToast(mContext, "两次输入的密码不一致!", FancyToast.WARNING, true);
                    return;
                }
                Map<String, String> params = new HashMap<>();
                // The stored session token, or an empty string when none is stored.
                params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
                // The extra is absent when this screen is opened straight from the profile or the
                // security centre, and getStringExtra gives null there.
                params.put("encrypt", getIntent().getStringExtra("encrypt"));
                // Only the MD5 hex of the trimmed first field is sent.
                params.put("paypwd", MD5Util.getMD5Str(et_pwd.getText().toString().trim()));
                params.put("_apiname", "user.user.setpaypwd");
                HttpRequest.post(this, "", params, new JsonResult() {
                    @Override
                    public void reqestSuccess(JSONObject result) {
                        FancyToast.showToast(mContext, getString(R.string.change_success), FancyToast.SUCCESS, true);
                        // The verification screen stays in the back stack behind this one, so it
                        // is closed before this screen finishes.
                        if (PasswordLoginVerityActivity.instance != null) {
                            PasswordLoginVerityActivity.instance.finish();
                        }
                        finish();
                    }
                });
                break;
        }
    }
}

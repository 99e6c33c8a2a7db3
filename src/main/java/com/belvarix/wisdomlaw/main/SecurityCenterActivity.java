/*
 * Shows whether a login password and a pay password are set and which mobile is bound, using the
 * userinfo stored in AppPrefer. initView shows the stored copy at once. Each onResume posts
 * user.index.main, saves the whole reply under "userinfo" and calls showData again, so coming back
 * from a set or change screen updates the rows. Each tapped row picks its next screen from the
 * same userinfo: the verification screen with a type when something is already set, and the set
 * screen directly otherwise.
 */
package com.belvarix.wisdomlaw.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvarix.wisdomlaw.entity.UserModel;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 安全中心: login password, pay password and mobile. The user record is fetched again on every
 * resume, so a password set meanwhile shows here and in the stored userinfo.
 */
public class SecurityCenterActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_login_set, tv_pay_set, tv_mobile;
    /**
     * The last record shown. onClick reads it, and initView loads it through showData before any
     * tap can arrive.
     */
    private UserModel.DataBean.UserinfoBean userinfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_security_center;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        find(R.id.iv_back).setOnClickListener(this);
        find(R.id.rl_login_pwd).setOnClickListener(this);
        find(R.id.rl_pay_pwd).setOnClickListener(this);
        find(R.id.rl_mobile).setOnClickListener(this);
        tv_login_set = find(R.id.tv_login_set);
        tv_pay_set = find(R.id.tv_pay_set);
        tv_mobile = find(R.id.tv_mobile);
        showData();
    }

    private void showData() {
        // It is read from the stored model each time, so after a refresh it depends on onResume
        // having saved the new JSON first.
        userinfo = AppPrefer.getUserModel(mContext).getData().getUserinfo();
        // "1" means set; any other value, including null, shows unset.
        tv_login_set.setText("1".equals(userinfo.getIsloginpwd()) ? R.string.set : R.string.unset);
        tv_pay_set.setText("1".equals(userinfo.getPayDec()) ? R.string.set : R.string.unset);
        // This row shows getMobile, while the verification screen fills its field from
        // getCompletemobile.
        tv_mobile.setText(userinfo.getMobile());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Map<String, String> params = new HashMap<>();
        params.put("_apiname", "user.index.main");
        // The stored session token, or an empty string when none is stored.
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(this, null, params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject object) {
                // The reply is stored as is, so the showData call right after reads the refreshed
                // record.
                AppPrefer.getInstance(mContext).put("userinfo", object.toString());
                showData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_login_pwd:
                // When a login password is already set, changing it needs phone verification with
                // type 1. Otherwise it can be set straight away, and the set screen then gets no
                // encrypt extra.
                if ("1".equals(userinfo.getIsloginpwd())) {
                    startActivity(new Intent().putExtra("type", 1).setClass(mContext, PasswordLoginVerityActivity.class));
                } else {
                    startActivity(new Intent(mContext, PasswordLoginSetActivity.class));
                }
                break;
            case R.id.rl_pay_pwd:
                // The same choice is made for the pay password, using type 4 when one is already
                // set.
                if ("1".equals(userinfo.getPayDec())) {
                    startActivity(new Intent().putExtra("type", 4).setClass(mContext, PasswordLoginVerityActivity.class));
                } else {
                    startActivity(new Intent(mContext, PasswordPaySetActivity.class));
                }
                break;
            case R.id.rl_mobile:
                // Changing the mobile always goes through verification of the current number, with
                // type 3.
                startActivity(new Intent().putExtra("type", 3).setClass(mContext, PasswordLoginVerityActivity.class));
                break;
        }
    }
}

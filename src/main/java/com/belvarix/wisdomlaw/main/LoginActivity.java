/*
 * Collects a phone number and password, logs in, stores the returned token and loads the user
 * profile before leaving. doLogin posts the MD5 of the trimmed password. On success it saves
 * "mtoken", and showUserInfo then uses that stored token to fetch the profile and saves it as
 * "userinfo". It routes by the launch extras: "webinto" returns result 201; otherwise MainActivity
 * opens, with WebviewActivity on top when "openurl" is set. The close button and the Back key
 * share one rule: with "event" 1 they open MainActivity with "home", otherwise they cancel and
 * finish.
 */
package com.belvarix.wisdomlaw.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.belvarix.wisdomlaw.entity.LoginModel;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.utils.GsonUtils;
import com.belvarix.wisdomlaw.utils.MD5Util;
import com.shashank.sony.fancytoastlib.FancyToast;

import ezy.ui.view.RoundButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Launch extra, -1 when absent; only the value 1 sends close and Back to MainActivity instead
     * of returning RESULT_CANCELED.
     */
    private int event = -1;

    private RoundButton btnLogin;
    /**
     * Finished after a successful profile load when non-null; this class never assigns it.
     */
    public static LoginActivity instance;//提供一个静态变量
    private String openurl;//webview打开的页面
    private boolean webinto;//webview标记从登陆页出去还是不出去
    private TextView find_pwd_tv;//忘记密码

    /**
     * Kept current by the text watchers and read again on the login tap; doLogin sends mobile but
     * hashes the password field directly.
     */
    private String mobile, pwd;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    private EditText etPhone, et_pwd;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        findViewById(R.id.close_iv).setOnClickListener(this);

        event = this.getIntent().getIntExtra("event", -1);
        openurl = this.getIntent().getStringExtra("openurl");
        webinto = this.getIntent().getBooleanExtra("webinto", false);

        etPhone = (EditText) findViewById(R.id.et_phone);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        find_pwd_tv = (TextView) findViewById(R.id.find_pwd_tv);
        find_pwd_tv.setOnClickListener(this);
        btnLogin = (RoundButton) findViewById(R.id.btn_login);
        findViewById(R.id.tv_register).setOnClickListener(this);
        find(R.id.tv_yzm_login).setOnClickListener(this);

        CheckBox ib_change_pw = (CheckBox) findViewById(R.id.ib_change_pw);

        ib_change_pw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//显示密码
                }
                else {
                    et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//隐藏密码
                }
                et_pwd.setSelection(et_pwd.getText().length());//切换后将EditText光标置于末尾
            }
        });

        btnLogin.setOnClickListener(this);

        phoneChange();
        pwdChange();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:

                // The checks run in order, phone first, so each tap shows at most one warning;
                // whitespace-only input passes both checks.
                if (etPhone.getText().toString().isEmpty()) {
                    FancyToast.showToast(mContext, getString(R.string.input_phone), FancyToast.WARNING, true);
                    return;
                }
                if (et_pwd.getText().toString().isEmpty()) {
                    FancyToast.showToast(mContext, getString(R.string.input_pwd), FancyToast.WARNING, true);
                    return;
                }
                mobile = etPhone.getText().toString();
                pwd = et_pwd.getText().toString();

                doLogin();
                break;
            case R.id.close_iv:
                if (event == 1) {
                    // With event 1 this screen is neither finished nor given a result, so it stays
                    // beneath MainActivity.
                    Intent goMainActivity = new Intent().putExtra("home", true).setClass(this, MainActivity.class);
                    this.startActivity(goMainActivity);
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }
                break;
            case R.id.tv_register:
                startActivity(new Intent(mContext, RegisterActivity.class));
                break;
            case R.id.tv_yzm_login:
                // Switches to code login and closes this screen with the given exit animations.
                startActivity(new Intent(mContext,LoginForCodeActivity.class),false);
                finish(R.anim.act_web_back1,R.anim.act_web_back2);
                break;
            case R.id.find_pwd_tv:
                startActivity(new Intent().putExtra("type",2).setClass(mContext, PasswordLoginVerityActivity.class));
                break;
        }
    }

    private void doLogin() {

        Map<String,String> param = new HashMap<>();
        param.put("_apiname","user.login.login");
        param.put("username",mobile);
        param.put("devtype","A");
        // Only the MD5 string from MD5Util is sent, computed from the field's trimmed text at this
        // moment; "devtype" "A" and "type" "2" are fixed request values.
        param.put("loginpwd", MD5Util.getMD5Str(et_pwd.getText().toString().trim()));
        param.put("type","2");

        HttpRequest.post(LoginActivity.this, "", param, new JsonResult() {

            @Override
            public void reqestSuccess (JSONObject jsonObject)
            {
                try {
                    // Any parse failure, or a response without data, throws and is printed, so no
                    // token is stored and showUserInfo is not called.
                    LoginModel loginModel = GsonUtils.fromJson(jsonObject.toString(), LoginModel.class);

                    AppPrefer.getInstance(mContext).put("mtoken", loginModel.getData().getMtoken());
                    // A successful login also records the privacy policy as accepted.
                    AppPrefer.getInstance(mContext).put("isPrivacyPolicy", true);

                    showUserInfo();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure (int errorNo, String strMsg)
            {
                super.requestFailure(errorNo, strMsg);
            }
        });
    }

    public void showUserInfo() {

        try {
            Map<String,String> param = new HashMap<>();
            param.put("_apiname","user.index.main");
            // Reads the token that doLogin has just saved, so this call must come after that put.
            param.put("mtoken",AppPrefer.getInstance(mContext).getString("mtoken"));

            HttpRequest.post(LoginActivity.this, "", param, new JsonResult() {

                @Override
                public void reqestSuccess (JSONObject jsonObject) {
                    try {
                        // The whole profile response is stored as a JSON string before any
                        // navigation.
                        AppPrefer.getInstance(mContext).put("userinfo", jsonObject.toString());
                        // Callers that set webinto get result code 201 and return to the calling
                        // screen without MainActivity being opened.
                        if(webinto){
                            setResult(201);
                            finish();
                        }else{
                            if(null==openurl) {
                                Intent goMainActivity = new Intent().setClass(mContext, MainActivity.class);
                                goMainActivity.putExtra("relogin", true);
                                startActivity(goMainActivity);
                            }else{
                                // startActivities places MainActivity beneath WebviewActivity, so
                                // Back from the web page lands on the main screen.
                                startActivities(new Intent[]{new Intent(mContext, MainActivity.class).putExtra("relogin", true), new Intent(mContext, WebviewActivity.class).putExtra("url", openurl)});
                            }
                            finish();
                        }
                        // Runs after the routing above, so the activities held in the static
                        // fields are finished as well as this one.
                        if (instance != null) {       //登录成功后关闭LoginActivity
                            instance.finish();
                        }
                        if (RegisterActivity.instance != null) {       //登录成功后关闭RegisterActivity
                            RegisterActivity.instance.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back follows the same rule as the close button; super is skipped, so the default Back
        // handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.event == 1) {
                Intent goMainActivity = new Intent().putExtra("home", true).setClass(this, MainActivity.class);
                this.startActivity(goMainActivity);
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    private void phoneChange() {
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps mobile in step with the phone field on every edit.
                mobile = etPhone.getText().toString();

                if (mobile.length() >= 6 && et_pwd.length() > 0) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void pwdChange() {

        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A password edit refreshes both mobile and pwd.
                mobile = etPhone.getText().toString();
                pwd = et_pwd.getText().toString();

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

}

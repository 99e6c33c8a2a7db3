/*
 * Collects a real name, an ID number and photos of both sides of an ID card, uploads each photo,
 * and submits them for identity verification. On start it asks the server for the current
 * verification info and shows any remark it returns. Choosing a photo goes through getPostImgInfo,
 * which fetches an upload policy and uploads the file. A successful result stores the uploaded
 * path in frontUrl or sideUrl and previews the local file. Submit needs all four values, posts
 * them, then refreshes the cached user info and closes the screen; every request carries the
 * stored mtoken.
 */
package com.belvarix.wisdomlaw.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.PutFileUtils;
import com.bumptech.glide.Glide;
import com.belvarix.wisdomlaw.entity.AliPostImginfoModel;
import com.belvarix.wisdomlaw.entity.UserModel;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.utils.GlideRequestOptions;
import com.google.gson.Gson;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.json.JSONObject;

/**
 * Screen for real-name verification, acting as its own click handler for back, both photo areas
 * and submit.
 */
public class AuthNameActivity extends BaseActivity implements View.OnClickListener {
    private UserModel userModel = null;
    private EditText et_last,et_name;
    private TextView tv_submit,tv_sex_set,tv_country_set,tv_other_set;
    private EditText et_passport,et_real_name,et_id_card;
    private RelativeLayout rl_last,rl_name;
    private LinearLayout ll_front,ll_side,ll_other,ll_image;
    private ImageView ivFront,ivSide;
    private RelativeLayout rl_real_name,rl_card;
    /**
     * Request codes let onActivityResult tell which picker returned, so the two values must stay
     * different.
     */
    private static final int frontCode = 100;
    private static final int sideCode = 200;
    /**
     * Both stay empty until their upload reports success, and submit refuses to send while either
     * is empty.
     */
    private String frontUrl = "",sideUrl = "";
    private TextView tv_reason;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_authname;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        find(R.id.rl_back).setOnClickListener(this);
        ivFront = find(R.id.iv_front);
        ivSide = find(R.id.iv_side);
        et_real_name = find(R.id.et_real_name);
        et_id_card = find(R.id.et_id_card);
        tv_other_set = find(R.id.tv_other_set);
        et_last = find(R.id.et_last);
        et_name = find(R.id.et_name);
        tv_sex_set = find(R.id.tv_sex_set);
        tv_country_set = find(R.id.tv_country_set);
        et_passport = find(R.id.et_passport);
        rl_last = find(R.id.rl_last);
        rl_name = find(R.id.rl_name);
        ll_other = find(R.id.ll_other);
        rl_real_name = find(R.id.rl_real_name);
        rl_card = find(R.id.rl_card);
        tv_other_set.setOnClickListener(this);
        tv_sex_set.setOnClickListener(this);
        tv_country_set.setOnClickListener(this);
        ll_image = find(R.id.ll_image);
        ll_front = find(R.id.ll_front);
        ll_front.setOnClickListener(this);
        ll_side = find(R.id.ll_side);
        ll_side.setOnClickListener(this);
        tv_reason = find(R.id.tv_reason);
        tv_submit = find(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        find(R.id.rl_back).setOnClickListener(this);
        userModel = AppPrefer.getUserModel(mContext);

        // Loads any earlier review remark as soon as the views are bound, since its callback
        // writes into tv_reason.
        requestShenhe();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_front:
                // Opens a picker limited to one image, with a camera option; the result comes back
                // through onActivityResult under frontCode.
                MultiImageSelector.create()
                        .showCamera(true)
                        .count(1)
                        .single()
                        .start(this, frontCode);
                break;
            case R.id.ll_side:
                // Same picker as for the front, but tagged with sideCode so the result fills the
                // back-side slot.
                MultiImageSelector.create()
                        .showCamera(true)
                        .count(1)
                        .single()
                        .start(this, sideCode);
                break;
            case R.id.tv_submit:
                // Trimming means input made only of spaces counts as missing, and each failed
                // check stops at the first missing value.
                if (TextUtils.isEmpty(et_real_name.getText().toString().trim())) {

                    FancyToast.showToast(mContext,"请填写真实姓名", FancyToast.WARNING,true);
                    return;
                }
                if (TextUtils.isEmpty(et_id_card.getText().toString().trim())) {

                    FancyToast.showToast(mContext,"请填写身份证号", FancyToast.WARNING,true);
                    return;
                }
                if (TextUtils.isEmpty(frontUrl)) {

                    FancyToast.showToast(mContext,"请上传身份证正面照片", FancyToast.WARNING,true);
                    return;
                }
                if (TextUtils.isEmpty(sideUrl)) {
                    FancyToast.showToast(mContext,"请上传身份证背面照片", FancyToast.WARNING,true);

                    return;
                }

                // Disabling stops a second tap from sending a duplicate request while this one is
                // in flight. It is turned back on only on failure, because success finishes the
                // screen.
                tv_submit.setEnabled(false);
                submitData();

                break;
            default:
                break;
        }
    }
    /**
     * Sends the trimmed name and ID number with both uploaded paths in one request; it relies on
     * onClick having already checked that none of them is empty.
     */
    public void submitData() {
        Map<String, String> params = new HashMap<>();
        params.put("_apiname", "user.user.auth");
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        params.put("realname", et_real_name.getText().toString().trim());
        params.put("idnumber", et_id_card.getText().toString().trim());
        // Both paths go into one field joined by a comma, so front "a/1.jpeg" and side "a/2.jpeg"
        // are sent as "a/1.jpeg,a/2.jpeg".
        params.put("idcardimg", frontUrl + "," + sideUrl);
        HttpRequest.post((Activity) mContext, "", params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject result) {
                FancyToast.showToast(mContext,"提交成功", FancyToast.WARNING,true);
                // After a successful submission the user info is fetched again so the cached copy
                // matches the new verification state.
                requestUserData();
            }

            @Override
            public void requestFailure(int code, String msg) {
                super.requestFailure(code, msg);
                // A refused submission can be corrected and sent again.
                tv_submit.setEnabled(true);
            }
        });
    }
    /**
     * Returns at once, with no request, when there is no stored token; otherwise it replaces the
     * cached user info and closes the screen.
     */
    public void requestUserData() {
        if (AppPrefer.getInstance(mContext).getString("mtoken", "").isEmpty()) {
            return;
        }

        Map<String, String> params1 = new HashMap<String, String>();
        params1.put("_apiname", "user.index.main");
        params1.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(this, null, params1, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject result) {
                try {
                    // The whole response is stored as a string under "userinfo", and only after
                    // that does finish run, so later screens read the refreshed data.
                    AppPrefer.getInstance(mContext).put("userinfo", result.toString());
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int code, String msg) {
                super.requestFailure(code, msg);
            }
        });
    }
    /**
     * Asks for the current verification record so that a remark from an earlier review can be
     * shown; it does nothing without a token.
     */
    public void requestShenhe() {
        if (AppPrefer.getInstance(mContext).getString("mtoken", "").isEmpty()) {
            return;
        }

        Map<String, String> params1 = new HashMap<String, String>();
        params1.put("_apiname", "user.user.authinfo");
        params1.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(this, null, params1, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject result) {
                try {
                    // Show the review remark (e.g. rejection reason) if there is one
                    String remark = result.optJSONObject("data").optString("remark");
                    if (!remark.isEmpty())  {
                        tv_reason.setVisibility(View.VISIBLE);
                        tv_reason.setText(remark);
                    } else {
                        tv_reason.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int code, String msg) {
                super.requestFailure(code, msg);
            }
        });
    }
    /**
     * Holds the policy of the upload whose result is being handled. Upload callbacks read it to
     * build the stored path, so front and side each see the policy they were uploaded with.
     */
    private AliPostImginfoModel aliModel;
    /**
     * Handles picker results only when they were confirmed; a cancelled pick changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == frontCode && resultCode == Activity.RESULT_OK) {
            // single() mode limits the list to one path, so only index 0 is used.
            List<String> path = data.getStringArrayListExtra("select_result");
            // The image view is shown before the upload finishes, so the preview area appears even
            // if the upload later fails.
            ivFront.setVisibility(View.VISIBLE);

            getPostImgInfo(path.get(0), msg -> {
                if (msg.what == 200) {
                    // aliModel was set to this upload's policy just before the callback ran, so a
                    // policy dir of "x/y" gives frontUrl "x/y.jpeg", matching the ".jpeg" suffix
                    // passed to the upload.
                    frontUrl = aliModel.getDir() + ".jpeg";

                    Glide.with(mContext).load(path.get(0)).apply(GlideRequestOptions.OPTIONS_600_300).into(ivFront);
                    // Hiding the front picker area leaves the preview as the only thing shown; the
                    // area cannot be tapped again to pick another photo.
                    ll_front.setVisibility(View.GONE);
                    return false;
                } else {
                    // On failure frontUrl keeps its earlier value, so if no earlier upload worked,
                    // submit stays blocked.
                    FancyToast.showToast(mContext,"图片上传失败", FancyToast.WARNING,true);
                    return false;
                }
            });
        } else if (requestCode == sideCode && resultCode == Activity.RESULT_OK) {
            List<String> path = data.getStringArrayListExtra("select_result");
            ivSide.setVisibility(View.VISIBLE);
            getPostImgInfo(path.get(0), msg -> {
                if (msg.what == 200) {
                    sideUrl = aliModel.getDir() + ".jpeg";

                    Glide.with(mContext).load(path.get(0)).apply(GlideRequestOptions.OPTIONS_600_300).into(ivSide);
                    ll_side.setVisibility(View.GONE);
                    return false;
                } else {
                    FancyToast.showToast(mContext,"图片上传失败", FancyToast.WARNING,true);
                    return false;
                }
            });
        }
    }
    // Fetches the OSS upload policy, then uploads the file at certPath with it
    public void getPostImgInfo(String certPath, Handler.Callback callBack) {
        Map<String, String> params1 = new HashMap<String, String>();
        params1.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        params1.put("_apiname", "sys.upload.policy");
        HttpRequest.post(this, null, params1, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject result) {
                Gson gson = new Gson();
                try {
                    // getJSONObject throws if "data" is missing. The catch then swallows it and
                    // callBack never runs, so neither the success path nor the failure toast is
                    // reached.
                    JSONObject statusJson = result.getJSONObject("data");
                    AliPostImginfoModel model = gson.fromJson(statusJson.toString(), AliPostImginfoModel.class);
                    // callBack runs only if the policy parsed. It receives the upload result as a
                    // Message, with aliModel set to this upload's policy.
                    PutFileUtils.putFile(AuthNameActivity.this, model, new File(certPath), ".jpeg", msg -> {
                        aliModel = model;
                        return callBack.handleMessage(msg);
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

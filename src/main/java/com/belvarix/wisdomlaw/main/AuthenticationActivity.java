/*
 * Collects an enterprise application (name, contact person and mobile, region, street address,
 * licence photo) and posts it to auth.role.applyenterprise. initView reads the stored applicant
 * status from AppPrefer and, for statuses 1 to 3, loads the earlier application through
 * getInitData, which hands it to setInitData to fill the form and set up_license to the stored
 * image path. Picking a licence photo goes through the permission check, MultiImageSelector and
 * onActivityResult, where ImgCompress writes a compressed copy whose local path lands in license.
 * On submit, a newly picked photo is first uploaded by getPostImgInfo, whose callback builds
 * up_license and then calls apply; without a new photo the stored up_license is sent as is.
 */
package com.belvarix.wisdomlaw.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.PutFileUtils;
import com.bumptech.glide.Glide;
import com.belvarix.wisdomlaw.R;
import com.belvarix.wisdomlaw.entity.AliPostImginfoModel;
import com.belvarix.wisdomlaw.entity.AuthHospModel;
import com.belvarix.wisdomlaw.entity.UserModel;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.utils.GlideRequestOptions;
import com.belvarix.wisdomlaw.utils.GsonUtils;
import com.belvarix.wisdomlaw.utils.ImgCompress;
import com.belvarix.wisdomlaw.widget.CityPicker;
import com.google.gson.Gson;
import com.shashank.sony.fancytoastlib.FancyToast;

import ezy.ui.view.RoundButton;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 认证页面
 */

public class AuthenticationActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private LinearLayout ll_reason;
    private TextView tv_reason;
    /**
     * et_area holds the detailed street address sent as "address"; the region itself is chosen
     * through tv_area.
     */
    private EditText et_title, et_area, et_applicant_name, et_applicant_mobile;
    private TextView tv_area;
    private ImageView iv_license;
    private RoundButton btn_submit;
    //所在地区
    private String area = "";
    /**
     * Set by the city picker or taken from the loaded application, and sent as area_code; stays
     * empty if neither has happened.
     */
    private String area_code = "";

    //执照地址
    private String license;
    /**
     * Upload policy from sys.upload.policy, set in getPostImgInfo before the upload starts; the
     * upload callback in onClick reads its dir to build up_license.
     */
    private AliPostImginfoModel aliModel;
    private CityPicker cityPicker;

    /**
     * Server-side licence path sent as licence_image. It is filled from the loaded application, or
     * after a successful upload becomes the policy dir plus ".jpeg", and is reset to empty when an
     * upload reports failure.
     */
    private String up_license = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_authentication;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        find(R.id.back_btn).setOnClickListener(this);
        ll_reason = (LinearLayout) find(R.id.ll_reason);
        tv_reason = (TextView) find(R.id.tv_reason);
        et_title = (EditText) find(R.id.et_title);
        et_area = (EditText) find(R.id.et_area);
        tv_area = (TextView) find(R.id.tv_area);
        et_applicant_name = (EditText) find(R.id.et_applicant_name);
        et_applicant_mobile = (EditText) find(R.id.et_applicant_mobile);
        tv_area.setOnClickListener(this);

        iv_license = (ImageView) find(R.id.iv_license);
        iv_license.setOnClickListener(this);

        btn_submit = (RoundButton) find(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        cityPicker = new CityPicker(mContext);
        UserModel model = AppPrefer.getUserModel(mContext);
        String status = model.getData().getApplyinfo().getStatus();
        // With no status the banner is hidden and the method returns early, so no earlier
        // application is loaded and the submit button keeps its layout visibility.
        if (status == null || TextUtils.isEmpty(status)) {
            ll_reason.setVisibility(View.GONE);
            return;
        }
        // Only statuses 1, 2 and 3 load the earlier application; 0 just hides the banner and shows
        // submit, and any other value leaves the views as laid out.
        switch (status) {

            case "0":
                ll_reason.setVisibility(View.GONE);
                btn_submit.setVisibility(View.VISIBLE);
                break;
            case "1":
                // Status 1 shows a fixed banner text and hides submit, so the loaded form can only
                // be viewed.
                ll_reason.setVisibility(View.VISIBLE);
                ll_reason.setBackgroundColor(ContextCompat.getColor(mContext, R.color.auth_bg));
                tv_reason.setText(getString(R.string.applicant_status_1));
                tv_reason.setTextColor(ContextCompat.getColor(mContext, R.color.start_color));
                tv_reason.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_state_unused, 0, 0, 0);
                btn_submit.setVisibility(View.GONE);
                getInitData();
                break;
            case "2":
                ll_reason.setVisibility(View.VISIBLE);
                ll_reason.setBackgroundColor(ContextCompat.getColor(mContext, R.color.auth_bg));
                // Status 2 shows the reason text stored with the application and keeps submit
                // visible, so the form can be edited and sent again.
                tv_reason.setText(model.getData().getApplyinfo().getReason());
                tv_reason.setTextColor(ContextCompat.getColor(mContext, R.color.start_color));
                tv_reason.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_attestation_default, 0, 0, 0);
                btn_submit.setVisibility(View.VISIBLE);
                getInitData();
                break;
            case "3":
                // Status 3 uses its own banner colours and icon and hides submit, like status 1.
                ll_reason.setVisibility(View.VISIBLE);
                ll_reason.setBackgroundColor(ContextCompat.getColor(mContext, R.color.yuyue_bg));
                tv_reason.setText(getString(R.string.applicant_status_3));
                tv_reason.setTextColor(ContextCompat.getColor(mContext, R.color.auth_text));
                tv_reason.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_state_succeed, 0, 0, 0);
                btn_submit.setVisibility(View.GONE);
                getInitData();
                break;

        }

    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for request codes 12 or 6 is handled; each compresses into a fixed file
        // in the cache dir, so a new pick overwrites the previous image.
        if ((requestCode == 12 || requestCode == 6) && resultCode == Activity.RESULT_OK) {
            File outFile = null;
            if (requestCode == 12) {
                outFile = new File(mContext.getCacheDir().getAbsoluteFile() + "/fzt/imgcache/hosp_unit_img.jpg");
            } else if (requestCode == 6) {
                outFile = new File(mContext.getCacheDir().getAbsoluteFile() + "/fzt/imgcache/license_img.jpg");
            }
            List<String> tempImg = new ArrayList<>();
            // The selector runs in single mode, so the first entry of select_result is the chosen
            // image.
            tempImg.addAll(data.getStringArrayListExtra("select_result"));
            File inFile = new File(tempImg.get(0));
            ImgCompress.saveImg((Activity) mContext, inFile, outFile, new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // ImgCompress signals a finished write with what 200; only request 6 updates
                    // license and the preview. Disk caching is turned off because every pick
                    // reuses the same file path, which would otherwise let Glide show the older
                    // image.
                    if (msg.what == 200) {

                        switch (requestCode) {

                            case 6:
                                license = mContext.getCacheDir().getAbsoluteFile() + "/fzt/imgcache/license_img.jpg";
                                Glide.with(mContext).load(mContext.getCacheDir().getAbsoluteFile() + "/fzt/imgcache/license_img.jpg").apply(GlideRequestOptions.NODISKCACHE).into(iv_license);
                                break;
                        }
                    }
                    return false;
                }
            });

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back_btn:
                finish();
                break;
            case R.id.iv_license:
                //选择执照照片
                if (EasyPermissions.hasPermissions((Activity) mContext, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    MultiImageSelector.create(mContext)
                            .showCamera(true) // 是否显示相机
                            .single() // 单选模式
                            .start((Activity) mContext, 6);
                } else {
                    EasyPermissions.requestPermissions((Activity) mContext, "\"" + getString(R.string.app_name) + "\"需要获取相关权限才能正常使用,请确认", 6, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                break;
            case R.id.tv_area:
                cityPicker.showCityPicker();
                // The listener is attached on every tap, replacing the earlier one. Example:
                // province "A", city "B", empty district gives "A/B"; district "C" gives "A/B/C".
                cityPicker.setOnChangeCity(new CityPicker.OnChangeCity() {
                    @Override
                    public void callCityInfo(String provinceName, String cityName, String districtName, String cityCode) {
                        String districtPart = districtName.isEmpty() ? "" : "/" + districtName;
                        area = provinceName + "/" + cityName + districtPart;
                        tv_area.setText(area);
                        area_code = cityCode;
                    }
                });
                break;
            case R.id.btn_submit:
                // Checks run in order and the first empty field shows its warning and stops the
                // submit.
                if (TextUtils.isEmpty(et_title.getText().toString())) {
                    FancyToast.showToast(mContext, getString(R.string.office_name_), FancyToast.WARNING, true);
                    return;
                }
                if (TextUtils.isEmpty(et_applicant_name.getText().toString())) {
                    FancyToast.showToast(mContext, getString(R.string.applicant_), FancyToast.WARNING, true);
                    return;
                }
                if (TextUtils.isEmpty(et_applicant_mobile.getText().toString())) {
                    FancyToast.showToast(mContext, getString(R.string.applicant_mobile_), FancyToast.WARNING, true);
                    return;
                }
                if (TextUtils.isEmpty(tv_area.getText().toString())) {
                    FancyToast.showToast(mContext, getString(R.string.the_address_), FancyToast.WARNING, true);
                    return;
                }
                // The street address must be at least 5 characters; "abcd" is rejected.
                if (TextUtils.isEmpty(et_area.getText().toString()) || et_area.getText().toString().length() < 5) {
                    FancyToast.showToast(mContext, getString(R.string.the_address_info), FancyToast.WARNING, true);
                    return;
                }
                // No new photo but a stored path calls apply at once; no photo at all shows a
                // warning; a newly picked photo is uploaded first and apply runs only after what
                // 200.
                if (license == null && !TextUtils.isEmpty(up_license)) {
                    apply();
                } else if (license == null && TextUtils.isEmpty(up_license)) {
                    FancyToast.showToast(mContext, getString(R.string.up_license_), FancyToast.WARNING, true);
                    return;
                } else {
                    getPostImgInfo(license, new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            if (msg.what == 200) {
                                // The uploaded object name is the policy dir plus ".jpeg", the
                                // same suffix passed to PutFileUtils.
                                up_license = aliModel.getDir() + ".jpeg";
                                apply();
                            } else {
                                up_license = "";
                            }
                            return false;
                        }
                    });
                }

                break;
        }

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        //成功请求权限
        if (EasyPermissions.hasPermissions(mContext, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            MultiImageSelector.create(mContext)
                    .showCamera(true) // 是否显示相机
                    .single() // 单选模式
                    .start((Activity) mContext, requestCode);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        //拒绝权限
        if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            //权限被永久拒绝
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void getInitData() {
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        // The application type stored with the user's applyinfo selects which earlier application
        // the server returns; the whole response is parsed as AuthHospModel.
        map.put("type", AppPrefer.getUserModel(mContext).getData().getApplyinfo().getType());
        map.put("_apiname", "auth.role.getmyapplyinfo");
        HttpRequest.post((Activity) mContext, null, map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject data) {
                AuthHospModel model = GsonUtils.fromJson(data.toString(), AuthHospModel.class);
                setInitData(model);
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });
    }

    private void setInitData(AuthHospModel data) {
        String status = AppPrefer.getUserModel(mContext).getData().getApplyinfo().getStatus();
        // Statuses 1 and 3 lock every input, including the region picker and licence image, so the
        // loaded data can only be viewed.
        if (!TextUtils.isEmpty(status) && status.equals("1") || status.equals("3")) {
            et_title.setEnabled(false);
            et_applicant_name.setEnabled(false);
            et_applicant_mobile.setEnabled(false);
            et_area.setEnabled(false);
            tv_area.setEnabled(false);
            iv_license.setEnabled(false);
        }

        et_title.setText(data.getData().getName());
        et_applicant_name.setText(data.getData().getLiaison());
        et_applicant_mobile.setText(data.getData().getLiaison_mobile());
        tv_area.setText(data.getData().getArea());
        area_code = data.getData().getArea_code();
        et_area.setText(data.getData().getAddress());
        // Keeping the stored path here lets a resubmit without a new photo reuse it, since license
        // stays null until a photo is picked.
        up_license = data.getData().getLicence_image();
        Glide.with(mContext).load(data.getData().getLicenceImage()).apply(GlideRequestOptions.ADD_PICTURES).into(iv_license);
    }

    //上传图片到阿里oss
    public void getPostImgInfo(final String certPath, final Handler.Callback callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        params.put("_apiname", "sys.upload.policy");
        HttpRequest.post((Activity) mContext, null, params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject data) {
                Gson gson = new Gson();
                try {
                    JSONObject json = data.getJSONObject("data");
                    aliModel = gson.fromJson(json.toString(), AliPostImginfoModel.class);
                    PutFileUtils.putFile((Activity) mContext, aliModel, new File(certPath), ".jpeg", callBack);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void apply() {
        Map<String, String> params = new HashMap<>();
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        params.put("enterprise_name", et_title.getText().toString());
        params.put("liaison", et_applicant_name.getText().toString());
        params.put("liaison_mobile", et_applicant_mobile.getText().toString());
        // The region sent is tv_area's displayed text, which comes either from the picker or from
        // the loaded application.
        params.put("area", tv_area.getText().toString());
        params.put("area_code", area_code);
        params.put("address", et_area.getText().toString());
        params.put("licence_image", up_license);//url路径
        params.put("_apiname", "auth.role.applyenterprise");
        HttpRequest.post((Activity) mContext, null, params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject data) {
                // On success the activity shows a toast and closes; nothing in this class updates
                // the stored status.
                FancyToast.showToast(mContext, getString(R.string.commit_success), FancyToast.SUCCESS, true);
                finish();

            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });
    }
}

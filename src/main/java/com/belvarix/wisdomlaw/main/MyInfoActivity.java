/*
 * Shows the signed-in user's profile and opens the nickname, real-name, bank-card and password
 * screens. It also lets the user replace the avatar. Each onResume calls showUserInfo. That method
 * posts user.index.main, saves the JSON under the "userinfo" preference, then reruns initView and
 * showData, which both read the user back through AppPrefer. Changing the avatar is a chain of
 * steps: pick one image (request 100), crop it with UCrop into a fixed cache file, fetch an upload
 * policy into aliModel, upload with PutFileUtils, then post the new headerpic and refresh.
 * aliModel is shared between getPostImgInfo and postUserHead, so the policy request must succeed
 * before the profile update runs.
 */
package com.belvarix.wisdomlaw.main;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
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
import com.belvarix.wisdomlaw.widget.LoadingDialog;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private RoundedImageView ivUserHead;
    private TextView tv_nickname, tv_isrealname;
    /**
     * Filled by showData on each refresh. It is kept apart from userModel, which initView reads
     * and onClick uses for the password and account rows.
     */
    private UserModel model;
    private TextView tv_username, tv_bankcard;
    private RelativeLayout rl_id_card;
    private TextView tv_login_set, tv_pay_set;
    private UserModel userModel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initView();
    }

    /**
     * Binds the click listeners and sets the two password labels. It runs again after every
     * profile refresh, so the labels follow the newly saved user data.
     */
    private void initView() {
        find(R.id.back_btn).setOnClickListener(this);
        find(R.id.rl_modify).setOnClickListener(this);
        find(R.id.rl_modify2).setOnClickListener(this);


        find(R.id.head_layout).setOnClickListener(this);
        find(R.id.rl_change_nickname).setOnClickListener(this);
        find(R.id.rl_id_card).setOnClickListener(this);
        find(R.id.rl_acc).setOnClickListener(this);
        find(R.id.rl_bankcard).setOnClickListener(this);


        ivUserHead = (RoundedImageView) find(R.id.user_head_iv);
        tv_nickname = (TextView) find(R.id.tv_nickname);
        tv_isrealname = ((TextView) find(R.id.tv_isrealname));
        tv_username = (TextView) find(R.id.tv_username);
        tv_bankcard = (TextView) find(R.id.tv_bankcard);
        rl_id_card = (RelativeLayout) find(R.id.rl_id_card);
        rl_id_card.setOnClickListener(this);

        tv_login_set = (TextView) find(R.id.tv_login_set);
        tv_pay_set = (TextView) find(R.id.tv_pay_set);

        // Any null in the getter chain, including a null userModel when nothing is saved, throws
        // and lands in the catch. Both labels then keep the text the layout gives them.
        try {
            userModel = AppPrefer.getUserModel(mContext);
            // A flag of "1" means a login password exists, so the label shows the set text in the
            // normal color. Any other value shows the unset text in the other color.
            if (userModel.getData().getUserinfo().getIsloginpwd().equals("1")) {
                tv_login_set.setText(getString(R.string.set));
                tv_login_set.setTextColor(getResources().getColor(R.color.main_tab_text_n));
            } else {
                tv_login_set.setText(getString(R.string.unset));
                tv_login_set.setTextColor(getResources().getColor(R.color.main_tab_text_n3));
            }


            // The pay password flag follows the same "1" rule.
            if (userModel.getData().getUserinfo().getPayDec().equals("1")) {
                tv_pay_set.setText(getString(R.string.set));
                tv_pay_set.setTextColor(getResources().getColor(R.color.main_tab_text_n));
            } else {
                tv_pay_set.setText(getString(R.string.unset));
                tv_pay_set.setTextColor(getResources().getColor(R.color.main_tab_text_n3));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.head_layout:
                // Camera and storage must both be held before the single-image selector opens.
                // Otherwise EasyPermissions asks under request code 12, and onPermissionsGranted
                // carries on from there.
                if (EasyPermissions.hasPermissions(mContext, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    MultiImageSelector.create().showCamera(true).single().start(MyInfoActivity.this, 100);
                } else {
                    EasyPermissions.requestPermissions(MyInfoActivity.this, "\"" + getString(R.string.app_name) + "\"需要获取相关权限才能正常使用,请确认", 12, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                break;
            case R.id.rl_change_nickname:
                startActivity(new Intent(mContext, NicknameActivity.class));
                break;
            case R.id.rl_id_card:
                startActivity(new Intent(mContext, AuthNameActivity.class));
                break;
            case R.id.rl_acc:
                // This row shows a not-logged-in toast and stays on the page when no user is
                // saved.
                if (userModel == null) {
                    FancyToast.showToast(mContext, getString(R.string.unlogin), FancyToast.WARNING, true);
                    return;
                }
                // The verify screen gets type 3 here, 1 for the login password and 4 for the pay
                // password. That screen decides what each type does.
                startActivity(new Intent().putExtra("type", 3).setClass(mContext, PasswordLoginVerityActivity.class));

                break;
            case R.id.rl_bankcard:
                Intent intent = new Intent(mContext, BankcardManagerActivity.class);
                intent.putExtra("isSelect", false);
                startActivity(intent);
                break;
            case R.id.rl_modify:
                // With a login password already set ("1"), the user verifies first with type 1.
                // Without one, they go straight to the set-password screen.
                if (userModel.getData().getUserinfo().getIsloginpwd().equals("1")) {

                    startActivity(new Intent().putExtra("type", 1).setClass(mContext, PasswordLoginVerityActivity.class));

                } else {
                    startActivity(new Intent().setClass(mContext, PasswordLoginSetActivity.class));
                }


                break;
            case R.id.rl_modify2:
                // The pay password uses the same choice, with type 4 for verification.
                if (userModel.getData().getUserinfo().getPayDec().equals("1")) {

                    startActivity(new Intent().putExtra("type", 4).setClass(mContext, PasswordLoginVerityActivity.class));

                } else {
                    startActivity(new Intent().setClass(mContext, PasswordPaySetActivity.class));
                }


                break;
        }

    }

    /**
     * Fills the avatar, mobile, nickname and bank number from the saved user. It returns early
     * when no user is saved, so the views keep their previous content.
     */
    private void showData() {
        model = AppPrefer.getUserModel(mContext);
        if (model == null) {
            return;
        }
        Glide.with(mContext).load(model.getData().getUserinfo().getHeaderpic()).apply(GlideRequestOptions.DEFAULT_HEAD).into(ivUserHead);
        tv_username.setText(model.getData().getUserinfo().getCompletemobile());
        tv_nickname.setText(model.getData().getUserinfo().getNickname());
        tv_bankcard.setText(model.getData().getUserinfo().getBanknumber());

        // An empty value or "0" shows not verified and keeps the row clickable. "1" shows verified
        // and "2" shows under review, and both disable the row. Any other value leaves the label
        // and the row unchanged.
        if (TextUtils.isEmpty(model.getData().getUserinfo().getIsnameauth()) || model.getData().getUserinfo().getIsnameauth().equals("0")) {
            tv_isrealname.setText(getString(R.string.no_auth));
            rl_id_card.setEnabled(true);
        } else
            if (model.getData().getUserinfo().getIsnameauth().equals("1")) {
            tv_isrealname.setText(getString(R.string.done_auth));
            rl_id_card.setEnabled(false);

        } else
                if (model.getData().getUserinfo().getIsnameauth().equals("2")) {
                    tv_isrealname.setText(getString(R.string.sh_auth));
                    rl_id_card.setEnabled(false);
                }

    }

    /**
     * Sends the uploaded avatar to user.user.updateInfo, with headerpic set to the policy
     * directory plus ".jpeg" (a dir of "a/b" gives "a/b.jpeg"). It reads aliModel, so it must
     * follow a successful getPostImgInfo. On success it shows a toast and calls showUserInfo to
     * load the new avatar.
     */
    public void postUserHead() {
        Map<String, String> map = new HashMap<>();

        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        map.put("headerpic", aliModel.getDir() + ".jpeg");
        map.put("_apiname", "user.user.updateInfo");
        HttpRequest.post(this, "", map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                FancyToast.showToast(mContext, "头像修改成功", FancyToast.SUCCESS, true);
                showUserInfo();
            }

        });
    }


    /**
     * The upload policy parsed from the sys.upload.policy response. It stays null until the first
     * policy request succeeds in this activity.
     */
    private AliPostImginfoModel aliModel;


    public void showUserInfo() {
        // When no mtoken is saved, nothing is requested or redrawn.
        if (AppPrefer.getInstance(mContext).getString("mtoken", "").isEmpty()) {
            return;
        }
        Map<String, String> map = new HashMap<>();

        map.put("_apiname", "user.index.main");
        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));

        HttpRequest.post(this, null, map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                try {
                    // The response is stored before initView and showData run, because both read
                    // the user from AppPrefer rather than from this JSON.
                    AppPrefer.getInstance(mContext).put("userinfo", jsonObject.toString());
                    initView();
                    showData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int err_code, String errorInfo) {
                super.requestFailure(err_code, errorInfo);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This is the image selector's result for request 100. In single mode only the first path
        // in select_result is used.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            List<String> imgpath = data.getStringArrayListExtra("select_result");

            UCrop.Options options = new UCrop.Options();
            options.setCompressionFormat(Bitmap.CompressFormat.JPEG);//设置压缩后的图片格式
            options.setCompressionQuality(100);//设置压缩率
            options.setHideBottomControls(true);//隐藏底部工具箱
            options.setToolbarColor(0xFF202728);//设置标题栏颜色
            options.setToolbarWidgetColor(Color.WHITE);//设置按钮颜色
            options.setStatusBarColor(Color.BLACK);//设置状态栏颜色


            // The crop always writes to this one cache file. Any old copy is deleted and the
            // folder is created so UCrop writes a fresh result.
            File file = new File(mContext.getCacheDir().getAbsoluteFile() + "/fzt/imgcache/info_head.jpg");
            if (file.getAbsoluteFile().exists()) {
                file.delete();
            }
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            // Forces a square crop with the output capped at 520 by 520 pixels. UCrop returns to
            // onActivityResult with REQUEST_CROP.
            UCrop.of(Uri.fromFile(new File(imgpath.get(0))), Uri.fromFile(file)).withOptions(options)
                    .withAspectRatio(1, 1).withMaxResultSize(520, 520).start(MyInfoActivity.this);
        }

        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            LoadingDialog.getInstance(mContext).show();

            // The path must match the crop destination above. A callback message with what 200
            // triggers postUserHead, and any other code shows a failure toast.
            getPostImgInfo(new File(mContext.getCacheDir().getAbsoluteFile() + "/fzt/imgcache/info_head.jpg").getPath(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (msg.what == 200) {
                        postUserHead();
                    } else {
                        FancyToast.showToast(mContext, "图片上传失败", FancyToast.WARNING, true);
                    }
                    return false;
                }
            });


        }
    }

    /**
     * Fetches the upload policy, keeps it in aliModel, and hands the file, the ".jpeg" suffix and
     * the callback to PutFileUtils.putFile. If parsing fails, the exception is printed and no
     * upload starts.
     */
    public void getPostImgInfo(final String certPath, final Handler.Callback callBack) {

        Map<String, String> map = new HashMap<>();

        map.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        map.put("_apiname", "sys.upload.policy");

        HttpRequest.post(MyInfoActivity.this, null, map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject jsonObject) {
                Gson gson = new Gson();
                try {
                    //上传图片
                    JSONObject jobj = jsonObject.getJSONObject("data");
                    aliModel = gson.fromJson(jobj.toString(), AliPostImginfoModel.class);
                    PutFileUtils.putFile(MyInfoActivity.this, aliModel, new File(certPath), ".jpeg", callBack);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // This callback fires even when only some of the permissions are granted, so both are
        // re-checked before the selector opens.
        if (EasyPermissions.hasPermissions(mContext, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            MultiImageSelector.create(mContext).showCamera(true).single().start(MyInfoActivity.this, 100);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Once a permission is permanently denied, the app settings dialog is the only route left
        // to grant it.
        if (EasyPermissions.somePermissionPermanentlyDenied(MyInfoActivity.this, perms)) {
            new AppSettingsDialog.Builder(MyInfoActivity.this).build().show();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here means that returning from the nickname, real-name or password screens
        // shows their new values.
        showUserInfo();
    }

}

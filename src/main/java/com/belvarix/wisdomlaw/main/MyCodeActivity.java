/*
 * Fetches the user's referral code and share image from "user.index.push", shows them, and builds
 * a ShareData object for the share screen. The save button renders the fl_save layout into a
 * bitmap and stores it as a JPEG in the device's image gallery. It saves directly when
 * write-storage permission is already held; otherwise it requests it through EasyPermissions with
 * code 100 and saves in onPermissionsGranted. The static helpers saveImage, copy and paste take a
 * Context, so they do not depend on this activity's state.
 */
package com.belvarix.wisdomlaw.main;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvarix.wisdomlaw.entity.MyCodeModel;
import com.belvarix.wisdomlaw.entity.ShareData;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.utils.GsonUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 我的推荐码
 */

public class MyCodeActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private ImageView share_iv;
    private RoundedImageView user_head_iv;
    private TextView code_tv;
    /**
     * 推荐码信息
     */
    private MyCodeModel model;
    /**
     * Null until the response arrives, so tapping share before then does nothing.
     */
    private ShareData sd;
    private FrameLayout fl_save;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        findViewById(R.id.tv_back).setOnClickListener(this);
        share_iv = (ImageView) findViewById(R.id.share_iv);
        fl_save = (FrameLayout) find(R.id.fl_save);
        user_head_iv = (RoundedImageView) find(R.id.user_head_iv);
        code_tv = (TextView) find(R.id.code_tv);
        // 分享
        find(R.id.iv_share).setOnClickListener(this);
        // 保存二维码
        find(R.id.tv_save_qrimg).setOnClickListener(this);

        requestData();
    }


    /**
     * 请求推荐码及分享信息
     */
    private void requestData() {
        Map<String, String> map = new HashMap<>();
        map.put("mtoken", AppPrefer.getInstance(
                mContext).getString("mtoken", ""));
        map.put("_apiname", "user.index.push");
        HttpRequest.post(this, null, map, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject response) {

                // The whole response is parsed, and the displayed values come from its data
                // object.
                model = GsonUtils.fromJson(response.toString(), MyCodeModel.class);
                Glide.with(mContext).load(model.getData().getUrl()).into(share_iv);
                // 我的推荐码
                code_tv.setText(model.getData().getMyCode());

                // Title comes from content, description from bottom content, image from the same
                // URL shown in share_iv, and link from address.
                sd = new ShareData();
                sd.setTitle(model.getData().getContent());
                sd.setDescription(model.getData().getBottomContent());
                sd.setImage(model.getData().getUrl());
                sd.setUrl(model.getData().getAddress());
            }
        });

    }


    // 保存图片到系统当中
    public static void saveImage(Context context, Bitmap bmp) {
        // A null bitmap only shows an error toast.
        if (bmp == null) {
            FancyToast.showToast(context, "保存出错了", FancyToast.ERROR, true);
            return;
        }
        // Writes into a "fzt" folder under the external storage root. mkdir creates only that last
        // folder level.
        String filePath = Environment.getExternalStorageDirectory() + "";
        File appDir = new File(filePath, "fzt");

        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // Named by the current millisecond time, for example "123456.jpg". It is written as JPEG
        // at quality 100.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            FancyToast.showToast(context, "文件未发现", FancyToast.ERROR, true);
            e.printStackTrace();
            return;
        } catch (Exception e1) {
            FancyToast.showToast(context, "保存出错了", FancyToast.ERROR, true);
            e1.printStackTrace();
            return;
        }

        // 插入系统相册
        try {
            // Inserts the written file into the system image store, using the file name as its
            // title, and then deletes the file. A FileNotFoundException here is only printed.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
            file.delete();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // A media-scan broadcast is sent for the file's URI, and a success toast follows.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
        FancyToast.showToast(context, "二维码保存成功", FancyToast.SUCCESS, true);
    }

    public static void copy(String content, Context context) {
        ClipboardManager cmb = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is trimmed before it goes onto the clipboard.
        cmb.setText(content.trim());
        FancyToast.showToast(context, context.getString(R.string.capy_success), FancyToast.SUCCESS, true);
    }

    public static String paste(Context context) {
        ClipboardManager cmb = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns "" when the clipboard has no text; otherwise it returns the trimmed text.
        return cmb.getText() == null ? "" : cmb.getText().toString().trim();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_code;
    }

    //***************************动态权限************************
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // 100 is the request code used by the save click below.
        if (requestCode == 100) {
            // Snapshots the current rendering of fl_save as a bitmap for saving.
            fl_save.buildDrawingCache();
            Bitmap bmp = fl_save.getDrawingCache();
            saveImage(mContext, bmp);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the app-settings dialog; an ordinary denial does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("权限请求")
                    .setRationale(getString(R.string.app_name) + "需要获取相关权限才能正常使用")
                    .build().show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_share:
                if (sd != null) {
                    Intent intent = new Intent(mContext, ShareHelperActivity.class);
                    intent.putExtra("shareData", sd);
                    startActivity(intent, R.anim.act_enter_top_alpha, R.anim.act_enter_bottom_alpha);
                }
                break;
            case R.id.tv_save_qrimg:
                // 保存二维码
                if (model == null || TextUtils.isEmpty(model.getCode())) {
                    return;
                }

                // Same save steps as onPermissionsGranted; otherwise a request is made whose
                // result arrives with code 100.
                if (EasyPermissions.hasPermissions(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    fl_save.buildDrawingCache();
                    Bitmap bmp = fl_save.getDrawingCache();
                    saveImage(mContext, bmp);
                } else {
                    EasyPermissions.requestPermissions(this, "\"" + getString(R.string.app_name)
                                    + "\"需要获取相关权限才能正常使用,请确认", 100,
                            "android.permission.WRITE_EXTERNAL_STORAGE");
                }
                break;
        }
    }
}

/*
 * Drives the settings screen. Most rows open another activity, and initView fills two labels: the
 * size of the app's external cache directory and the app version. Clearing the cache and logging
 * out each ask for confirmation in a MessageDialog and act only in its OK callback. Cache size
 * comes from a recursive walk that sums file lengths. bytes2kb formats that total as MB or KB, and
 * the same tree is walked again to delete files. Logging out removes stored preferences, opens the
 * login screen and closes this one.
 */
package com.belvarix.wisdomlaw.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvarix.wisdomlaw.R;
import com.belvarix.wisdomlaw.entity.UserModel;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.io.File;
import java.math.BigDecimal;

/**
 * 设置
 */
public class MineSettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvVerity;
    private RelativeLayout rl_auth_name;
    private TextView tv_cache;//缓存
    private TextView tv_version;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        find(R.id.rl_back).setOnClickListener(this);
        find(R.id.rl_acc_set).setOnClickListener(this);//账号设置
        find(R.id.rl_cache).setOnClickListener(this);//清理缓存
        find(R.id.tv_exit_login).setOnClickListener(this);//退出登录
        find(R.id.rl_fankui).setOnClickListener(this);//反馈
        find(R.id.rl_shengming).setOnClickListener(this);
        find(R.id.rl_lxwm).setOnClickListener(this);
        // Kept in a field and listened to like the other rows; a tap opens AuthNameActivity.
        rl_auth_name = find(R.id.rl_auth_name);
        rl_auth_name.setOnClickListener(this);
        tvVerity = find(R.id.tv_verity);

        tv_cache = find(R.id.tv_cache);
        tv_version = find(R.id.tv_version);
        // The size is measured once here, synchronously on the main thread, by walking the whole
        // external cache tree; it is not refreshed on resume.
        tv_cache.setText(getCacheSize());//计算并显示缓存
        tv_version.setText(getAppVersionName(mContext));//版本
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_setting;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back://返回
                finish();
                break;
            case R.id.rl_acc_set://账号设置
                startActivity(new Intent(mContext, MyInfoActivity.class));
                break;
            case R.id.rl_auth_name:
                startActivity(new Intent(mContext, AuthNameActivity.class));
                break;
            case R.id.rl_cache://清理缓存
                MessageDialog.show(this, null, getString(R.string.is_clearcache), getString(R.string.confirm), getString(R.string.cancel))
                        .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                // Deletes the same directory whose size was shown, so the label
                                // and the deletion cover the same tree.
                                deleteAllCache(mContext.getExternalCacheDir());//删除缓存
                                FancyToast.showToast(mContext, getString(R.string.cache_cleared), FancyToast.SUCCESS, true);
                                // Set directly instead of re-measuring; bytes2kb(0) would give
                                // "0.0KB", so this text differs slightly from a fresh measurement.
                                tv_cache.setText("0KB");
                                return false;
                            }
                        });
                break;
            case R.id.rl_fankui://反馈
                startActivity(new Intent(mContext, FankuiActivity.class));
                break;
            case R.id.rl_shengming://声明
                // Without a saved user model the method returns early and nothing opens, because
                // the tips URL lives on that model.
                UserModel userModel = AppPrefer.getUserModel(mContext);
                if (userModel==null){
                    return;
                }
                Intent intent = new Intent(mContext, WebviewActivity.class);
                // WebviewActivity receives the user's tips URL under the "url" extra.
                intent.putExtra("url", userModel.getData().getTipsUrl());
                startActivity(intent);
                break;
            case R.id.rl_lxwm://关于我们
                startActivity(new Intent(mContext, AboutActivity.class));
                break;
            case R.id.tv_exit_login://退出登录
                MessageDialog.show(this, null, getString(R.string.is_loginout), getString(R.string.confirm), getString(R.string.cancel))
                        .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                // Removes the user info and token entries, then calls clear on the
                                // same store, before LoginActivity starts with "event" set to 1
                                // and this screen finishes.
                                AppPrefer.getInstance(mContext).remove("userinfo");
                                AppPrefer.getInstance(mContext).remove("mtoken");
                                AppPrefer.getInstance(mContext).clear();
                                startActivity(new Intent().putExtra("event", 1).setClass(mContext, LoginActivity.class));
                                finish();
                                return false;
                            }
                        });
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public String getCacheSize() {
        // Measures the app's external cache directory, the same one deleteAllCache empties.
        long fileSize = getDicAllSize(mContext.getExternalCacheDir());
        return bytes2kb(fileSize);
    }

    /**
     * Adds up the lengths of all files below dir, recursing into subdirectories; a directory
     * counts only through its contents. For example, a 300-byte file plus a subfolder holding 700
     * bytes totals 1000.
     */
    public long getDicAllSize(File dir) {
        long liSize = 0;
        File[] fs = dir.listFiles();
        for (int i = 0; i < fs.length; i++) {
            if (fs[i].isDirectory()) {
                liSize = liSize + getDicAllSize(fs[i]);
            } else {
                liSize = liSize + fs[i].length();
            }
        }
        return liSize;
    }

    /**
     * Deletes every file in the tree, depth first; the directories themselves are left in place,
     * so only their files go.
     */
    public void deleteAllCache(File dir) {
        File[] fs = dir.listFiles();
        for (int i = 0; i < fs.length; i++) {
            if (fs[i].isDirectory()) {
                deleteAllCache(fs[i]);
            } else {
                fs[i].delete();
            }
        }
    }

    /**
     * Divides to two decimals, always rounding away from zero, and prints the float. 1572864 bytes
     * is 1.50 MB, which is over 1, so it returns "1.5MB". 512000 bytes is 0.49 MB, so it falls to
     * KB: 500.00, printed as "500.0KB". 1025 bytes rounds up to "1.01KB".
     */
    public static String bytes2kb(long bytes) {
        BigDecimal filesize = new BigDecimal(bytes);
        BigDecimal megabyte = new BigDecimal(1024 * 1024);
        float returnValue = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP)
                .floatValue();
        // The test is strictly greater than 1, so exactly 1048576 bytes gives 1.00 MB, falls
        // through, and prints "1024.0KB".
        if (returnValue > 1)
            return (returnValue + "MB");
        BigDecimal kilobyte = new BigDecimal(1024);
        returnValue = filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP)
                .floatValue();
        return (returnValue + "KB");
    }

    /**
     * 获取应用版本名
     *
     * @param context
     * @return
     */
    public static String getAppVersionName(Context context) {
        // Stays empty if the lookup throws, so the method then returns just "V".
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            // 用应用包名取PackageInfo
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            // A missing or empty version name returns the fixed "V1.0.0" instead of a bare "V".
            if (versionName == null || versionName.length() <= 0) {
                return "V1.0.0";
            }
        } catch (Exception e) {
            Log.e("Version", "Exception", e);
        }
        return "V" + versionName;
    }
}

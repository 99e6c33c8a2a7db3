/*
 * Shows a share panel for one page and sends it through the Umeng social SDK to QQ, WeChat or
 * Weibo, or copies its link to the clipboard. The static share method packs title, description,
 * image and link into a ShareData. initView reads that object back from the intent and turns its
 * image into a UMImage thumbnail built from either a local file or a remote address. initView also
 * configures the SDK once, and only when a token is stored, the privacy flag is set and
 * UMConfigure.isInit is false. Each platform button builds a UMWeb from the same data and hands it
 * to a ShareAction, whose listener shows a toast and closes the panel; onActivityResult passes
 * platform results back to UMShareAPI.
 */
package com.belvarix.wisdomlaw.main;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.blankj.utilcode.util.LogUtils;
import com.belvarix.wisdomlaw.entity.ShareData;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

public class ShareHelperActivity extends BaseActivity implements View.OnClickListener {
    private UMShareAPI mShareAPI;
    /**
     * Stays null when the intent has no "shareData" extra, and in that case no thumbnail is built.
     */
    private ShareData sd = null;
    private View viewShade;
    private UMImage image;
    private UMShareListener umShareListener;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_helper;
    }

    /**
     * Opens the share panel for a page with this title, description, image and link.
     */
    public static void share(BaseActivity activity, String title, String description, String image, String url) {
        ShareData shareData = new ShareData();
        shareData.setTitle(title);
        shareData.setDescription(description);
        shareData.setImage(image);
        shareData.setUrl(url);
        Intent shareIntent = new Intent(activity, ShareHelperActivity.class);
        shareIntent.putExtra("shareData", shareData);
        // Uses BaseActivity's startActivity overload with a pair of enter animations; the panel
        // closes with the matching exit pair in exitActivity and in the share listener.
        activity.startActivity(shareIntent, R.anim.act_enter_top_alpha, R.anim.act_enter_bottom_alpha);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        String token = AppPrefer.getInstance(mContext).getString("mtoken", "");
        boolean privacyAgreed = AppPrefer.getInstance(mContext).getBoolean("isPrivacyPolicy", false);
        // All three conditions must hold: a non-empty mtoken, a stored privacy consent and no
        // earlier init. The isInit check keeps the platform setup from running a second time.
        if (!token.equals("") && !UMConfigure.isInit && privacyAgreed) {
            Log.e("2255", "用户已经注册/登录,且没有初始化友盟,此时可以真正初始化友盟SDK");
            UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
            //微信分享
            PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
            // Each platform gets the app's FileProvider authority, the package name plus
            // ".FileProvider", which has to match the provider the app declares.
            PlatformConfig.setWXFileProvider(getPackageName() + ".FileProvider");
            //qq
            PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
            PlatformConfig.setQQFileProvider(getPackageName() + ".FileProvider");
            //微博
            PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET",
                    "http://sns.whalecloud.com");
            PlatformConfig.setSinaFileProvider(getPackageName() + ".FileProvider");
        }
        sd = (ShareData) getIntent().getSerializableExtra("shareData");
        LogUtils.e("分享参数=" + sd);
        if (sd != null){
            // A null image becomes an empty string, so the UMImage constructors below always
            // receive a string.
            if (sd.getImage() == null){
                sd.setImage("");
            }
            // A local image is wrapped as a File; any other value is passed on as a string.
            if (sd.is_loca_img()){
                File file = new File(sd.getImage());
                image = new UMImage(mContext,file);
            }else{
                image = new UMImage(mContext,sd.getImage());
            }
        }
        viewShade = find(R.id.v_shade);
        find(R.id.tv_share_qq).setOnClickListener(this);
        find(R.id.tv_share_wechat).setOnClickListener(this);
        find(R.id.tv_share_weibo).setOnClickListener(this);
        find(R.id.tv_share_copy).setOnClickListener(this);
        find(R.id.share_main_layout).setOnClickListener(this);
        find(R.id.btn_no).setOnClickListener(this);

        // Kept for the installed-client check before a WeChat share.
        mShareAPI = UMShareAPI.get(mContext);
        UMConfigure.setLogEnabled(true);

        // Success, error and cancel each show a toast and close the panel with the same exit
        // animation, so a finished share attempt does not leave it open.
        umShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                FancyToast.showToast(mContext, getShareName(platform) + " 分享成功啦", FancyToast.SUCCESS, true);
                finish(R.anim.act_exit_bottom_alpha, R.anim.act_exit_top_alpha);
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                FancyToast.showToast(mContext, getShareName(platform) + " 分享失败啦", FancyToast.ERROR, true);
                finish(R.anim.act_exit_bottom_alpha, R.anim.act_exit_top_alpha);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                FancyToast.showToast(mContext, getShareName(platform) + " 分享取消了", FancyToast.WARNING, true);
                finish(R.anim.act_exit_bottom_alpha, R.anim.act_exit_top_alpha);
            }
        };
    }
    @Override
    public void onBackPressed() {
        exitActivity();
    }
    public void exitActivity() {
        finish(R.anim.act_exit_bottom_alpha, R.anim.act_exit_top_alpha);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the background layout or the cancel button closes the panel without sharing.
            case R.id.share_main_layout:
            case R.id.btn_no:
                exitActivity();
                break;
            case R.id.tv_share_qq:
                // The platform buttons read sd without a null check, so they rely on the panel
                // having been opened with a shareData extra, as share does.
                UMWeb _web_qq = new UMWeb(sd.getUrl());
                _web_qq.setTitle(sd.getTitle());
                _web_qq.setThumb(image);
                _web_qq.setDescription(sd.getDescription());
                new ShareAction(this)
                        .withMedia(_web_qq)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(umShareListener)
                        .share();
                break;
            case R.id.tv_share_wechat:
                // Only WeChat is checked for an installed client; if none is found, tips shows a
                // toast and the panel stays open.
                if (!mShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN)) {
                    tips(SHARE_MEDIA.WEIXIN);
                } else {
                    UMWeb _web_wechat = new UMWeb(sd.getUrl());
                    _web_wechat.setTitle(sd.getTitle());
                    _web_wechat.setThumb(image);
                    _web_wechat.setDescription(sd.getDescription());
                    new ShareAction(this)
                            .withMedia(_web_wechat)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(umShareListener)
                            .share();
                }
                break;
            case R.id.tv_share_weibo:
                UMWeb _web_weibo = new UMWeb(sd.getUrl());
                _web_weibo.setTitle(sd.getTitle());
                _web_weibo.setThumb(image);
                _web_weibo.setDescription(sd.getDescription());

                new ShareAction(this)
                        .withMedia(_web_weibo)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(umShareListener)
                        .share();
                break;
            case R.id.tv_share_copy:
                ClipboardManager cbm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Only the link is copied, not the title or description, and the panel closes
                // without the exit animation used elsewhere.
                cbm.setText(sd.getUrl());
                FancyToast.showToast(mContext, "链接复制成功", FancyToast.SUCCESS, true);
                finish();
                break;
        }
    }

    public void tips(SHARE_MEDIA _media) {
        FancyToast.showToast(mContext, "请安装" + getShareName(_media) + "客户端", FancyToast.WARNING, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hand the result on to the Umeng share SDK
        try {
            // Passing the result on lets the SDK finish a share that came back through an activity
            // result; a NullPointerException from it is only logged.
            UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public String getShareName(SHARE_MEDIA _media) {
        // Any platform other than the five listed gets an empty name, so its toast shows only the
        // message text.
        String _name = "";
        if (_media == SHARE_MEDIA.QQ) _name = "QQ";
        else if (_media == SHARE_MEDIA.QZONE) _name = "QQ空间";
        else if (_media == SHARE_MEDIA.WEIXIN) _name = "微信";
        else if (_media == SHARE_MEDIA.WEIXIN_CIRCLE) _name = "微信朋友圈";
        else if (_media == SHARE_MEDIA.SINA) _name = "微博";

        return _name;

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}

/*
 * Base screen for the app's activities: onCreate inflates the layout from getLayoutId, sets up an
 * immersive status bar and a left-edge swipe-to-close panel, then calls the initView and initData
 * hooks in that order. Every plain startActivity, startActivityForResult and finish call goes
 * through overloads that add slide transitions, which are skipped when the instance is
 * MainActivity. getResources pins the font scale to 1, so text size ignores the system setting.
 * Each onResume records the current network type name in Config._network on a background thread.
 */
package com.belvarix.wisdomlaw.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.AnimRes;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.swipepanel.SwipePanel;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.belvarix.wisdomlaw.utils.ViewHelper;
import com.belvarix.wisdomlaw.value.Config;
import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.OnNavigationBarListener;

/**
 * 基类
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Kept as a field so the navigation bar listener can switch full-screen mode after init has
     * run.
     */
    protected ImmersionBar immersionBar;
    public Context mContext;//上下文对象
    protected SwipePanel swipePanel;//滑动panel

    /**
     * 通过布局id获取布局
     *
     * @return 布局id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化控件
     *
     * @param bundle 用来初始化控件
     */
    protected void initView(Bundle bundle) {
    }

    /**
     * 初始化数据
     */
    protected void initData() {
    }

    /**
     * The generic return lets callers assign to any View subtype without a cast; a wrong target
     * type fails with ClassCastException at the assignment.
     */
    protected <T extends View> T find(@IdRes int id) {
        return super.findViewById(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取上下文
        mContext = this;
        // Must come before the swipe panel setup, which wraps the first child of
        // android.R.id.content, and that child only exists once the layout is set.
        setContentView(getLayoutId());

        immersionBar = ImmersionBar.with(this).statusBarDarkFont(true);
        immersionBar.keyboardEnable(true);
        immersionBar
                .fullScreen(false)
                .setOnNavigationBarListener(new OnNavigationBarListener() {
                    @Override
                    public void onNavigationBarChange(boolean show) {
                        // 导航栏显示和隐藏的时候该方法都会被调用，show==true为显示
                        if (!show) {
                            immersionBar.fullScreen(true);
                        }
                    }
                });
        // Initial mode: full screen when the device has no navigation bar, otherwise normal;
        // init() below applies all the settings chained above.
        if (!ImmersionBar.hasNavigationBar(this)) {
            immersionBar.fullScreen(true);
            LogUtils.e("无导航栏");
        } else {
            immersionBar.fullScreen(false);
            LogUtils.e("有导航栏");
        }

        immersionBar.init();


        swipePanel = new SwipePanel(this);
        // The drag area is a 10dp strip along the left edge, converted to pixels for this screen's
        // density.
        swipePanel.setLeftEdgeSize(ViewHelper.dp2px(this, 10));
        swipePanel.setLeftDrawable(ContextCompat.getDrawable(this, R.mipmap.ic_sliding_back));
        swipePanel.wrapView(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        swipePanel.setOnFullSwipeListener(new SwipePanel.OnFullSwipeListener() {
            @Override
            public void onFullSwipe(int direction) {
                // finish() is the overridden one, so a full swipe closes with the act_left_in /
                // act_right_out animation unless this is MainActivity.
                finish();
                swipePanel.close(direction);
            }
        });

        // 初始化界面与数据
        initView(savedInstanceState);
        initData();
    }


    public void getNetworkType() {
        // Config._network is static and shared by all screens; it holds the enum constant's name,
        // not a localized label.
        Config._network = NetworkUtils.getNetworkType().name();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new thread is started on every resume; it only writes the shared Config field.
        new Thread() {
            public void run() {
                super.run();
                getNetworkType();
            }
        }.start();
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        // Forcing fontScale to 1 keeps sp-sized text at its designed size; updateConfiguration
        // runs only when the value differs, so repeated calls do no extra work.
        if (configuration.fontScale != 1) {
            configuration.fontScale = 1;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * 启动一个Activity
     *
     * @param intent intent
     */
    @Override
    public void startActivity(Intent intent) {
        // Plain startActivity defaults to the animated path, e.g. act_right_in / act_left_out.
        startActivity(intent, true);
    }

    /**
     * 启动一个Activity
     *
     * @param intent    intent
     * @param enterAnim int
     * @param exitAnim  int
     */
    public void startActivity(Intent intent, @AnimRes int enterAnim, @AnimRes int exitAnim) {
        super.startActivity(intent);
        // MainActivity keeps the system default transition.
        if (!(this instanceof MainActivity)) {
            overridePendingTransition(enterAnim, exitAnim);
        }
    }

    /**
     * 启动一个Activity
     *
     * @param intent    intent
     * @param animation 是否使用切换动画
     */
    public void startActivity(Intent intent, boolean animation) {
        if (animation) {
            // Opening uses right-in / left-out; finish(true) uses the mirrored left-in /
            // right-out, so going back slides the other way.
            startActivity(intent, R.anim.act_right_in, R.anim.act_left_out);
        } else {
            super.startActivity(intent);
        }
    }

    /**
     * 使用默认过渡动画启动Activity并等待结果
     *
     * @param intent
     * @param requestCode
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode, true);
    }

    /**
     * 使用自定义动画启动Activity并等待结果
     *
     * @param intent      intent
     * @param requestCode requestCode
     * @param enterAnim   int
     * @param exitAnim    int
     */
    public void startActivityForResult(Intent intent, int requestCode, @AnimRes int enterAnim, @AnimRes int exitAnim) {
        super.startActivityForResult(intent, requestCode);
        if (!(this instanceof MainActivity)) {
            overridePendingTransition(enterAnim, exitAnim);
        }
    }

    /**
     * 在当前Activity中弹出待启动Activity
     *
     * @param intent      intent
     * @param requestCode requestCode
     * @param animation   Activity切换时是否使用过渡动画
     */
    public void startActivityForResult(Intent intent, int requestCode, boolean animation) {
        if (animation) {
            startActivityForResult(intent, requestCode, R.anim.act_right_in, R.anim.act_left_out);
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 使用预设定的过渡动画关闭当前Activity
     */
    @Override
    public void finish() {
        // Every plain finish(), including the one from the swipe panel, plays the closing
        // animation.
        finish(true);
    }

    /**
     * 使用自定义定义过渡动画关闭当前Activity
     *
     * @param enterAnim In Activity enter animation resource
     * @param exitAnim  Out Activity exit anim
     */
    public void finish(@AnimRes int enterAnim, @AnimRes int exitAnim) {
        super.finish();
        if (!(this instanceof MainActivity)) {
            overridePendingTransition(enterAnim, exitAnim);
        }
    }

    /**
     * 根据不同的情况关闭当前Activity
     *
     * @param animation true表示使用过渡动画, false反之
     */
    public void finish(boolean animation) {
        if (animation) {
            finish(R.anim.act_left_in, R.anim.act_right_out);
        } else {
            super.finish();
        }
    }
}

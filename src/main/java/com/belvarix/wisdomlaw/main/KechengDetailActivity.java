/*
 * Runs a course detail screen with a video player on top, the course title, price and view count,
 * collect and share buttons, and six tabbed fragments below. initView wires the views, the player
 * and the page listener. onResume calls requestData each time the screen comes back; requestData
 * fills the header and stores model, shareData and iscollect. Its first success builds the tabs
 * and the indicator, and later successes only rewrite the note and evaluation counts in the tab
 * titles. setVedioData loads a chosen video and reports it through requestWritedynamic. onPause
 * saves the playback position, the start button resumes from it, and onScaleChange switches
 * fullscreen and restores the height kept in cachedHeight.
 */
package com.belvarix.wisdomlaw.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvarix.wisdomlaw.adapter.MyFragmentAdapter;
import com.belvarix.wisdomlaw.entity.KcxqMuluModel;
import com.belvarix.wisdomlaw.entity.KechengDetailModel;
import com.belvarix.wisdomlaw.entity.ShareData;
import com.belvarix.wisdomlaw.fragment.KcxqBijiFragment;
import com.belvarix.wisdomlaw.fragment.KcxqDongtaiFragment;
import com.belvarix.wisdomlaw.fragment.KcxqJieshaoFragment;
import com.belvarix.wisdomlaw.fragment.KcxqLaoshiFragment;
import com.belvarix.wisdomlaw.fragment.KcxqMuluFragment;
import com.belvarix.wisdomlaw.fragment.KcxqPingjiaFragment;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.utils.GlideRequestOptions;
import com.belvarix.wisdomlaw.utils.GsonUtils;
import com.belvarix.wisdomlaw.utils.ViewHelper;
import com.gyf.immersionbar.ImmersionBar;
import com.shashank.sony.fancytoastlib.FancyToast;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.json.JSONException;
import org.json.JSONObject;

public class KechengDetailActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, UniversalVideoView.VideoViewCallback {

    /**
     * Hosts the six tab fragments. titles and fragments are parallel lists: the title at index i
     * labels the fragment at index i.
     */
    private ViewPager mViewPager;
    /**
     * Stays empty until the first successful requestData. Its size of 0 is the sign that the tabs
     * have not been built yet.
     */
    private List<String> titles;
    private List<Fragment> fragments;
    /**
     * Set only by initMagicIndicator4. The refresh branch of requestData calls
     * notifyDataSetChanged on it, which works because the first success always creates it.
     */
    private CommonNavigatorAdapter tabAdapter;
    private MyFragmentAdapter myFragmentAdapter;
    /**
     * Course id read from the launching intent. It is sent with every request and given to each
     * fragment in its arguments.
     */
    private String forumid = "";
    /**
     * Null until the first response is parsed, so the start button and the page listener check it
     * before use.
     */
    private KechengDetailModel model = null;

    /**
     * These references are kept so the page listener and onActivityResult can call into specific
     * tabs. They are null until the tabs are built.
     */
    private KcxqMuluFragment kcxqMuluFragment;
    private KcxqBijiFragment kcxqBijiFragment;
    private KcxqPingjiaFragment kcxqPingjiaFragment;
    private KcxqJieshaoFragment kcxqJieshaoFragment;
    private KcxqLaoshiFragment kcxqLaoshiFragment;
    private KcxqDongtaiFragment kcxqDongtaiFragment;

    private LinearLayout ll_top;

    private View mVideoLayout;
    private UniversalVideoView mVideoView;
    private UniversalMediaController mMediaController;
    private ImageView iv_start;
    private ImageView iv_welcome;
    private TextView tv_title;
    private TextView tv_fee;
    private TextView tv_ping;

    private ImageView iv_cllect;
    private ImageView iv_share;
    /**
     * Holds "1" when the course is collected. Clicks on the collect icon are ignored while it is
     * null, that is, before data arrives.
     */
    private String iscollect;

    /**
     * Parsed from the response's "sharecontent" object. The share click does nothing while it is
     * null.
     */
    private ShareData shareData;

    /**
     * Height in pixels of the embedded video area, measured after the first layout. It is put back
     * when fullscreen ends.
     */
    private int cachedHeight;
    /**
     * Position saved by onPause and used once by the start button. Zero means nothing is pending.
     */
    private int mSeekPosition;
    /**
     * Last value reported through onScaleChange. onBackPressed reads it to decide whether to leave
     * fullscreen or close the screen.
     */
    private boolean isFullscreen;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_kecheng_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(false).init();
        forumid = getIntent().getStringExtra("forumid");

        ll_top = (LinearLayout) find(R.id.ll_top);
        mVideoLayout = find(R.id.video_layout);
        mVideoView = (UniversalVideoView) find(R.id.videoView);
        mMediaController = (UniversalMediaController) find(R.id.media_controller);
        iv_start = (ImageView) find(R.id.iv_start);
        iv_welcome = (ImageView) find(R.id.iv_welcome);
        //video
        mVideoView.setMediaController(mMediaController);
        mVideoView.setAutoRotation(false);
        mVideoView.setVideoViewCallback(this);
        // The controller and the view are linked in both directions, so the controller can drive
        // playback and the view can show the controller.
        mMediaController.setMediaPlayer(mVideoView);
        // Must come after mVideoLayout is found, because it posts work to that view.
        setVideoAreaSize();

        iv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until the course data arrives the button does nothing.
                if(model==null)
                {
                    return;
                }
                // Resumes once from the position saved in onPause. A value of 0 plays on from the
                // current position.
                if (mSeekPosition > 0) {
                    mVideoView.seekTo(mSeekPosition);
                    mSeekPosition = 0;
                }
                mVideoView.start();
                // Hides the cover image and the button while playing. The onPause callback shows
                // the button again.
                iv_welcome.setVisibility(View.GONE);
                iv_start.setVisibility(View.GONE);
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Completion only logs here. It does not bring back the cover or the start button.
                Log.d(getClass().getName(), "onCompletion ");
            }
        });
        tv_title = (TextView) find(R.id.tv_title);
        tv_fee = (TextView) find(R.id.tv_fee);
        tv_ping = (TextView) find(R.id.tv_ping);

        iv_cllect = (ImageView) find(R.id.iv_cllect);
        iv_cllect.setOnClickListener(this);
        iv_share = (ImageView) find(R.id.iv_share);
        iv_share.setOnClickListener(this);
        find(R.id.tv_back).setOnClickListener(this);
        mViewPager = (ViewPager) find(R.id.view_pager);
        titles = new ArrayList<>();
        fragments = new ArrayList<>();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Index 2 is the evaluation tab. When the server says this user has already
                // evaluated ("1"), the tab's evaluate entry is hidden each time the tab is
                // selected.
                if (i == 2 && model != null && model.getIsevaluate().equals("1")) {
                    kcxqPingjiaFragment.hideEvaluate();
                }
                if (i==3)
                {
                    if(model!=null) {
                        // Index 3 is the introduction tab. Its fragment gets only forumid in its
                        // arguments, so the description is pushed in here each time the tab is
                        // shown.
                        kcxqJieshaoFragment.setText(model.getDescription());
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // This runs on the first show and on every return to the screen, so counts and collect
        // state refresh. The titles size check keeps the tabs from being built twice.
        requestData();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The position is saved only while playing. A video that is already paused keeps whatever
        // mSeekPosition held before.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mSeekPosition = mVideoView.getCurrentPosition();
            Log.d("........", "onPause mSeekPosition=" + mSeekPosition);
            mVideoView.pause();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cllect:
                // Toggles the state. For example, if is_collected came back "0", a click sends
                // "1", and on success iscollect becomes "1"; the next click then sends "-1".
                if(iscollect!=null) {
                    if (iscollect.equals("1")) {
                        requestCollect("-1");
                    } else {
                        requestCollect("1");
                    }
                }
                break;
            case R.id.iv_share:
                if (shareData != null) {
                    Intent intent = new Intent(mContext, ShareHelperActivity.class);
                    intent.putExtra("shareData", shareData);
                    startActivity(intent, R.anim.act_enter_top_alpha, R.anim.act_enter_bottom_alpha);
                }
                break;
            case R.id.tv_back:
                // Closes the screen at once, even in fullscreen, unlike the system back button.
                finish();
                break;
        }
    }

    /**
     * Builds the tab strip from titles. It must run after titles is filled and the pager has its
     * adapter, because the navigator reads the count from titles and the bind links strip and
     * pager scrolling.
     */
    private void initMagicIndicator4() {
        MagicIndicator magicIndicator = (MagicIndicator) find(R.id.magic_indicator4);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        tabAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Blends between the normal and selected colors while the user swipes between
                // pages.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n2));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(mContext, R.color.main_tab_text_n));
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Jumps straight to the page without a smooth scroll animation.
                        mViewPager.setCurrentItem(index, false);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // Makes the underline match the width of the title text rather than the whole tab.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setLineHeight(ViewHelper.dp2px(context, 2.0F));
                indicator.setColors(ContextCompat.getColor(mContext, R.color.main_color));
                return indicator;
            }
        };
        commonNavigator.setAdapter(tabAdapter);
        magicIndicator.setNavigator(commonNavigator);

        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // Only the width of this drawable matters: SHOW_DIVIDER_MIDDLE puts a 5dp gap between
        // neighbouring titles.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return ViewHelper.dp2px(mContext, 5.0F);
            }
        });
        ViewPagerHelper.bind(magicIndicator, mViewPager);
    }

    private void setVideoAreaSize() {
        // Posting defers the work until after layout, so getHeight returns the measured size
        // instead of 0. The measured value is then fixed as an exact pixel height that
        // onScaleChange can restore.
        mVideoLayout.post(new Runnable() {
            @Override
            public void run() {
                cachedHeight = mVideoLayout.getHeight();
                ViewGroup.LayoutParams videoLayoutParams = mVideoLayout.getLayoutParams();
                videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                videoLayoutParams.height = cachedHeight;
                mVideoLayout.setLayoutParams(videoLayoutParams);
            }
        });
    }

    @Override
    public void onScaleChange(boolean isFullscreen) {
        this.isFullscreen = isFullscreen;
        if (isFullscreen) {
            ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoLayout.setLayoutParams(layoutParams);
            ll_top.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = this.cachedHeight;
            mVideoLayout.setLayoutParams(layoutParams);
            ll_top.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // While in fullscreen, back first leaves fullscreen, and only a later back closes the
        // screen.
        if (this.isFullscreen) {
            mVideoView.setFullscreen(false);
        } else {
            finish();
        }
    }

    @Override
    public void onStart(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {

    }

    @Override
    public void onPause(MediaPlayer mediaPlayer) {
        // Shows the start button again so the user can resume. A tap then plays on from the
        // current position unless onPause saved one.
        iv_start.setVisibility(View.VISIBLE);
    }

    /**
     * Posts research.forum.info with forumid and the stored mtoken, which is an empty string when
     * none is saved. A JSONException, such as a missing "data" or "sharecontent", is only printed,
     * and every step after the failing line is skipped.
     */
    public void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("_apiname", "research.forum.info");
        params.put("forumid", forumid);
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));

        HttpRequest.post(this, "", params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject response) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    model = GsonUtils.fromJson(data.toString(), KechengDetailModel.class);
                    shareData = GsonUtils.fromJson(data.getJSONObject("sharecontent").toString(), ShareData.class);
                    Glide.with(mContext).load(model.getImage()).apply(GlideRequestOptions.OPTIONS_600_300).into(iv_welcome);
                    tv_title.setText(model.getCoursename());
                    tv_fee.setText(model.getPricestr());
                    tv_ping.setText(model.getView());

                    // optString gives "" when the key is missing, so after this line iscollect is
                    // never null. Any value other than "1" counts as not collected.
                    iscollect = data.optString("is_collected");
                    if (iscollect.equals("1")) {
                        iv_cllect.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_nav_enter_black));
                    } else {
                        iv_cllect.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_nav_collect_black));
                    }

                    // The first success builds the tabs in a fixed order: catalog, notes,
                    // evaluations, introduction, teacher, student activity. The page listener
                    // depends on indexes 2 and 3, and the refresh branch on indexes 1 and 2. Each
                    // fragment gets its own Bundle carrying forumid.
                    if (titles.size() == 0) {
                        titles.add("课程目录");
                        Bundle bundle = new Bundle();
                        bundle.putString("forumid", forumid);
                        kcxqMuluFragment = new KcxqMuluFragment();
                        kcxqMuluFragment.setArguments(bundle);
                        fragments.add(kcxqMuluFragment);

                        // The count goes into the title, so a note count of 5 shows as "笔记(5)".
                        titles.add("笔记(" + model.getNotecount() + ")");
                        bundle = new Bundle();
                        bundle.putString("forumid", forumid);
                        kcxqBijiFragment = new KcxqBijiFragment();
                        kcxqBijiFragment.setArguments(bundle);
                        fragments.add(kcxqBijiFragment);

                        titles.add("评价(" + model.getEvaluatecount() + ")");
                        bundle = new Bundle();
                        bundle.putString("forumid", forumid);
                        kcxqPingjiaFragment = new KcxqPingjiaFragment();
                        kcxqPingjiaFragment.setArguments(bundle);
                        fragments.add(kcxqPingjiaFragment);

                        titles.add("介绍");
                        bundle = new Bundle();
                        bundle.putString("forumid", forumid);
                        kcxqJieshaoFragment = new KcxqJieshaoFragment();
                        kcxqJieshaoFragment.setArguments(bundle);
                        fragments.add(kcxqJieshaoFragment);

                        titles.add("授课老师");
                        bundle = new Bundle();
                        bundle.putString("forumid", forumid);
                        kcxqLaoshiFragment = new KcxqLaoshiFragment();
                        kcxqLaoshiFragment.setArguments(bundle);
                        fragments.add(kcxqLaoshiFragment);

                        titles.add("学员动态");
                        bundle = new Bundle();
                        bundle.putString("forumid", forumid);
                        kcxqDongtaiFragment = new KcxqDongtaiFragment();
                        kcxqDongtaiFragment.setArguments(bundle);
                        fragments.add(kcxqDongtaiFragment);

                        // The pager adapter and its fragments are created only once. Later
                        // refreshes keep the same fragment instances.
                        myFragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager(), fragments, titles);
                        mViewPager.setAdapter(myFragmentAdapter);
                        initMagicIndicator4();
                    } else {
                        // Later refreshes rewrite only the two count titles and redraw the tab
                        // strip. The fragments themselves are not reloaded here.
                        titles.set(1, "笔记(" + model.getNotecount() + ")");
                        titles.set(2, "评价(" + model.getEvaluatecount() + ")");
                        tabAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int errorCode, String errorMsg) {
                // Failure and finish handling are left entirely to the base JsonResult, so a
                // failed load leaves the screen as it was.
                super.requestFailure(errorCode, errorMsg);
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });
    }

    /**
     * type "1" collects the course and "-1" removes it, with forumid as the object id. The local
     * state changes only on success, so after a failure the next click sends the same type again.
     */
    public void requestCollect(final String type) {
        Map<String, String> params = new HashMap<>();
        params.put("_apiname", "user.public.docollect");
        params.put("type", type);
        params.put("objtype", "4");
        params.put("objid", forumid);
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));

        HttpRequest.post(this, "", params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject response) {
                // The icon choice matches the one in requestData, so the icon always reflects
                // iscollect.
                if (type.equals("1")) {
                    iscollect = "1";
                    FancyToast.showToast(mContext, "收藏成功", FancyToast.SUCCESS, true);
                    iv_cllect.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_nav_enter_black));
                } else {
                    iscollect = "-1";
                    FancyToast.showToast(mContext, "取消成功", FancyToast.SUCCESS, true);
                    iv_cllect.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_nav_collect_black));
                }
            }

            @Override
            public void requestFailure(int errorCode, String errorMsg) {
                super.requestFailure(errorCode, errorMsg);
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });
    }

    /**
     * Reports a video for this course with its id. The response is ignored, and failures go only
     * to the base handler.
     */
    public void requestWritedynamic(String videoid) {
        Map<String, String> params = new HashMap<>();
        params.put("_apiname", "research.forum.writedynamic");
        params.put("forumid", forumid);
        params.put("videoid", videoid);
        params.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));

        HttpRequest.post(this, "", params, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject response) {
            }

            @Override
            public void requestFailure(int errorCode, String errorMsg) {
                super.requestFailure(errorCode, errorMsg);
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    /**
     * Loads the chosen video's URL and shows its name on the controller. mSeekPosition is cleared
     * so a position saved for the previous video is not applied to this one. When isstart is false
     * the video is only loaded and the start button plays it. requestWritedynamic runs in both
     * cases.
     */
    public void setVedioData(KcxqMuluModel bean, boolean isstart) {
        mSeekPosition = 0;
        mVideoView.setVideoPath(bean.getVideourl());
        mMediaController.setTitle(bean.getVideoname());
        mVideoView.requestFocus();
        if (isstart) {
            mVideoView.start();
        }
        requestWritedynamic(bean.getId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 201 reloads the evaluation tab and hides its evaluate entry. This relies on
        // the tabs having already been built, because kcxqPingjiaFragment is set only there.
        if (resultCode == 201) {
            kcxqPingjiaFragment.reFresh();
            kcxqPingjiaFragment.hideEvaluate();
        }
    }

}

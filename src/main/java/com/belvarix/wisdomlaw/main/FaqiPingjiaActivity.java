/*
 * Collects a star rating and a written review for a forum item and posts both as a
 * research.forum.writeevaluate call. initView reads the "forumid" extra, starts the rating bar at
 * 5 stars, and attaches a text watcher that keeps a character counter current. onRatingChanged
 * snaps each rating to a whole star from 1 to 5 and shows the matching label, so requestData sends
 * one of those values. On success the activity sets result code 201 for its caller and closes.
 */
package com.belvarix.wisdomlaw.main;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.gyf.immersionbar.ImmersionBar;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FaqiPingjiaActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener,
        RatingBar.OnRatingBarChangeListener {

    private EditText et_content;
    /**
     * Holds the rating that is submitted. onRatingChanged keeps it at a whole number from 1 to 5.
     */
    private RatingBar rb_1;
    private TextView tv_xingji;
    private TextView tv_num;
    private String forumid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_faqipingjia;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        forumid = getIntent().getStringExtra("forumid");
        find(R.id.tv_back).setOnClickListener(this);
        find(R.id.btn_submit).setOnClickListener(this);
        rb_1 = (RatingBar)find(R.id.rb_1);
        // This is set before the listener is attached, so the initial 5 does not reach
        // onRatingChanged and tv_xingji keeps its layout text.
        rb_1.setRating(5);
        rb_1.setOnRatingBarChangeListener(this);
        et_content = (EditText)find(R.id.et_content);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int length = et_content.getText().toString().length();
                tv_num.setText(length + "/500");
            }
        });
        tv_xingji = (TextView)find(R.id.tv_xingji);
        tv_num = (TextView)find(R.id.tv_num);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_submit:
                // Only an empty review is rejected. The rating needs no check because it starts at
                // 5 and is snapped to a whole star on every change.
                if (et_content.getText().toString().isEmpty()){
                    FancyToast.showToast(mContext, "请填写评价内容", FancyToast.WARNING, true);
                    return;
                }
                requestData();
                break;
        }
    }

    public void requestData(){
        Map<String, String> param = new HashMap<>();
        param.put("_apiname", "research.forum.writeevaluate");
        param.put("forumid", forumid);
        // getRating returns a float, so the score is sent with a decimal part; a 4-star rating,
        // for example, becomes "4.0".
        param.put("score", rb_1.getRating() + "");
        param.put("content", et_content.getText().toString());
        param.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        HttpRequest.post(this, "", param, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject result) {
                FancyToast.showToast(mContext, "提交成功", FancyToast.SUCCESS, true);
                // Result code 201 is handed back to the activity that started this one for a
                // result.
                setResult(201);
                finish();
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
            }

            @Override
            public void requestFailure(int errCode, String errMsg) {
                super.requestFailure(errCode, errMsg);
            }
        });
    }



    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Rounds down to the nearest whole star and clamps at 1. For example, a drag to 3.5 sets
        // the bar to 3 with the three-star label, while 4.5 becomes 4. A rating of 0 or 0.5 falls
        // to the last branch and becomes 1, so the submitted score is never below 1.
        if (rating >= 5){
            rb_1.setRating(5);
            tv_xingji.setText("5星 五星好评！课程非常棒，点赞！");
        } else if (rating >= 4){
            rb_1.setRating(4);
            tv_xingji.setText("4星 好评！课程还不错，继续保持！");
        } else if (rating >= 3){
            rb_1.setRating(3);
            tv_xingji.setText("3星 中评！课程一般");
        } else if (rating >= 2){
            rb_1.setRating(2);
            tv_xingji.setText("2星 勉强中评！课程不满意");
        } else if (rating >= 1){
            rb_1.setRating(1);
            tv_xingji.setText("1星 差评！课程太差了，我要吐槽！");
        } else {
            rb_1.setRating(1);
            tv_xingji.setText("1星 差评！课程太差了，我要吐槽！");
        }
    }
}

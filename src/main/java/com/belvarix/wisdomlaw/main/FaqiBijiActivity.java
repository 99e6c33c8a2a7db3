/*
 * Lets the user write a note for a forum item and posts it as a research.forum.writenote call. The
 * forum id comes from the "forumid" intent extra read in initView and is sent unchanged, together
 * with the note text and the stored token. The submit button runs the same empty-content check as
 * the other submit screens before requestData starts. The activity closes itself once the server
 * reports success.
 */
package com.belvarix.wisdomlaw.main;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.gyf.immersionbar.ImmersionBar;
import com.shashank.sony.fancytoastlib.FancyToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FaqiBijiActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private EditText et_content;
    /**
     * Read once from the launching intent. If the extra is absent this stays null and is put into
     * the request as is.
     */
    private String forumid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_faqibiji;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        forumid = getIntent().getStringExtra("forumid");
        find(R.id.tv_back).setOnClickListener(this);
        find(R.id.btn_submit).setOnClickListener(this);
        et_content = (EditText)find(R.id.et_content);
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
                // Rejects only a zero-length note, so a note of whitespace is accepted.
                if (et_content.getText().toString().isEmpty()){
                    FancyToast.showToast(mContext, "请填写笔记内容", FancyToast.WARNING, true);
                    return;
                }
                requestData();
                break;
        }
    }

    public void requestData(){
        Map<String, String> param = new HashMap<>();
        param.put("_apiname", "research.forum.writenote");
        param.put("content", et_content.getText().toString());
        param.put("forumid", forumid);
        param.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken", ""));
        // Unlike the feedback screen, success shows a toast and also finishes the activity,
        // returning the user to the previous screen. Failure is left to the JsonResult defaults.
        HttpRequest.post(this, "", param, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject result) {
                FancyToast.showToast(mContext, "发表成功", FancyToast.SUCCESS, true);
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
}

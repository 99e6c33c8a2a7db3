/*
 * Shows an expert's detail layout. initView keeps the "naid" extra from the starting intent and
 * binds the image and text views by id, and the back view closes the screen through onClick. The
 * bound views are only looked up here; nothing in this class writes text or images into them.
 */
package com.belvarix.wisdomlaw.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 专家详情
 */

public class ZhuanjiaDetailActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private ImageView image;
    private TextView tv_text1,tv_text2,tv_text3,tv_zhiwu,tv_zhuanye,tv_dangpai,tv_shehui,tv_jiangli;

    private String naid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zhuanjia_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        naid=getIntent().getStringExtra("naid");

        // Only the back view gets this activity as its click listener, so onClick only ever sees
        // that id.
        find(R.id.tv_back).setOnClickListener(this);
        image=find(R.id.image);
        tv_text1=find(R.id.tv_text1);
        tv_text2=find(R.id.tv_text2);
        tv_text3=find(R.id.tv_text3);
        tv_zhiwu=find(R.id.tv_zhiwu);
        tv_zhuanye=find(R.id.tv_zhuanye);
        tv_dangpai=find(R.id.tv_dangpai);
        tv_shehui=find(R.id.tv_shehui);
        tv_jiangli=find(R.id.tv_jiangli);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;

        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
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

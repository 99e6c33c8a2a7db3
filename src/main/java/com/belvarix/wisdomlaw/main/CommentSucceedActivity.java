/*
 * Static confirmation screen whose only action is the back button, which closes it and reveals the
 * screen beneath.
 */
package com.belvarix.wisdomlaw.main;

import android.os.Bundle;
import android.view.View;

/**
 * 评价成功: shown after a goods evaluation is published.
 */
public class CommentSucceedActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_succeed;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        find(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

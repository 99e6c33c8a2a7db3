package com.belvarix.wisdomlaw.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvarix.wisdomlaw.main.R;

/**
 * The course introduction. KechengDetailActivity pushes the description through setText when the
 * page is selected; text pushed before the view exists is shown once it is made.
 */
public class KcxqJieshaoFragment extends BaseFragment {
    private TextView tv_content;
    private String text = "";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_kcxq_jieshao;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        tv_content = find(R.id.tv_content);
        tv_content.setText(text);
    }

    public void setText(String text) {
        this.text = text;
        if (tv_content != null) {
            tv_content.setText(text);
        }
    }
}

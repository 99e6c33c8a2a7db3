/*
 * Base for the app's fragments. Subclasses supply a layout id and set up their views in initView,
 * which onCreateView calls right after inflating that layout and before returning it. onAttach
 * stores the Context in mContext before any view exists.
 */
package com.belvarix.wisdomlaw.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类
 */
public abstract class BaseFragment extends Fragment {
    public Context mContext;//上下文对象
    private View rootView;

    /**
     * 通过布局id获取布局
     */
    protected abstract int getLayoutId();

    /**
     * 初始化控件
     */
    protected abstract void initView(View view, Bundle savedInstanceState);

    /**
     * Searches only the inflated root, so it works from initView onward; before onCreateView,
     * rootView is null and the call throws.
     */
    protected <T extends View> T find(@IdRes int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView(rootView, savedInstanceState);
        return rootView;
    }
}

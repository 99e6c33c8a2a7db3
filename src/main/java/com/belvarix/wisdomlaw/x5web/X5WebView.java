package com.belvarix.wisdomlaw.x5web;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * The app's web view on the Tencent X5 engine; where the X5 core is not installed the X5 WebView
 * runs on the system WebView.
 */
public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

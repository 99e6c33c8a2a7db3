/*
 * Shows a full-screen password entry popup that hands the text to the caller as soon as six
 * characters have been typed. Showing hides the shade, then after a delay fades it in and raises
 * the soft keyboard. The close button hides the keyboard and dismisses; the forgot-password link
 * opens a verification screen and dismisses. The OnResult passed to the constructor is called
 * without a null check, so it must be non-null.
 */
package com.belvarix.wisdomlaw.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.belvarix.wisdomlaw.main.PasswordLoginVerityActivity;
import com.belvarix.wisdomlaw.main.R;
import com.belvarix.wisdomlaw.utils.ViewHelper;

/**
 * 输入密码的pop
 */
public class InputPasswordPop extends PopupWindow implements View.OnClickListener, TextWatcher {
    private View view, viewShade;
    private EditText et_password;
    private Context context;
    private OnResult onResult;
    public InputPasswordPop(Context context, OnResult onResult) {
        this.context = context;
        this.onResult = onResult;
        view = LayoutInflater.from(context).inflate(R.layout.pop_input_password, null);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.tv_forget_psw).setOnClickListener(this);
        et_password = (EditText) view.findViewById(R.id.et_password);
        et_password.addTextChangedListener(this);
        viewShade = view.findViewById(R.id.v_pop_shade);
        setContentView(view);
        // Match-parent in both directions makes the window cover the whole screen, so the shade
        // view in the layout can dim everything behind the panel. Focusable lets the EditText
        // receive keyboard input.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(null);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The shade starts gone so that the delayed task below can fade it from alpha 0 to 1 over
        // 200 ms, 300 ms after the window is shown.
        viewShade.setVisibility(View.GONE);
        super.showAtLocation(parent, gravity, x, y);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                alphaAnimation.setDuration(200);
                viewShade.startAnimation(alphaAnimation);
                viewShade.setVisibility(View.VISIBLE);

                InputMethodManager systemService = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_FORCED keeps the keyboard up until it is explicitly hidden. The close
                // button and the six-character path hide it through ViewHelper.hideKeyboard, while
                // the forgot-password path does not.
                systemService.showSoftInput(et_password, InputMethodManager.SHOW_FORCED);
            }
        }, 300);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                ViewHelper.hideKeyboard(context,et_password);
                dismiss();
                break;
            case R.id.tv_forget_psw:
                //跳转登录验证界面
                Intent intent = new Intent().setClass(context, PasswordLoginVerityActivity.class);
                intent.putExtra("type", 4);
                context.startActivity(intent);
                dismiss();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs after every edit, and submission happens only when the length is exactly 6. For
        // example, typing the sixth digit of 123456 hides the keyboard, passes "123456" to
        // onResult, and dismisses even before the caller has checked it.
        if (editable.toString().length() == 6) {
            ViewHelper.hideKeyboard(context, et_password);
            onResult.password(editable.toString());
            dismiss();
        }
    }

    public interface OnResult {
        void password(String password);
    }
}

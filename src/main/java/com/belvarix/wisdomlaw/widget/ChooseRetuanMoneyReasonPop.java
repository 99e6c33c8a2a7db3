/*
 * A full-screen popup shows a NumberPicker wheel of text reasons and reports the chosen string
 * through OnReason when OK is pressed. Callers load the choices with setData, and the picker's
 * value-change callback keeps currentIndex in step with the wheel. Showing fades a shade view in
 * after a delay. Every dismissal path fades the shade out first and closes the window only when
 * that animation ends.
 */
package com.belvarix.wisdomlaw.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.belvarix.wisdomlaw.main.R;

public class ChooseRetuanMoneyReasonPop extends PopupWindow implements View.OnClickListener, NumberPicker.OnValueChangeListener {

    private Context context;
    private View view;
    private View viewShade;
    public OnReason onReason;

    private int currentIndex = 0;
    /**
     * The single empty default entry keeps the picker's range valid (max 0) before setData is
     * called, so the wheel shows one blank row.
     */
    private String[] contents = {""};

    private NumberPicker npReson;

    public ChooseRetuanMoneyReasonPop(final Context context) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.pop_choose_return_money, null);
        viewShade = view.findViewById(R.id.v_pop_shade);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        // A release above the top of pop_layout closes the popup. Returning true on ACTION_DOWN is
        // what lets the ACTION_UP arrive here.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int top = view.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        //选择器
        npReson = view.findViewById(R.id.np_reason);
        npReson.setOnValueChangedListener(this);
        npReson.setDisplayedValues(contents);// 设置显示的值
        npReson.setMinValue(0);// 设置最小值
        npReson.setMaxValue(contents.length - 1);// 设置最大值
        npReson.setValue(currentIndex); // 设置当前值
        npReson.setWrapSelectorWheel(false); // 不允许循环滚动
        npReson.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);// 不允许点击显示edittext

        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * This replaces the choices and reapplies the same picker setup as the constructor. The array
     * needs at least one entry, because the maximum is its length minus one. currentIndex keeps
     * its previous value rather than being reset to 0.
     */
    public void setData(String[] contents) {
        this.contents = contents;
        npReson.setOnValueChangedListener(this);
        npReson.setDisplayedValues(this.contents);// 设置显示的值
        npReson.setMinValue(0);// 设置最小值
        npReson.setMaxValue(contents.length - 1);// 设置最大值
        npReson.setValue(currentIndex); // 设置当前值
        npReson.setWrapSelectorWheel(false); // 不允许循环滚动
        npReson.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);// 不允许点击显示edittext
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The shade is hidden before the window appears. It then fades from alpha 0 to 1 over 200
        // ms, starting 300 ms after the show call.
        viewShade.setVisibility(View.GONE);
        super.showAtLocation(parent, gravity, x, y);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                alphaAnimation.setDuration(200);
                viewShade.startAnimation(alphaAnimation);
                viewShade.setVisibility(View.VISIBLE);
            }
        }, 300);

    }

    @Override
    public void dismiss() {
        // The window is not closed here. The shade fades from 1 to 0 over 200 ms, and the real
        // close happens in onAnimationEnd.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(200);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewShade.setVisibility(View.GONE);
                // The qualified super call reaches PopupWindow.dismiss directly. A plain dismiss()
                // here would re-enter this override and start another fade.
                ChooseRetuanMoneyReasonPop.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        viewShade.startAnimation(alphaAnimation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel://取消
                dismiss();
                break;
            case R.id.btn_ok://确定
                if (onReason != null) {
                    // currentIndex is the picked index; only onValueChange updates it, and the
                    // callback fires before the popup closes.
                    onReason.getSelect(contents[currentIndex]);
                }
                dismiss();
                break;
        }
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // The minimum is 0 and displayed values map one to one, so newVal is a direct index into
        // contents.
        currentIndex = newVal;
    }

    /**
     * This receives the display string at the selected index, not the index itself.
     */
    public interface OnReason {
        void getSelect(String content);
    }

    public void setOnReason(OnReason onReason) {
        this.onReason = onReason;
    }
}

/*
 * A full-width dropdown that offers three product types. A tap highlights the chosen type, reports
 * its label and index through OnSelect, and closes the popup with a fade. The constructor inflates
 * the layout and wires the three labels. showAsDropDown shows the window and fades the shade in
 * after 300 ms. dismiss fades the shade out over 200 ms and closes the window only when that fade
 * ends, so both closing paths in the code (a tap on a type, a release below the options) go
 * through the animation.
 */
package com.belvarix.wisdomlaw.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvarix.wisdomlaw.main.R;

/**
 * Dropdown of product types. A tap passes the label and the choice to the listener: 0 all goods,
 * 1 physical goods, 2 service goods (the list sends choice - 1 as producttype), marks the choice,
 * then fades out.
 */
public class ProductTypeChoosePop extends PopupWindow implements View.OnClickListener {

    private Context context;
    private OnSelect select;
    private View view;
    private View viewShade;
    /**
     * Held in layout order, 0 to 2; the array index is the choice passed to OnSelect.
     */
    private TextView[] tvTypes = new TextView[3];

    public ProductTypeChoosePop(Context context, OnSelect select) {
        this.context = context;
        this.select = select;
        view = LayoutInflater.from(context).inflate(R.layout.pop_product_type, null);
        viewShade = view.findViewById(R.id.v_pop_shade);
        // A release below the options, on the shade, closes the popup.
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Read again on each touch, so the bound follows the options' current layout.
                int bottom = view.findViewById(R.id.pop_layout).getBottom();
                if (event.getAction() == MotionEvent.ACTION_UP && (int) event.getY() > bottom) {
                    dismiss();
                }
                // Returning true lets the root take the whole gesture, so the later ACTION_UP is
                // delivered to it.
                return true;
            }
        });
        tvTypes[0] = view.findViewById(R.id.tv_type1);
        tvTypes[1] = view.findViewById(R.id.tv_type2);
        tvTypes[2] = view.findViewById(R.id.tv_type3);
        for (TextView tv : tvTypes) {
            tv.setOnClickListener(this);
        }
        setContentView(view);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup receives key events such as back, and those close it through the
        // overridden dismiss.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // On 7.0 a popup under an anchor gets the height left below it.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // Example: on a 1920 px tall display whose anchor's visible rect ends at 400, the
            // popup height becomes 1520.
            setHeight(anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom);
        }
        super.showAsDropDown(anchor, xoff, yoff);
        // The shade is hidden first and then fades in over 300 ms after a 300 ms delay, so it is
        // fully visible about 0.6 s after the call.
        viewShade.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                AlphaAnimation showAnima = new AlphaAnimation(0.0f, 1.0f);
                showAnima.setDuration(300);
                viewShade.startAnimation(showAnima);
                viewShade.setVisibility(View.VISIBLE);
            }
        }, 300);
    }

    @Override
    public void dismiss() {
        AlphaAnimation disAnima = new AlphaAnimation(1, 0.0f);
        disAnima.setDuration(200);
        disAnima.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                viewShade.setVisibility(View.GONE);
                // The qualified super reaches PopupWindow.dismiss; a plain dismiss() here would
                // call this override again and start another fade.
                ProductTypeChoosePop.super.dismiss();
            }
        });
        viewShade.startAnimation(disAnima);
    }

    public interface OnSelect {
        void getChoose(String value, int choose);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tvTypes.length; i++) {
            // Comparison is by identity, so only the tapped label gets the accent colour and check
            // mark, and the other two are reset.
            boolean chosen = tvTypes[i] == v;
            tvTypes[i].setTextColor(context.getResources().getColor(chosen ? R.color.main_color : R.color.main_tab_text_n));
            tvTypes[i].setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, chosen ? R.mipmap.ic_tab_check : 0, 0);
            if (chosen && select != null) {
                // Example: tapping the second label sends that label's text and 1.
                select.getChoose(tvTypes[i].getText().toString(), i);
            }
        }
        // This runs even when no listener is set, so a tap always closes the popup.
        dismiss();
    }
}

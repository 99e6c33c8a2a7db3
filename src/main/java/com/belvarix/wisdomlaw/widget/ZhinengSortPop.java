/*
 * Drops a full-width sort menu with four choices below an anchor and reports the chosen label and
 * id through OnSelect. Showing hides the shade view, then fades it in after a 300 ms delay;
 * dismissing fades it out first when it is visible, so the shade's visibility tells dismiss
 * whether a fade is needed. A tap on an option reports it, moves the highlight and check icon to
 * it, then dismisses; a touch released below the menu layout also dismisses.
 */
package com.belvarix.wisdomlaw.widget;

import android.annotation.SuppressLint;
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

public class ZhinengSortPop extends PopupWindow implements View.OnClickListener {

    private Context context;
    private OnSelect select;

    private View view;
    private View viewShade;

    private TextView tv_sort1, tv_sort2, tv_sort3, tv_sort4;


    public ZhinengSortPop(Context context, OnSelect select) {

        this.context = context;
        this.select = select;

        view = LayoutInflater.from(context).inflate(R.layout.pop_zhineng_sort, null);
        viewShade = view.findViewById(R.id.v_pop_shade);


        // Returns true for every touch on the root view, so all are consumed; only an ACTION_UP
        // whose y lies below pop_layout's bottom edge dismisses, so releases in the part of the
        // root view under the menu close it.
        view.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                int bottom = view.findViewById(R.id.pop_layout).getBottom();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y > bottom) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        // Options get their listeners before the view becomes content, and setSelectColor relies
        // on all four fields being set here.
        dataInit();

        setContentView(view);

        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        setFocusable(true);

        // Transparent background drawable, so only the inflated layout is visible.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);


        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//软键盘不会挡着popupwindow
    }


    private void dataInit() {

        tv_sort1 = view.findViewById(R.id.tv_sort1);
        tv_sort1.setOnClickListener(this);

        tv_sort2 = view.findViewById(R.id.tv_sort2);
        tv_sort2.setOnClickListener(this);

        tv_sort3 = view.findViewById(R.id.tv_sort3);
        tv_sort3.setOnClickListener(this);

        tv_sort4 = view.findViewById(R.id.tv_sort4);
        tv_sort4.setOnClickListener(this);


    }


    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        //7.0 版本问题，设置在anchor下，anchor不全露出popupwindow的高度为其剩余控件的高度，导致popupwindow不显示，除去弹出软键盘
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            //anchor在父container中可视范围之间
            anchor.getGlobalVisibleRect(rect);
            // On API 24 only, the height becomes the screen height minus the anchor's visible
            // bottom, e.g. a 1920 px screen and a bottom at 400 gives 1520 px; other versions keep
            // WRAP_CONTENT.
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor, xoff, yoff);

        // Kept hidden until the delayed fade-in, and until then dismiss takes its immediate path.
        viewShade.setVisibility(View.GONE);

        // new Handler() binds to the calling thread's looper, so this must be called on a thread
        // that has one, such as the main thread.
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
        // The real dismiss runs only when the 200 ms shade fade ends, so the popup stays on screen
        // until then. A shade not yet shown has no fade to run, so it closes at once.
        if (viewShade.getVisibility() != View.VISIBLE) {
            super.dismiss();
            return;
        }
        AlphaAnimation disAnima = new AlphaAnimation(1, 0.0f);
        disAnima.setDuration(200);
        disAnima.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                viewShade.setVisibility(View.GONE);
                ZhinengSortPop.super.dismiss();
            }
        });
        viewShade.startAnimation(disAnima);

    }


    public interface OnSelect {
        /**
         * docType is the option's label and docTypeId its id, "1" to "4" in option order.
         */
        void getChoose(String docType, String docTypeId);
    }


    @SuppressLint("ResourceAsColor")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_sort1:
                // The listener is optional; with a null one the option is still highlighted and
                // the menu dismissed.
                if (select != null) {
                    select.getChoose("智能排序", "1");
                }
                setSelectColor((TextView) v);
                break;
            case R.id.tv_sort2:
                if (select != null) {
                    select.getChoose("已备案", "2");
                }
                setSelectColor((TextView) v);
                break;
            case R.id.tv_sort3:
                if (select != null) {
                    select.getChoose("离我最近", "3");
                }
                setSelectColor((TextView) v);
                break;
            case R.id.tv_sort4:
                if (select != null) {
                    select.getChoose("预约最高", "4");
                }
                setSelectColor((TextView) v);
                break;


        }


        // Runs for every click, so any view wired to this listener closes the menu.
        dismiss();
    }

    /**
     * Resets all four options to main_tab_text_n with no drawables, then marks the passed view
     * with main_color and ic_tab_check on its end side; the reset makes the highlight move rather
     * than pile up across calls.
     */
    public void setSelectColor(TextView select_tv) {

        tv_sort1.setTextColor(context.getResources().getColor(R.color.main_tab_text_n));
        tv_sort1.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);

        tv_sort2.setTextColor(context.getResources().getColor(R.color.main_tab_text_n));
        tv_sort2.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);

        tv_sort3.setTextColor(context.getResources().getColor(R.color.main_tab_text_n));
        tv_sort3.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);

        tv_sort4.setTextColor(context.getResources().getColor(R.color.main_tab_text_n));
        tv_sort4.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);


        select_tv.setTextColor(context.getResources().getColor(R.color.main_color));
        select_tv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.ic_tab_check, 0);
    }
}

/*
 * Shows a full-screen popup offering two bank account types and reports the choice as 1 or 2
 * through ChooseSelect. The second option's label depends on isAccoutName as read in the
 * constructor. A shade view fades in 300 ms after showAtLocation and fades out before the window
 * is really dismissed, so callers see the popup linger for 200 ms after dismiss.
 */
package com.belvarix.wisdomlaw.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvarix.wisdomlaw.main.R;

/**
 * Describe:选择银行账户类型
 */
public class ChooseBankAccoutTypePop extends PopupWindow {

    private View view, viewShade;
    /**
     * Read only in the constructor to pick the second label; 0 selects one text, any other value
     * the other.
     */
    private int isAccoutName=0;
    /**
     * May be null, in which case a choice just closes the popup.
     */
    private ChooseSelect mChoose;

    public interface ChooseSelect{
        void current(int t);
    }

    public ChooseBankAccoutTypePop(Context context, int isAccoutName, ChooseSelect choose) {
        this.isAccoutName=isAccoutName;
        this.mChoose=choose;
        view = LayoutInflater.from(context).inflate(R.layout.pop_choose_accouttype, null);
        viewShade = view.findViewById(R.id.v_pop_shade);
        view.findViewById(R.id.pop_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Returns true, so every touch on the root view is consumed; a finger lifted above the top
        // of pop_layout closes the popup, while touches inside it are ignored here.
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
        TextView tv_text1 = (TextView) view.findViewById(R.id.tv_text1);
        tv_text1.setText("个人账户");
        tv_text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the shade shows, dismiss only starts the fade, so the callback runs while the
                // window is still showing. Option 1 is tv_text1, option 2 is tv_text2.
                dismiss();
                if (mChoose!=null)
                    mChoose.current(1);
            }
        });
        TextView tv_text2 = (TextView) view.findViewById(R.id.tv_text2);
        // Example: isAccoutName 0 shows the first text, 1 or any other value shows the second.
        if (isAccoutName==0) {
            tv_text2.setText("企业账户");
        }else {
            tv_text2.setText("公司账户");
        }
        tv_text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mChoose!=null)
                    mChoose.current(2);
            }
        });
        setContentView(view);
        setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        // Fully transparent, so any dimming comes from the shade view.
        setBackgroundDrawable(new ColorDrawable(0x00000000));// 透明背景
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }


    /**
     * Only updates the field; the label of the second option was already chosen in the
     * constructor.
     */
    public void setIsAccoutName(int isAccoutName) {
        this.isAccoutName = isAccoutName;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Hidden first so the delayed fade starts from nothing: the shade begins appearing 300 ms
        // after the call and is fully visible at 500 ms. The Handler binds to the calling thread's
        // Looper, so this must be called on a thread with one, such as the UI thread.
        viewShade.setVisibility(View.GONE);
        ChooseBankAccoutTypePop.super.showAtLocation(parent, gravity, x, y);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation aa = new AlphaAnimation(0, 1);
                aa.setDuration(200);
                viewShade.startAnimation(aa);
                viewShade.setVisibility(View.VISIBLE);
            }
        }, 300);

    }

    @Override
    public void dismiss() {
        // While the shade is still hidden there is nothing to fade, so the window goes at once.
        if (viewShade.getVisibility() != View.VISIBLE) {
            ChooseBankAccoutTypePop.super.dismiss();
            return;
        }
        // Otherwise the real dismissal waits until the 200 ms fade-out ends, so the window stays
        // up during it. Each call starts another fade.
        AlphaAnimation aa = new AlphaAnimation(1, 0);
        aa.setDuration(200);
        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding the shade before the real dismissal leaves it hidden for the next show.
                viewShade.setVisibility(View.GONE);
                ChooseBankAccoutTypePop.super.dismiss();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        viewShade.startAnimation(aa);
    }




}

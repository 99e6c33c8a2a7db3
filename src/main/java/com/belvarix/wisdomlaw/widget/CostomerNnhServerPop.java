/*
 * A full-screen popup offers three buttons: cancel, a phone call, and a web chat link. The
 * constructor runs viewInit to inflate the layout, find the buttons and handle outside taps, then
 * dataInit to set the window size, focus, animation and a transparent background, then eventInit
 * to attach this class as the click listener. The call button opens a confirmation dialog whose OK
 * starts the dialer. Showing fades a shade in after a delay, and dismissing fades it out before
 * the window closes.
 */
package com.belvarix.wisdomlaw.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.PopupWindow;

import com.belvarix.wisdomlaw.main.R;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;

public class CostomerNnhServerPop extends PopupWindow implements View.OnClickListener {
    private Context context;
    private Button server_cancel, server_qq, server_phone;
    private View view;
    private View viewShade;

    public CostomerNnhServerPop(Context context) {
        this.context = context;
        // The order of these three calls matters. eventInit uses the buttons found in viewInit, so
        // viewInit must run first.
        viewInit();
        dataInit();
        eventInit();
    }

    private void viewInit() {
        view = LayoutInflater.from(context).inflate(R.layout.pop_customer_server, null);
        this.setContentView(view);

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

        // viewShade is the view that showAtLocation and dismiss animate.
        viewShade = view.findViewById(R.id.v_pop_shade);
        server_phone = view.findViewById(R.id.server_phone);
        server_qq = view.findViewById(R.id.server_qq);
        server_cancel = view.findViewById(R.id.server_cancel);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The shade starts hidden. It fades from alpha 0 to 1 over 200 ms, starting 300 ms after
        // the window is shown.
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
        // The window is not closed here. The shade fades out over 200 ms, and the real close
        // happens when the animation ends.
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
                // would re-enter this override.
                CostomerNnhServerPop.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        viewShade.startAnimation(alphaAnimation);
    }

    private void eventInit() {
        server_cancel.setOnClickListener(this);
        server_qq.setOnClickListener(this);
        server_phone.setOnClickListener(this);
    }

    private void dataInit() {
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // A fully transparent background means only the layout's own views and shade are visible.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.server_cancel:
                dismiss();
                break;
            case R.id.server_phone:
                // The context is cast to AppCompatActivity here, so a popup built with any other
                // context throws ClassCastException when this button is pressed. The dialog has no
                // title.
                MessageDialog.show((AppCompatActivity) context, null, "00000", "呼叫", context.getString(R.string.cancel))
                        .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                // ACTION_DIAL opens the dialer with the number filled in and does
                                // not place the call itself. The popup is closed after the intent
                                // is sent.
                                Uri data = Uri.parse("tel:" + "000000");
                                Intent intent = new Intent(Intent.ACTION_DIAL, data);
                                context.startActivity(intent);
                                dismiss();
                                return false;
                            }
                        }).setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        // Cancelling the dialog also closes the popup, not only the dialog.
                        dismiss();
                        return false;
                    }
                });
                break;
            case R.id.server_qq:
                // This branch opens the http link with whatever app handles it. It does not call
                // dismiss, so the popup stays open behind the launched app.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                //客服qq号码
                intent.setData(Uri.parse("http://wpa.b.qq.com/cgi/wpa.php?ln=2&uin=" + "000000"));
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }
}

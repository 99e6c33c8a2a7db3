/*
 * A bottom-anchored popup lists up to three service phone numbers. A caller builds it with an
 * activity context and fills it through setPhones. The constructor inflates the layout, sets
 * full-screen window options and wires clicks, in that order. Tapping a number opens a
 * confirmation dialog whose confirm button starts the phone dialer. Showing fades a dimming shade
 * in after a delay, and every close path runs through the overridden dismiss, which fades that
 * shade out first.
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

import java.util.List;

public class CostomerStoreServerPop extends PopupWindow implements View.OnClickListener{

    private Context context;
    private View view,viewShade;
    private Button server_phone1,server_phone2,server_phone3,server_cancel;
    private int index=0;
    private List<String> phones;
    private View line1,line2;

    /**
     * The context must be an AppCompatActivity, because onClick casts it to one when it opens the
     * confirmation dialog.
     */
    public CostomerStoreServerPop(Context context) {
        // The context is stored before viewInit runs, because inflation needs it, and eventInit
        // needs the buttons that viewInit finds.
        this.context=context;
        viewInit();
        dataInit();
        eventInit();
    }

    public void setPhones(List<String> phones) {
        // On a null or empty list the method returns and leaves the buttons and the stored list as
        // they were.
        if(phones==null||phones.size()==0){
            return;
        }
        this.phones = phones;
        // The count picks the layout. One number gets the rounded single button and hides both
        // dividers. Two numbers get top and bottom shapes with one divider. Three or more get top,
        // middle and bottom shapes, and only the first three numbers are shown.
        if(phones.size()==1){
            server_phone1.setText(phones.get(0));
            server_phone1.setBackgroundResource(R.drawable.btn_bg_white_one);
            server_phone2.setVisibility(View.GONE);
            server_phone3.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }
        else if(phones.size()==2){
            server_phone1.setText(phones.get(0));
            server_phone2.setText(phones.get(1));
            server_phone1.setBackgroundResource(R.drawable.btn_bg_white_top);
            server_phone2.setBackgroundResource(R.drawable.btn_bg_white_bottom);
            server_phone2.setVisibility(View.VISIBLE);
            server_phone3.setVisibility(View.GONE);
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.GONE);
        }
        else{
            server_phone1.setText(phones.get(0));
            server_phone2.setText(phones.get(1));
            server_phone3.setText(phones.get(2));
            server_phone1.setBackgroundResource(R.drawable.btn_bg_white_top);
            server_phone2.setBackgroundResource(R.drawable.btn_bg_white_middle);
            server_phone3.setBackgroundResource(R.drawable.btn_bg_white_bottom);
            server_phone2.setVisibility(View.VISIBLE);
            server_phone3.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
        }
    }

    private void viewInit() {
        view = LayoutInflater.from(context).inflate(R.layout.pop_store_server,null);
        setContentView(view);

        // Dismiss when the touch is released above the popup content
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int top = view.findViewById(R.id.pop_layout).getTop();
                int y=(int) event.getY();
                if(event.getAction()==MotionEvent.ACTION_UP){
                    if(y<top){
                        dismiss();
                    }
                }
                return true;
            }
        });
        viewShade = view.findViewById(R.id.v_pop_shade);
        server_phone1 = view.findViewById(R.id.server_phone1);
        server_phone2 = view.findViewById(R.id.server_phone2);
        server_phone3 = view.findViewById(R.id.server_phone3);
        server_cancel = view.findViewById(R.id.server_cancel);
        line1 = view.findViewById(R.id.line1);
        line2 = view.findViewById(R.id.line2);

    }
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        viewShade.setVisibility(View.GONE);
        super.showAtLocation(parent, gravity, x, y);
        // The Handler is created on the calling thread, so showAtLocation must be called on a
        // thread with a Looper, which is normally the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation animation = new AlphaAnimation(0f,1f);
                animation.setDuration(200);
                viewShade.startAnimation(animation);
                viewShade.setVisibility(View.VISIBLE);
            }
        },300);
    }

    /**
     * Closing waits until the shade has faded out over 200 ms. Only then does the real dismiss
     * run, so every close path, cancel included, gets the fade. A shade not yet shown has no fade
     * to run, so the popup closes at once.
     */
    @Override
    public void dismiss() {
        // A close inside the first 300 ms after showing finds the shade still hidden and takes
        // this immediate path.
        if(viewShade.getVisibility()!=View.VISIBLE){
            super.dismiss();
            return;
        }
        AlphaAnimation animation = new AlphaAnimation(1f,0f);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // The shade is hidden before the real dismiss, so a later show starts from the
                // hidden state, and any further dismiss call closes at once.
                viewShade.setVisibility(View.GONE);
                CostomerStoreServerPop.super.dismiss();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        viewShade.startAnimation(animation);

    }

    private void eventInit() {
        // One listener, this class, handles all four buttons, and onClick tells them apart by view
        // id.
        server_cancel.setOnClickListener(this);
        server_phone1.setOnClickListener(this);
        server_phone2.setOnClickListener(this);
        server_phone3.setOnClickListener(this);
    }

    private void dataInit() {

        // The popup covers the whole screen, so the area above the content can take the
        // outside-touch check and show the shade.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable lets the popup take input focus while it is shown, ahead of the window beneath
        // it.
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);

        // The background is fully transparent, so the window itself draws nothing; the visible
        // dimming comes only from the shade view.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.server_phone1:
                // The dialog shows the first number as its message. Its confirm handler builds a
                // tel: URI and fires ACTION_DIAL, which opens the dialer with the number filled in
                // but does not place the call. Both of its buttons then close the popup with the
                // shade fade.
                MessageDialog.show((AppCompatActivity)context, null,phones.get(0), "呼叫",context.getString(R.string.cancel))
                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        Uri uri = Uri.parse("tel:"+phones.get(0));
                        Intent intent = new Intent(Intent.ACTION_DIAL,uri);
                        context.startActivity(intent);
                        dismiss();
                        return false;
                    }
                }).setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        dismiss();
                        return false;
                    }
                });
                break;
            case R.id.server_phone2:
                // Same flow as the first button, using the second stored number.
                MessageDialog.show((AppCompatActivity)context, null,phones.get(1), "呼叫",context.getString(R.string.cancel))
                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        Uri uri = Uri.parse("tel:"+phones.get(1));
                        Intent intent = new Intent(Intent.ACTION_DIAL,uri);
                        context.startActivity(intent);
                        dismiss();
                        return false;
                    }
                }).setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        dismiss();
                        return false;
                    }
                });
                break;
            case R.id.server_phone3:
                // Same flow, using the third stored number. This button is only visible once
                // setPhones has received three or more numbers.
                MessageDialog.show((AppCompatActivity)context, null, phones.get(2), "呼叫",context.getString(R.string.cancel))
                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        Uri uri = Uri.parse("tel:"+phones.get(2));
                        Intent intent = new Intent(Intent.ACTION_DIAL,uri);
                        context.startActivity(intent);
                        dismiss();
                        return false;
                    }
                }).setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        dismiss();
                        return false;
                    }
                });
                break;
            case R.id.server_cancel:
                // Goes through the overridden dismiss, so cancelling also fades the shade out
                // before the window closes.
                dismiss();
                break;
        }
    }

}

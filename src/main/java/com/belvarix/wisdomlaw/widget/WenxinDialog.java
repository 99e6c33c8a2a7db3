/*
 * Shows a modal message with confirm and cancel buttons, and turns the bracketed titles in the
 * message into links that open WebviewActivity. A static instance field holds the latest dialog
 * made by getInstance; each call replaces it, and dismissDialog closes whatever it holds. Back
 * presses and outside taps are disabled, so apart from dismissDialog the dialog closes only
 * through its buttons, each calling the Click callback before dismissing.
 */
package com.belvarix.wisdomlaw.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.belvarix.wisdomlaw.main.R;
import com.belvarix.wisdomlaw.main.WebviewActivity;

public class WenxinDialog extends Dialog {

    private View view;
    private TextView tv_ok;
    private TextView tv_no;
    private TextView tv_msg;

    private Click click;
    private Context context;
    /**
     * Shared by getInstance, dismissDialog and show(); show() checks this field rather than the
     * dialog it runs on.
     */
    public static WenxinDialog instance;

    public static void dismissDialog() {
        if (instance != null && instance.isShowing()) {
            try {
                // A RuntimeException from dismiss is printed and swallowed, and instance keeps its
                // reference either way.
                instance.dismiss();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public static WenxinDialog getInstance(Context context, Click click) {
        // A previous dialog that is still showing is closed first; one that is not showing is
        // simply replaced.
        if (instance != null && instance.isShowing()) {
            instance.dismiss();
            instance = null;
        }

        instance = new WenxinDialog(context, click);
        return instance;
    }

    public interface Click {
        void ok();

        void cancel();
    }


    public WenxinDialog(Context context, Click click) {
        super(context, R.style.DialogTheme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        this.context = context;
        this.click = click;

        view = getLayoutInflater().inflate(R.layout.dialog_wenxin, null);
        tv_ok = view.findViewById(R.id.tv_ok);
        tv_no = view.findViewById(R.id.tv_no);
        tv_msg = view.findViewById(R.id.tv_msg);
        // Runs after tv_msg is found so the spans are built from the message text set in the
        // layout.
        setXieyiStyle(tv_msg);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.ok();
                dismiss();
            }
        });
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.cancel();
                dismiss();
            }
        });

        setContentView(view);
    }


    @Override
    public void show() {
        // When no instance is stored, the field is cleared again and the call returns without
        // showing.
        if (instance == null || context == null) {
            instance = null;
            return;
        }
        super.show();
    }

    public void setClick(Click click) {
        this.click = click;
    }

    /**
     * 协议富文本
     */
    public void setXieyiStyle(TextView textView) {
        String txt = textView.getText().toString();

        SpannableStringBuilder stylebuilder = new SpannableStringBuilder();
        stylebuilder.append(txt);


        // Needs the text to contain 《 with at least eight characters from it on; the first link
        // covers those eight characters.
        int index1 = txt.indexOf("《");
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View v) {
                //处理点击事件
                Intent intent = new Intent(context, WebviewActivity.class);
                intent.putExtra("url", "http://mobile.example//Introduction/Index/registDeal");
                context.startActivity(intent);

            }


            //更新画笔属性
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Colors the link text main_color and drops the underline that ClickableSpan draws
                // by default.
                ds.setColor(context.getResources().getColor(R.color.main_color));
                ds.setUnderlineText(false);
            }
        };
        stylebuilder.setSpan(clickable, index1, index1 + 8, 0);


        // lastIndexOf finds the last 《, so with two titles the second link starts there; with only
        // one, both links start at the same place.
        int index2 = txt.lastIndexOf("《");
        ClickableSpan clickable2 = new ClickableSpan() {
            public void onClick(View v) {
                //处理点击事件
                Intent intent = new Intent(context, WebviewActivity.class);
                intent.putExtra("url", "http://mobile.example//Introduction/index/privacy");
                context.startActivity(intent);

            }

            //更新画笔属性
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.main_color));
                ds.setUnderlineText(false);
            }
        };
        // This link covers six characters from the last 《.
        stylebuilder.setSpan(clickable2, index2, index2 + 6, 0);

        // Without LinkMovementMethod the ClickableSpans would be drawn but would never receive
        // taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(stylebuilder, TextView.BufferType.SPANNABLE);// 设置这一句是为了获得点击事件

    }


}

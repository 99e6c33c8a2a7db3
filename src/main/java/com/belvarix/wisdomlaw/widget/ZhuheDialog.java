/*
 * Shows an AlertDialog whose title and body come from the constructor, with an image button that
 * cancels it.
 */
package com.belvarix.wisdomlaw.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvarix.wisdomlaw.main.R;

public class ZhuheDialog extends AlertDialog {

    private TextView tv_title, tv_text1;
    private ImageView tv_cancel;
    private Context context;

    private String title, content;


    public ZhuheDialog(Context context,String title,String content) {
        super(context);
        this.context = context;
        this.title = title;
        this.content = content;
    }


    /**
     * The layout is inflated and set as window content only after super.show(), and again on every
     * show, so each call rebuilds the views from the stored title and content.
     */
    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_zhuhe, null);
        tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText(title);
        tv_text1 = view.findViewById(R.id.tv_text1);
        tv_text1.setText(content);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() rather than dismiss(), so any cancel listener set on the dialog also
                // runs.
                cancel();
            }
        });


        window.setContentView(view);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }


}

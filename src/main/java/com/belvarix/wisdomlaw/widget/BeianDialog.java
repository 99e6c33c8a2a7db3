/*
 * Shows a dialog with a title, a content text and an image button that cancels it. The views are
 * built inside show(): after the base dialog is shown, a fresh dialog_beian layout is inflated on
 * every call, filled from the constructor arguments and set as the window's whole content over a
 * transparent background.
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

public class BeianDialog extends AlertDialog {
    private Context context;
    private String title;
    private String content;
    private TextView tv_title;
    private TextView tv_text1;
    private ImageView tv_cancel;

    public BeianDialog(Context context, String title, String content) {
        super(context);
        this.context = context;
        this.title = title;
        this.content = content;
    }

    @Override
    public void show() {
        // Runs first so the dialog and its window exist before their content is replaced below.
        super.show();

        Window win = getWindow();

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_beian, null);
        tv_title = (TextView) view.findViewById(io.rong.imkit.R.id.tv_title);
        tv_title.setText(title);

        tv_text1 = (TextView) view.findViewById(R.id.tv_text1);
        tv_text1.setText(content);

        tv_cancel = (ImageView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() runs any cancel listener before the dialog is dismissed.
                cancel();

            }
        });


        // Replaces the window's content with the inflated layout.
        win.setContentView(view);
        win.setBackgroundDrawableResource(android.R.color.transparent);//设置窗口背景透明

    }
}

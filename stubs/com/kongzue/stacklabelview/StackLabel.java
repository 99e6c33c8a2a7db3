// Stand-in for com.kongzue.stacklabelview.StackLabel (StackLabelView library): a row of small
// outlined text labels.
package com.kongzue.stacklabelview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Labels go in one horizontal row that never wraps, unlike the library's StackLabel, which flows
 * them onto further lines.
 */
public class StackLabel extends LinearLayout {
    private static final int COLOR = 0xFF1F6FD1;

    public StackLabel(Context context) {
        this(context, null);
    }

    public StackLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setLabels(List<String> labels) {
        removeAllViews();
        float dp = getResources().getDisplayMetrics().density;
        for (String label : labels) {
            TextView view = new TextView(getContext());
            view.setText(label);
            view.setTextSize(11);
            view.setTextColor(COLOR);
            view.setPadding((int) (6 * dp), (int) (2 * dp), (int) (6 * dp), (int) (2 * dp));
            GradientDrawable frame = new GradientDrawable();
            frame.setCornerRadius(10 * dp);
            frame.setStroke((int) Math.max(1, dp), COLOR);
            view.setBackground(frame);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.rightMargin = (int) (5 * dp);
            addView(view, params);
        }
    }
}

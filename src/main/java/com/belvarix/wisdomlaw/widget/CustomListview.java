package com.belvarix.wisdomlaw.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * CustomListview继承ListView
 * 让ListView在ScrollView中显示完整数据
 */
public class CustomListview extends ListView {
    public CustomListview(Context context) {
        super(context);
    }

    public CustomListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a MeasureSpec holds measures every row, so the list takes
        // its full height inside a ScrollView.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}

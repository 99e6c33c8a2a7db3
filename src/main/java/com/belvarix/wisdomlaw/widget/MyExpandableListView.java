/*
 * An ExpandableListView that measures to the full height of all its rows and ignores the height
 * limit its parent passes down.
 */
package com.belvarix.wisdomlaw.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * MyExpandableListView继承ExpandableListView
 * 让ExpandableListView的高度显示完整数据
 */
public class MyExpandableListView extends ExpandableListView{
    public MyExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyExpandableListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The size is shifted right by two because a MeasureSpec keeps its mode in the top two
        // bits. AT_MOST with this large bound lets every row be measured.
        int ExpandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2,  MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, ExpandSpec);
    }
}

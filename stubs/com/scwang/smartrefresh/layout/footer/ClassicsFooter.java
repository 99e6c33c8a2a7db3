// Stand-in for SmartRefreshLayout's com.scwang.smartrefresh.layout.footer.ClassicsFooter: a text
// line that SmartRefreshLayout shows at the bottom while it loads more, or when no more data is left.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class ClassicsFooter extends TextView {
    static final String TEXT_LOADING = "正在加载...";
    static final String TEXT_NO_MORE = "没有更多数据了";
    private int finishDuration = 500;

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText(TEXT_LOADING);
    }

    /** Milliseconds the footer stays after loading ends. */
    public ClassicsFooter setFinishDuration(int delay) {
        finishDuration = delay;
        return this;
    }

    public int getFinishDuration() {
        return finishDuration;
    }

    /** Size in dp of the footer's text. */
    public ClassicsFooter setTextSizeTitle(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        return this;
    }

    public void showState(boolean noMoreData) {
        setText(noMoreData ? TEXT_NO_MORE : TEXT_LOADING);
    }
}

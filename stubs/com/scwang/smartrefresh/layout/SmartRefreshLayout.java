// Stand-in for com.scwang.smartrefresh.layout.SmartRefreshLayout: a FrameLayout around its content
// that starts a refresh when the content, scrolled to its top, is pulled down, and a load-more when
// it, scrolled to its end, is pulled up (or on autoLoadMore), calls the listeners, and shows its
// header/footer until the app calls finishRefresh/finishLoadMore.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Only shows and hides views: the content does not follow the finger, the header and footer appear
 * without the library's drag and bounce animations, and load-more starts only on a pull-up or
 * autoLoadMore, never by itself when the list reaches its end as the library does by default.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private View header;
    private ClassicsFooter footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing, loading, noMoreData;
    private boolean enableLoadMore = true, footerTranslatesContent = true;
    private float footerHeightDp = 60;
    private float downY;
    private final int touchSlop;

    private final Runnable hideFooter = new Runnable() {
        @Override
        public void run() {
            showFooter(false);
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRefreshHeader(View header) {
        if (this.header != null) removeView(this.header);
        this.header = header;
        header.setVisibility(refreshing ? VISIBLE : GONE);
        addView(header, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void setRefreshFooter(ClassicsFooter footer) {
        if (this.footer != null) removeView(this.footer);
        this.footer = footer;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, dp(footerHeightDp), Gravity.BOTTOM));
        showFooter(loading);
    }

    public void setFooterHeight(float heightDp) {
        footerHeightDp = heightDp;
        if (footer != null) {
            footer.getLayoutParams().height = dp(heightDp);
            footer.requestLayout();
        }
    }

    public void setEnableFooterTranslationContent(boolean enabled) {
        footerTranslatesContent = enabled;
    }

    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
    }

    /** Enters the loading state at once; the load-more listener set at that time (if any) is called. */
    public void autoLoadMore() {
        if (!enableLoadMore || loading || refreshing || noMoreData) return;
        loading = true;
        showFooter(true);
        if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
    }

    /**
     * Hides the header at once, where the library's finishRefresh closes it with an animation.
     */
    public void finishRefresh() {
        refreshing = false;
        if (header != null) header.setVisibility(GONE);
    }

    public void finishLoadMore() {
        endLoading(false);
    }

    public void finishLoadMoreWithNoMoreData() {
        endLoading(true);
    }

    private void endLoading(boolean noMore) {
        loading = false;
        noMoreData = noMore;
        if (footer != null) {
            footer.showState(noMore);
            removeCallbacks(hideFooter);
            postDelayed(hideFooter, footer.getFinishDuration());
        }
    }

    private void refresh() {
        if (refreshing || loading) return;
        refreshing = true;
        noMoreData = false; // a refresh reloads from the first page
        if (header != null) header.setVisibility(VISIBLE);
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    private void showFooter(boolean show) {
        if (footer == null) return;
        footer.showState(noMoreData && !loading);
        footer.setVisibility(show ? VISIBLE : GONE);
        View content = getContent();
        if (content != null) content.setTranslationY(show && footerTranslatesContent ? -dp(footerHeightDp) : 0);
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) return child;
        }
        return null;
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            View content = getContent();
            float dy = ev.getY() - downY;
            if (content != null && dy > touchSlop && !content.canScrollVertically(-1)) return true;
            if (content != null && dy < -touchSlop && enableLoadMore && !content.canScrollVertically(1)) return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dy < -touchSlop && enableLoadMore && !loading) showFooter(true);
                return true;
            case MotionEvent.ACTION_UP:
                if (dy > dp(footerHeightDp)) {
                    refresh();
                } else if (dy < -dp(footerHeightDp / 2)) {
                    autoLoadMore();
                }
                if (!loading) showFooter(false);
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (!loading) showFooter(false);
                return true;
        }
        return super.onTouchEvent(ev);
    }
}

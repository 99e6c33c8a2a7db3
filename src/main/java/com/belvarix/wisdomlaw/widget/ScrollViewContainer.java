package com.belvarix.wisdomlaw.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * Two pages on top of each other, each as tall as the container: the first child (the product)
 * and the second (its image-text details). Dragging up past the end of the first page moves to the
 * second; dragging down at the top of the second moves back. getPostion() is 0 on the first page
 * and 1 on the second.
 */
public class ScrollViewContainer extends ViewGroup {
    private MyScrollBottomLinstener myScrollBottomLinstener;
    private int postion;
    /** How far the pages are moved up: 0 shows the first page, the height shows the second. */
    private float offset;
    private float lastY;
    private boolean dragging;

    public interface MyScrollBottomLinstener {
        void scrollBottom();

        void scrollTop();
    }

    public ScrollViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyScrollBottomLinstener(MyScrollBottomLinstener myScrollBottomLinstener) {
        this.myScrollBottomLinstener = myScrollBottomLinstener;
    }

    public int getPostion() {
        return postion;
    }

    /** The back key on the second page: return to the first. */
    public void onKeyDown() {
        moveTo(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int top = (int) (i * (b - t) - offset);
            getChildAt(i).layout(0, top, r - l, top + b - t);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                if (!dragging && getChildCount() == 2) {
                    dragging = postion == 0 ? dy < 0 && !canScroll(getChildAt(0), 1) : dy > 0 && !canScroll(getChildAt(1), -1);
                }
                if (dragging) {
                    offset = Math.max(0, Math.min(getHeight(), offset - dy));
                    requestLayout();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    float moved = postion == 0 ? offset : getHeight() - offset;
                    moveTo(moved > getHeight() / 5f ? 1 - postion : postion);
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Whether the view, or a visible scrolling view (scroll, web or list view) inside it, can still scroll in the direction. */
    private boolean canScroll(View view, int direction) {
        if (view.getVisibility() != VISIBLE) return false;
        if (view instanceof ScrollView || view instanceof WebView || view instanceof AbsListView) {
            return view.canScrollVertically(direction);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (canScroll(((ViewGroup) view).getChildAt(i), direction)) return true;
            }
        }
        return false;
    }

    private void moveTo(final int page) {
        boolean changed = page != postion;
        postion = page;
        ValueAnimator animator = ValueAnimator.ofFloat(offset, page * getHeight());
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                requestLayout();
            }
        });
        animator.start();
        if (changed && myScrollBottomLinstener != null) {
            if (page == 1) {
                myScrollBottomLinstener.scrollBottom();
            } else {
                myScrollBottomLinstener.scrollTop();
            }
        }
    }
}

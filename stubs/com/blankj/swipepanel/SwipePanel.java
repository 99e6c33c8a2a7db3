// Stand-in for com.blankj.swipepanel.SwipePanel: a FrameLayout that takes a view's place in its
// parent and holds it; a drag that starts within the left edge shows the left drawable following
// the finger, and a release past a quarter of the width calls the full-swipe listener.
package com.blankj.swipepanel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class SwipePanel extends FrameLayout {
    private static final int LEFT = 0;
    private final ImageView leftView;
    private int leftEdgeSize;
    private boolean leftEnabled = true;
    private boolean edgeDown, dragging;
    private final int touchSlop;
    private float downX;
    private OnFullSwipeListener listener;

    public SwipePanel(Context context) {
        super(context);
        leftView = new ImageView(context);
        leftView.setVisibility(GONE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLeftEdgeSize(int size) {
        leftEdgeSize = size;
    }

    public void setLeftDrawable(Drawable drawable) {
        leftView.setImageDrawable(drawable);
    }

    public void setLeftEnabled(boolean enabled) {
        leftEnabled = enabled;
    }

    public void setOnFullSwipeListener(OnFullSwipeListener listener) {
        this.listener = listener;
    }

    /** Puts this panel where view was in its parent, with view inside it. */
    public void wrapView(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(view);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            parent.removeViewAt(index);
            parent.addView(this, index, params);
        }
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(leftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));
    }

    /** Ends the swipe in the given direction: hides its drawable. */
    public void close(int direction) {
        // Only the left direction is handled in this stub; any other direction is ignored, while
        // the library's SwipePanel also handles the top, right and bottom edges.
        if (direction == LEFT) {
            dragging = false;
            leftView.setVisibility(GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            edgeDown = leftEnabled && downX <= leftEdgeSize;
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && edgeDown && ev.getX() - downX > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dx = Math.max(0, ev.getX() - downX);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return edgeDown;
            case MotionEvent.ACTION_MOVE:
                if (edgeDown && dx > touchSlop) dragging = true;
                if (dragging) {
                    leftView.setVisibility(VISIBLE);
                    leftView.setTranslationX(Math.min(dx, getWidth() / 4f) - leftView.getWidth());
                }
                break;
            case MotionEvent.ACTION_UP:
                boolean full = dragging && dx >= getWidth() / 4f;
                close(LEFT);
                if (full && listener != null) listener.onFullSwipe(LEFT);
                break;
            case MotionEvent.ACTION_CANCEL:
                close(LEFT);
                break;
        }
        return dragging || edgeDown;
    }

    public interface OnFullSwipeListener {
        void onFullSwipe(int direction);
    }
}

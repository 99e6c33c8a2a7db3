/*
 * A container that builds one TextView tag per string and lays the tags out in rows, left to
 * right. A new row starts when the next tag would pass the width. onMeasure and onLayout run the
 * same wrapping walk: the first sums row heights into the measured height, the second places each
 * child. The two walks must stay in step, or children would be placed outside the measured area.
 * Children carry margin layout params, which the three params overrides provide for inflated and
 * added views alike.
 */
package com.belvarix.wisdomlaw.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvarix.wisdomlaw.main.R;

import java.util.List;

/**
 * Shows words as tags that flow from left to right and wrap onto new lines; a tap reports the
 * tag's position.
 */
public class TagCloudView extends ViewGroup {
    private OnTagClickListener onTagClickListener;

    public interface OnTagClickListener {
        void onTagClick(int position);
    }

    public TagCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public void setTags(List<String> tags) {
        // Old tags are removed first, so each call replaces the whole set and positions restart at
        // 0.
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            // Copied into a final local so each listener reports its own index.
            final int position = i;
            // Inflated against this parent but not attached, so the item's params come from
            // generateLayoutParams as MarginLayoutParams.
            TextView tag = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_tag, this, false);
            tag.setText(tags.get(i));
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(position);
                    }
                }
            });
            addView(tag);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int x = 0, y = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // A tag that does not fit moves to a new row, except when the row is still empty, so a
            // tag wider than the view takes a row of its own rather than leaving an empty row
            // above it. Example: at width 300 with tags 120, 120 and 100 wide including margins, x
            // is 240 after two tags; 240 + 100 > 300, so the third tag starts the second row.
            if (x > 0 && x + w > width) {
                x = 0;
                y += lineHeight;
                lineHeight = 0;
            }
            x += w;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        // The height is the rows above plus the last row; resolveSize caps it at an AT_MOST limit
        // or takes an EXACTLY size as given.
        setMeasuredDimension(width, resolveSize(y + lineHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int x = 0, y = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            if (x > 0 && x + w > width) {
                x = 0;
                y += lineHeight;
                lineHeight = 0;
            }
            // Each child sits leftMargin and topMargin inside its slot, and the slot then advances
            // by the child's width plus both margins.
            child.layout(x + lp.leftMargin, y + lp.topMargin, x + lp.leftMargin + child.getMeasuredWidth(), y + lp.topMargin + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}

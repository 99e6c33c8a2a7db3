// Stand-in for net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
// (MagicIndicator library): a horizontally scrolling row of titles from a CommonNavigatorAdapter,
// with the adapter's indicator drawn under the selected title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Lays out a horizontal scroll view that holds a title row, with the indicator layered behind it,
 * and builds it once through build() when a MagicIndicator attaches it. refresh() recreates the
 * titles and the indicator from the adapter and then reselects the remembered index, clamped to
 * the title count. onPageSelected marks each title selected or deselected, moves the indicator and
 * scrolls the selected title into view.
 */
public class CommonNavigator extends FrameLayout {
    private CommonNavigatorAdapter adapter;
    private HorizontalScrollView scrollView;
    private FrameLayout content;
    private LinearLayout titleContainer;
    private IPagerIndicator indicator;
    private int selected;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        if (titleContainer != null) {
            refresh();
        }
    }

    /** Null until the navigator is set on a MagicIndicator. */
    public LinearLayout getTitleContainer() {
        return titleContainer;
    }

    public void build() {
        if (titleContainer != null) {
            return;
        }
        scrollView = new HorizontalScrollView(getContext());
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setFillViewport(true);
        content = new FrameLayout(getContext());
        titleContainer = new LinearLayout(getContext());
        content.addView(titleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        scrollView.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (adapter != null) {
            refresh();
        }
    }

    /** Rebuilds the titles and the indicator from the adapter, keeping the container itself. */
    public void refresh() {
        if (titleContainer == null) {
            return;
        }
        titleContainer.removeAllViews();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View title = (View) adapter.getTitleView(getContext(), i);
            titleContainer.addView(title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        if (indicator != null) {
            content.removeView((View) indicator);
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator != null) {
            content.addView((View) indicator, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        onPageSelected(Math.max(0, Math.min(selected, count - 1)));
    }

    public void onPageSelected(int index) {
        selected = index;
        if (titleContainer == null) {
            return;
        }
        int count = titleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = (IPagerTitleView) titleContainer.getChildAt(i);
            if (i == index) {
                title.onSelected();
            } else {
                title.onDeselected();
            }
        }
        View target = index < count ? titleContainer.getChildAt(index) : null;
        if (indicator != null) {
            indicator.onSelected(target);
        }
        if (target != null) {
            scrollView.requestChildRectangleOnScreen(content,
                    new Rect(target.getLeft(), 0, target.getRight(), 1), false);
        }
    }
}

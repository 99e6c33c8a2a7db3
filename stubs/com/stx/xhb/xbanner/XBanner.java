// Stand-in for com.stx.xhb.xbanner.XBanner: a ViewPager of ImageViews, one per banner model, each
// filled by the app's XBannerAdapter; reports page changes and item clicks, and turns pages by
// itself between startAutoPlay and stopAutoPlay.
package com.stx.xhb.xbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows only the pages, with none of the indicator dots or tip text that the library's XBanner
 * draws.
 */
public class XBanner extends FrameLayout {
    /**
     * The auto-play interval is fixed here, while the library's XBanner takes it from an
     * attribute.
     */
    private static final int AUTO_PLAY_MS = 5000;
    private final ViewPager pager;
    private List<?> models = new ArrayList<>();
    private XBannerAdapter loader;
    private OnItemClickListener itemClickListener;
    private boolean autoPlay;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            // After the last page the modulo sends the pager back to page 0 by scrolling across
            // every page, where the library's XBanner carries on to the first page seamlessly.
            if (models.size() > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % models.size());
            postDelayed(this, AUTO_PLAY_MS);
        }
    };

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBannerData(List<?> models) {
        this.models = models;
        pager.setAdapter(new BannerAdapter());
    }

    /** Fills the pages shown so far, and every page made later, through the loader. */
    public void loadImage(XBannerAdapter loader) {
        this.loader = loader;
        pager.setAdapter(new BannerAdapter());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pager.addOnPageChangeListener(listener);
    }

    public void startAutoPlay() {
        stopAutoPlay();
        autoPlay = true;
        postDelayed(nextPage, AUTO_PLAY_MS);
    }

    public void stopAutoPlay() {
        autoPlay = false;
        removeCallbacks(nextPage);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoPlay) startAutoPlay();
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView view = new ImageView(container.getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) itemClickListener.onItemClick(XBanner.this, models.get(position), v, position);
                }
            });
            container.addView(view);
            if (loader != null) loader.loadBanner(XBanner.this, models.get(position), view, position);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }
}

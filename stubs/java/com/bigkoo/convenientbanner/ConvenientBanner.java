/*
 * Small stand-in for the ConvenientBanner 1.x library (com.bigkoo:convenientbanner), which no
 * package registry serves. Written from this app's callers; only what they use is here.
 */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner: a ViewPager over a list of items with a row of indicator dots on top of its bottom edge.
 * Pages come from setPages; startTurning moves one page on every interval and wraps to the first.
 */
public class ConvenientBanner<T> extends RelativeLayout {

    /** Where the dot row sits along the bottom edge. */
    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    /** Page transition; DefaultTransformer leaves pages untransformed. */
    public enum Transformer {
        DefaultTransformer
    }

    private ViewPager viewPager;
    private LinearLayout loPageTurningPoint;
    private final ArrayList<ImageView> dots = new ArrayList<ImageView>();
    private CBPageAdapter<T> pageAdapter;
    private int[] pageIndicatorId;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean turning;
    private long autoTurningTime;

    // 自动翻页：前进一页，最后一页之后回到第一页
    private final Runnable turningTask = new Runnable() {
        @Override
        public void run() {
            if (!turning) {
                return;
            }
            int count = pageAdapter == null ? 0 : pageAdapter.getCount();
            if (count > 1) {
                int next = (viewPager.getCurrentItem() + 1) % count;
                viewPager.setCurrentItem(next, next != 0);
            }
            handler.postDelayed(this, autoTurningTime);
        }
    };

    public ConvenientBanner(Context context) {
        super(context);
        init(context);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ConvenientBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        viewPager = new ViewPager(context);
        viewPager.setId(ViewCompat.generateViewId());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        loPageTurningPoint = new LinearLayout(context);
        loPageTurningPoint.setOrientation(LinearLayout.HORIZONTAL);
        int margin = dp(8);
        loPageTurningPoint.setPadding(margin, margin, margin, margin);
        addView(loPageTurningPoint, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setPageIndicatorAlign(PageIndicatorAlign.CENTER_HORIZONTAL);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }
        });
    }

    /**
     * Shows one page per item; each page gets a new holder from the creator. A null or empty list
     * shows no page and no dot.
     */
    public ConvenientBanner<T> setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        pageAdapter = new CBPageAdapter<T>(holderCreator, datas);
        viewPager.setAdapter(pageAdapter);
        buildDots();
        return this;
    }

    /**
     * @param page_indicatorId {normal dot, focused dot} drawable ids
     */
    public ConvenientBanner<T> setPageIndicator(int[] page_indicatorId) {
        this.pageIndicatorId = page_indicatorId;
        buildDots();
        return this;
    }

    public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams lp = (LayoutParams) loPageTurningPoint.getLayoutParams();
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(ALIGN_PARENT_LEFT, 0);
        lp.addRule(ALIGN_PARENT_RIGHT, 0);
        lp.addRule(CENTER_HORIZONTAL, 0);
        if (align == PageIndicatorAlign.ALIGN_PARENT_LEFT) {
            lp.addRule(ALIGN_PARENT_LEFT);
        } else if (align == PageIndicatorAlign.ALIGN_PARENT_RIGHT) {
            lp.addRule(ALIGN_PARENT_RIGHT);
        } else {
            lp.addRule(CENTER_HORIZONTAL);
        }
        loPageTurningPoint.setLayoutParams(lp);
        return this;
    }

    public ConvenientBanner<T> setPageTransformer(Transformer transformer) {
        // DefaultTransformer: 不做变换
        viewPager.setPageTransformer(false, null);
        return this;
    }

    /**
     * Moves one page every autoTurningTime ms. It may be called before setPages: the pages then
     * start moving once they are there.
     */
    public ConvenientBanner<T> startTurning(long autoTurningTime) {
        this.autoTurningTime = autoTurningTime;
        turning = true;
        handler.removeCallbacks(turningTask);
        handler.postDelayed(turningTask, autoTurningTime);
        return this;
    }

    public boolean isTurning() {
        return turning;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (turning) {
            handler.removeCallbacks(turningTask);
            handler.postDelayed(turningTask, autoTurningTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // 离开窗口时不再翻页，重新附着后继续
        handler.removeCallbacks(turningTask);
        super.onDetachedFromWindow();
    }

    // 每页一个圆点
    private void buildDots() {
        loPageTurningPoint.removeAllViews();
        dots.clear();
        int count = pageAdapter == null ? 0 : pageAdapter.getCount();
        if (pageIndicatorId == null || pageIndicatorId.length < 2 || count == 0) {
            return;
        }
        int gap = dp(3);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(gap, 0, gap, 0);
            loPageTurningPoint.addView(dot);
            dots.add(dot);
        }
        updateDots(viewPager.getCurrentItem());
    }

    private void updateDots(int current) {
        if (pageIndicatorId == null || pageIndicatorId.length < 2) {
            return;
        }
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).setImageResource(i == current ? pageIndicatorId[1] : pageIndicatorId[0]);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}

/*
 * Shows one tappable text tab per page of a ViewPager inside a horizontal scroller and draws an
 * underline under the tab of the pager's current page. setViewPager stores the pager, subscribes
 * to page selection and builds the tabs from the adapter. Both the build and every later page
 * selection go through selectTab, which recolours the tabs, scrolls the chosen one toward the
 * centre and invalidates so onDraw repaints the underline. The adapter must be set before
 * setViewPager, because the tabs are built only there.
 */
package raldalor.zsmedia.com.raldalor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import raldalor.zsmedia.com.raldalor.R;

/**
 * 标签栏：ViewPager 每页一个标签（文字取自 adapter.getPageTitle）。
 * A tap shows that page; the selected page's tab gets the highlight colour and an underline.
 * Tabs share the width when they fit, otherwise the strip scrolls.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Child index i is the tab for page i; selectTab and onDraw both rely on that mapping.
     */
    private LinearLayout tabsContainer;
    private ViewPager pager;

    private final Paint underlinePaint = new Paint();
    private int underlineHeight;
    private int tabPadding;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the container to the strip's width when the tabs are narrower,
        // so the tab weights can share the spare space; setWillNotDraw(false) is needed because a
        // ViewGroup otherwise skips onDraw and the underline would never be painted.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        underlinePaint.setAntiAlias(true);
        underlinePaint.setStyle(Paint.Style.FILL);
        underlinePaint.setColor(getResources().getColor(R.color.views_tab_underline));
        // Colour and sizes are read once here, in pixels; underlineHeight is the height of the
        // rectangle drawn at the bottom edge.
        underlineHeight = getResources().getDimensionPixelSize(R.dimen.views_tab_underline_height);
        tabPadding = getResources().getDimensionPixelSize(R.dimen.views_tab_padding);
    }

    /**
     * Builds the tabs from the pager's adapter (set it first) and follows its page changes.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Tabs are built from the adapter as it is at this moment.
        buildTabs();
    }

    private void buildTabs() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A null adapter yields zero tabs instead of a crash, and onDraw then draws nothing.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Copied into a final local so each click listener keeps its own page index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            // getDimension already returns pixels, so the size is applied as PX; the default sp
            // unit would scale it a second time.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.views_tab_text_size));
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // 放得下时按权重平分剩余宽度，放不下时可横向滚动
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        }
        // Highlights the pager's current page straight after building, so the strip matches a
        // pager that is not on page 0.
        selectTab(pager.getCurrentItem());
    }

    // 选中页的标签换颜色，并滚动到可见处
    private void selectTab(int position) {
        int normal = getResources().getColor(R.color.views_tab_text);
        int focused = getResources().getColor(R.color.views_tab_text_selected);
        // Every tab is set to either the normal or the focused colour, which clears the old
        // selection without tracking it.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == position ? focused : normal);
            tab.setSelected(i == position);
        }
        // getChildAt gives null for a position outside the tabs, hence the check before scrolling.
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Centres the tab: with a 1080 px strip and a 200 px tab whose left is 1200, the
            // target is 1200 - (1080 - 200) / 2 = 760.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        // Recolouring the children does not repaint this view's own canvas, so it is invalidated
        // to move the underline.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        // Skips drawing in the layout editor, with no tabs, or when the current page has no tab
        // (the adapter grew after the build), so getChildAt never returns null below.
        if (isInEditMode() || count == 0 || pager.getCurrentItem() >= count) {
            return;
        }
        // 下划线画在选中的标签下
        View tab = tabsContainer.getChildAt(pager.getCurrentItem());
        int height = getHeight();
        // Spans the selected tab from its left to its right edge across the bottom underlineHeight
        // pixels of the strip.
        canvas.drawRect(tab.getLeft(), height - underlineHeight, tab.getRight(), height, underlinePaint);
    }
}

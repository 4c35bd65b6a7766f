/*
 * Builds a bar of four equal-width text tabs in code, highlights the selected one, and forwards
 * taps to a listener with the tab's index. A static weak reference points at the most recently
 * built or tapped bar, so setIndicator can change the highlight from anywhere without keeping a
 * destroyed view alive. The selection lives in selected, and showSelected repaints every tab from
 * it.
 */
package raldalor.zsmedia.com.raldalor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import raldalor.zsmedia.com.raldalor.R;

/**
 * MainActivity 底部的导航栏：首页、收藏、商城、我的 四个标签。
 * A tap marks the tab and reports its index (0..3) to the OnIndicateListener. The current tab is
 * also set statically (setIndicator), so the bar on screen is kept in a static reference.
 */
public class FragmentIndicator extends LinearLayout implements View.OnClickListener {

    private static final String[] TITLES = {"首页", "收藏", "商城", "我的"};

    // 当前显示的导航栏（最近建好或点过的那个）
    private static WeakReference<FragmentIndicator> current;

    /**
     * The array is sized from TITLES, so adding a title adds a tab, and the loops and indices
     * follow.
     */
    private final TextView[] tabs = new TextView[TITLES.length];
    /**
     * This starts at 0, so the first tab is highlighted until setIndicator or a tap changes it.
     */
    private int selected = 0;
    private OnIndicateListener mOnIndicateListener;

    public interface OnIndicateListener {
        void onIndicate(View view, int which);
    }

    public FragmentIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // MainActivity 会调 getBackground().setAlpha()，所以必须有背景
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.views_indicator_bg));
        }
        int padding = getResources().getDimensionPixelSize(R.dimen.views_indicator_padding);
        for (int i = 0; i < TITLES.length; i++) {
            TextView tab = new TextView(context);
            tab.setText(TITLES[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(R.dimen.views_indicator_text_size));
            tab.setPadding(0, padding, 0, padding);
            // The tag holds the index that onClick reads back to know which tab was tapped.
            tab.setTag(i);
            tab.setOnClickListener(this);
            // A width of 0 with weight 1 splits the bar's width equally among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
            tabs[i] = tab;
        }
        current = new WeakReference<FragmentIndicator>(this);
        showSelected();
    }

    /**
     * Marks tab which (0..3) as the current one.
     */
    public static void setIndicator(int which) {
        // Does nothing if no bar has been built yet or the last one was garbage-collected.
        FragmentIndicator indicator = current == null ? null : current.get();
        if (indicator != null) {
            // which is not range-checked, so a value outside 0..3 leaves every tab unhighlighted
            // because no index matches.
            indicator.selected = which;
            indicator.showSelected();
        }
    }

    public void setOnIndicateListener(OnIndicateListener listener) {
        this.mOnIndicateListener = listener;
    }

    @Override
    public void onClick(View v) {
        int which = (Integer) v.getTag();
        // Re-points the static reference at this bar before updating, so a tap always highlights
        // in the bar that was tapped, even if another instance was built later.
        current = new WeakReference<FragmentIndicator>(this);
        setIndicator(which);
        if (mOnIndicateListener != null) {
            mOnIndicateListener.onIndicate(v, which);
        }
    }

    // 选中的标签换成高亮颜色
    private void showSelected() {
        int normal = getResources().getColor(R.color.views_indicator_text);
        int focused = getResources().getColor(R.color.views_indicator_text_selected);
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(i == selected ? focused : normal);
            tabs[i].setSelected(i == selected);
        }
    }
}

/*
 * Keeps a row of text tabs in step with a ViewPager. setViewPager builds the tabs from the adapter
 * and installs a page listener; that listener records the pager's scrolled position and offset,
 * scrolls the strip to keep the active tab in view and redraws, while page selection recolours the
 * titles. onDraw reads the same position and offset to place the sliding indicator, so the
 * listener and drawing share currentPosition and currentPositionOffset. setViewPager must run
 * before any tab exists.
 */
package com.ellanix.hungryking.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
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

/**
 * A row of tabs, one per page of a ViewPager, titled with the adapter's page titles. Tapping a tab
 * shows its page, and a bar under the tabs follows the pager as it scrolls. The tabs share the
 * strip's width and scroll sideways when they do not fit.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Title colours for the selected tab and the rest; the underline is black at 0x1A alpha, about
     * 10 percent.
     */
    private static final int SELECTED_COLOR = Color.rgb(0xF9, 0x3F, 0x25);
    private static final int NORMAL_COLOR = 0xFF666666;
    private static final int UNDERLINE_COLOR = 0x1A000000;

    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private final int underlineHeight;
    private final int tabPadding;
    /**
     * Gap in pixels kept to the left of the active tab when the strip scrolls, leaving room for
     * part of the tab before it.
     */
    private final int scrollOffset;

    private ViewPager pager;
    private int tabCount;
    /**
     * currentPosition and currentPositionOffset follow the pager's live scroll for the indicator,
     * while selectedPosition is the last selected page and sets the title colours, so during a
     * drag they can differ.
     */
    private int currentPosition;
    private float currentPositionOffset;
    private int selectedPosition;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill viewport stretches the tab row to the strip's width when the tabs are narrower, so
        // the weighted tabs can share it; setWillNotDraw(false) lets onDraw paint the indicator.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);

        indicatorHeight = dp(3);
        underlineHeight = dp(1);
        tabPadding = dp(12);
        scrollOffset = dp(52);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
    }

    /**
     * Builds one tab per page of the pager's current adapter and starts following the pager. Call
     * it again after giving the pager a new adapter. It takes the pager's OnPageChangeListener.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // setOnPageChangeListener keeps a single listener, so one set earlier on the pager is
        // replaced.
        pager.setOnPageChangeListener(new PageListener());
        // Old tabs are removed first so a repeated call rebuilds the row instead of appending to
        // it.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        tabCount = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A missing title becomes empty text so each page still gets a tab.
            addTab(i, title == null ? "" : title);
        }
        currentPosition = pager.getCurrentItem();
        currentPositionOffset = 0f;
        selectedPosition = currentPosition;
        updateTabStyles();
        // Posted so it runs after layout; before that the new tabs have no positions and every
        // getLeft is 0.
        post(new Runnable() {
            @Override
            public void run() {
                scrollToChild(currentPosition, 0);
            }
        });
        invalidate();
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position);
            }
        });
        // Wrap width with weight 1: when the tabs fit, spare width is shared among them; when they
        // don't, each keeps its text width and the strip scrolls.
        tabsContainer.addView(tab, position,
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            // Child i is tab i because setViewPager adds tabs in page order at their own index.
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == selectedPosition ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }

    private void scrollToChild(int position, int offset) {
        if (tabCount == 0 || position >= tabCount) {
            return;
        }
        // Example: tab 2 at left 300 with offset 0 and a scroll offset of 52 dp (156 px at density
        // 3) scrolls to 144; the first tab at rest skips the subtraction and stays flush left, and
        // scrollTo clamps to the scrollable range.
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount == 0 || currentPosition >= tabCount) {
            return;
        }
        int height = getHeight();

        paint.setColor(UNDERLINE_COLOR);
        // A faint line along the bottom of the whole tab row, which can be wider than the visible
        // strip.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);

        // The bar slides from the current tab towards the next one as the page is dragged.
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float left = currentTab.getLeft();
        float right = currentTab.getRight();
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            // Linear blend of the two tabs' edges: at offset 0.25, with the current tab at 0–100
            // and the next at 100–220, the bar spans 25 to 130.
            left = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * right;
        }
        paint.setColor(SELECTED_COLOR);
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Ignores positions that have no tab, such as pages beyond those the tabs were built
            // for.
            if (position >= tabCount) {
                return;
            }
            currentPosition = position;
            currentPositionOffset = positionOffset;
            // The pixel offset is that fraction of the current tab's width, so the strip scrolls
            // in step with the drag.
            scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            updateTabStyles();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Once the pager settles, snaps the strip to the final tab with no partial offset.
                scrollToChild(pager.getCurrentItem(), 0);
            }
        }
    }
}

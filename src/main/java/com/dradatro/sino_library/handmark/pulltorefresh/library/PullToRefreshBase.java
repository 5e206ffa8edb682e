package com.dradatro.sino_library.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradatro.sino_library.R;

/**
 * A view that wraps a scrollable view and refreshes it by a pull gesture: dragging down while
 * the view is at its start, or up while it is at its end, shows an indicator; letting go once
 * the indicator is fully out starts a refresh and calls the listener. The subclass places the two
 * indicators (see getStartIndicator / getEndIndicator) and says when its view is at either end.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /** 不可拉动 */
        DISABLED,
        /** 下拉刷新 */
        PULL_FROM_START,
        /** 上拉加载 */
        PULL_FROM_END,
        /** 上下拉都可以 */
        BOTH,
        /** 不响应拉动，只能由代码刷新 */
        MANUAL_REFRESH_ONLY;

        /**
         * MANUAL_REFRESH_ONLY and DISABLED permit neither direction, so onInterceptTouchEvent
         * never starts a pull for them.
         */
        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The indicator grows by half the finger's travel. */
    private static final float FRICTION = 2.0f;

    /** Indicator height while refreshing, which is also how far it must be pulled. */
    private static final int REFRESHING_HEIGHT_DP = 60;

    private final int touchSlop;
    private final int refreshingHeight;
    private final Indicator startIndicator;
    private final Indicator endIndicator;
    private T refreshableView;

    private Mode mode = Mode.PULL_FROM_START;
    /**
     * Always PULL_FROM_START or PULL_FROM_END: the direction that onTouchEvent and startRefreshing
     * act on.
     */
    private Mode currentMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> onRefreshListener;

    private float initialY;
    private boolean dragging;
    private boolean refreshing;
    /**
     * Indicator height in pixels for the current drag; never negative.
     */
    private int pullDistance;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp rounded to pixels: density 2.0 gives 120, and 1.5 gives 90. Set before the
        // indicators are built, because their label padding reads it.
        refreshingHeight = (int) (REFRESHING_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        startIndicator = new Indicator(context, R.string.pull_to_refresh_pull_label,
                R.string.pull_to_refresh_release_label, R.string.pull_to_refresh_refreshing_label);
        endIndicator = new Indicator(context, R.string.pull_to_refresh_from_bottom_pull_label,
                R.string.pull_to_refresh_from_bottom_release_label, R.string.pull_to_refresh_from_bottom_refreshing_label);
        // Runs after the indicators exist, so createRefreshableView can place them.
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds the wrapped view; called from the constructor, after the indicators exist.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the wrapped view shows its very start, so a pull down can begin. */
    protected abstract boolean isReadyForPullStart();

    /** True when the wrapped view shows its very end, so a pull up can begin. */
    protected abstract boolean isReadyForPullEnd();

    /** Called while the end indicator is pulled out or starts refreshing, so the subclass can keep it in sight. */
    protected void onEndIndicatorResized() {
    }

    /** The view shown at the start while pulling down; zero high while idle. */
    protected final View getStartIndicator() {
        return startIndicator.row;
    }

    /** The view shown at the end while pulling up; zero high while idle. */
    protected final View getEndIndicator() {
        return endIndicator.row;
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
        // Moves currentMode to the other direction when the new mode allows only that one. For
        // example, PULL_FROM_START followed by setMode(PULL_FROM_END) gives PULL_FROM_END. BOTH
        // and DISABLED leave it unchanged.
        if (currentMode == Mode.PULL_FROM_START && !mode.permitsPullFromStart() && mode.permitsPullFromEnd()) {
            currentMode = Mode.PULL_FROM_END;
        } else if (currentMode == Mode.PULL_FROM_END && !mode.permitsPullFromEnd() && mode.permitsPullFromStart()) {
            currentMode = Mode.PULL_FROM_START;
        }
    }

    /**
     * The direction of the latest pull (PULL_FROM_START or PULL_FROM_END); it stays after the
     * refresh completes, until the next pull.
     */
    public final Mode getCurrentMode() {
        return currentMode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener = listener;
    }

    /**
     * Ends the refresh and hides the indicators.
     */
    public final void onRefreshComplete() {
        refreshing = false;
        // Can also be called while idle; both indicators are hidden whichever direction was used.
        startIndicator.hide();
        endIndicator.hide();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // No new pull starts while refreshing; onRefreshComplete clears this.
        if (refreshing || !(mode.permitsPullFromStart() || mode.permitsPullFromEnd())) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - initialY;
                // Movement within the touch slop stays with the child, so taps and small scrolls
                // still reach it.
                if (!dragging && Math.abs(dy) > touchSlop) {
                    if (dy > 0 && mode.permitsPullFromStart() && isReadyForPullStart()) {
                        currentMode = Mode.PULL_FROM_START;
                        // From here this view returns true and takes the rest of the gesture; the
                        // child receives ACTION_CANCEL.
                        startDrag(event.getY());
                    } else if (dy < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
                        currentMode = Mode.PULL_FROM_END;
                        startDrag(event.getY());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // startDrag reset initialY, so the distance counts from where the drag began, not
                // from ACTION_DOWN. 240 px of finger travel gives a 120 px indicator.
                int distance = (int) ((event.getY() - initialY) / FRICTION);
                // A pull up has negative travel, so it is flipped; moving back past the starting
                // point clamps at 0.
                pullDistance = Math.max(0, currentMode == Mode.PULL_FROM_START ? distance : -distance);
                if (currentMode == Mode.PULL_FROM_START) {
                    startIndicator.showPull(pullDistance, pullDistance >= refreshingHeight);
                } else {
                    endIndicator.showPull(pullDistance, pullDistance >= refreshingHeight);
                    // Lets the subclass keep the growing end row in view.
                    onEndIndicatorResized();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Released short of refreshingHeight: the indicator just collapses, with no
                // refresh and no listener call.
                if (pullDistance >= refreshingHeight) {
                    startRefreshing();
                } else {
                    onRefreshComplete();
                }
                break;
        }
        return true;
    }

    private void startDrag(float y) {
        initialY = y;
        pullDistance = 0;
        dragging = true;
    }

    private void startRefreshing() {
        // Set before the listener runs, so a listener that calls onRefreshComplete at once ends
        // the refresh.
        refreshing = true;
        if (currentMode == Mode.PULL_FROM_START) {
            startIndicator.showRefreshing();
            // Without a listener the indicator stays in the refreshing state until
            // onRefreshComplete is called.
            if (onRefreshListener != null) {
                onRefreshListener.onPullDownToRefresh(this);
            }
        } else {
            endIndicator.showRefreshing();
            onEndIndicatorResized();
            if (onRefreshListener != null) {
                onRefreshListener.onPullUpToRefresh(this);
            }
        }
    }

    /**
     * A row holding a spinner and a label; its height follows the pull.
     */
    private class Indicator {
        final FrameLayout row;
        final LinearLayout content;
        final ProgressBar progress;
        final TextView label;
        final int pullLabel;
        final int releaseLabel;
        final int refreshingLabel;

        Indicator(Context context, int pullLabel, int releaseLabel, int refreshingLabel) {
            this.pullLabel = pullLabel;
            this.releaseLabel = releaseLabel;
            this.refreshingLabel = refreshingLabel;
            row = new FrameLayout(context);
            content = new LinearLayout(context);
            content.setGravity(Gravity.CENTER);
            progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            // The spinner shows only while refreshing; showPull hides it again.
            progress.setVisibility(View.GONE);
            label = new TextView(context);
            label.setPadding(refreshingHeight / 6, 0, 0, 0);
            content.addView(progress);
            content.addView(label);
            // content starts zero high, so the row stays collapsed until a pull.
            row.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }

        void showPull(int height, boolean release) {
            progress.setVisibility(View.GONE);
            label.setText(release ? releaseLabel : pullLabel);
            setHeight(height);
        }

        void showRefreshing() {
            progress.setVisibility(View.VISIBLE);
            label.setText(refreshingLabel);
            setHeight(refreshingHeight);
        }

        void hide() {
            setHeight(0);
        }

        private void setHeight(int height) {
            ViewGroup.LayoutParams params = content.getLayoutParams();
            // setLayoutParams requests a layout; skipping equal heights avoids a layout pass on
            // move events that leave the height unchanged.
            if (params.height != height) {
                params.height = height;
                content.setLayoutParams(params);
            }
        }
    }
}

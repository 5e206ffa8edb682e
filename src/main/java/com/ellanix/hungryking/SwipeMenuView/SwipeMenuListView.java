/*
 * Wraps the caller's adapter in MenuAdapter, whose getView puts each adapter view inside a MenuRow
 * that also holds the row's menu buttons and horizontal offset. onInterceptTouchEvent and
 * onTouchEvent share touchState, the row touched at ACTION_DOWN and the single openRow.
 * startSwipeIfNeeded turns a gesture into a drag, and on release the row animates fully open or
 * shut. Menu taps go through onMenuItemClick to the caller's listener. A new creator reaches a row
 * when that row is next bound or swiped.
 */
package com.ellanix.hungryking.SwipeMenuView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * A ListView whose rows slide left under the finger to show a menu of buttons built by the
 * SwipeMenuCreator. Only one row is open at a time: any touch outside the open menu closes it.
 * Rows of a BaseSwipListAdapter can refuse swiping with getSwipEnableByPosition.
 */
public class SwipeMenuListView extends ListView {

    /**
     * NONE until the first moves decide, SWIPE while a row is dragged, OTHER when the list keeps
     * the gesture until the next ACTION_DOWN, and SWALLOW when the touch only closed an open menu.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_SWIPE = 1;
    private static final int STATE_OTHER = 2;
    private static final int STATE_SWALLOW = 3;
    private static final int ANIMATION_DURATION = 200;

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnSwipeListener onSwipeListener;
    private MenuAdapter menuAdapter;

    /**
     * Platform drag threshold in pixels, scaled for the screen; every distance test in
     * startSwipeIfNeeded uses it.
     */
    private final int touchSlop;
    private int touchState = STATE_NONE;
    private float downX;
    private float downY;
    /**
     * Set at swipe start so that, during the drag, offset equals the finger's x minus this value.
     */
    private float swipeStartX;
    private int touchPosition;
    /**
     * Null when the touch hit no row or a view that is not a MenuRow, such as a header; a null row
     * never swipes.
     */
    private MenuRow touchRow;
    /**
     * The one open row, or null; cleared when that row closes, is rebound, or the adapter is
     * replaced.
     */
    private MenuRow openRow;

    public SwipeMenuListView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The list only sees the wrapper, so each row it builds is a MenuRow; openRow is dropped
        // because the old rows leave the list.
        menuAdapter = adapter == null ? null : new MenuAdapter(adapter);
        openRow = null;
        super.setAdapter(menuAdapter);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        this.onSwipeListener = onSwipeListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                touchState = STATE_NONE;
                touchPosition = pointToPosition((int) downX, (int) downY);
                View child = getChildAt(touchPosition - getFirstVisiblePosition());
                touchRow = child instanceof MenuRow ? (MenuRow) child : null;
                // While a menu is open, a touch anywhere but on it closes the menu, and returning
                // true takes the whole gesture, so it neither clicks a row nor scrolls.
                if (openRow != null) {
                    if (openRow == touchRow && openRow.isOnMenu(downX)) {
                        // The menu buttons take this touch themselves.
                        break;
                    }
                    openRow.smoothClose();
                    openRow = null;
                    touchState = STATE_SWALLOW;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning true steals the rest of the gesture; the touched row's views receive
                // ACTION_CANCEL.
                if (touchState == STATE_NONE && startSwipeIfNeeded(ev)) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (touchState == STATE_SWALLOW) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                touchState = STATE_NONE;
            }
            return true;
        }
        if (touchState == STATE_SWIPE) {
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    // The row follows the finger but is clamped between fully open and shut. With
                    // menuWidth 300 and swipeStartX 500, a finger at 320 gives offset -180, one at
                    // 100 is held at -300, and one at 600 is held at 0.
                    int offset = (int) (ev.getX() - swipeStartX);
                    touchRow.setOffset(Math.max(-touchRow.menuWidth, Math.min(0, offset)));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The row opens if it was pulled past half the menu's width.
                    if (touchRow.offset < -touchRow.menuWidth / 2) {
                        // With menuWidth 300 the threshold is -150, so offset -180 opens and
                        // offset -150 closes. An odd width rounds down in the division, so 301
                        // also gives -150.
                        touchRow.smoothOpen();
                        openRow = touchRow;
                    } else {
                        touchRow.smoothClose();
                        if (openRow == touchRow) {
                            openRow = null;
                        }
                    }
                    touchState = STATE_NONE;
                    if (onSwipeListener != null) {
                        onSwipeListener.onSwipeEnd(touchPosition);
                    }
                    break;
            }
            return true;
        }
        // When no child took ACTION_DOWN, the list handles the gesture itself and
        // onInterceptTouchEvent is not called for later moves, so the swipe check is repeated
        // here.
        if (action == MotionEvent.ACTION_MOVE && touchState == STATE_NONE && startSwipeIfNeeded(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Decides from the finger's path whether this gesture swipes the touched row open. A mostly
     * leftward move past the touch slop starts a swipe; any other move leaves the gesture to the
     * list.
     */
    private boolean startSwipeIfNeeded(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // A vertical move past the slop, or any rightward one, leaves the gesture to the list.
        // With touchSlop 16, moving from (500, 300) to (505, 320) gives dy 20 and rules out a
        // swipe.
        if (Math.abs(dy) > touchSlop || dx > touchSlop) {
            touchState = STATE_OTHER;
            return false;
        }
        // A leftward move past the slop starts a drag only on a MenuRow whose position allows
        // swiping and whose menu has width; otherwise the state stays NONE and the next move is
        // checked again.
        if (dx < -touchSlop && -dx > Math.abs(dy) && touchRow != null
                && isSwipeEnabled(touchRow.position) && touchRow.ensureMenu()) {
            touchState = STATE_SWIPE;
            // Subtracting the current offset lets the drag continue from where the row stands,
            // without a jump: an open row at -300 touched at x 700 gives swipeStartX 1000.
            swipeStartX = ev.getX() - touchRow.offset;
            // Stops a scrolling parent from taking the drag; the framework clears this request
            // when the gesture ends.
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            // The list drops its pressed row and pending click now that the row is being dragged.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            if (onSwipeListener != null) {
                onSwipeListener.onSwipeStart(touchPosition);
            }
            return true;
        }
        return false;
    }

    /**
     * Positions outside the adapter's range, such as INVALID_POSITION, never swipe; rows of
     * adapters that are not a BaseSwipListAdapter always may.
     */
    private boolean isSwipeEnabled(int position) {
        if (menuAdapter == null || position < 0 || position >= menuAdapter.getCount()) {
            return false;
        }
        ListAdapter adapter = menuAdapter.adapter;
        return !(adapter instanceof BaseSwipListAdapter)
                || ((BaseSwipListAdapter) adapter).getSwipEnableByPosition(position);
    }

    /**
     * Only a true result from the listener closes the row and reloads the list; with no listener,
     * or with false, the menu stays open.
     */
    private void onMenuItemClick(MenuRow row, int index) {
        if (onMenuItemClickListener != null
                && onMenuItemClickListener.onMenuItemClick(row.position, row.menu, index)) {
            row.smoothClose();
            if (openRow == row) {
                openRow = null;
            }
            // The listener has usually changed or removed the row, so the list reloads its rows.
            if (menuAdapter != null) {
                // Rebinding during the reload cancels any running close animation and sets the
                // offset straight to 0.
                menuAdapter.notifyDataSetChanged();
            }
        }
    }

    public interface OnMenuItemClickListener {
        /**
         * Called when the menu button at index is tapped in the row at position. Returning true
         * closes the menu and reloads the rows.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    /**
     * One list row: the adapter's view on top, and the menu laid out just past its right edge.
     * Both slide left together by offset pixels.
     */
    private class MenuRow extends ViewGroup {

        View content;
        final LinearLayout menuView;
        /**
         * Built for this row; null until a non-null creator is used, and every position gets the
         * same items because the creator is not told the position.
         */
        SwipeMenu menu;
        SwipeMenuCreator builtWith;
        int position;
        int menuWidth;
        /**
         * In pixels, from -menuWidth when fully open to 0 when shut.
         */
        int offset;
        ValueAnimator animator;

        MenuRow(Context context) {
            super(context);
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            addView(menuView);
        }

        void setContent(View view) {
            if (content == view) {
                return;
            }
            if (content != null) {
                removeView(content);
            }
            content = view;
            addView(view, 0);
        }

        void bind(int position) {
            this.position = position;
            // Every getView ends here, so a reload or a reuse for another item shuts the row at
            // once, stops its animation and clears it as the open row.
            if (openRow == this) {
                openRow = null;
            }
            if (animator != null) {
                animator.cancel();
            }
            setOffset(0);
            ensureMenu();
        }

        /**
         * Builds the menu with the list's current creator if it has not been built with it yet.
         * Returns whether the menu has any width to show.
         */
        boolean ensureMenu() {
            // Example: items of width 180 and 120 give menuWidth 300. With a null creator the menu
            // is empty and the row cannot swipe; before any creator is set nothing is built at all
            // and menu stays null.
            if (builtWith != menuCreator) {
                builtWith = menuCreator;
                menuView.removeAllViews();
                menuWidth = 0;
                menu = new SwipeMenu(getContext());
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                List<SwipeMenuItem> items = menu.getMenuItems();
                for (int i = 0; i < items.size(); i++) {
                    SwipeMenuItem item = items.get(i);
                    menuView.addView(createItemView(item, i),
                            new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
                    menuWidth += item.getWidth();
                }
                requestLayout();
            }
            return menuWidth > 0;
        }

        private View createItemView(SwipeMenuItem item, final int index) {
            TextView view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setSingleLine();
            view.setText(item.getTitle());
            view.setTextColor(item.getTitleColor());
            if (item.getTitleSize() > 0) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            }
            view.setBackground(item.getBackground());
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMenuItemClick(MenuRow.this, index);
                }
            });
            return view;
        }

        boolean isOnMenu(float listX) {
            // listX is in list coordinates; subtracting getLeft gives the row's x. The visible
            // menu starts at getWidth() + offset: with width 1080 and offset -300, x 800 is on it
            // and x 700 is not.
            return offset < 0 && listX - getLeft() >= getWidth() + offset;
        }

        void setOffset(int offset) {
            this.offset = offset;
            if (content != null) {
                content.setTranslationX(offset);
            }
            menuView.setTranslationX(offset);
        }

        void smoothOpen() {
            animateTo(-menuWidth);
        }

        void smoothClose() {
            animateTo(0);
        }

        private void animateTo(int target) {
            // A running animation is stopped first, so two animators never write the offset at
            // once.
            if (animator != null) {
                animator.cancel();
            }
            animator = ValueAnimator.ofInt(offset, target);
            animator.setDuration(ANIMATION_DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setOffset((Integer) animation.getAnimatedValue());
                }
            });
            animator.start();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = 0;
            if (content != null) {
                int childWidthSpec = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                        ? widthMeasureSpec : MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                // The row's height is the content's height; the menu is measured to exactly
                // menuWidth by that height, and with no content the row is 0 high.
                int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, content.getLayoutParams().height);
                content.measure(childWidthSpec, childHeightSpec);
                if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                    width = content.getMeasuredWidth();
                }
                height = content.getMeasuredHeight();
            }
            menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            int height = b - t;
            if (content != null) {
                content.layout(0, 0, width, height);
            }
            // The menu sits just past the right edge, out of sight until setOffset shifts it in by
            // the same amount as the content.
            menuView.layout(width, 0, width + menuWidth, height);
        }
    }

    /**
     * Wraps the caller's adapter so that each of its views sits in a MenuRow. It passes on the
     * caller's change notifications and can reload the rows by itself after a menu tap.
     */
    private class MenuAdapter extends BaseAdapter implements WrapperListAdapter {

        final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            // The list observes this wrapper, not the caller's adapter, so the caller's change
            // notices are passed on here to refresh the rows.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // Passing the wrapped view types through makes the list reuse a MenuRow only for the
            // same type, so the content handed back as convertView matches the wrapped adapter's
            // getView.
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(getContext());
            row.setContent(adapter.getView(position, row.content, parent));
            row.bind(position);
            return row;
        }
    }
}

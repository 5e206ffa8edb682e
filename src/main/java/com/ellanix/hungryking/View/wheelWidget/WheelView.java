/*
 * Draws a scrolling picker from an adapter without holding child views: onDraw asks the adapter
 * for the few items around currentItem, measures and paints each straight onto the canvas, and
 * pools the views for reuse on the next frame. Drags go through doScroll, which moves scrollOffset
 * and steps currentItem each time half an item is crossed. A release either flings through the
 * Scroller or justifies back to an offset of zero, and computeScroll feeds the Scroller's
 * per-frame change into the same doScroll. state tells computeScroll whether to keep animating,
 * and a finished fling hands over to a justify.
 */
package com.ellanix.hungryking.View.wheelWidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.ellanix.hungryking.View.wheelWidget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel picker. It shows a few items of its adapter with the current one in the middle
 * band; dragging or flinging turns the wheel, and it always comes to rest with one item centred.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;
    /**
     * Milliseconds the ease back to the centre takes.
     */
    private static final int JUSTIFY_DURATION = 300;
    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;
    private static final int LINE_COLOR = 0xFFDDDDDD;

    /**
     * Only FLINGING and JUSTIFYING are driven by the scroller in computeScroll; IDLE is at rest
     * and DRAGGING follows a finger.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_DRAGGING = 1;
    private static final int STATE_FLINGING = 2;
    private static final int STATE_JUSTIFYING = 3;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    /* 当前项偏离中间位置的像素数，向下为正 */
    private int scrollOffset;
    /**
     * Slot height in pixels, set from the first item in onMeasure; while it is zero, doScroll does
     * nothing and onDraw draws no items.
     */
    private int itemHeight;

    private int state = STATE_IDLE;
    private final Scroller scroller;
    /**
     * Scroller position already applied, so computeScroll passes on only the change since the last
     * frame; each animation starts from 0.
     */
    private int lastScrollerY;
    private VelocityTracker velocityTracker;
    /**
     * downY is where the touch began, for the slop test; lastTouchY is the finger position already
     * turned into scroll.
     */
    private float downY;
    private float lastTouchY;
    /**
     * True once the gesture counts as a drag, by passing the slop or by catching a moving wheel;
     * only then do UP and CANCEL fling or justify.
     */
    private boolean moved;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    /* 只用作适配器生成项视图时的 parent，不加到界面上 */
    private final LinearLayout itemsParent;
    /**
     * Views from the adapter are kept between frames: the shown lists hold this frame's views, and
     * onDraw moves them to the recycled lists before asking for new ones, so each is passed back
     * to the adapter for reuse. Real and empty items are pooled apart so one kind is never offered
     * in place of the other.
     */
    private final List<View> recycledItems = new ArrayList<View>();
    private final List<View> recycledEmptyItems = new ArrayList<View>();
    private final List<View> shownItems = new ArrayList<View>();
    private final List<View> shownEmptyItems = new ArrayList<View>();
    private final Paint linePaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Touch slop and fling velocity limits are the platform's values scaled for this screen.
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        itemsParent = new LinearLayout(context);
        itemsParent.setOrientation(LinearLayout.VERTICAL);
        linePaint.setColor(LINE_COLOR);
        // Lines are at least 1 px thick, or one dp's worth of pixels on denser screens.
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    /**
     * Sets the adapter and shows its items. The current item is kept if the new adapter has it,
     * otherwise it moves to the last item.
     */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // Any running fling or snap stops and the old adapter's views are dropped, so none is
        // passed to the new adapter.
        scroller.forceFinished(true);
        state = STATE_IDLE;
        scrollOffset = 0;
        recycledItems.clear();
        recycledEmptyItems.clear();
        shownItems.clear();
        shownEmptyItems.clear();
        // Until the requested layout measures again, this zero keeps doScroll and onDraw from
        // working with items.
        itemHeight = 0;
        int count = getItemsCount();
        // Example: current item 8 with a new adapter of 5 items moves to 4; an empty adapter gives
        // 0.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves straight to the item at index, clamped to the adapter's range.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // Example: index 12 with 10 items lands on 9, and −3 lands on 0.
        index = Math.max(0, Math.min(index, count - 1));
        // The jump cancels any animation and clears the offset, so the wheel rests exactly on the
        // new item.
        scroller.forceFinished(true);
        state = STATE_IDLE;
        scrollOffset = 0;
        currentItem = index;
        invalidate();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /* ============================== 测量与绘制 ============================== */

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // The item is offered the width left after padding, keeping EXACTLY or else using AT_MOST;
        // an unspecified width passes through unchanged.
        int contentWidthSpec = widthMode == MeasureSpec.UNSPECIFIED ? widthMeasureSpec
                : MeasureSpec.makeMeasureSpec(Math.max(0, widthSize - getPaddingLeft() - getPaddingRight()),
                widthMode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        int itemWidth = 0;
        itemHeight = 0;
        if (getItemsCount() > 0) {
            // Only item 0 is measured, and its height becomes every slot's height; items of other
            // heights are centred in their slot when drawn.
            View sample = viewAdapter.getItem(0, takeRecycled(recycledItems), itemsParent);
            if (sample != null) {
                measureItem(sample, contentWidthSpec);
                itemWidth = sample.getMeasuredWidth();
                itemHeight = sample.getMeasuredHeight();
                // The sample goes into the pool so the first draw can reuse it.
                recycledItems.add(sample);
            }
        }
        // Falls back to 40 dp when there are no items or the sample has no height, so the wheel
        // still has a size.
        if (itemHeight <= 0) {
            itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    DEFAULT_ITEM_HEIGHT_DP, getResources().getDisplayMetrics());
        }

        int width = itemWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        // Wrap height is five slots: 40 dp items at density 2 give 5 × 80 = 400 px plus padding.
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }
        setMeasuredDimension(Math.max(width, getSuggestedMinimumWidth()),
                Math.max(height, getSuggestedMinimumHeight()));
    }

    private void measureItem(View item, int widthSpec) {
        ViewGroup.LayoutParams lp = item.getLayoutParams();
        // The height is exact only when the item's params give a positive size; otherwise the item
        // takes its natural height.
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        item.measure(widthSpec, heightSpec);
    }

    private View takeRecycled(List<View> pool) {
        // Takes from the end of the list; null tells the adapter there is no view to reuse.
        return pool.isEmpty() ? null : pool.remove(pool.size() - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Last frame's views return to the pools first, so each can be handed out again in the
        // loop below.
        recycledItems.addAll(shownItems);
        recycledEmptyItems.addAll(shownEmptyItems);
        shownItems.clear();
        shownEmptyItems.clear();

        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // centerY is the middle of the padded area, where the current item's slot is centred.
        int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        if (viewAdapter != null && itemHeight > 0 && contentWidth > 0) {
            int widthSpec = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY);
            // half is 3, so seven slots from currentItem − 3 to currentItem + 3 are drawn: the
            // five visible ones plus one at each end that can scroll into view; slots outside the
            // list get empty items.
            int half = VISIBLE_ITEMS / 2 + 1;
            int count = getItemsCount();
            canvas.save();
            canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                    getHeight() - getPaddingBottom());
            for (int i = currentItem - half; i <= currentItem + half; i++) {
                View item;
                if (i >= 0 && i < count) {
                    item = viewAdapter.getItem(i, takeRecycled(recycledItems), itemsParent);
                    if (item != null) {
                        shownItems.add(item);
                    }
                } else {
                    item = viewAdapter.getEmptyItem(takeRecycled(recycledEmptyItems), itemsParent);
                    if (item != null) {
                        shownEmptyItems.add(item);
                    }
                }
                if (item == null) {
                    continue;
                }
                measureItem(item, widthSpec);
                // Laid out at the origin because the view has no parent here; it is placed by
                // translating the canvas.
                item.layout(0, 0, item.getMeasuredWidth(), item.getMeasuredHeight());
                // Example: height 400, itemHeight 80, no padding gives centerY 200; the slot for
                // currentItem + 1 with scrollOffset −20 has its top at 200 − 40 + 80 − 20 = 220.
                int slotTop = centerY - itemHeight / 2 + (i - currentItem) * itemHeight + scrollOffset;
                int top = slotTop + (itemHeight - item.getMeasuredHeight()) / 2;
                // Items fade the further they are from the middle band.
                float distance = Math.abs(slotTop + itemHeight / 2f - centerY) / (itemHeight * (half - 0.5f));
                // distance is 0 at the centre and reaches 1 at 2.5 slots away, so alpha runs from
                // 255 down to (int)(255 × 0.25) = 63 and stays there further out.
                int alpha = (int) (255 * Math.max(0.15f, 1f - 0.75f * Math.min(1f, distance)));
                // The layer applies the alpha to the whole item; the restore below closes this
                // layer, and the clip saved before the loop is restored after it.
                canvas.saveLayerAlpha(getPaddingLeft(), top, getPaddingLeft() + item.getMeasuredWidth(),
                        top + item.getMeasuredHeight(), alpha);
                canvas.translate(getPaddingLeft(), top);
                item.draw(canvas);
                canvas.restore();
            }
            canvas.restore();
        }

        int bandTop = centerY - itemHeight / 2;
        int bandBottom = bandTop + itemHeight;
        // The two lines bound the middle slot in which the current item comes to rest.
        canvas.drawLine(getPaddingLeft(), bandTop, getWidth() - getPaddingRight(), bandTop, linePaint);
        canvas.drawLine(getPaddingLeft(), bandBottom, getWidth() - getPaddingRight(), bandBottom, linePaint);
    }

    /* ============================== 滚动 ============================== */

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed even when the wheel cannot turn, so they do not reach views behind
        // it.
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps parents such as a scroll view from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                downY = event.getY();
                lastTouchY = downY;
                moved = false;
                if (state == STATE_FLINGING || state == STATE_JUSTIFYING) {
                    // A touch stops a turning wheel where it is and carries on as a drag.
                    scroller.forceFinished(true);
                    state = STATE_DRAGGING;
                    moved = true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (!moved && Math.abs(event.getY() - downY) > touchSlop) {
                    moved = true;
                    // The drag starts from the finger's position at the moment it crosses the
                    // slop, so the wheel does not jump by the slop distance.
                    lastTouchY = event.getY();
                    if (state == STATE_IDLE) {
                        state = STATE_DRAGGING;
                    }
                }
                if (moved) {
                    // Only whole pixels are applied and lastTouchY advances by exactly that much,
                    // so fractions carry over to the next move.
                    int delta = (int) (event.getY() - lastTouchY);
                    if (delta != 0) {
                        doScroll(delta);
                        lastTouchY += delta;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                if (moved) {
                    // Velocity in pixels per second, capped at the platform maximum; above the
                    // minimum the wheel flings, otherwise it just snaps to the current item.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        fling(velocity);
                    } else {
                        justify();
                    }
                }
                recycleVelocityTracker();
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag still snaps so the wheel does not stay between items.
                if (moved) {
                    justify();
                }
                recycleVelocityTracker();
                break;
        }
        return true;
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Moves the wheel by delta pixels (positive moves items down), stepping the current item each
     * time an item crosses the middle. Returns false when an end of the list stopped the move.
     */
    private boolean doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0 || itemHeight == 0) {
            return false;
        }
        scrollOffset += delta;
        // Example: itemHeight 80, scrollOffset 30 plus delta 20 gives 50 > 40, so the item above
        // becomes current and the offset becomes −30; the loops handle a delta of several items at
        // once.
        while (scrollOffset > itemHeight / 2 && currentItem > 0) {
            currentItem--;
            scrollOffset -= itemHeight;
        }
        while (scrollOffset < -itemHeight / 2 && currentItem < count - 1) {
            currentItem++;
            scrollOffset += itemHeight;
        }
        boolean free = true;
        // At the first or last item the wheel cannot move past the centre: the offset is pinned to
        // 0 and false is returned, which computeScroll uses to stop a fling.
        if (currentItem == 0 && scrollOffset > 0) {
            scrollOffset = 0;
            free = false;
        } else if (currentItem == count - 1 && scrollOffset < 0) {
            scrollOffset = 0;
            free = false;
        }
        invalidate();
        return free;
    }

    private void fling(int velocity) {
        state = STATE_FLINGING;
        lastScrollerY = 0;
        // The scroller starts at 0 with an almost unbounded range; doScroll enforces the list's
        // ends, and each frame passes only the change.
        scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
        postInvalidateOnAnimation();
    }

    /**
     * Eases the wheel so that the current item sits exactly in the middle band.
     */
    private void justify() {
        if (scrollOffset == 0) {
            finishScrolling();
            return;
        }
        state = STATE_JUSTIFYING;
        lastScrollerY = 0;
        // Scrolls by −scrollOffset: an offset of 25 px eases up 25 px back to 0 over 300 ms.
        scroller.startScroll(0, 0, 0, -scrollOffset, JUSTIFY_DURATION);
        postInvalidateOnAnimation();
    }

    private void finishScrolling() {
        state = STATE_IDLE;
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (state != STATE_FLINGING && state != STATE_JUSTIFYING) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int delta = y - lastScrollerY;
            lastScrollerY = y;
            // When an end of the list blocks the move, the animation stops at once and the
            // finished branch below takes over.
            if (delta != 0 && !doScroll(delta)) {
                scroller.forceFinished(true);
            }
        }
        // A finished fling is followed by a justify so it ends centred; a finished justify returns
        // the wheel to idle.
        if (scroller.isFinished()) {
            if (state == STATE_FLINGING) {
                justify();
            } else {
                finishScrolling();
            }
        } else {
            // Asks for another frame, which calls computeScroll again.
            postInvalidateOnAnimation();
        }
    }
}

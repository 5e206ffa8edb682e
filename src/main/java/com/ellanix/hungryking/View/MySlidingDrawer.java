package com.ellanix.hungryking.View;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SlidingDrawer;

/**
 * A SlidingDrawer whose handle can hold clickable views. A touch that starts on one of the views
 * named by setTouchableIds goes to that view for the whole gesture; anywhere else on the handle
 * drags or toggles the drawer as usual.
 */
public class MySlidingDrawer extends SlidingDrawer {

    private int[] touchableIds;
    private boolean childTouch;
    private final Rect hitRect = new Rect();

    public MySlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTouchableIds(int[] touchableIds) {
        this.touchableIds = touchableIds;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Decided once, on the down event; the rest of the gesture follows that choice.
            childTouch = isOnTouchableView((int) event.getX(), (int) event.getY());
        }
        if (childTouch) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Cleared at the end of the gesture so the next one starts fresh.
                childTouch = false;
            }
            // Not intercepting lets the child view receive the events and handle its own click.
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    private boolean isOnTouchableView(int x, int y) {
        if (touchableIds == null) {
            return false;
        }
        for (int id : touchableIds) {
            View view = findViewById(id);
            // Hidden views are skipped so that an invisible button cannot catch the touch.
            if (view != null && view.isShown()) {
                view.getDrawingRect(hitRect);
                // The drawing rect is in the child's own coordinates; this converts it to the
                // drawer's, the same space as the event's x and y.
                offsetDescendantRectToMyCoords(view, hitRect);
                if (hitRect.contains(x, y)) {
                    return true;
                }
            }
        }
        return false;
    }
}

/*
 * Takes over every touch sequence it receives: both dispatch and interception ask the parent not
 * to intercept and return true, so events reach this pager's own onTouchEvent rather than its
 * children's. On up or cancel, a gesture that stayed within 10 pixels on both axes is reported to
 * OnSingleTouchListener and consumed. Anything else goes through ViewPager's normal paging. The
 * static flags are shared by all instances.
 */
package com.ellanix.hungryking.View;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 自定义Viewpager
 */
public class ChildViewPager extends ViewPager {
	/**
	 * Static, so one value is shared by every ChildViewPager; onTouchEvent sets it to false when a
	 * released gesture counts as a move.
	 */
	public static boolean moveFirst = false;
	public static boolean isChildMyself = false;
	private Context mContext;
	PointF downP = new PointF();
	PointF curP = new PointF();
	OnSingleTouchListener onSingleTouchListener;

	/**
	 * 手势识别类
	 */
	public GestureDetector mGestureDetector;
	View.OnTouchListener mGestureListener;

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public ChildViewPager(Context context) {
		super(context);
		mContext = context;
		init();
	}

	private void init() {
		mGestureDetector = new GestureDetector(mContext, new YScrollDetector());
		setFadingEdgeLength(0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// This runs for every event, so no ancestor, such as a scrolling container or an outer
		// pager, can take the gesture once it starts here.
		getParent().requestDisallowInterceptTouchEvent(true);
		super.dispatchTouchEvent(ev);
		isChildMyself = true;
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		getParent().requestDisallowInterceptTouchEvent(true);
		isChildMyself = true;
		// Returning true unconditionally routes each event to this view's onTouchEvent instead of
		// to any child view.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		curP.x = event.getX();
		curP.y = event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downP.x = event.getX();
			downP.y = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
		}

		// 当有滑动的时候请求父视图不拦截
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}

		// 抬起时移动不足10个像素视为单击
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			int distance = 10;
			Log.e("ACTION_UP", "ACTION_UP===" + event.getAction());
			// A gesture counts as a move when either axis shifted by 10 or more. Down at (100,100)
			// and up at (105,108) shift by 5 and 8, so it is a tap; up at (112,100) shifts by 12,
			// so ViewPager handles it.
			if (downP.x + distance <= curP.x || downP.x - distance >= curP.x || downP.y + distance <= curP.y || downP.y - distance >= curP.y) {
				moveFirst = false;
			} else {
				// The tap path returns before super.onTouchEvent, so ViewPager never receives this
				// up or cancel event.
				onSingleTouch();
				return result;
			}
		}
		result = super.onTouchEvent(event);
		return result;
	}

	public void onSingleTouch() {
		if (onSingleTouchListener != null) {
			onSingleTouchListener.onSingleTouch();
		}
	}

	/**
	 * 自定义手势识别
	 */
	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

			boolean result = false;

			// 触发后续的判断条件：Y轴滑动的距离大于X轴
			if (Math.abs(distanceY) > Math.abs(distanceX)) {
				Log.e("childViewPager", "childViewPager上下...........");
				// Y轴滑动
				result = false;
			} else {
				Log.e("childViewPager", "childViewPager左右..........");
				// X轴滑动
				result = true;
			}

			return result;
		}

		/**
		 * Notified when a tap occurs with the up {@link MotionEvent} that triggered it.
		 * 
		 * @param e The up motion event that completed the first tap
		 * @return true if the event is consumed, else false
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return super.onSingleTapUp(e);
		}
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	public interface OnSingleTouchListener {
		public void onSingleTouch();
	}

}

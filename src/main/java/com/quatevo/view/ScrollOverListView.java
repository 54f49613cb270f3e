package com.quatevo.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 可监听拉过头的列表
 */
public class ScrollOverListView extends ListView {

	private float mLastY;

	// Trailing rows that are not items (the footer); the bottom is reached before them.
	private int mBottomPosition;

	private OnScrollOverListener mOnScrollOverListener = new OnScrollOverListener() {
		@Override
		public boolean onListViewTopAndPullDown(int delta) {
			return false;
		}

		@Override
		public boolean onListViewBottomAndPullUp(int delta) {
			return false;
		}

		@Override
		public boolean onMotionDown(MotionEvent ev) {
			return false;
		}

		@Override
		public boolean onMotionMove(MotionEvent ev, int delta) {
			return false;
		}

		@Override
		public boolean onMotionUp(MotionEvent ev) {
			return false;
		}
	};

	public ScrollOverListView(Context context) {
		super(context);
	}

	public void setOnScrollOverListener(OnScrollOverListener listener) {
		mOnScrollOverListener = listener;
	}

	public void setBottomPosition(int n) {
		mBottomPosition = n;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			if (mOnScrollOverListener.onMotionDown(ev)) {
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int delta = (int) (ev.getRawY() - mLastY);
			mLastY = ev.getRawY();
			if (mOnScrollOverListener.onMotionMove(ev, delta)) {
				return true;
			}
			if (delta > 0 && isTopReached()
					&& mOnScrollOverListener.onListViewTopAndPullDown(delta)) {
				return true;
			}
			if (delta < 0 && isBottomReached()
					&& mOnScrollOverListener.onListViewBottomAndPullUp(delta)) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mOnScrollOverListener.onMotionUp(ev)) {
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isTopReached() {
		return getFirstVisiblePosition() == 0 && getChildCount() > 0
				&& getChildAt(0).getTop() >= getListPaddingTop();
	}

	private boolean isBottomReached() {
		int last = getCount() - 1 - mBottomPosition;
		int index = last - getFirstVisiblePosition();
		if (last < 0 || index < 0 || index >= getChildCount()) {
			return false;
		}
		return getChildAt(index).getBottom() <= getHeight() - getListPaddingBottom();
	}

	public interface OnScrollOverListener {
		public boolean onListViewTopAndPullDown(int delta);

		public boolean onListViewBottomAndPullUp(int delta);

		public boolean onMotionDown(MotionEvent ev);

		public boolean onMotionMove(MotionEvent ev, int delta);

		public boolean onMotionUp(MotionEvent ev);
	}

}

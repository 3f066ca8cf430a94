/*
 * Stand-in for the ViewFlow pager library (com.zhf.android_viewflow), which no registry serves:
 * a small working replacement that shows one adapter view at a time and switches page on a
 * horizontal fling, with the members the app calls.
 */
package com.zhf.android_viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class ViewFlow extends FrameLayout {

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private Adapter adapter;
	private int current;
	private ViewSwitchListener switchListener;
	private final GestureDetector detector;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (Math.abs(velocityX) <= Math.abs(velocityY)) {
					return false;
				}
				setSelection(velocityX < 0 ? current + 1 : current - 1);
				return true;
			}
		});
	}

	public void setAdapter(Adapter adapter, int position) {
		this.adapter = adapter;
		setSelection(position);
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		switchListener = listener;
	}

	/** Shows the page at position; positions outside the adapter are ignored. */
	public void setSelection(int position) {
		if (adapter == null || position < 0 || position >= adapter.getCount()) {
			return;
		}
		current = position;
		removeAllViews();
		View view = adapter.getView(position, null, this);
		addView(view);
		if (switchListener != null) {
			switchListener.onSwitched(view, position);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (detector.onTouchEvent(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}

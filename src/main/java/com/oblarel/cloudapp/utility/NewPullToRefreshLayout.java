package com.oblarel.cloudapp.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A PullToRefreshLayout that also reports a rightward slide over the touch view (to close the page).
 */
public class NewPullToRefreshLayout extends PullToRefreshLayout {

	public interface OnSildingFinishListener {
		void onSildingFinish();
	}

	private OnSildingFinishListener sildingFinishListener;
	private View touchView;
	private float slideDownX;
	private float slideDownY;

	public NewPullToRefreshLayout(Context context) {
		super(context);
	}

	public NewPullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewPullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnRefreshListener(final NewMyListener listener) {
		// The base class takes a MyListener; this adapter passes the NewPullToRefreshLayout itself
		// on to the NewMyListener.
		super.setOnRefreshListener(new MyListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				listener.onRefresh(NewPullToRefreshLayout.this);
			}
		});
	}

	public void setOnSildingFinishListener(OnSildingFinishListener listener) {
		sildingFinishListener = listener;
	}

	/** The view whose touches are watched for the slide (this layout or one inside it). */
	public void setTouchView(View view) {
		touchView = view;
		// A child gets its own touch listener; this layout is watched in dispatchTouchEvent
		// instead, so no event is counted twice.
		if (view != this) {
			view.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					watchSlide(event);
					// False leaves the child's own touch handling, such as scrolling and clicks,
					// in place.
					return false;
				}
			});
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (touchView == this) {
			// Watched before the children see the event; watching never consumes it.
			watchSlide(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/** A rightward slide: more than a third of the width or 150 px, with little vertical movement. */
	private void watchSlide(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			slideDownX = ev.getRawX();
			slideDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			float dx = ev.getRawX() - slideDownX;
			float dy = Math.abs(ev.getRawY() - slideDownY);
			// getWidth() / 3 is integer division: 600 px wide needs over 150 px, 300 px wide needs
			// over 100 px.
			boolean farEnough = dx > 150 || (getWidth() > 0 && dx > getWidth() / 3);
			// dy must stay under half of dx, e.g. a 200 px slide allows under 100 px vertically; a
			// leftward slide never fires.
			if (farEnough && dy < dx / 2 && sildingFinishListener != null) {
				sildingFinishListener.onSildingFinish();
			}
			break;
		}
	}
}

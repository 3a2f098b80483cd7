package com.oblarel.cloudapp.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.oblarel.cloudapp.activity.PullableWebView;

/**
 * Holds a PullableWebView child. Pulling down while the page is at its top moves the page down by
 * half the pull; letting go past THRESHOLD holds it there and calls the listener, until
 * refreshFinish puts it back.
 */
public class PullToRefreshLayout extends RelativeLayout {
	private static final int IDLE = 0;
	private static final int PULLING = 1;
	private static final int REFRESHING = 2;
	/**
	 * In pixels of page translation; since the page moves half the pull, a 120 px finger pull
	 * reaches it.
	 */
	private static final float THRESHOLD = 60;

	private int state = IDLE;
	private float downY;
	private MyListener listener;

	public PullToRefreshLayout(Context context) {
		super(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnRefreshListener(MyListener listener) {
		this.listener = listener;
	}

	/** Puts the page back at the top and ends the refresh. */
	public void refreshFinish(int refreshResult) {
		// refreshResult is ignored, and this can be called in any state.
		PullableWebView web = getWebView();
		if (web != null) {
			web.setTranslationY(0);
		}
		state = IDLE;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		PullableWebView web = getWebView();
		// While refreshing, touches skip the pull logic until refreshFinish.
		if (web != null && state != REFRESHING) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				float pull = ev.getRawY() - downY;
				// canPullDown limits pulling to the page top, so normal scrolling still works
				// elsewhere.
				if (pull > 0 && web.canPullDown()) {
					state = PULLING;
					web.setTranslationY(pull / 2);
				} else if (state == PULLING) {
					state = IDLE;
					web.setTranslationY(0);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (state == PULLING && web.getTranslationY() >= THRESHOLD) {
					state = REFRESHING;
					web.setTranslationY(THRESHOLD);
					if (listener != null) {
						listener.onRefresh(this);
					}
					break;
				}
				// not far enough: spring back
			case MotionEvent.ACTION_CANCEL:
				state = IDLE;
				web.setTranslationY(0);
				break;
			}
		}
		// Children always get the event, and it is reported consumed so later events of the
		// gesture keep arriving here.
		super.dispatchTouchEvent(ev);
		return true;
	}

	private PullableWebView getWebView() {
		for (int i = 0; i < getChildCount(); i++) {
			// Only the first PullableWebView child counts; with none, pulling does nothing.
			if (getChildAt(i) instanceof PullableWebView) {
				return (PullableWebView) getChildAt(i);
			}
		}
		return null;
	}
}

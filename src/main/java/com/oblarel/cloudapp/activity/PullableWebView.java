package com.oblarel.cloudapp.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that can be pulled down (to refresh) only when scrolled to its top.
 */
public class PullableWebView extends WebView {

	public PullableWebView(Context context) {
		super(context);
	}

	public PullableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * True only at the very top (scrollY 0); any downward offset gives false.
	 */
	public boolean canPullDown() {
		return getScrollY() == 0;
	}
}

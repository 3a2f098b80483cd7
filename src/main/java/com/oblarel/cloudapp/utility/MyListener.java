package com.oblarel.cloudapp.utility;

import android.util.Log;

/**
 * Told when a PullToRefreshLayout is pulled far enough to refresh.
 */
public class MyListener {

	/**
	 * The layout stays held at its threshold until refreshFinish is called.
	 */
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		Log.i("MyListener", "onRefresh");
	}
}

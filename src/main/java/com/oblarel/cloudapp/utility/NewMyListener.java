package com.oblarel.cloudapp.utility;

import android.util.Log;

/**
 * Told when a NewPullToRefreshLayout is pulled far enough to refresh.
 */
public class NewMyListener {

	/**
	 * The layout stays held at its threshold until refreshFinish is called.
	 */
	public void onRefresh(NewPullToRefreshLayout pullToRefreshLayout) {
		Log.i("NewMyListener", "onRefresh");
	}
}

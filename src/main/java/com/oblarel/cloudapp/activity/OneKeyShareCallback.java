/*
 * Receives the result of a share action and only logs it: completion and cancellation as info,
 * failures as errors with the throwable.
 */
package com.oblarel.cloudapp.activity;

import java.util.HashMap;

import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * 分享结果回调：记录每次分享的结果
 */
public class OneKeyShareCallback implements PlatformActionListener {

	private static final String TAG = "OneKeyShareCallback";

	/**
	 * The result map res is not read; only the platform name and action code are logged.
	 */
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		Log.i(TAG, "share complete: " + platform.getName() + " action " + action);
	}

	/**
	 * The throwable goes to the log so the failure's stack trace is kept.
	 */
	public void onError(Platform platform, int action, Throwable t) {
		Log.e(TAG, "share failed: " + platform.getName() + " action " + action, t);
	}

	public void onCancel(Platform platform, int action) {
		Log.i(TAG, "share cancelled: " + platform.getName() + " action " + action);
	}
}

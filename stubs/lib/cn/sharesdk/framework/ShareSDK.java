// Stand-in for the share SDK (not available here): sharing goes through the system share
// chooser, which needs no setup.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}

// Stand-in for the scanner library (not available here): scanning needs a camera, so the
// activity finishes at once.
package com.zf.myzxing;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}

package com.oblarel.cloudapp.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Looper;

import com.oblarel.cloudapp.host.Host;
import com.oblarel.cloudapp.utility.CollectCach;
import com.oblarel.cloudapp.utility.NewsProColInfoCach;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The phone every test runs on: the backend stand-in as proxy, and no state left by an earlier test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void phone() throws Exception {
		Host.setUp();
		// These caches and the BaseActivity and ZitianNewsActivity fields are static and outlive
		// one test, so a login or item would leak into the next.
		CollectCach.clearAll();
		NewsProColInfoCach.clearAll();
		BaseActivity.isExit = false;
		BaseActivity.hasTask = false;
		BaseActivity.positions = "0";
		ZitianNewsActivity.app_version = 0;
		ZitianNewsActivity.low_version = 0;
	}

	/** Lets background work (AsyncTasks, timers, the image loader) finish and its results reach the screen. */
	public static void settle() {
		// 20 rounds of 50 ms give real background threads about a second; slower work finishes
		// after settle returns.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// A last idle runs whatever the final sleep let those threads post.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The tab frame, opened with these extras (name, value, name, value ...) as the app opens it. */
	public static ZitianNewsActivity frame(String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZitianNewsActivity.class);
		// Extras must come in pairs; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		ZitianNewsActivity frame = Robolectric.buildActivity(ZitianNewsActivity.class, intent).setup().get();
		settle();
		return frame;
	}

	/** The page the frame shows. */
	public static Activity page(ActivityGroup frame) {
		return frame.getLocalActivityManager().getCurrentActivity();
	}

	/** The next activity the app asked the phone to start (null when none). */
	public static Intent nextStarted() {
		// Each call takes the intent off the queue, so a second call returns the next one.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}

/*
 * Builds MainActivity under Robolectric and checks what a launch does: the push tags, the launcher
 * shortcut broadcast, the started service, and the hand-off to ZitianNewsActivity. start creates a
 * fresh activity on each call, and assertFrameStarted checks the intent that activity passed on,
 * as read through nextStarted. The splash test writes files into the wta folder, named after the
 * app's package on external storage, and those files decide whether the frame starts at once or
 * after a delay.
 */
package com.oblarel.cloudapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.igexin.sdk.PushManager;
import com.oblarel.cloudapp.appbywta.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends AppTest {

	/**
	 * setup runs create, start and resume, so the launch work done in those callbacks has already
	 * happened when the activity is returned.
	 */
	static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Only the presence of the Init extra is checked; its value is not asserted.
	 */
	static void assertFrameStarted(Intent i) {
		assertEquals(ZitianNewsActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("First", i.getStringExtra("First"));
		assertTrue(i.hasExtra("Init"));
	}

	/** Push tags, shortcut on the first run only, the service, then the frame at once (no picture). */
	@Test
	public void launch() {
		MainActivity main = start();
		assertEquals(Arrays.asList("1001", "全部"), PushManager.getInstance().getTags());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(1, sent.size());
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.get(0).getAction());
		assertEquals(main.getString(R.string.appname), sent.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertEquals(MyService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		assertFrameStarted(nextStarted());
		assertTrue(main.isFinishing());

		// A second launch in the same test sees the state the first left behind, so the broadcast
		// count staying at 1 shows no second shortcut was sent.
		start();
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
		assertFrameStarted(nextStarted());
	}

	/** Utils.IsImage decides the splash: another file opens the frame at once, a picture (any case) after 4 s. */
	@Test
	public void splashPicture() throws Exception {
		File wta = new File(Environment.getExternalStorageDirectory(),
				RuntimeEnvironment.getApplication().getPackageName() + "/wta");
		wta.mkdirs();
		// A file that is not a picture in the folder must not hold the launch back.
		File note = new File(wta, "note.txt");
		Files.write(note.toPath(), "x".getBytes());
		start();
		assertFrameStarted(nextStarted());

		note.delete();
		Files.copy(Paths.get("stubs/host/placeholder.png"), new File(wta, "splash.PNG").toPath());
		MainActivity main = start();
		// A bitmap width of 16 ties the shown picture to the copied file.
		assertEquals(16, ((BitmapDrawable) ((ImageView) main.findViewById(R.id.iv)).getDrawable()).getBitmap().getWidth());
		settle();
		// Settling alone must not start the frame, so the loop then waits on the real clock, up to
		// 50 × 100 ms = 5 s, which is enough to cover the 4 s delay.
		assertNull(nextStarted());
		Intent next = null;
		for (int i = 0; i < 50 && next == null; i++) {
			Thread.sleep(100);
			next = nextStarted();
		}
		assertFrameStarted(next);
		assertTrue(main.isFinishing());
	}
}

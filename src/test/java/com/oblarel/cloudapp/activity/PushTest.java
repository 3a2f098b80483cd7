/*
 * Runs MyService under Robolectric and checks the notifications it posts from the server's
 * messages: how many are shown, what each tap starts for its kind, that nothing repeats after a
 * restart, and that the polling thread ends on destroy. start builds the controller and starts the
 * service, then polls the notification manager's shadow on the real clock, since the notices are
 * posted from the service's polling thread. tap finds a notice by an extra in its saved content
 * intent, and the After method destroys the controller s last held.
 */
package com.oblarel.cloudapp.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.oblarel.cloudapp.utility.NewsProColInfoCach;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

public class PushTest extends AppTest {
	static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

	/**
	 * start sets this field and stop destroys it after each test, so every test must call start at
	 * least once.
	 */
	ServiceController<MyService> s;

	@After
	public void stop() {
		s.destroy();
	}

	static NotificationManager manager() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	static List<Notification> shown() {
		return shadowOf(manager()).getAllNotifications();
	}

	/** Starts the service, waits (5 s at most) for n notices. */
	void start(int n) throws Exception {
		s = Robolectric.buildService(MyService.class).create().startCommand(0, 1);
		// The loop waits up to 100 × 50 ms = 5 s and stops as soon as n notices are shown; with n
		// of 0 it ends at once.
		for (int k = 0; k < 100 && shown().size() < n; k++) Thread.sleep(50);
	}

	/** The tap of the notice whose intent holds this extra value. */
	static Intent tap(String name, String value) {
		for (Notification n : shown()) {
			// getSavedIntent returns the Intent wrapped in the notice's PendingIntent, which is
			// what a tap would send.
			Intent i = shadowOf(n.contentIntent).getSavedIntent();
			if (value.equals(i.getStringExtra(name))) return i;
		}
		// The missing value is the error message, so a failing test names the notice it could not
		// find.
		throw new AssertionError(value);
	}

	/** Each message is one notice; an article's opens its detail page, back from it the frame. */
	@Test
	public void noticeOpensItsArticle() throws Exception {
		start(3);
		assertEquals(3, shown().size());
		// A frame built from the news notice's intent hosts WebActivity and leaves the article, id
		// 2, first in the cache under the key id.
		ZitianNewsActivity f = Robolectric.buildActivity(ZitianNewsActivity.class, tap("mykind", "news")).setup().get();
		settle();
		WebActivity w = (WebActivity) page(f);
		Map<String, String> item = NewsProColInfoCach.getCache("id").get(0);
		assertEquals("2", item.get("id"));
		assertTrue(item.get("imagelurl").endsWith("news2.png"));
		while (nextStarted() != null);
		// The empty loop before this line drained every intent started so far, so the nextStarted
		// after back returns only the one back started.
		w.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		Intent b = nextStarted();
		assertEquals(ZitianNewsActivity.class.getName(), b.getComponent().getClassName());
		assertEquals("First", b.getStringExtra("First"));
		assertTrue(w.isFinishing());
	}

	/** news and produce open the detail frame, web the second-level page; all with notice. */
	@Test
	public void kindPicksTheScreen() throws Exception {
		start(3);
		Intent p = tap("mykind", "produce");
		assertEquals(ZitianNewsActivity.class.getName(), p.getComponent().getClassName());
		assertEquals("detail", p.getStringExtra("First"));
		assertEquals("12", p.getStringExtra("id"));
		assertTrue(p.hasExtra("notice"));
		Intent web = tap("weburl", "http://api3.appservice.example:8282/pages/summer.html");
		assertEquals(NewAboutActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.hasExtra("notice"));
	}

	/** A restarted service posts no message shown before; once destroyed, its polling thread ends. */
	@Test
	public void shownOnceAndPollingEndsOnStop() throws Exception {
		start(3);
		// Notices are cancelled and the service destroyed; the restarted service then gets the
		// same messages again but shows none, so what was shown is remembered beyond destroy.
		manager().cancelAll();
		s.destroy();
		// The thread set is taken before the restart, so the new polling thread is the one absent
		// from it whose name starts with Timer.
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		start(0);
		settle();
		assertEquals(0, shown().size());
		Thread timer = null;
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (!before.contains(t) && t.getName().startsWith("Timer")) timer = t;
		assertTrue(timer.isAlive());
		s.destroy();
		// join waits at most 2 s for the polling thread to end after destroy.
		timer.join(2000);
		assertFalse(timer.isAlive());
	}
}

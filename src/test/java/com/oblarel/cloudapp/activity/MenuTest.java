/*
 * Tests the frame's menu and version handling: the expiry dialog at start, the sliding side menu
 * with its cache size, clearing, scanning and sharing, the about screen, and the update check
 * against the server's version. launched runs MainActivity first and drops the intent it starts,
 * so the version and package state exists before the frame is built.
 * ZitianNewsActivity.app_version and app_update_url are static, so each getVersion call changes
 * what a later click on the update row shows. Dialogs and toasts are read back through Robolectric
 * shadows.
 */
package com.oblarel.cloudapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblarel.cloudapp.appbywta.R;
import com.zf.myzxing.CaptureActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MenuTest extends AppTest {

	/** The app as launched: MainActivity first (it sets the version and package), then the frame. */
	static ZitianNewsActivity launched(String... extras) {
		Robolectric.buildActivity(MainActivity.class).setup();
		// Draining the frame intent MainActivity started leaves later nextStarted calls to report
		// only what the frame and its menu start.
		nextStarted();
		return frame(extras);
	}

	static void idle(int ms) {
		// idleFor advances the main looper's clock by ms so that delayed work posted by the views
		// runs, and settle then runs whatever that work queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		settle();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** At start the expiry answer shows the expiry dialog; its button exits. */
	@Test
	public void expiryAtStart() {
		// The Init extra makes the frame run its start-up checks; both the frame and its hosted
		// page must be finishing after the dialog button is clicked.
		ZitianNewsActivity f = launched("First", "First", "Init", "init");
		AlertDialog d = dialog();
		assertEquals("您的应用已过期，请登录网站后台进行续费！", shadowOf(d).getMessage());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(f.isFinishing());
		assertTrue(page(f).isFinishing());
	}

	/** The side menu opens and closes, shows the cache size, clears it, scans and shares. */
	@Test
	public void sideMenu() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		PackageManager pm = app.getPackageManager();
		// PackageStats with cacheSize 2048 gives the menu a known cache size. The label is
		// compared with Formatter's own text for 2048 bytes, so the check does not depend on how
		// the size is formatted.
		PackageStats stats = new PackageStats(app.getPackageName());
		stats.cacheSize = 2048;
		shadowOf(pm).addPackage(pm.getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES
				| PackageManager.GET_SERVICES), stats);
		ZitianNewsActivity f = launched("First", "First");
		View menu = f.findViewById(R.id.layout_right);
		RelativeLayout.LayoutParams middle = (RelativeLayout.LayoutParams) f.findViewById(R.id.layout_middle)
				.getLayoutParams();
		// The first click slides the menu in and gives the middle layout a negative left margin;
		// the second click sets the margin back to 0.
		f.findViewById(R.id.image_set).performClick();
		idle(1000);
		assertTrue(menu.isShown());
		assertTrue(middle.leftMargin < 0);
		TextView size = (TextView) f.findViewById(R.id.titledelte);
		assertEquals("清除缓存(" + Formatter.formatFileSize(f, 2048) + ")", size.getText().toString());
		f.findViewById(R.id.image_set).performClick();
		settle();
		assertEquals(0, middle.leftMargin);

		f.findViewById(R.id.releativedelte).performClick();
		AlertDialog d = dialog();
		assertEquals("您确定清除缓存", shadowOf(d).getMessage());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		// After the confirm button and settle, the label reads zero bytes in the form 0.00B.
		assertEquals("清除缓存(0.00B)", size.getText().toString());

		f.findViewById(R.id.releativezxing).performClick();
		assertEquals(CaptureActivity.class.getName(), nextStarted().getComponent().getClassName());

		((AboutActivity) page(f)).mychrome.onReceivedTitle(AboutActivity.webView, "首页");
		// The share text is built from the title the page's chrome client last received, so a
		// title is fed in first; idling 100 ms lets the delayed share start the chooser.
		f.findViewById(R.id.share_app).performClick();
		idle(100);
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The chooser wraps a SEND intent whose text is the title and the home address joined by
		// CRLF.
		assertEquals("首页\r\nhttp://site.appservice.example/Index.aspx?appid=1001", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** About opens GuanyuActivity with the version name; its title closes it. */
	@Test
	public void about() {
		ZitianNewsActivity f = launched("First", "First");
		f.findViewById(R.id.releativeguanyu).performClick();
		// GuanyuActivity is built from the intent the About row started, and it shows the version
		// name 1.0.0 that launched set up.
		GuanyuActivity g = Robolectric.buildActivity(GuanyuActivity.class, nextStarted()).setup().get();
		assertEquals("1.0.0", ((TextView) g.findViewById(R.id.info_version)).getText().toString());
		g.findViewById(R.id.iv_title).performClick();
		assertTrue(g.isFinishing());
	}

	/**
	 * Check for updates: the newest toast until getVersion learns 1.0.1 (newer than 1.0.0), then the update dialog; no
	 * answer keeps the local version; offline, no check at start.
	 */
	@Test
	public void versionRules() {
		ZitianNewsActivity f = launched("First", "First");
		View update = f.findViewById(R.id.releativeupdate);
		update.performClick();
		assertEquals(f.getString(R.string.isnewversion), ShadowToast.getTextOfLatestToast());
		assertNull(dialog());

		f.getVersion(1001);
		// In this float form, 1.0.1 becomes 1000100 and the local 1.0.0 becomes 1000000, and a
		// larger value counts as newer, so the next click offers the update dialog.
		assertEquals(1000100f, ZitianNewsActivity.app_version, 0f);
		update.performClick();
		AlertDialog d = dialog();
		assertEquals("软件升级", shadowOf(d).getTitle());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		Intent get = nextStarted();
		assertEquals(Intent.ACTION_VIEW, get.getAction());
		// The confirm button opens app_update_url with a VIEW intent.
		assertEquals(ZitianNewsActivity.app_update_url, get.getDataString());

		System.setProperty("http.proxyPort", "1");
		f.getVersion(1001);
		// With the proxy port set to 1, getVersion gets no answer, so app_version goes back to the
		// local 1000000 and app_update_url becomes null.
		assertEquals(1000000f, ZitianNewsActivity.app_version, 0f);
		assertNull(ZitianNewsActivity.app_update_url);

		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Removing the active network and resetting the dialog record means that a dialog found
		// after building the frame could only come from this start.
		ShadowAlertDialog.reset();
		frame("First", "First", "Init", "init");
		assertNull(dialog());
	}

	/** Versions are ordered part by part: an app at 1.1 is newer than the server's 1.0.1, so no update is offered. */
	@Test
	public void twoPartVersionIsNewer() {
		Context app = RuntimeEnvironment.getApplication();
		// getInternalMutablePackageInfo edits the registered package in place, so the change has
		// to come before launched builds MainActivity, which reads the version.
		PackageInfo pi = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		pi.versionName = "1.1";
		pi.versionCode = 11;
		ZitianNewsActivity f = launched("First", "First");
		f.getVersion(1001);
		f.findViewById(R.id.releativeupdate).performClick();
		// Against 1.0.1, the local 1.1 wins on its second part (1 over 0), so the click only shows
		// the newest-version toast.
		assertNull(dialog());
		assertEquals(f.getString(R.string.isnewversion), ShadowToast.getTextOfLatestToast());
	}
}

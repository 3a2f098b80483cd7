/*
 * Exercises NewAboutActivity, the page opened for a followed link or a web-kind notice. It checks
 * loading the weburl extra, the title it shows, back stepping through web history before closing,
 * closing on a sideways swipe, its own copy of the side menu, and the back path from a notice.
 * open builds the activity with LINK plus any name and value pairs of extras. titled seeds the
 * static web view's history with two entries and feeds a title through its chrome client, which
 * the title, back and share checks depend on. The touch helper comes from WebPageTest.
 */
package com.oblarel.cloudapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.oblarel.cloudapp.appbywta.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The second-level web page (NewAboutActivity). */
public class NewWebPageTest extends AppTest {
	static final String LINK = "http://site.appservice.example/News.aspx?id=2";

	static NewAboutActivity open(String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NewAboutActivity.class).putExtra("weburl", LINK);
		// extras must come as name and value pairs, read two at a time.
		for (int k = 0; k < extras.length; k += 2) {
			i.putExtra(extras[k], extras[k + 1]);
		}
		return Robolectric.buildActivity(NewAboutActivity.class, i).setup().get();
	}

	/** The open page's web view, with two pages in its history, after the page named its title. */
	static ShadowWebView titled(String title) {
		ShadowWebView w = shadowOf(NewAboutActivity.webView);
		// Two history entries let the first back click go back inside the web view instead of
		// closing the page.
		w.pushEntryToHistory(LINK);
		w.pushEntryToHistory(LINK + "&p=2");
		// The title arrives through the registered chrome client, the same way a loaded page would
		// report it.
		w.getWebChromeClient().onReceivedTitle(NewAboutActivity.webView, title);
		return w;
	}

	@Test // loads the link, shows the title, back goes back in history then closes; a right slide closes
	public void secondPageTitleBackAndSlide() {
		NewAboutActivity p = open();
		ShadowWebView w = titled("新闻详情");
		assertEquals(LINK, w.getLastLoadedUrl());
		assertEquals("新闻详情", p.iv_title.getText().toString());
		((NewAboutActivity.JavascriptInterface) w.getJavascriptInterface("imagelistner")).openImage("{root:[]}", LINK + ".png");
		assertEquals(LINK + ".png", nextStarted().getStringExtra("imgurl")); // the tapped picture reaches the viewer
		// The first back click calls goBack once and keeps the page open; the second click
		// finishes it.
		p.image.performClick();
		assertEquals(1, w.getGoBackInvocations());
		assertFalse(p.isFinishing());
		p.image.performClick();
		assertTrue(p.isFinishing());
		NewAboutActivity q = open();
		View r = q.findViewById(R.id.refresh_view);
		// The finger moves 190 px to the right (x 10 to 200) with only 5 px of vertical drift (y
		// 100 to 105), and that swipe finishes the page.
		WebPageTest.touch(r, MotionEvent.ACTION_DOWN, 10, 100);
		WebPageTest.touch(r, MotionEvent.ACTION_MOVE, 100, 105);
		WebPageTest.touch(r, MotionEvent.ACTION_UP, 200, 105);
		assertTrue(q.isFinishing());
	}

	@Test // its own menu: about, check for updates, clear cache, share the page
	public void ownMenu() {
		NewAboutActivity p = open();
		titled("新闻详情");
		p.findViewById(R.id.image_set).performClick();
		assertEquals(View.VISIBLE, p.layout_right.getVisibility());
		p.findViewById(R.id.releativeguanyu).performClick();
		assertEquals(GuanyuActivity.class.getName(), WebPageTest.started());
		p.findViewById(R.id.releativeupdate).performClick();
		assertEquals(p.getString(R.string.isnewversion), ShadowToast.getTextOfLatestToast());
		// Raising the static app_version one above MainActivity.local_version makes the same click
		// offer the update dialog instead of the toast.
		ZitianNewsActivity.app_version = MainActivity.local_version + 1;
		p.findViewById(R.id.releativeupdate).performClick();
		assertEquals("发现新版本,建议立即更新使用.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		p.findViewById(R.id.releativedelte).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// idle runs the work the confirm button posted before the cache label is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("清除缓存(0.00B)", p.titledelte.getText().toString());
		p.findViewById(R.id.share_app).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared address is the last pushed history entry, the &p=2 one, not LINK itself.
		assertEquals("新闻详情\r\n" + LINK + "&p=2", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test // 找不到网页 shows 出错啦 and back then closes; from a notice, back opens the frame's home page
	public void errorTitleAndNoticeBack() {
		NewAboutActivity p = open();
		ShadowWebView w = titled("找不到网页");
		// The error title is replaced by 出错啦. With goBack never called, back closes the page at
		// once.
		assertEquals("出错啦", p.iv_title.getText().toString());
		p.image.performClick();
		assertEquals(0, w.getGoBackInvocations());
		assertTrue(p.isFinishing());
		NewAboutActivity n = open("notice", "notice");
		// With the notice extra, back finishes the page and also starts the frame with First set
		// to onepage, whose hosted page is AboutActivity.
		n.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(n.isFinishing());
		Intent f = nextStarted();
		assertEquals("onepage", f.getStringExtra("First"));
		ZitianNewsActivity frame = Robolectric.buildActivity(ZitianNewsActivity.class, f).setup().get();
		settle();
		assertEquals(AboutActivity.class, page(frame).getClass());
	}
}

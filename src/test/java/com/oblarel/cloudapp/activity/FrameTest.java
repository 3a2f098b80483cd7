/*
 * Checks the tab frame ZitianNewsActivity: which page each bottom tab and each First extra opens,
 * what the header shows, how Second picks a tab, the header double tap and the two-press exit.
 * Each case builds a fresh frame through AppTest's frame helper, which settles background work.
 * The shown page comes from the frame's local activity manager. BaseActivity.positions is compared
 * as the tab index in text, and header reduces the top bar to a title, menu or a dash.
 */
package com.oblarel.cloudapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.oblarel.cloudapp.appbywta.R;
import com.oblarel.cloudapp.jiaoliu.ExchangeActivity;
import com.oblarel.cloudapp.usercenter.LoginActivity;
import com.oblarel.cloudapp.usercenter.RegisterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class FrameTest extends AppTest {

	/**
	 * Sends a back key-down the way the system would and returns whether the frame consumed it.
	 */
	static boolean back(ZitianNewsActivity f) {
		return f.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	static String header(ZitianNewsActivity f) {
		// A dash means the whole top bar is hidden; menu means the bar shows but its title is
		// hidden, as on the home and about pages.
		if (!f.findViewById(R.id.layout_top).isShown()) {
			return "-";
		}
		TextView title = (TextView) f.findViewById(R.id.maintitle);
		return title.isShown() ? title.getText().toString() : "menu";
	}

	/** Home page, each bottom tab, the header back image, and double back to exit. */
	@Test
	public void tabsAndBack() {
		ZitianNewsActivity f = frame("First", "First");
		Activity home = page(f);
		assertEquals(AboutActivity.class, home.getClass());
		assertEquals("menu", header(f));
		assertTrue(f.findViewById(R.id.image_set).isShown());
		// tabs and pages run in parallel: tab i must open pages[i] and set positions to i, from 0
		// for the first tab to 4 for the more tab.
		int[] tabs = { R.id.radio_first, R.id.radio_news, R.id.radio_produce, R.id.radio_about, R.id.radio_more };
		Class<?>[] pages = { AboutActivity.class, TopicNews1.class, ProduceActivity.class,
				TopicProductActivity.class, LoginActivity.class };
		for (int i = 0; i < 5; i++) {
			f.findViewById(tabs[i]).performClick();
			settle();
			assertEquals(pages[i], page(f).getClass());
			assertEquals(String.valueOf(i), BaseActivity.positions);
		}
		// After the last tab the header carries the login page's title.
		assertEquals("登录", header(f));

		// The header's back image must return to the same home page object, reset positions to 0
		// and check the first radio button.
		f.findViewById(R.id.image).performClick();
		settle();
		assertEquals(home, page(f));
		assertEquals("0", BaseActivity.positions);
		assertEquals(R.id.radio_first, ((RadioGroup) f.findViewById(R.id.radiogroup)).getCheckedRadioButtonId());

		// The first back only shows the exit toast and keeps the frame; the second finishes the
		// frame and its page and stops MyService.
		assertTrue(back(f));
		assertEquals("再按一次返回键退出程序！", ShadowToast.getTextOfLatestToast());
		assertFalse(f.isFinishing());
		back(f);
		assertTrue(f.isFinishing());
		assertTrue(home.isFinishing());
		assertEquals(MyService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStoppedService().getComponent().getClassName());
	}

	/** Every First value InitIntent knows opens its page with its header; an unknown one opens tab 0. */
	@Test
	public void everyFirstValue() {
		// Each row holds the extras, the expected page class and the expected header; the First
		// value labels a failure.
		Object[][] cases = {
				{ new String[] { "First", "news" }, TopicNews1.class, "资讯" },
				{ new String[] { "First", "new2", "id", "102", "name", "行业动态" }, TopicNews2.class, "行业动态" },
				{ new String[] { "First", "produce" }, ProduceActivity.class, "产品" },
				{ new String[] { "First", "produce2", "id", "202", "name", "热销产品" }, ProduceActivity2.class, "热销产品" },
				{ new String[] { "First", "about" }, TopicProductActivity.class, "menu" },
				{ new String[] { "First", "more", "id", "0" }, LoginActivity.class, "登录" },
				{ new String[] { "First", "jiaoliu", "bid", "101", "name", "交流" }, ExchangeActivity.class, "交流" },
				{ new String[] { "First", "detail", "mykind", "news", "id", "1", "info", "http://a.example/x" },
						WebActivity.class, "-" },
				{ new String[] { "First", "disdetail", "id", "1", "disdetail", "http://a.example/d" },
						DiscussDetail.class, "-" },
				{ new String[] { "First", "topicproduce", "position", "0" }, ExchangeActivity.class, "交流" },
				{ new String[] { "First", "onepage", "Second", "0" }, AboutActivity.class, "menu" },
				{ new String[] { "First", "register", "telephone", "1" }, RegisterActivity.class, "-" },
				{ new String[] { "First", "login" }, LoginActivity.class, "登录" },
				{ new String[] { "First", "UserManage" }, LoginActivity.class, "登录" },
				{ new String[] { "First", "none" }, AboutActivity.class, "menu" }, };
		for (Object[] c : cases) {
			String[] extras = (String[]) c[0];
			ZitianNewsActivity f = frame(extras);
			assertEquals(extras[1], c[1], page(f).getClass());
			assertEquals(extras[1], c[2], header(f));
		}

		// Row 3 of the discussion list opens no page but asks the phone to view a tel URI.
		frame("First", "topicproduce", "position", "3");
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_VIEW, dial.getAction());
		assertEquals("tel:4000001001", dial.getDataString());
	}

	/** Second picks the row; past the five tabs the first tab is checked. */
	@Test
	public void secondRange() {
		// Second 2 selects the produce tab. Second 6 lies past the five tabs, so another list page
		// opens while the first radio button is checked.
		ZitianNewsActivity f = frame("First", "news", "Second", "2");
		assertEquals(ProduceActivity.class, page(f).getClass());
		assertEquals(R.id.radio_produce, ((RadioGroup) f.findViewById(R.id.radiogroup)).getCheckedRadioButtonId());
		f = frame("First", "news", "Second", "6");
		assertEquals(TopicNews2.class, page(f).getClass());
		assertEquals(R.id.radio_first, ((RadioGroup) f.findViewById(R.id.radiogroup)).getCheckedRadioButtonId());
	}

	/** A double tap on the header scrolls the home web page up; two slow taps don't. */
	@Test
	public void headerDoubleTap() {
		ZitianNewsActivity f = frame("First", "First");
		View top = f.findViewById(R.id.layout_top);
		// Taps are judged by event times: downs 400 ms apart count as slow, while one 200 ms after
		// the second makes a double tap that scrolls to the top.
		long t = SystemClock.uptimeMillis();
		AboutActivity.webView.scrollTo(0, 500);
		top.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		top.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(500, AboutActivity.webView.getScrollY());
		top.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(0, AboutActivity.webView.getScrollY());
	}
}

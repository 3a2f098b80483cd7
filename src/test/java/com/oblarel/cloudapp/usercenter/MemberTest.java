package com.oblarel.cloudapp.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.oblarel.cloudapp.activity.AppTest;
import com.oblarel.cloudapp.activity.WebActivity;
import com.oblarel.cloudapp.activity.ZitianNewsActivity;
import com.oblarel.cloudapp.appbywta.R;
import com.oblarel.cloudapp.utility.CollectCach;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Member pages: login, register / find password, member centre with collections and log out. */
public class MemberTest extends AppTest {

	/** The page of the frame the app started with this intent. */
	static Activity open(Intent intent) {
		ZitianNewsActivity frame = Robolectric.buildActivity(ZitianNewsActivity.class, intent).setup().get();
		settle();
		return page(frame);
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the view and waits for the page's answer: a toast or a started page (a request may outlast one settle()). */
	static void tap(Activity a, int id) {
		// Counted before the click, so the wait below stops only on a toast shown by this tap, not
		// on an earlier one.
		int toasts = ShadowToast.shownToastCount();
		a.findViewById(id).performClick();
		settle();
		// Allows up to 10 more settles until a new toast or a started page appears. Peek leaves
		// the intent queued, so nextStarted() still returns it.
		for (int i = 0; i < 10 && toasts == ShadowToast.shownToastCount()
				&& shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
			settle();
		}
	}

	/** Logs in with these values on a login page; the login CollectCach holds (null when none). */
	static Map<String, String> login(Activity a, String telephone, String password) {
		type(a, R.id.login_telephone, telephone);
		type(a, R.id.login_password, password);
		tap(a, R.id.login_submit);
		// Only the first cached entry is read. An empty cache means no login took hold.
		return CollectCach.getCache("userid").isEmpty() ? null : CollectCach.getCache("userid").get(0);
	}

	/** The member tab shows login; a good login opens the member centre with the user's values. */
	@Test
	public void loginOpensMemberCentre() {
		ZitianNewsActivity frame = frame("First", "news");
		frame.radio_more.performClick();
		settle();
		assertEquals(LoginActivity.class, page(frame).getClass());
		// These values must match a user in the backend's data file.
		Map<String, String> user = login(page(frame), "13800000000", "123456");
		assertEquals("1", user.get("userid"));
		assertEquals("13800000000", user.get("telephone"));
		Intent started = nextStarted();
		assertEquals("UserManage", started.getStringExtra("First"));
		Activity centre = open(started);
		assertEquals(PersonCenterActivity.class, centre.getClass());
		assertTrue(text(centre, R.id.person_telephone).contains("13800000000"));
		assertTrue(text(centre, R.id.person_sentcost).endsWith("0"));
		assertTrue(text(centre, R.id.person_senttime).contains("2024-01-01 08:00:00"));
	}

	/** An empty field is refused before any request (the server's answer would give another toast); a wrong password is refused. */
	@Test
	public void loginRefusals() {
		Activity page = page(frame("First", "login"));
		// A filled telephone with an empty password is enough for the local refusal.
		assertNull(login(page, "13800000000", ""));
		assertEquals("请输入手机号和密码", getTextOfLatestToast());
		assertNull(login(page, "13800000000", "654321"));
		assertEquals("手机号或密码错误", getTextOfLatestToast());
		assertNull(nextStarted());
	}

	/** Register refuses empty / unequal passwords before asking, registers a new number once, then a new password is set and logs in. */
	@Test
	public void registerAndFindPassword() {
		// The backend keeps registered users in memory while it runs, so this number must not be
		// in the data file or registered by an earlier test in the same run.
		String t = "13900000077";
		Activity login = page(frame("First", "login"));
		type(login, R.id.login_telephone, t);
		tap(login, R.id.login_register);
		Intent started = nextStarted();
		assertEquals("register", started.getStringExtra("First"));
		Activity page = open(started);
		assertEquals("注册", text(page, R.id.register_title));
		assertEquals(t, text(page, R.id.register_telephone));
		type(page, R.id.register_password, "pw1");
		// The repeat field is still empty here. That gives the same refusal as an empty telephone
		// or password.
		tap(page, R.id.register_submit);
		assertEquals("请填写手机号和密码", getTextOfLatestToast());
		type(page, R.id.register_repassword, "pw2");
		tap(page, R.id.register_submit);
		assertEquals("两次输入的密码不一致", getTextOfLatestToast());
		assertNull(nextStarted());
		// had either refusal asked the server, the number would be taken now
		type(page, R.id.register_repassword, "pw1");
		tap(page, R.id.register_submit);
		assertEquals("login", nextStarted().getStringExtra("First"));
		// The same values again: the backend now refuses the number as taken, and no page starts.
		tap(page, R.id.register_submit);
		assertEquals("该手机号已注册", getTextOfLatestToast());
		assertNull(nextStarted());

		// The login page's telephone field still holds t, and the find-password page takes it
		// over.
		tap(login, R.id.login_forget);
		page = open(nextStarted());
		assertEquals("找回密码", text(page, R.id.register_title));
		assertEquals(t, text(page, R.id.register_telephone));
		type(page, R.id.register_password, "pw3");
		type(page, R.id.register_repassword, "pw3");
		tap(page, R.id.register_submit);
		assertEquals("login", nextStarted().getStringExtra("First"));
		// After the change, the old password no longer logs in.
		assertNull(login(login, t, "pw1"));
		assertEquals(t, login(login, t, "pw3").get("telephone"));
	}

	/** The centre lists only the user's own collections (collected in the detail page); a tap opens one; after log out, collect asks for login. */
	@Test
	public void collectionsAndLogout() {
		ListView news = (ListView) page(frame("First", "news")).findViewById(R.id.news_list);
		// The list fills from a request. Wait up to 10 settles for at least two rows, since rows 0
		// and 1 are tapped below.
		for (int i = 0; i < 10 && news.getCount() < 2; i++) {
			settle();
		}
		// Row 1 is collected by another user, so the centre can show that it lists only its own
		// user's collections.
		loggedIn("13900000001");
		news.performItemClick(null, 1, 1);
		tap(open(nextStarted()), R.id.linearlayout);
		// Cleared first, so the next user is the only cached entry.
		CollectCach.clearAll();
		loggedIn("13800000000");
		news.performItemClick(null, 0, 0);
		Intent detail = nextStarted();
		tap(open(detail), R.id.linearlayout);
		assertEquals("收藏成功", getTextOfLatestToast());

		Activity centre = page(frame("First", "UserManage"));
		ListView list = (ListView) centre.findViewById(R.id.person_collect_list);
		assertEquals(1, list.getCount());
		assertEquals(detail.getStringExtra("title"), list.getItemAtPosition(0));
		list.performItemClick(null, 0, 0);
		Intent started = nextStarted();
		assertEquals("detail", started.getStringExtra("First"));
		assertEquals(detail.getStringExtra("id"), started.getStringExtra("id"));
		assertEquals(WebActivity.class, open(started).getClass());

		tap(centre, R.id.person_logout);
		// Log out empties the whole cache, not just the user's entry.
		assertTrue(CollectCach.getCache(null).isEmpty());
		assertEquals(LoginActivity.class, open(nextStarted()).getClass());
		// The same detail page after log out: collecting now needs a login.
		tap(open(detail), R.id.linearlayout);
		assertEquals("请先登录", getTextOfLatestToast());
		assertEquals("login", nextStarted().getStringExtra("First"));
	}

	/**
	 * Puts a user into the cache without going through the login page. Every user set here gets
	 * userid 9; only the telephone differs.
	 */
	static void loggedIn(String telephone) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("telephone", telephone);
		map.put("userid", "9");
		CollectCach.setCache(map);
	}
}

/*
 * Drives the article detail page, its collect and share menu, items opened from a notice, and the
 * comment page through the tab frame. It checks the screen, the two in-memory caches, the local
 * database and the intents the app starts. Helpers from ListsTest open pages, tap rows and read
 * database rows. Each test starts from the state AppTest's setup resets, so a login put in
 * CollectCach lasts only for that test.
 */
package com.oblarel.cloudapp.activity;

import static com.oblarel.cloudapp.activity.ListsTest.loaded;
import static com.oblarel.cloudapp.activity.ListsTest.open;
import static com.oblarel.cloudapp.activity.ListsTest.rows;
import static com.oblarel.cloudapp.activity.ListsTest.tap;
import static com.oblarel.cloudapp.activity.ListsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.oblarel.cloudapp.appbywta.R;
import com.oblarel.cloudapp.utility.CollectCach;
import com.oblarel.cloudapp.utility.NewsProColInfoCach;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The detail page, its comments, and the discussion list. */
public class DetailTest extends AppTest {

	/** The article the news list opens at row i (row 0 is the newest). */
	static Intent article(int i) {
		// Opens a fresh frame on the news tab and returns the intent that a tap on row i asks to
		// start; the page itself is not opened here, so callers pass the intent to open.
		return tap((AdapterView<?>) page(frame("First", "news")).findViewById(R.id.news_list), i);
	}

	static void click(Activity page, int id) {
		page.findViewById(id).performClick();
	}

	/**
	 * Reads the collect entry's label, which the page switches after a successful collect and
	 * shows again when the item is reopened.
	 */
	static String save(Activity page) {
		return ((TextView) page.findViewById(R.id.save)).getText().toString();
	}

	@Test
	public void loggedInUserCollectsTheArticle() {
		// A map with a telephone key in CollectCach counts as a logged-in user, and the collect
		// row is stored under that phone number.
		HashMap<String, String> login = new HashMap<String, String>();
		login.put("telephone", "13800000000");
		login.put("userid", "1");
		CollectCach.setCache(login);
		Intent started = article(0);
		Activity detail = page(open(started));
		assertEquals("收藏", save(detail));
		// The collect entry sits in a menu that set_more shows, so the menu must be opened before
		// each tap on it.
		click(detail, R.id.set_more);
		assertTrue(detail.findViewById(R.id.linearlayout).isShown());
		click(detail, R.id.linearlayout);
		assertEquals("已收藏", save(detail));
		String sql = "select title from collectinfo where server_id=? and phone_number=? and flag='true'";
		// The article at row 0 has server id 3, so its row is found by that id, the phone number
		// and flag true for a news item.
		assertEquals("[会员积分活动开始]", rows(sql, "3", "13800000000").toString());

		// Reopening the same intent must read the collected state back, and a second collect must
		// not add a duplicate row.
		detail = page(open(started));
		assertEquals("已收藏", save(detail));
		click(detail, R.id.set_more);
		click(detail, R.id.linearlayout);
		assertEquals(1, rows(sql, "3", "13800000000").size());
	}

	@Test
	public void withoutLoginCollectOpensLoginAndShareHandsTheItemOn() {
		Activity detail = page(open(article(0)));
		click(detail, R.id.set_more);
		click(detail, R.id.linearlayoutshare);
		// Sharing goes through the system chooser; the text inside starts with the title and a
		// dash and carries the item's nid.
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		String shared = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(shared, shared.startsWith("会员积分活动开始-"));
		assertTrue(shared, shared.contains("NewsView.aspx?appid=1001&nid=3"));

		click(detail, R.id.set_more);
		click(detail, R.id.linearlayout);
		// Without a login, collect restarts the frame on its login page, finishes the detail page
		// and writes nothing to collectinfo.
		Intent login = nextStarted();
		assertEquals(ZitianNewsActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("login", login.getStringExtra("First"));
		assertTrue(detail.isFinishing());
		assertEquals(0, rows("select _id from collectinfo").size());
	}

	@Test
	public void noticeReadsTheItemFromTheServerAndRetryReopensIt() {
		// A notice gives only an id and a kind, so the page fetches the item and stores it in
		// NewsProColInfoCach; a product's discount price comes back as the float text 29.0.
		Activity product = page(frame("First", "detail", "notice", "notice", "id", "12", "mykind", "produce"));
		assertTrue(loaded(product), loaded(product).contains("/163/ProductsDetial.aspx?width="));
		Map<String, String> item = NewsProColInfoCach.getCache("id").get(0);
		assertEquals("12", item.get("id"));
		assertEquals("便携午餐盒", item.get("title"));
		assertEquals("29.0", item.get("disprice"));

		// The check reads entry 0, so it holds only if loading the second item removes the earlier
		// one from the cache first.
		Activity news = page(frame("First", "detail", "notice", "notice", "id", "4", "mykind", "news"));
		assertEquals("行业动态：春季展会", NewsProColInfoCach.getCache("id").get(0).get("title"));
		assertEquals("行业动态：春季展会", text(news.getWindow().getDecorView(), R.id.maintitle));

		// Tapping imageView finishes the page and starts WebActivity again on the detail page with
		// the same id.
		click(news, R.id.imageView);
		Intent again = nextStarted();
		assertEquals(WebActivity.class.getName(), again.getComponent().getClassName());
		assertEquals("detail", again.getStringExtra("First"));
		assertEquals("4", again.getStringExtra("id"));
		assertTrue(news.isFinishing());
	}

	@Test
	public void discussionCommentIsPostedAndCounted() {
		Activity discussions = page(frame("First", "topicproduce", "position", "0"));
		AdapterView<?> list = discussions.findViewById(R.id.news_list);
		// The count is read from kindid in the news table; it must appear as the row's label and
		// rise by exactly one after posting.
		String count = rows("select kindid from news where _id=1").get(0);
		assertEquals("评论 " + count, text(ListsTest.item(list, 2), R.id.news_count));
		Intent started = tap(list, 2);
		assertEquals("disdetail", started.getStringExtra("First"));

		Activity comments = page(open(started));
		assertEquals(DiscussDetail.class, comments.getClass());
		assertEquals("http://api3.appservice.example:8282/163/Discuss.aspx?nid=1", loaded(comments));
		((TextView) comments.findViewById(R.id.diset)).setText("很好 & 不错");
		click(comments, R.id.disbtn);
		settle();
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals(String.valueOf(Integer.parseInt(count) + 1), rows("select kindid from news where _id=1").get(0));
	}

	@Test
	public void emptyCommentIsRefused() {
		Activity comments = page(frame("First", "disdetail", "disdetail",
				"http://api3.appservice.example:8282/163/Discuss.aspx?nid=2", "id", "2"));
		// Posting with the comment box left empty must end with the failure toast.
		click(comments, R.id.disbtn);
		settle();
		assertEquals("评论失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void commentIsPostedOffTheMainThread() {
		Activity comments = page(frame("First", "disdetail", "disdetail",
				"http://api3.appservice.example:8282/163/Discuss.aspx?nid=2", "id", "2"));
		((TextView) comments.findViewById(R.id.diset)).setText("好");
		click(comments, R.id.disbtn);
		// the main thread has not run since the tap: a request made on it would already have answered
		assertNull(ShadowToast.getLatestToast());
		assertFalse(comments.isFinishing());
		// The success toast appears only after settle lets the background post finish and report
		// back on the main thread.
		settle();
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void httpsLinkOpensTheSecondPageLikeAnHttpLink() {
		WebView w = ((WebActivity) page(open(article(0)))).webView;
		// A true return means the web view does not load the address itself; the second page is
		// started with it in weburl instead.
		assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "https://www.example.org/a.html"));
		Intent started = nextStarted();
		assertEquals(NewAboutActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("https://www.example.org/a.html", started.getStringExtra("weburl"));
	}
}

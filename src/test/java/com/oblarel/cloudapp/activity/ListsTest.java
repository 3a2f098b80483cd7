/*
 * Checks the list screens that ZitianNewsActivity hosts: the topic grid, the news and product
 * lists, what a tapped row starts, and what the lists show without a network. Each test builds the
 * frame through frame or open and takes the hosted page with page. It reads rows through the
 * adapter's getView, so the rows are checked as rendered views without any scrolling. Rows stored
 * beforehand through DataHelper, and the static BaseActivity.positions set before the page is
 * built, shape what the page shows. The tapped row ends up in NewsProColInfoCach under the key id,
 * where the opened detail page finds it.
 */
package com.oblarel.cloudapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblarel.cloudapp.appbywta.R;
import com.oblarel.cloudapp.utility.DataHelper;
import com.oblarel.cloudapp.utility.NewsProColInfoCach;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The topics page, news and product lists; the list rules. */
public class ListsTest extends AppTest {

	/** The frame the app opens with this started intent. */
	static ZitianNewsActivity open(Intent intent) {
		// settle runs after setup so that work the page queued while being created has had its
		// chance to run before the lists are read.
		ZitianNewsActivity frame = Robolectric.buildActivity(ZitianNewsActivity.class, intent).setup().get();
		settle();
		return frame;
	}

	/** The item the user sees at row i of a list or grid. */
	static View item(AdapterView<?> list, int i) {
		// A null convertView means the adapter cannot reuse an existing row view and must return
		// one for this position.
		return list.getAdapter().getView(i, null, list);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Taps row i and returns what the app started. */
	static Intent tap(AdapterView<?> list, int i) {
		// performItemClick hands the list's item click listener the same view, position and id a
		// real tap would give.
		list.performItemClick(item(list, i), i, list.getItemIdAtPosition(i));
		return nextStarted();
	}

	static String loaded(Activity page) {
		return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	/** The first column of each row the query finds in the app's database. */
	static List<String> rows(String sql, String... args) {
		// The query runs with bound arguments; the cursor is read to its end and closed before the
		// list is returned.
		Cursor c = new DataHelper(RuntimeEnvironment.getApplication()).getNewsInfo(sql, args);
		List<String> found = new ArrayList<String>();
		while (c.moveToNext()) {
			found.add(c.getString(0));
		}
		c.close();
		return found;
	}

	/**
	 * Inserts one news row before the page loads, so the list has stored data to show next to or
	 * instead of the server's.
	 */
	static void store(String id, String bid, String title) {
		new DataHelper(RuntimeEnvironment.getApplication()).saveNewsInfo(
				"insert into news(_id,bid,title,kindid) values(?,?,?,'0')", new String[] { id, bid, title });
	}

	@Test
	public void homeShowsTopicsAndOpensTheirPages() {
		// A frame whose First extra is about hosts the page with the topic grid, which holds 4
		// topics here.
		Activity home = page(frame("First", "about"));
		AdapterView<?> grid = home.findViewById(R.id.topic_grid);
		assertEquals(4, grid.getCount());
		View topic = item(grid, 1);
		// The drawable is taken before settle and compared after it: a different object shows that
		// the topic picture was replaced after the row was first bound.
		Drawable placeholder = ((ImageView) topic.findViewById(R.id.topic_image)).getDrawable();
		settle();
		assertNotSame(placeholder, ((ImageView) topic.findViewById(R.id.topic_image)).getDrawable());
		assertEquals("行业动态", text(topic, R.id.topic_title));

		// Tapping the second topic sends its index as the position string 1, and the page opened
		// from that intent is TopicNews2 with 2 rows.
		Intent started = tap(grid, 1);
		assertEquals("topicproduce", started.getStringExtra("First"));
		assertEquals("1", started.getStringExtra("position"));
		Activity block = page(open(started));
		assertEquals(TopicNews2.class, block.getClass());
		AdapterView<?> list = block.findViewById(R.id.news_list);
		assertEquals(2, list.getCount());
		assertEquals("客户服务热线升级", text(item(list, 0), R.id.news_title));
	}

	@Test
	public void newsListShowsStoredAndServerRowsAndOpensTheArticle() {
		store("1", "101", "旧标题");
		// positions must be set before the frame is built, and it comes back as the Second extra
		// when a row is tapped.
		BaseActivity.positions = "1";
		Activity news = page(frame("First", "news"));
		AdapterView<?> list = news.findViewById(R.id.news_list);
		// The one stored row plus the server's rows make 3 rows. The query below returns each of
		// ids 1, 2 and 3 once for bid 101, so the stored id 1 is not duplicated, and the row at
		// index 2 is the one carrying id 1.
		assertEquals(3, list.getCount());
		View first = item(list, 2);
		assertEquals("新品发布会圆满举行", text(first, R.id.news_title));
		assertEquals("本周新品发布会在会展中心举行，到场嘉宾两百余人。", text(first, R.id.news_abstract));
		assertEquals("[1, 2, 3]", rows("select _id from news where bid=? order by _id", "101").toString());

		Intent started = tap(list, 2);
		assertEquals("detail", started.getStringExtra("First"));
		assertEquals("news", started.getStringExtra("mykind"));
		assertEquals("1", started.getStringExtra("Second"));
		assertEquals("1", NewsProColInfoCach.getCache("id").get(0).get("id"));
		Activity detail = page(open(started));
		assertEquals(WebActivity.class, detail.getClass());
		// Only the nid value is fixed, and width and height may be any digits. The loaded URL is
		// the assertion message, so a mismatch shows the actual address.
		assertTrue(loaded(detail), loaded(detail).matches("http://api3.appservice.example:8282/163/NewsDetail.aspx\\?width=\\d+&height=\\d+&nid=1"));
	}

	@Test
	public void productListShowsPricesAndOpensTheProduct() {
		BaseActivity.positions = "2";
		Activity products = page(frame("First", "produce"));
		AdapterView<?> list = products.findViewById(R.id.produce_list);
		assertEquals(2, list.getCount());
		View first = item(list, 0);
		assertEquals("经典保温杯", text(first, R.id.product_title));
		assertTrue(text(first, R.id.product_price).contains("12.5"));
		assertTrue(text(first, R.id.product_disprice).contains("9.9"));

		Intent started = tap(list, 0);
		assertEquals("produce", started.getStringExtra("mykind"));
		assertEquals("2", started.getStringExtra("Second"));
		// The cache keeps the tapped product, including its discounted price as text.
		assertEquals("9.9", NewsProColInfoCach.getCache("id").get(0).get("disprice"));
		Activity detail = page(open(started));
		assertTrue(loaded(detail), loaded(detail).matches("http://api3.appservice.example:8282/163/ProductsDetial.aspx\\?width=\\d+&height=\\d+&pid=11"));
	}

	@Test
	public void offlineListsShowTheStoredRows() {
		store("99", "101", "本地旧闻");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The existing active network is marked disconnected rather than removed, so a NetworkInfo
		// object still exists while the pages see no connection.
		shadowOf(cm.getActiveNetworkInfo()).setConnectionStatus(NetworkInfo.State.DISCONNECTED);

		AdapterView<?> list = page(frame("First", "news")).findViewById(R.id.news_list);
		// Offline, the news list shows only the stored row. The product list, which had nothing
		// stored, stays empty, and the latest toast carries the network message.
		assertEquals(1, list.getCount());
		assertEquals("本地旧闻", text(item(list, 0), R.id.news_title));
		Activity products = page(frame("First", "produce"));
		assertEquals(0, ((AdapterView<?>) products.findViewById(R.id.produce_list)).getCount());
		assertEquals("请检查网络连接状态", ShadowToast.getTextOfLatestToast());
	}
}

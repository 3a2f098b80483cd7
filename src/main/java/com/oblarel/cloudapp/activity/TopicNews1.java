package com.oblarel.cloudapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.oblarel.cloudapp.appbywta.R;
import com.oblarel.cloudapp.utility.DataHelper;
import com.oblarel.cloudapp.utility.HttpDataUtils;
import com.oblarel.cloudapp.utility.NetUtil;
import com.oblarel.cloudapp.utility.News;
import com.oblarel.cloudapp.utility.NewsProColInfoCach;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * News list of one block (type news). Shows the stored rows of the block at once, then, when
 * online, fetches the block, stores it and shows it again. Subclasses reuse the list and override
 * onNewsClick.
 */
public class TopicNews1 extends BaseActivity {
	protected ListView listView;
	protected List<News> mData = new ArrayList<News>();
	protected NewsAdapter adapter;
	protected BitmapUtils bitmapUtils;
	/** The block: the "bid" extra (the discussion page gets one), else News_Blocks_id. */
	protected String bid;
	/** "width=..&height=.." of the screen, read on the UI thread for the detail addresses. */
	protected String resolution;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_news_list);
		// A "bid" extra wins even when its value is null; the check below turns that null into "".
		bid = getIntent().hasExtra("bid") ? getIntent().getStringExtra("bid")
				: News_Blocks_id;
		// An empty bid keeps the query argument and the request address non-null.
		if (bid == null) {
			bid = "";
		}
		resolution = "width=" + getScreenWidth() + "&height=" + getScreenHeight();
		bitmapUtils = new BitmapUtils(this);
		listView = (ListView) findViewById(R.id.news_list);
		adapter = new NewsAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onNewsClick(mData.get(position));
			}
		});
		// Stored rows first, so the list fills without waiting for the network; the task refreshes
		// it afterwards.
		showNews();
		// Offline, only the stored rows are shown.
		if (NetUtil.isNetworkConnected(this)) {
			new NewsTask().execute();
		}
	}

	/** The detail page address of a news item, as WebActivity builds it. */
	protected String newsDetailUrl(int id) {
		// E.g. resolution "width=720&height=1280" and id 42 give
		// "...NewsDetail.aspx?width=720&height=1280&nid=42".
		return "http://api3.appservice.example:8282/163/NewsDetail.aspx?"
				+ resolution + "&nid=" + id;
	}

	/** Reads the stored rows of the block into the list. */
	protected void showNews() {
		// Cleared first, so a reload replaces the rows instead of appending them.
		mData.clear();
		DataHelper dh = new DataHelper(this);
		Cursor c = dh.getNewsInfo(
				"select * from news where bid=? order by _id desc",
				new String[] { bid });
		if (c != null) {
			while (c.moveToNext()) {
				News news = new News();
				news.set_id(c.getInt(c.getColumnIndex("_id")));
				news.setTitle(c.getString(c.getColumnIndex("title")));
				news.setCon_abstract(c.getString(c.getColumnIndex("con_abstract")));
				news.setImageurl(c.getString(c.getColumnIndex("imageurl")));
				news.setCrawl_url(c.getString(c.getColumnIndex("crawl_url")));
				news.setKindid(c.getString(c.getColumnIndex("kindid")));
				news.setMediaState(c.getString(c.getColumnIndex("mediastate")));
				mData.add(news);
			}
			c.close();
		}
		// Closed whether or not a cursor came back.
		dh.close();
		adapter.notifyDataSetChanged();
	}

	/** Opens the article: the item goes into NewsProColInfoCach and the frame shows the detail. */
	protected void onNewsClick(News news) {
		String id = String.valueOf(news.get_id());
		String info = newsDetailUrl(news.get_id());
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("info", info);
		map.put("title", news.getTitle());
		// discuss carries the kindid, which the list shows as the comment count.
		map.put("discuss", news.getKindid());
		map.put("imagelurl", news.getImageurl());
		map.put("conabstract", news.getCon_abstract());
		map.put("mykind", "news");
		map.put("mediastate", news.getMediaState());
		openDetail(this, map, positions);
	}

	/**
	 * Makes the item the one on show (NewsProColInfoCach) and opens its detail page in the frame,
	 * with the item's fields as extras, and Second when a list gives it.
	 */
	public static void openDetail(Activity from, HashMap<String, String> item, String second) {
		// Only one item is cached: the earlier one is cleared before this one is set.
		NewsProColInfoCach.clearAll();
		NewsProColInfoCach.setCache(item);
		Intent intent = new Intent(from, ZitianNewsActivity.class);
		// Every map entry becomes a string extra, so the keys a caller puts are the extras the
		// detail page gets.
		for (Map.Entry<String, String> field : item.entrySet()) {
			intent.putExtra(field.getKey(), field.getValue());
		}
		intent.putExtra("First", "detail");
		// Left out when null, as the member centre passes it.
		if (second != null) {
			intent.putExtra("Second", second);
		}
		from.startActivity(intent);
	}

	/** Fetches the block and stores each row (insert or replace); then shows the table again. */
	class NewsTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			String json = HttpDataUtils.getJsonData(getString(R.string.serveripaddress)
					+ "?type=AppNewBlocks&bid=" + bid + "&count="
					+ getString(R.string.newscount));
			if (json == null) {
				return null;
			}
			// Rows are written from the background thread; the list reads them only in
			// onPostExecute.
			DataHelper dh = new DataHelper(TopicNews1.this);
			try {
				JSONArray rows = new JSONObject(json).getJSONArray("Table");
				for (int i = 0; i < rows.length(); i++) {
					JSONObject row = rows.getJSONObject(i);
					// insert or replace: a row fetched again overwrites the stored row on a key
					// conflict; an error partway keeps the rows written before it.
					dh.saveNewsInfo(
							"insert or replace into news(_id,bid,title,con_abstract,imageurl,crawl_url,kindid,mediastate) values(?,?,?,?,?,?,?,?)",
							new String[] { row.getString("id"), bid,
									row.optString("title"),
									row.optString("abstract"),
									row.optString("imageurl"),
									newsDetailUrl(row.getInt("id")),
									row.optString("kindid", "0"),
									row.optString("mediastate", "0") });
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached after errors too, since the catch above swallows them.
			dh.close();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs even when the fetch failed, and then shows the stored rows again.
			showNews();
		}
	}

	protected class NewsAdapter extends BaseAdapter {
		public int getCount() {
			return mData.size();
		}

		public Object getItem(int position) {
			return mData.get(position);
		}

		public long getItemId(int position) {
			return mData.get(position).get_id();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_news,
						parent, false);
			}
			News news = mData.get(position);
			((TextView) convertView.findViewById(R.id.news_title)).setText(news
					.getTitle());
			((TextView) convertView.findViewById(R.id.news_abstract))
					.setText(news.getCon_abstract());
			((TextView) convertView.findViewById(R.id.news_count))
					.setText("评论 " + news.getKindid());
			bitmapUtils.display(
					(ImageView) convertView.findViewById(R.id.news_image),
					news.getImageurl());
			return convertView;
		}
	}
}

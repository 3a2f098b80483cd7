/*
 * Shows a discussion post in a WebView loaded from the "disdetail" extra and lets the user post a
 * comment on it. Tapping the image passes the id, mykind, discuss and info extras on to
 * WebActivity and closes this screen. Posting runs two HTTP requests off the UI thread, the
 * comment post and then a fetch of the item's current data. onPostExecute shows a toast, reopens
 * this activity with the same extras, writes the fetched kindid into the local news row and
 * finishes. The navigation onClick opens ZitianNewsActivity with a "First" extra naming the tapped
 * tab.
 */
package com.oblarel.cloudapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblarel.cloudapp.appbywta.R;
import com.oblarel.cloudapp.utility.DataHelper;
import com.oblarel.cloudapp.utility.HttpDataUtils;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @类作用：帖子详情页面
 *  
 */
public class DiscussDetail extends BaseActivity {

	WebView webView;
	WebSettings settings;
	/**
	 * path is the page URL; id is both the server's kindid parameter and the local news row key;
	 * webpath is the "info" extra, kept only to be forwarded.
	 */
	String path, id,webpath;
	RelativeLayout layout_writetie;
	RelativeLayout dislayout;
	ImageButton disbtn, dis_btn;
	EditText diset;
	ImageView image;
	TextView tv;
	/**
	 * Read from the launching intent and forwarded unchanged to whichever screen opens next.
	 */
	String count_discuss, mykind;
	RelativeLayout progress_zz;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_web);
		allActivity.add(this);
		layout_writetie = (RelativeLayout) findViewById(R.id.layout_writetie);
		dislayout = (RelativeLayout) findViewById(R.id.dislayout);
		disbtn = (ImageButton) findViewById(R.id.disbtn);
		diset = (EditText) findViewById(R.id.diset);
		webView = (WebView) findViewById(R.id.webview);
		image = (ImageView) findViewById(R.id.image);
		tv = (TextView) findViewById(R.id.topic_tv);
		dis_btn = (ImageButton) findViewById(R.id.topic);
		// The topic label and topic button are hidden on this screen; only the comment bar in
		// dislayout is used.
		tv.setVisibility(View.GONE);
		webView.getSettings().setJavaScriptEnabled(true); 
		progress_zz = (RelativeLayout) findViewById(R.id.progress);
		// The overlay covers the page until onPageFinished hides it.
		progress_zz.setVisibility(View.VISIBLE);
		Intent it = getIntent();
		path = it.getStringExtra("disdetail");
		id = it.getStringExtra("id");
		count_discuss = it.getStringExtra("discuss");
		mykind = it.getStringExtra("mykind");
		webpath=it.getStringExtra("info");
		dis_btn.setVisibility(View.GONE);
		webView.loadUrl(path);
		settings = webView.getSettings();
		// A wide viewport together with overview mode lays the page out at its own width, then
		// zooms out so it fits the screen.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		settings.setTextSize(WebSettings.TextSize.SMALLER);

		final Activity detail = DiscussDetail.this;
		webView.setWebChromeClient(new WebChromeClient() { // 进度改变

			public void onProgressChanged(WebView view, int progress) {
				// WebChromeClient reports 0 to 100 while Activity.setProgress expects 0 to 10000.
				detail.setProgress(progress * 100);
			}

		});
		webView.setWebViewClient(new WebViewClient() {

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// The toast appends the WebView's own error description to the fixed message.
				Toast.makeText(detail, 
						"无法连接至服务器请检查网络 ！ " + description, Toast.LENGTH_SHORT)
						.show();
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progress_zz.setVisibility(View.GONE);
			}
		});

		// 触摸时让 webview 获得焦点
		webView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN is handled, and the listener returns false, so the WebView
				// still receives every touch for scrolling and links.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (!webView.hasFocus()) {
						webView.requestFocus();
					}
					break;
				default:
					break;
				}
				return false;
			}
		});

		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.putExtra("id", id);
				it.putExtra("mykind", mykind);
				it.putExtra("discuss", count_discuss);
				it.putExtra("info", webpath);
				it.setClass(DiscussDetail.this, WebActivity.class);
				startActivity(it);
				// Closing here keeps this detail screen off the back stack once the list screen is
				// open.
				finish();
			}
		});

		dislayout.setVisibility(View.VISIBLE);

		diset.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the comment field hides the layout_writetie panel; returning false lets
				// the EditText still take focus and open the keyboard.
				if (layout_writetie.isShown()) {
					layout_writetie.setVisibility(View.GONE);
				}
				return false;
			}
		});

		disbtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The text is read on the UI thread before the task starts, so the background work
				// never touches the view.
				final String text = diset.getText().toString();
				// Both requests run off the UI thread; their answers are read in onPostExecute.
				new AsyncTask<Void, Void, String[]>() {
				protected String[] doInBackground(Void... params) {
				try {
					String msg = text;
					String discussUrl = "http://api.service.example:8181/Default.aspx?type=discuss&types=0&categories_id=3";
					// Encoding keeps spaces, '&' and non-ASCII characters from breaking the query;
					// for example "a&b" becomes "a%26b".
					msg = URLEncoder.encode(msg, "UTF-8");
					// With id "12" this appends "&kindid=12&contents=" and then the encoded text
					// to the fixed discuss URL.
					String postUrl = discussUrl + "&kindid=" + id + "&contents=" + msg;
					String postAnswer = HttpDataUtils.getJsonData(postUrl);
							String countUrl = "http://api.service.example:8181/Default.aspx?type=new&id="
							+ id;
					// The count request is only sent after the post request has returned; an
					// exception in either request makes the whole result null.
					return new String[] { postAnswer, HttpDataUtils.getJsonData(countUrl) };
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
				}

				// If doInBackground returned null, answers[0] throws, the catch below logs it, and
				// the screen stays as it was with no toast.
				protected void onPostExecute(String[] answers) {
				try {
					String postAnswer = answers[0];
					JSONObject json = new JSONObject(postAnswer);
					Log.i("dis1", json.getString("error"));
					// The "error" field carries a JSON array as a string, so it is parsed a second
					// time; only the first element's "Text" is checked, case-insensitively,
					// against "Success".
					JSONArray array = new JSONArray(json.getString("error"));
					JSONObject item = (JSONObject) array.get(0);
					if (item.getString("Text").equalsIgnoreCase("Success")) {
						Toast.makeText(DiscussDetail.this, "评论成功",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(DiscussDetail.this, "评论失败",
								Toast.LENGTH_LONG).show();
					}
					// A new instance of this screen with the same extras reloads the page; it is
					// started whether or not the post succeeded.
					Intent it = new Intent(DiscussDetail.this,
							DiscussDetail.class);
					it.putExtra("disdetail", path);
					it.putExtra("id", id);
					it.putExtra("discuss", count_discuss);
					it.putExtra("mykind", mykind);
					it.putExtra("info", webpath);
					// The new screen is already started here, so if parsing the count answer below
					// throws, finish() is skipped and this instance stays open beneath it.
					startActivity(it);
							// The second answer holds kindid in the first row of "Table"; it is
							// written into the local news row.
					String countAnswer = answers[1];
					JSONObject countJson = new JSONObject(countAnswer);
					Log.i("dis2", countJson.getString("Table"));
					JSONArray countArray = new JSONArray(countJson.getString(
							"Table"));
					JSONObject countItem = (JSONObject) countArray.get(0);
					// The value taken is the first "Table" row's kindid, which is stored as the
					// new count.
					String discussCount=countItem.getString("kindid");
					Log.i("dis2", discussCount);
					updateDiscussCount(discussCount, id);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				}
				}.execute();
			}

		});
	}

	// 更新 news 表中对应记录的 kindid
	public void updateDiscussCount(String newDisCount, String id) {
		DataHelper dh = new DataHelper(this);
		// The two ? placeholders bind in order, so newDisCount sets kindid on the row whose _id
		// equals id.
		String news_info_sql = "Update  news  set  kindid=? where _id=?";
		String collect_up[] = new String[] { newDisCount, id };
		dh.saveNewsInfo(news_info_sql, collect_up);
		// A new helper is opened and closed on every call, so no database handle outlives the
		// update.
		dh.close();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Each tab id maps to a "First" value; any other view leaves "First" unset but still opens
		// the news screen.
		switch (v.getId()) {
		case R.id.radio_first:
			intent.putExtra("First", "first");
			break;
		case R.id.radio_news:
			intent.putExtra("First", "news");
			break;
		case R.id.radio_produce:
			intent.putExtra("First", "produce");
			break;
		case R.id.radio_about:
			intent.putExtra("First", "about");
			break;

		default:
			break;
		}
		intent.setClass(DiscussDetail.this, ZitianNewsActivity.class);
		startActivity(intent);
		finish();
	}

}

/*
 * Shows one news or product detail page in a WebView, picked by the "mykind" and "id" intent
 * extras, and adds favouriting, sharing, image viewing and full-screen video around it. onCreate
 * builds the page address from the screen size and id, reads the cached login and favourite state,
 * starts readTask and then loads the page. The WebViewClient starts a timeout timer on each page
 * start, and the Handler turns that timeout into the error image if the page is still below 100%
 * progress. readTask fetches JSON again only when the activity was opened with a "notice" extra;
 * otherwise it takes the title, info, abstract and image from the intent. Click listeners are
 * attached only in readTask's onPostExecute, and the fields it fills feed both the favourite
 * insert in onClick and showShare.
 */
package com.oblarel.cloudapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.oblarel.cloudapp.appbywta.R;
import com.oblarel.cloudapp.utility.CollectCach;
import com.oblarel.cloudapp.utility.DataHelper;
import com.oblarel.cloudapp.utility.HttpDataUtils;
import com.oblarel.cloudapp.utility.NetUtil;
import com.oblarel.cloudapp.utility.News;
import com.oblarel.cloudapp.utility.NewsProColInfoCach;
import com.oblarel.cloudapp.utility.Products;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The three PlatformActionListener callbacks below are empty; showShare registers
 * OneKeyShareCallback for share results instead.
 */
public class WebActivity extends BaseActivity implements
		PlatformActionListener {
	WebView webView;
	/**
	 * progress_zz is the loading overlay, linearlayout is the favourite entry, linearlayoutshare
	 * is the share entry, relativelayout is the pop-up menu toggled by set_more, and layout1 is
	 * the top bar hidden during full-screen video.
	 */
	RelativeLayout progress_zz, linearlayout, linearlayoutshare, relativelayout,
			layout1;
	Activity activity;
	WebSettings settings;
	ImageButton more, set_more;
	ListView set_list;
	List<Map<String, Object>> set_source;
	Intent intent;
	ImageView image, imageview;
	/**
	 * save shows either 收藏 or 已收藏, depending on whether the favourite query found a row.
	 */
	TextView save, tv;
	// 资源字符串
	String path;
	// 新闻ID
	String id;
	// 保存主要数据
	String info, title, detal_discuss, count_discuss, imagelurl,
			conabstract, notices, position, resolution, mykind, price, disprice,
			mediastate;
	ImageButton dis_btn;
	TextView maintitle;
	/**
	 * Reassigned on every onPageStarted, so onPageFinished and onDestroy cancel the most recently
	 * created timer.
	 */
	private Timer mTimer;
	// 超时时间
	private long timeout = 20000;
	/**
	 * Handler message code used only for the page-load timeout.
	 */
	private final int MSG_PAGE_TIMEOUT = 1;

	public static String TEST_IMAGE;
	private static final String FILENAME = "filename";
	// 数据库连接
	Cursor cursor = null;

	// 定义一个list来保存记录集;
	private List<News> mData = new ArrayList<News>();
	/**
	 * mData holds news rows and mDatas holds product rows; readTask may replace either with null
	 * when a fetch fails, so every read checks for null first.
	 */
	private List<Products> mDatas = new ArrayList<Products>();
	/**
	 * Set to true once any infosorts entry has type UserManage; showShare uses it to decide
	 * whether to append the per-user key.
	 */
	boolean flag = false;

	/**
	 * Container for the full-screen video view that MyChromeClient adds and removes.
	 */
	private FrameLayout frameLayout = null;
	/**
	 * news and products are overwritten for each parsed row by getJson and getproduceJson.
	 */
	News news;
	Products products;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化为xml布局文件
		setContentView(R.layout.layout_web);
		SysApplication.getInstance().addActivity(this);
		ShareSDK.initSDK(this);
		// resolution already carries the "&height=" part, so placing it after "width=" yields both
		// parameters; for a 720x1280 screen this gives "width=720&height=1280".
		resolution = String.valueOf(getScreenWidth()) +"&height="
				+ String.valueOf(getScreenHeight());
		webView = (WebView) findViewById(R.id.webview);
		image = (ImageView) findViewById(R.id.image);// 返回
		save = (TextView) findViewById(R.id.save);// 收藏
		imageview = (ImageView) findViewById(R.id.imageView);// 加载失败时显示

		set_more = (ImageButton) findViewById(R.id.set_more);// 更多按钮
		set_more.setVisibility(View.GONE);
		set_list = (ListView) findViewById(R.id.set_list);
		webView.getSettings().setJavaScriptEnabled(true);
		progress_zz = (RelativeLayout) findViewById(R.id.progress);

		linearlayout = (RelativeLayout) findViewById(R.id.linearlayout);
		linearlayoutshare = (RelativeLayout) findViewById(R.id.linearlayoutshare);

		relativelayout = (RelativeLayout) findViewById(R.id.relativelayout);
		frameLayout = (FrameLayout) findViewById(R.id.framelayout);
		layout1 = (RelativeLayout) findViewById(R.id.layout1);
		layout1.setVisibility(View.VISIBLE);
		maintitle = (TextView) findViewById(R.id.maintitle);

		this.getXmlInfo();
		// 判断是否可见
		for (int i = 0; i < infosorts.size(); i++) {
			// The type match ignores case, and a later non-matching entry never resets flag, so
			// one match anywhere in the list is enough.
			if (infosorts.get(i).getType().equalsIgnoreCase("UserManage")) {
				linearlayout.setVisibility(View.VISIBLE);
				flag = true;
			} else {
				Log.i("usercenter", "no usercenter");
			}
		}

		// 进度条
		progress_zz.setVisibility(View.VISIBLE);

		// 保存对此activity的引用
		activity = this;

		// Kept in a field because readTask later reads "notice", "title", "info", "conabstract"
		// and "imagelurl" from it.
		intent = getIntent();
		id = intent.getStringExtra("id");
		mykind = intent.getStringExtra("mykind");
		// The "mykind" extra must be present, since equalsIgnoreCase is called on it; any value
		// other than "produce" is treated as news.
		if (mykind.equalsIgnoreCase("produce")) {
			maintitle.setText("产品详情");
			path = "http://api3.appservice.example:8282/163/ProductsDetial.aspx?width="
					+ resolution + "&pid=" + id;
		} else {
			maintitle.setText("新闻详情");
			path = "http://api3.appservice.example:8282/163/NewsDetail.aspx?width=" + resolution
					+ "&nid=" + id;
		}

		// 获得手机的电话号码
		List<Map<String, String>> receiveDate = NewsProColInfoCach.getCache(null);
		// telDate carries the logged-in phone number; receiveDate is the cached current-item map
		// as it stands at creation, which readTask may replace later.
		List<Map<String, String>> telDate = CollectCach.getCache(null);
		// The favourite table is queried only when a non-empty telephone is cached; an empty or
		// null number just sets the label to 收藏.
		if (telDate != null&&telDate.size()>0) {
			if (telDate.get(0).get("telephone") == null
					|| telDate.get(0).get("telephone").equalsIgnoreCase("")) {
				save.setText("收藏");
			} else {
				telephone = telDate.get(0).get("telephone");
				if (receiveDate != null && receiveDate.size() > 0) {
					// This local id shadows the field and comes from the cached item, not from the
					// intent.
					String id = receiveDate.get(0).get("id");
					DataHelper dbHelper = new DataHelper(this);
					String mysql = "select * from  collectinfo where server_id=?"
							+ "  and  phone_number=?";
					// The cursor is kept open in the field; the favourite click checks its count
					// so that an item already found here is not inserted again.
					cursor = dbHelper.getNewsInfo(mysql, new String[] { id,
							telephone });
					if (cursor != null && cursor.getCount() > 0) {
						save.setText("已收藏");
					} else {
						save.setText("收藏");
					}
				}
			}
		}

		// 进行新闻信息的读取
		if (!NetUtil.isNetworkConnected(this)) {
			// 进行提示没有可用的网络
			Toast.makeText(this, "请检查网络连接状态", Toast.LENGTH_LONG).show();
		} else {
			// readTask ignores its parameter; the page itself still loads below even when there is
			// no network.
			new readTask().execute(this);
		}

		webView.loadUrl(path);
		// WebView页面设置
		settings = webView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// 支持js
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Exposes the interface to page scripts as window.imagelistner, which the script injected
		// by addImageClickListner calls.
		webView.addJavascriptInterface(new JavascriptInterface(this),
				"imagelistner");
		chromeClient = new MyChromeClient();
		webView.setWebChromeClient(chromeClient);
		webView.setWebViewClient(new WebViewClient() {
			// 设置超链接打开
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 判断邮箱
				if (url.startsWith("mailto:") || url.startsWith("geo:")
						|| url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					startActivity(intent);

				} else {
					if (url.contains("http://") || url.contains("https://")) {
						Intent intent=new Intent();
						intent.putExtra("weburl", url);
						intent.setClass(WebActivity.this,
								NewAboutActivity.class);
						startActivity(intent);
					}
				}
				// 拦截所有链接
				return true;
			}

			// Shows the overlay each time a page starts. A timeout timer is scheduled only when a
			// network is connected.
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progress_zz.setVisibility(View.VISIBLE);
				view.getSettings().setJavaScriptEnabled(true);
				super.onPageStarted(view, url, favicon);
				if (NetUtil.isNetworkConnected(WebActivity.this)) {

					// After timeout (20000 ms, so 20 s) the task posts MSG_PAGE_TIMEOUT to
					// mHandler, because run executes on the timer thread while views must be
					// changed on the UI thread. It then cancels its own timer.
					mTimer = new Timer();
					// 启动计时器
					TimerTask tt = new TimerTask() {
						@Override
						public void run() {
							Message m = new Message();
							m.what = MSG_PAGE_TIMEOUT;
							mHandler.sendMessage(m);
							mTimer.cancel();
							mTimer.purge();
						}
					};
					mTimer.schedule(tt, timeout);

				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Hides the WebView and shows the error image; tapping that image restarts this
				// activity through onClick.
				Load404Page(); // 加载404页面
				Toast.makeText(activity, "无法连接至服务器请检查网络 ！" + description,
						Toast.LENGTH_SHORT).show();
			}

			// Cancelling the timer here stops the timeout message for a page that finished in
			// time. The image-click script is injected only after the page's img elements exist,
			// and any exception while doing so is ignored.
			public void onPageFinished(WebView view, String url) {
				view.getSettings().setJavaScriptEnabled(true);
				super.onPageFinished(view, url);
				// 页面已加载完，取消超时计时器
				if (mTimer != null) {
					mTimer.cancel();
				}
				try {
					progress_zz.setVisibility(View.GONE);
					addImageClickListner();
				} catch (Exception e) {
				}
			}
		});
		// Requests focus on touch-down so inputs in the page can take keyboard focus. Returning
		// false lets the WebView still handle the touch.
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (!webView.hasFocus()) {
						webView.requestFocus();
					}
					break;
				}
				return false;
			}
		});

		// Downloads each image synchronously with fixed bounds of 200x300. On failure it returns
		// whatever drawable the last successful call left in the field, or null.
		Html.ImageGetter imageGetter = new Html.ImageGetter() {
			Drawable drawable = null;
			@Override
			public Drawable getDrawable(String source) {
				try {
					DefaultHttpClient httpClient = new DefaultHttpClient();
					HttpGet request = new HttpGet(source);
					HttpResponse response = httpClient.execute(request);
					InputStream content = response.getEntity().getContent();
					Bitmap bm = BitmapFactory.decodeStream(content);
					drawable = new BitmapDrawable(bm);
					drawable.setBounds(0, 0, 200, 300);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return drawable;
			};

		};
		// Appends an app token to the WebView's default user agent; each onCreate starts again
		// from the default string, so the token is added once.
		String USER_AGENT_STRING = webView.getSettings().getUserAgentString() + " Rong/2.0";
		webView.getSettings().setUserAgentString(USER_AGENT_STRING);
		
		// Restores the WebView history saved by onSaveInstanceState.
		if (savedInstanceState != null) {
			webView.restoreState(savedInstanceState);
		}
	}

	/**
	 * Assigned in onCreate; hideCustomView calls through it.
	 */
	private WebChromeClient chromeClient = null;

	/**
	 * True while a full-screen video view sits in frameLayout.
	 */
	public boolean inCustomView() {
		return (myView != null);
	}

	public void hideCustomView() {
		chromeClient.onHideCustomView();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		webView.saveState(outState);
	}

	/**
	 * myView and myCallBack are set by onShowCustomView and cleared by onHideCustomView.
	 */
	private View myView = null;
	private WebChromeClient.CustomViewCallback myCallBack = null;

	public void addJavaScriptMap(Object obj, String objName) {
		webView.addJavascriptInterface(obj, objName);
	}

	/**
	 * 对传过来的数据进行网络的解析出来
	 * 
	 * @param id
	 *            最新值 传值过来
	 * @return List<News>
	 */
	private List<News> getJson(String id) {
		// Runs on readTask's background thread. It returns an empty list when no data or no
		// "Table" key arrives, one News per row otherwise, and null on any parse or network
		// exception.
		List<News> newses = new ArrayList<News>();
		try {
			String ipaddress = "http://api3.appservice.example:8181/Default.aspx?type=AppNewBlocksDetial&id="
					+ id;
			String jsonData = HttpDataUtils.getJsonData(ipaddress);
			if (jsonData != null) {
				// 把获取过来的数据转化为json
				JSONObject jsonObject = new JSONObject(jsonData);
				// 如果存在table的json 名称 进行数据的解析处理
				if (jsonObject.has("Table")) {
					JSONArray array = new JSONArray(jsonObject.getString(
							"Table"));
					// 循环 数据
					for (int i = 0; i < array.length(); i++) {
						// 获得每一个数据
						JSONObject json_data = (JSONObject) array.get(i);
						news = new News();
						news.set_id(json_data.getInt("id"));
						news.setTitle(json_data.getString("title"));
						// Built in the same form as path, so info later points to the same detail
						// page that is on screen.
						news.setCrawl_url("http://api3.appservice.example:8282/163/NewsDetail.aspx?width="
								+ resolution
								+ "&nid="
								+ json_data.getString("id"));
						news.setCon_abstract(json_data.getString("abstract"));
						news.setImageurl(json_data.getString("imageurl"));
						news.setMediaState(json_data.getString("mediastate"));
						newses.add(news);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			newses = null;
		}
		return newses;
	}

	/**
	 * 加载产品数据
	 * 
	 * @param id
	 * @return List<Products>
	 */
	private List<Products> getproduceJson(String id) {
		// Only the first row is read. It returns null for no data or any exception, and an empty
		// list when there is no "Table" key.
		List<Products> productses = new ArrayList<Products>();
		try {
			String ipaddress = "http://api3.appservice.example:81/Default.aspx?type=ProductsDetial&pid="
					+ id;
			String jsonData = HttpDataUtils.getJsonData(ipaddress);
			if (jsonData != null) {
				// 获得json
				JSONObject jsonObject = new JSONObject(jsonData);
				// 判断是否有Table
				if (jsonObject.has("Table")) {
					JSONArray jsons = new JSONArray(jsonObject.getString(
							"Table"));
					// 获得第一个数据
					JSONObject json_data = (JSONObject) jsons.get(0);
					products = new Products();
					products.set_id(json_data.getInt("id"));
					products.setTitle(json_data.getString("title"));
					products.setCrawl_url("http://api3.appservice.example:8282/163/ProductsDetial.aspx?width="
							+ resolution
							+ "&pid="
							+ json_data.getString("id"));
					products.setCon_abstract(json_data.getString("abstract"));
					products.setImageurl(json_data.getString("imageurl"));
					// Prices are trimmed before parsing, so " 12.5 " becomes 12.5f; a non-numeric
					// price throws and the whole result becomes null.
					products.setPrice(Float.parseFloat(json_data.getString(
							"price").trim()));
					products.setDiscount_price(Float.parseFloat(json_data
							.getString("discount_price").trim()));
					productses.add(products);
				}
			} else {
				productses = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			productses = null;
		}
		return productses;
	}

	/**
	 * 点击触发事件
	 */
	@Override
	public void onClick(View v) {
		// Reached only after onPostExecute has attached the listeners.
		switch (v.getId()) {
		// 返回键
		case R.id.image: {
			// Closes full-screen video first, then walks back in WebView history, and only
			// finishes when no history remains. From a notification it first opens
			// ZitianNewsActivity with Second "2".
			if (inCustomView()) {
			    hideCustomView();
			} else {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					// 从通知进入时返回到ZitianNewsActivity
					if(getIntent().hasExtra("notice")){
						Intent intent = new Intent();
						intent.putExtra("First", "First");
						intent.putExtra("Second", "2");
						intent.setClass(WebActivity.this,
								ZitianNewsActivity.class);
						startActivity(intent);
						
						if (webView != null && webView.isShown()) {
							// Replacing the page with about:blank stops its scripts and media
							// before finish.
							webView.loadUrl("about:blank");
						}
						finish();
					}else{
						
						if (webView != null && webView.isShown()) {
							webView.loadUrl("about:blank");
						}
						finish();
					}
				}
			}
		}
			break;

		// Toggles the pop-up menu that holds the favourite and share entries.
		case R.id.set_more:
			if (relativelayout.isShown()) {
				relativelayout.setVisibility(View.GONE);
			} else {
				relativelayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.linearlayout:// 收藏这个地方在进行登入判断，如果是登入状态的话就可以进行 收藏 不然的话 提示进行登入
			// An open cursor with rows means the item is already a favourite, so nothing is
			// inserted and only the menu closes.
			if (cursor != null && cursor.getCount() > 0) {
			} else {
				// Twelve values in the column order used by addSqliteNewInfo's insert: server_id,
				// phone_number, title, con_abstract, clicknumber, imageurl, crawl_url, kindid,
				// price, discount_price, flag and mediastate.
				String[] newsinfo = new String[12];
				// 获得传入进来的值
				List<Map<String, String>> receiveDate = NewsProColInfoCach
						.getCache(null);
				List<Map<String, String>> telDate = CollectCach.getCache(null);
				// 判断是否是登入状态
				if (telDate != null&&telDate.size()>0) {
					// 判断电话号码是否为null，如果为空，提升其进行登入，不为空说明登入就可执行操作
					if (telDate.get(0).get("telephone") == null
							|| telDate.get(0).get("telephone")
									.equalsIgnoreCase("")) {
						// Not logged in: the user is sent to ZitianNewsActivity with First
						// "login", and this activity finishes.
						progress_zz.setVisibility(View.VISIBLE);
						Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
						// 进行登入
						Intent intent = new Intent();// 跳转到登录
						intent.putExtra("First", "login");
						intent.setClass(WebActivity.this,
								ZitianNewsActivity.class);
						startActivity(intent);
						finish();
					} else {
						telephone = telDate.get(0).get("telephone");
						// Needs a non-empty cached item with a "mykind" key. News rows store flag
						// "true" with zero prices, while product rows store flag "false", both
						// prices and mediastate "0".
						if (receiveDate.get(0).get("mykind")
								.equalsIgnoreCase("news")) {
							newsinfo[0] = receiveDate.get(0).get("id");
							newsinfo[1] = telephone;
							newsinfo[2] = receiveDate.get(0).get("title");
							newsinfo[3] = receiveDate.get(0).get("conabstract");
							newsinfo[4] = "0";
							newsinfo[5] = receiveDate.get(0).get("imagelurl");
							newsinfo[6] = receiveDate.get(0).get("info");
							newsinfo[7] = "0";
							newsinfo[8] = "0";
							newsinfo[9] = "0";
							newsinfo[10] = "true";
							newsinfo[11] = receiveDate.get(0).get("mediastate");
						} else {
							newsinfo[0] = receiveDate.get(0).get("id");
							newsinfo[1] = telephone;
							newsinfo[2] = receiveDate.get(0).get("title");
							newsinfo[3] = receiveDate.get(0).get("conabstract");
							newsinfo[4] = "0";
							newsinfo[5] = receiveDate.get(0).get("imagelurl");
							newsinfo[6] = receiveDate.get(0).get("info");
							newsinfo[7] = "0";
							newsinfo[8] = receiveDate.get(0).get("price");
							newsinfo[9] = receiveDate.get(0).get("disprice");
							newsinfo[10] = "false";
							newsinfo[11] = "0";

						}
						// 向数据表中添加数据
						addSqliteNewInfo(newsinfo);
						save.setText("已收藏");
						// 重新读取收藏记录，再次点击时不重复添加
						cursor = new DataHelper(this).getNewsInfo(
								"select * from  collectinfo where server_id=?  and  phone_number=?",
								new String[] { newsinfo[0], telephone });
					}

				} else {
					progress_zz.setVisibility(View.VISIBLE);
					Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
					Intent intent = new Intent();// 跳转到登录
					intent.putExtra("First", "login");
					intent.setClass(WebActivity.this, ZitianNewsActivity.class);
					startActivity(intent);
					finish();
				}
			}

			// The menu is closed on every path through the favourite case.
			if (relativelayout.isShown()) {
				relativelayout.setVisibility(View.GONE);
			}
			break;
		case R.id.linearlayoutshare:

			if (relativelayout.isShown()) {
				relativelayout.setVisibility(View.GONE);
			}
			// Not silent and no preset platform, so the share UI lets the user choose.
			showShare(false, null);

			break;
		// The error image restarts this same activity with the current extras, including "notice"
		// when present, and finishes this instance.
		case R.id.imageView:
			// 重新打开当前页面
			Intent intent = new Intent();
			if(getIntent().hasExtra("notice")){
				
				intent.putExtra("notice", "notice");
			}
			intent.putExtra("First", "detail");
			intent.putExtra("info", info);
			intent.putExtra("discuss", "0");
			intent.putExtra("id", id);
			intent.putExtra("title", title);
			intent.putExtra("mykind", mykind);
			intent.putExtra("imagelurl", imagelurl);
			intent.putExtra("Second", positions);
			intent.setClass(this, WebActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	// 关于退出的处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the back image, but from a notification it sends Second "0". It returns true
		// only when it closes the video view.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (inCustomView()) {
				hideCustomView();
				return true;
			} else {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {

					if(getIntent().hasExtra("notice")){
						Intent intent = new Intent();
						intent.putExtra("First", "First");
						intent.putExtra("Second", "0");
						intent.setClass(WebActivity.this,
								ZitianNewsActivity.class);
						startActivity(intent);
						
						if (webView != null && webView.isShown()) {
							webView.loadUrl("about:blank");
						}
						finish();
					}else{
						
						if (webView != null && webView.isShown()) {
							webView.loadUrl("about:blank");
						}
						finish();
					}
				}
			}
		}
		return false;
	}

	@Override
	protected void onRestart() {
		// 隐藏进度条
		super.onRestart();
		// Hides the loading overlay when the activity comes back to the front.
		progress_zz.setVisibility(View.GONE);
	}

	/**
	 * Runs on the UI thread. On timeout, a page below 100% progress, such as 80% at 20 s, switches
	 * to the error image and destroys the WebView. A page at 100% just hides the error image.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PAGE_TIMEOUT: {
				// 如果超时，也就是读取页面失败，就显示404页面
				if (webView.getProgress() < 100) {
					imageview.setVisibility(View.VISIBLE);
					Load404Page ();
					webView.destroy();
				} else {
					// 否则就关闭超时操作
					imageview.setVisibility(View.GONE);
				}
				break;
			}
			}
		}
	};

	/**
	 * 加载404失败的错误信息
	 */
	private void Load404Page() {
		// The error image is the only visible content afterwards; its click handler restarts the
		// activity.
		webView.setVisibility(View.GONE);
		progress_zz.setVisibility(View.GONE);
		imageview.setVisibility(View.VISIBLE);
	}

	/**
	 * 点图片响应事件
	 */
	private void addImageClickListner() {
		// 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，在还是发生点击事件时触发img对象的onclick事件，然后打开图片浏览页面
		String myUrl = "javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"img\"); "
				+ "for(var i=0;i<objs.length;i++)  " + "{"
				+ "objs[i].onclick=function() { "
				+ " var mydata=\"{root:[\";"
				+ "for(var j=0;j<objs.length;j++){"
				+ "if(j==objs.length-1){ "
				+ "mydata+=\"{title:'\"+objs[j].title+\"',url:\\\"\"+objs[j].src+\"\\\"}\";"
				+ "}else{ "
				+ "mydata+=\"{title:'\"+objs[j].title+\"',url:\\\"\"+objs[j].src+\"\\\"},\";"
				+ "}"
				+ "}mydata+=\"]}\"; "
				+ "if(this.parentElement.tagName!='A')    window.imagelistner.openImage(mydata);      }"
				+ "  }" + "})()";

		// A javascript: URL runs the script in the current page rather than navigating away.
		webView.loadUrl(myUrl);
	}

	/**
	 * 图片点击事件
	 */
	public class JavascriptInterface {

		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}
		/**
		 * 
		 * @param img
		 *            所有图片的标题和地址数据
		 */
		@android.webkit.JavascriptInterface
		public void openImage(String img) {
			System.out.println(img);
			// Page scripts call this off the UI thread; the JSON-like string is passed unchanged
			// as the "image" extra to ShowWebImageActivity.
			Intent intent = new Intent();
			intent.putExtra("image", img);
			intent.setClass(context, ShowWebImageActivity.class);
			context.startActivity(intent);

			System.out.println(img);
		}

	}

	/**
	 * 释放内存
	 */
	protected void onDestroy() {
		// Cancelling the timer prevents a timeout message from reaching the Handler after the
		// WebView is destroyed.
		super.onDestroy();
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (webView.isShown()) {
			webView.loadUrl("");
		}
		webView.destroy();
	};

	/**
	 * Returns the MD5 digest as lowercase hex via BigInteger. Leading zero nibbles are dropped, so
	 * a digest starting with 0x0a gives 31 characters instead of 32. It returns null if MD5 is
	 * unavailable, and the bytes use the platform default charset.
	 */
	private static String Encode(String s) {
		String dstr = null;
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
			md.update(s.getBytes());
			dstr = new BigInteger(1, md.digest()).toString(16);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return dstr;
	}

	/**
	 * 读取信息的异步线程
	 * 
	 * @ClassName readTask
	 */
	public class readTask extends AsyncTask<Object, Void, Void> {

		// 在后台线程中读取数据
		@Override
		protected Void doInBackground(Object... params) {

			// 从通知进入时重新读取数据
			if (intent.hasExtra("notice")) {
				// Reads intent, mykind and id, which onCreate sets before execute. The lists
				// written here are read by onPostExecute on the UI thread afterwards.
				if (mykind.equalsIgnoreCase("produce")) {
					mDatas = getproduceJson(id);
				} else {
					mData = getJson(id);
				}
			}
			return null;
		}

		// 在doInBackground 执行完成后，onPostExecute 方法将被UI 线程调用，后台的计算结果将通过该方法传递到UI线程，并且在界面上展示给用户.
		@Override
		protected void onPostExecute(Void result) {
			// Only one list is fetched per run and both start empty, so at most one branch
			// applies.
			if ((mData != null && mData.size() != 0)
					|| (mDatas != null && mDatas.size() != 0)) {
				if (mData != null && mData.size() != 0) {
					title = mData.get(0).getTitle();
					info = mData.get(0).getCrawl_url();
					conabstract = mData.get(0).getCon_abstract();
					imagelurl = mData.get(0).getImageurl();
					mediastate = mData.get(0).getMediaState();
					// Replacing the cached item makes the later favourite click store this item's
					// fields.
					NewsProColInfoCach.clearAll();
					// 数据存入到 值文件中，方便以后进行数据的处理
					HashMap<String, String> cacheMap = new HashMap<String, String>();
					cacheMap.put("id", id);
					cacheMap.put("info", info);
					cacheMap.put("title", title);
					cacheMap.put("discuss", "0");
					cacheMap.put("imagelurl", imagelurl);
					cacheMap.put("conabstract", conabstract);
					cacheMap.put("mykind", mykind);
					NewsProColInfoCach.setCache(cacheMap);
				} else if (mDatas != null && mDatas.size() != 0) {
					title = mDatas.get(0).getTitle();
					info = mDatas.get(0).getCrawl_url();
					conabstract = mDatas.get(0).getCon_abstract();
					imagelurl = mDatas.get(0).getImageurl();
					// Float concatenation gives strings such as "12.5" or "10.0" for 10f.
					disprice = mDatas.get(0).getDiscount_price() + "";
					price = mDatas.get(0).getPrice() + "";
					NewsProColInfoCach.clearAll();
					// 数据存入到 值文件中，方便以后进行数据的处理
					HashMap<String, String> cacheMap = new HashMap<String, String>();
					cacheMap.put("id", id);
					cacheMap.put("info", info);
					cacheMap.put("title", title);
					cacheMap.put("discuss", "0");
					cacheMap.put("conabstract", conabstract);
					cacheMap.put("mykind", "produce");
					cacheMap.put("disprice", disprice);
					cacheMap.put("price", price);
					cacheMap.put("imagelurl", imagelurl);
					NewsProColInfoCach.setCache(cacheMap);
				}
			} else {
				// Used when nothing was fetched, either because there was no "notice" extra or
				// because the fetch failed or came back empty.
				title = intent.getStringExtra("title");
				info = intent.getStringExtra("info");
				conabstract = intent.getStringExtra("conabstract");
				imagelurl = intent.getStringExtra("imagelurl");
			}
			// An empty title becomes 新闻详情 for sharing, while maintitle keeps the label set in
			// onCreate.
			if (title != null && !title.equalsIgnoreCase("")) {
				maintitle.setText(title);
			} else {
				title = "新闻详情";
			}

			// Buttons respond only from here on, once the fields used by favourite and share are
			// filled.
			set_more.setVisibility(ImageButton.VISIBLE);
			set_more.setOnClickListener(WebActivity.this);
			linearlayoutshare.setOnClickListener(WebActivity.this);
			linearlayout.setOnClickListener(WebActivity.this);
			imageview.setOnClickListener(WebActivity.this);
			image.setOnClickListener(WebActivity.this);

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paused only while the WebView is shown, whereas onResume resumes it whenever it is
		// non-null.
		if (webView.isShown()) {
			webView.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (webView != null) {
			webView.onResume();
		}
	}

	// 分享
	private void showShare(boolean silent, String platform) {
		// 判断进行分享的情况下，判断方式
		if (mykind.equalsIgnoreCase("produce")) {
			// 制作连接地址
			info = "http://site.appservice.example/ProductView.aspx?appid="
					+ getResources().getString(R.string.appsid) + "&pid=" + id;
		} else {
			info = "http://site.appservice.example/NewsView.aspx?appid="
					+ getResources().getString(R.string.appsid) + "&nid=" + id;
		}
		// 判断是否启用用户中心
		if (flag) {
			// 获得手机的电话号码
			if (telephone == null || telephone.equalsIgnoreCase("")) {
				Toast.makeText(this, "在未登录时分享无积分", Toast.LENGTH_LONG).show();
			} else {
				// 制作连接地址
				info = info
						+ "&key="
						+ Encode(getResources().getString(R.string.appsid)
								+ telephone);
			}
		}
		// 采用新的分享
		OnekeyShare oks = new OnekeyShare();
		// Every link handed to the share UI gets "&type=1" appended.
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.appname));
		// address是接收人地址，仅在信息和邮件使用，否则可以不提供
		oks.setAddress("12345678901");
		// title标题，某些平台可以不使用
		oks.setTitle(title);
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用，否则可以不提供
		oks.setTitleUrl(info + "&type=1");
		// text是分享文本，所有平台都需要这个字段
		oks.setText(title + "-" + getString(R.string.appname) + info
				+ "&type=1");
		// imageUrl是图片的网络路径
		oks.setImageUrl(imagelurl);
		// url仅在QQ空间使用，否则可以不提供
		oks.setUrl(info + "&type=1");
		// comment是我对这条分享的评论，仅在人人网使用，否则可以不提供
		oks.setComment(getString(R.string.share));
		// site是分享此内容的网站名称，仅在QQ空间使用，否则可以不提供
		oks.setSite(getString(R.string.appname));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用，否则可以不提供
		oks.setSiteUrl("http://pack.appservice.example");
		oks.setVenueName("appservice.example");
		oks.setVenueDescription("pack.appservice.example");
		// When platform is null, no platform is preset and the user picks one.
		oks.setSilent(silent);
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.setCallback(new OneKeyShareCallback());
		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * Builds the same share content as extras under fixed key names, with the callback passed as a
	 * class name instead of an instance.
	 */
	private Intent getShareIntent(boolean silent, String platform) {
		Intent i = new Intent();
		i.putExtra("notif_icon", R.drawable.share_icon);
		i.putExtra("notif_title", getString(R.string.appname));
		// title标题，在印象笔记、邮箱、信息、微信（包括好友、朋友圈和收藏）、
		// 人人网和QQ空间使用，否则可以不提供
		i.putExtra("title", title);
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用，否则可以不提供
		i.putExtra("titleUrl", info + "&type=1");
		// text是分享文本，所有平台都需要这个字段
		i.putExtra("text",
				title + "-" + getString(R.string.appname) + info + "&type=1");
		// imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
		i.putExtra("imageUrl", imagelurl);
		// url仅在微信（包括好友和朋友圈）中使用
		i.putExtra("url", info + "&type=1");
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用，否则可以不提供
		i.putExtra("comment", getString(R.string.share));
		// site是分享此内容的网站名称，仅在QQ空间使用，否则可以不提供
		i.putExtra("site", getString(R.string.appname));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用，否则可以不提供
		i.putExtra("siteUrl", "http://www.appservice.example");

		if (platform != null) {
			i.putExtra("platform", platform);
		}

		i.putExtra("silent", silent);
		i.putExtra("callback", OneKeyShareCallback.class.getName());
		return i;
	}

	/**
	 * 第三方回调
	 */
	public void onCancel(Platform platform, int action) {

	}

	/**
	 * Empty; showShare registers OneKeyShareCallback, not this activity.
	 */
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {

	}

	public void onError(Platform platform, int action, Throwable t) {

	}

	// 把显示视频的控件加入到 webChromeClient
	public class MyChromeClient extends WebChromeClient {
		/**
		 * Inflated on first request and then reused.
		 */
		private View xprogressvideo;

		// 播放网络视频时全屏会调用的方法
		public void onShowCustomView(View view, CustomViewCallback callback) {

			// The top bar and WebView are hidden before the duplicate check. A second request
			// while a view is shown is refused through its callback.
			layout1.setVisibility(View.GONE);
			webView.setVisibility(View.GONE);
			// 如果一个视图已经存在，那么立刻终止
			if (myView != null) {
				callback.onCustomViewHidden();
				return;
			}
			// The callback is kept so that onHideCustomView can tell the WebView the view is gone.
			frameLayout.addView(view);
			myView = view;
			myCallBack = callback;
			frameLayout.setVisibility(View.VISIBLE);
		}

		// 视频播放退出全屏会被调用的
		public void onHideCustomView() {

			// The null guard makes repeated hide calls harmless. The view is removed and myView
			// cleared before the callback fires, and the WebView and top bar are shown again last.
			if (myView == null)
				return;
			myView.setVisibility(View.GONE);
			frameLayout.removeView(myView);
			myView = null;
			frameLayout.setVisibility(View.GONE);
			myCallBack.onCustomViewHidden();
			webView.setVisibility(View.VISIBLE);
			layout1.setVisibility(View.VISIBLE);
		}

		// 视频加载时进程loading
		public View getVideoLoadingProgressView() {

			if (xprogressvideo == null) {
				LayoutInflater inflater = LayoutInflater
						.from(WebActivity.this);
				xprogressvideo = inflater.inflate(
						R.layout.video_loading_progress, null);
			}
			return xprogressvideo;
		}

		// 设置标题
		public void onReceivedTitle(WebView view, String title) {

			// Sets the activity window title; maintitle is changed only by readTask.
			setTitle(title);
		}

		// webview的控制台中，可以用来打印js中的错误消息
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			// Logs each page console message with its source and line under the tag ZR.
			Log.d("ZR",
					consoleMessage.message() + " at " + consoleMessage.sourceId()
							+ ":" + consoleMessage.lineNumber());

			return super.onConsoleMessage(consoleMessage);
			
		}
	}

	/**
	 * 添加一个收藏到本地数据库
	 * 
	 * @param newsinfo
	 */
	public void addSqliteNewInfo(String[] newsinfo) {
		try {
			DataHelper dbHelper = new DataHelper(this);
			// Twelve placeholders match the twelve-element newsinfo array. On any exception the
			// stack trace is printed and no success toast appears.
			dbHelper.saveNewsInfo(
					"insert into  collectinfo(server_id,phone_number,title,con_abstract,clicknumber,imageurl,crawl_url,kindid,price,discount_price,flag,mediastate) values (?,?,?,?,?,?,?,?,?,?,?,?)",
					newsinfo);// 插入
			Log.i("addSqliteNewInfo", "添加成功");
			Toast.makeText(WebActivity.this, "收藏成功", Toast.LENGTH_LONG).show();
			dbHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

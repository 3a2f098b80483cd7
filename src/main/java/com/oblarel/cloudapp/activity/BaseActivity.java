/*
 * Builds a tabbed shell that shows child activities inside one window. getXmlInfo reads each row
 * element of the myxml resource into infosorts. getMenu wires the five radio-button tabs to rows 0
 * to 4, and InitIntent reads the "First" extra of the launching intent to pick a row or a fixed
 * page. Every route ends in jumpToPage, which sets the header widgets' visibility, starts the
 * chosen child through the local activity manager and swaps its decor view into layout_news_main.
 * The header views (layout_top, back_image, maintitle, iv_title, iv_set, share_app, progress_zz,
 * imageView) get no value in this class, so a subclass must assign them before any jumpToPage
 * call.
 */
package com.oblarel.cloudapp.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblarel.cloudapp.appbywta.R;
import com.oblarel.cloudapp.jiaoliu.ExchangeActivity;
import com.oblarel.cloudapp.usercenter.LoginActivity;
import com.oblarel.cloudapp.usercenter.PersonCenterActivity;
import com.oblarel.cloudapp.usercenter.RegisterActivity;
import com.oblarel.cloudapp.utility.CollectCach;
import com.oblarel.cloudapp.utility.InfoSort;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * As an ActivityGroup it runs each page as an embedded child activity, keyed by a string id, and
 * shows that child's window content as an ordinary view.
 */
public class BaseActivity extends ActivityGroup implements View.OnClickListener {
	public RadioGroup radiogroup;
	public RadioButton radio_first, radio_news, radio_produce, radio_about,
			radio_more;

	public String url;
	String userid;
	String SentCost;
	String telephone;
	String SentTime;

	static int pos;

	/**
	 * Rows are kept in resource order. Indices 0 to 4 belong to the five tabs, and the
	 * topicproduce route reads index position + 5.
	 */
	protected List<InfoSort> infosorts = new ArrayList<InfoSort>();// XML文件中的名称
	/**
	 * Scratch reference to the row being built in getXmlInfo; after parsing it points at the last
	 * row added.
	 */
	InfoSort infoSort;
	Intent intent1 = new Intent();

	ImageView back_image;
	TextView maintitle;
	ImageView iv_title;
	RelativeLayout share_app;
	ImageView iv_set;
	int arg = 1;

	/**
	 * Static, so the last instance that assigns it is the one every jumpToPage call shows or
	 * hides.
	 */
	public static   RelativeLayout layout_top;
	public static  RelativeLayout layout_bottom;
	public RelativeLayout rlNewsMain = null;
	public LinearLayout.LayoutParams params = null;
	public Intent intent = null;
	public View vNewsMain = null;
	/**
	 * Index of the last tapped tab, kept as a decimal string, for example "2" after a tap on
	 * radio_produce.
	 */
	public  static String positions = "0";
	public ArrayList<Activity> allActivity = new ArrayList<Activity>();
	public Boolean myflag = true;
	
	static ImageView imageView;
	static LinearLayout progress_zz;
	
	/**
	 * Set from the id argument on every jumpToPage call. The new2 and produce2 pages overwrite it
	 * with the request's id extra.
	 */
	public static String News_Blocks_id;
	static String Slide_Blocks_id;
	
	/**
	 * isExit marks that one back press on the home page is waiting for a second. hasTask records
	 * that the shared task has already run once. Both are static, so every instance reads the same
	 * pair.
	 */
	public  static Boolean isExit = false;
	public  static Boolean hasTask = false;
	String notice=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 保存到主界面的Activity数组中
		SysApplication.getInstance().addActivity(this);
	}

	/**
	 * Rows must be loaded and tabs wired before InitIntent, which checks radiogroup and indexes
	 * infosorts.
	 */
	public void initeViews() {
		getXmlInfo();
		getMenu();

	}

	/**
	 * findViewById searches the current content view, so setContentView must come first. A missing
	 * id leaves a field null, and the listener setup below then throws.
	 */
	public void getMenu() {
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);

		radio_first = (RadioButton) findViewById(R.id.radio_first);

		radio_news = (RadioButton) findViewById(R.id.radio_news);

		radio_produce = (RadioButton) findViewById(R.id.radio_produce);

		radio_about = (RadioButton) findViewById(R.id.radio_about);

		radio_more = (RadioButton) findViewById(R.id.radio_more);

		// A tap on the i-th tab shows row i and remembers it as the current position.
		RadioButton[] tabs = { radio_first, radio_news, radio_produce, radio_about, radio_more };
		// Example: tapping radio_produce (i = 2) sets positions to "2" and opens row 2 with that
		// row's own name, type, bid, pptid and weburl. If fewer than five rows were parsed, the
		// tap throws IndexOutOfBoundsException.
		for (int i = 0; i < tabs.length; i++) {
			// Copy of the loop index made final so each anonymous listener keeps its own value.
			final int row = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					positions = String.valueOf(row);
					InfoSort info = infosorts.get(row);
					jumpToPage(info.getName(), info.getType(), info.getBid(), info.getPptid(), info.getWeburl());
				}
			});
		}
	}

	public void onClick(View v) {

	}

	/**
	 * Back is handled in two ways. On the home child, a first press arms a two-second window and a
	 * second press inside it exits. On any other child, back returns to row 0. The method returns
	 * false in every case, reporting the key as not handled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The current id is the name that jumpToPage passed to startActivity for the visible
			// child.
			String name = getLocalActivityManager().getCurrentId();
			if (name != null) {
				if (name.equalsIgnoreCase("TopicProductActivity")||name.equalsIgnoreCase("首页")) {
					if (!isExit) {
						isExit = true;
						// A java.util.TimerTask can be scheduled only once, so hasTask tells
						// whether the shared task has already run.
						if (!hasTask) {
							// After 2000 ms the task clears isExit, so a second press must come
							// within that time.
							tExit.schedule(task, 2000);
						} else {
							// That task has run: a fresh one closes this window the same way.
							tExit.schedule(new TimerTask() { public void run() { isExit = false; } }, 2000);
						}
					} else {
						// Closes the activities registered with SysApplication, finishes this one
						// and ends the process.
						SysApplication.getInstance().exit();
						finish();
						android.os.Process.killProcess(android.os.Process
								.myPid());

					}
				}else {
					// Any child other than the home page goes back to row 0 rather than leaving.
					jumpToPage(infosorts.get(0).getName(), infosorts.get(0)
							.getType(), infosorts.get(0).getBid(), infosorts
							.get(0).getPptid(), infosorts.get(0).getWeburl());
				}
			}
		}

		return false;
	}

	/**
	 * One timer thread per instance, cancelled in onDestroy.
	 */
	Timer tExit = new Timer();// 计时器
	TimerTask task = new TimerTask() {

		@Override
		public void run() {

			isExit = false;
			hasTask = true;
		}
	};
	
	/**
	 * Finishes each activity held in allActivity and skips null entries.
	 */
	public void promptExit(Context context) {
		for (Activity ac : allActivity) {
			if (ac != null) {
				ac.finish();
			}
		}
	}

	/**
	 * Returns the display width in pixels.
	 */
	public int getScreenWidth() {
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
		int width = d.getWidth();
		return width;

	}

	/**
	 * Pixel height of the default display, read the same way as getScreenWidth.
	 */
	public int getScreenHeight() {
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
		int height = d.getHeight();
		return height;

	}

	/**
	 * Set only by InitIntent. Many jumpToPage branches read extras from it, so jumpToPage must not
	 * run before InitIntent.
	 */
	Intent getintent;

	/**
	 * Dispatches on the "First" extra. Most routes take an optional "Second" extra, a decimal row
	 * index that also chooses the highlighted tab. Example: First = "news" and Second = "3" opens
	 * row 3 and checks radio_about. A value with no matching branch falls back to row 0.
	 */
	public void InitIntent() {
		getintent = getIntent();
		String str = getintent.getStringExtra("First");
		// jumpToPage calls removeAllViews on rlNewsMain, so it must be found before the first
		// jump.
		rlNewsMain = (RelativeLayout) findViewById(R.id.layout_news_main);
		// This field intent carries First and, for about or more, the id or url. jumpToPage builds
		// its own separate local intent.
		intent = new Intent();
		intent.putExtra("First", str);

		// Matching ignores case, so "first" and "FIRST" take this branch too.
		if (str.equalsIgnoreCase("First")) {
			radiogroup.check(R.id.radio_first);
			jumpToPage(infosorts.get(0).getName(), infosorts.get(0).getType(),
					infosorts.get(0).getBid(), infosorts.get(0).getPptid(),
					infosorts.get(0).getWeburl());

		} else if (str.equalsIgnoreCase("news")) {
			radiogroup.check(R.id.radio_news);
			radio_news.setSelected(true);
			if (getintent.hasExtra("Second")) {
				// parseInt throws NumberFormatException on a non-numeric Second. An index above 4
				// still opens that row but highlights radio_first; for example, 6 opens row 6 with
				// the first tab checked.
				int pos = Integer.parseInt(getintent.getStringExtra("Second"));
				jumpToPage(infosorts.get(pos).getName(), infosorts.get(pos)
						.getType(), infosorts.get(pos).getBid(), infosorts
						.get(pos).getPptid(), infosorts.get(pos).getWeburl());
				if (pos == 0) {
					radiogroup.check(R.id.radio_first);
				} else if (pos == 1) {
					radiogroup.check(R.id.radio_news);
				} else if (pos == 2) {
					radiogroup.check(R.id.radio_produce);
				} else if (pos == 3) {
					radiogroup.check(R.id.radio_about);
				} else if (pos == 4) {
					radiogroup.check(R.id.radio_more);
				} else {
					radiogroup.check(R.id.radio_first);
				}

			} else {
				jumpToPage(infosorts.get(1).getName(), infosorts.get(1)
						.getType(), infosorts.get(1).getBid(), infosorts.get(1)
						.getPptid(), infosorts.get(1).getWeburl());

			}

		} else if (str.equalsIgnoreCase("new2")) {
			if (getintent.hasExtra("Second")) {
				int pos = Integer.parseInt(getintent.getStringExtra("Second"));

				// Forces the new2 page type and a null child id. Only bid, pptid and weburl come
				// from the row.
				jumpToPage(null, "new2", infosorts.get(pos).getBid(), infosorts
						.get(pos).getPptid(), infosorts.get(pos).getWeburl());
				if (pos == 0) {
					radiogroup.check(R.id.radio_first);
				} else if (pos == 1) {
					radiogroup.check(R.id.radio_news);
				} else if (pos == 2) {
					radiogroup.check(R.id.radio_produce);
				} else if (pos == 3) {
					radiogroup.check(R.id.radio_about);
				} else if (pos == 4) {
					radiogroup.check(R.id.radio_more);
				} else {
					radiogroup.check(R.id.radio_first);
				}

			} else {
				jumpToPage(null, "new2", infosorts.get(1).getBid(), infosorts
						.get(1).getPptid(), infosorts.get(1).getWeburl());

			}
		} else if (str.equalsIgnoreCase("produce2")) {

			if (getintent.hasExtra("Second")) {
				int pos = Integer.parseInt(getintent.getStringExtra("Second"));
				if (pos == 0) {
					radiogroup.check(R.id.radio_first);
				} else if (pos == 1) {
					radiogroup.check(R.id.radio_news);
				} else if (pos == 2) {
					radiogroup.check(R.id.radio_produce);
				} else if (pos == 3) {
					radiogroup.check(R.id.radio_about);
				} else if (pos == 4) {
					radiogroup.check(R.id.radio_more);
				} else {
					radiogroup.check(R.id.radio_first);
				}

			}
			// Always opens row 2 as a produce2 page. Second here only chooses which tab is
			// highlighted.
			jumpToPage(null, "produce2", infosorts.get(2).getBid(), infosorts
					.get(2).getPptid(), infosorts.get(2).getWeburl());
		} else if (str.equalsIgnoreCase("produce")) {
			if (getintent.hasExtra("Second")) {
				int pos = Integer.parseInt(getintent.getStringExtra("Second"));
				if (pos == 0) {
					radiogroup.check(R.id.radio_first);
				} else if (pos == 1) {
					radiogroup.check(R.id.radio_news);
				} else if (pos == 2) {
					radiogroup.check(R.id.radio_produce);
				} else if (pos == 3) {
					radiogroup.check(R.id.radio_about);
				} else if (pos == 4) {
					radiogroup.check(R.id.radio_more);
				} else {
					radiogroup.check(R.id.radio_first);
				}
			}
			jumpToPage(infosorts.get(2).getName(), infosorts.get(2).getType(),
					infosorts.get(2).getBid(), infosorts.get(2).getPptid(),
					infosorts.get(2).getWeburl());

		} else if (str.equalsIgnoreCase("about")) {
			radiogroup.check(R.id.radio_about);
			// When the request has an id, that id replaces row 3's bid.
			if (getintent.hasExtra("id")) {
				intent.putExtra("id", getintent.getStringExtra("id"));
				jumpToPage(infosorts.get(3).getName(), infosorts.get(3)
						.getType(), getintent.getStringExtra("id"), infosorts
						.get(3).getPptid(), infosorts.get(3).getWeburl());

			} else {
				jumpToPage(infosorts.get(3).getName(), infosorts.get(3)
						.getType(), infosorts.get(3).getBid(), infosorts.get(3)
						.getPptid(), infosorts.get(3).getWeburl());
			}

		} else if (str.equalsIgnoreCase("more")) {
			radiogroup.check(R.id.radio_more);
			// The two checks are independent. With both an id and a non-null url, jumpToPage runs
			// twice and the row-bid page is the one left showing. With neither, no page is loaded.
			if (getintent.hasExtra("id")) {
				intent.putExtra("id", getintent.getStringExtra("id"));
				jumpToPage(infosorts.get(4).getName(), infosorts.get(4)
						.getType(), getintent.getStringExtra("id"), infosorts
						.get(4).getPptid(), infosorts.get(4).getWeburl());
			}

			if (url != null) {
				intent.putExtra("url", url);

				jumpToPage(infosorts.get(4).getName(), infosorts.get(4)
						.getType(), infosorts.get(4).getBid(), infosorts.get(4)
						.getPptid(), infosorts.get(4).getWeburl());
			}

		}

		else if (str.equalsIgnoreCase("jiaoliu")) {
			if (getintent.hasExtra("Second")) {
				int pos = Integer.parseInt(getintent.getStringExtra("Second"));
				if (pos == 0) {
					radiogroup.check(R.id.radio_first);
				} else if (pos == 1) {
					radiogroup.check(R.id.radio_news);
				} else if (pos == 2) {
					radiogroup.check(R.id.radio_produce);
				} else if (pos == 3) {
					radiogroup.check(R.id.radio_about);
				} else if (pos == 4) {
					radiogroup.check(R.id.radio_more);
				} else {
					radiogroup.check(R.id.radio_first);
				}

			}
			// Opens the exchange centre under the fixed child id "jiaoliu", with no row data.
			jumpToPage("jiaoliu", "commcenter", null, null, null);
		}

		else if (str.equalsIgnoreCase("detail")) {
			if (getintent.hasExtra("Second")) {
				int pos = Integer.parseInt(getintent.getStringExtra("Second"));
				if (pos == 0) {
					radiogroup.check(R.id.radio_first);
				} else if (pos == 1) {
					radiogroup.check(R.id.radio_news);
				} else if (pos == 2) {
					radiogroup.check(R.id.radio_produce);
				} else if (pos == 3) {
					radiogroup.check(R.id.radio_about);
				} else if (pos == 4) {
					radiogroup.check(R.id.radio_more);
				} else {
					radiogroup.check(R.id.radio_first);
				}

			}
			// Detail pages take their content from the request's extras, read in jumpToPage's
			// detailactivity branch.
			jumpToPage(null, "detailactivity", null, null, null);
		} else if (str.equalsIgnoreCase("disdetail")) {

			jumpToPage(null, "disdetailactivity", null, null, null);
		}

		else if (str.equalsIgnoreCase("topicproduce")) {
			// position counts from the first row after the five tabs: position 0 opens row 5, and
			// position 2 opens row 7. No tab is checked on this route.
			String position = getintent.getStringExtra("position");
			int pos = Integer.parseInt(position);
			jumpToPage(infosorts.get(pos + 5).getName(), infosorts
					.get(pos + 5).getType(), infosorts.get(pos + 5).getBid(),
					infosorts.get(pos + 5).getPptid(), infosorts.get(pos + 5)
							.getWeburl());

		}

		else if (str.equalsIgnoreCase("onepage")
				|| str.equalsIgnoreCase("onepages")) {
			// Both spellings load a page only when Second is present. Otherwise nothing is loaded.
			if (getintent.hasExtra("Second")) {
				int pos = Integer.parseInt(getintent.getStringExtra("Second"));
				if (pos == 0) {
					radiogroup.check(R.id.radio_first);
				} else if (pos == 1) {
					radiogroup.check(R.id.radio_news);
				} else if (pos == 2) {
					radiogroup.check(R.id.radio_produce);
				} else if (pos == 3) {
					radiogroup.check(R.id.radio_about);
				} else if (pos == 4) {
					radiogroup.check(R.id.radio_more);
				} else {
					radiogroup.check(R.id.radio_first);
				}
				jumpToPage(infosorts.get(pos).getName(), infosorts.get(pos)
						.getType(), infosorts.get(pos).getBid(), infosorts.get(
						pos).getPptid(), infosorts.get(pos).getWeburl());

			}
		}
		else if (str.equalsIgnoreCase("register")) {
			// radio_about is checked first, and a Second extra then overrides that choice.
			radiogroup.check(R.id.radio_about);
			if (getintent.hasExtra("Second")) {
				int pos = Integer.parseInt(getintent.getStringExtra("Second"));
				if (pos == 0) {
					radiogroup.check(R.id.radio_first);
				} else if (pos == 1) {
					radiogroup.check(R.id.radio_news);
				} else if (pos == 2) {
					radiogroup.check(R.id.radio_produce);
				} else if (pos == 3) {
					radiogroup.check(R.id.radio_about);
				} else if (pos == 4) {
					radiogroup.check(R.id.radio_more);
				} else {
					radiogroup.check(R.id.radio_first);
				}

			}
			
			
			jumpToPage(null, "register", null, null, null);
		}
		else if (str.equalsIgnoreCase("login")) {
			if (getintent.hasExtra("Second")) {
				int pos = Integer.parseInt(getintent.getStringExtra("Second"));
				if (pos == 0) {
					radiogroup.check(R.id.radio_first);
				} else if (pos == 1) {
					radiogroup.check(R.id.radio_news);
				} else if (pos == 2) {
					radiogroup.check(R.id.radio_produce);
				} else if (pos == 3) {
					radiogroup.check(R.id.radio_about);
				} else if (pos == 4) {
					radiogroup.check(R.id.radio_more);
				} else {
					radiogroup.check(R.id.radio_first);
				}

			}
			jumpToPage("login", "login", null, null, null);
		}
		else if (str.equalsIgnoreCase("UserManage")) {
			if (getintent.hasExtra("Second")) {
				int pos = Integer.parseInt(getintent.getStringExtra("Second"));
				if (pos == 0) {
					radiogroup.check(R.id.radio_first);
				} else if (pos == 1) {
					radiogroup.check(R.id.radio_news);
				} else if (pos == 2) {
					radiogroup.check(R.id.radio_produce);
				} else if (pos == 3) {
					radiogroup.check(R.id.radio_about);
				} else if (pos == 4) {
					radiogroup.check(R.id.radio_more);
				} else {
					radiogroup.check(R.id.radio_first);
				}
			}
			// jumpToPage decides between the member centre and the login page from the cached
			// login.
			jumpToPage("UserManage", "UserManage", null, null, null);
		}
	
	
		else {
			// Unrecognised First values fall back to the first row.
			jumpToPage(infosorts.get(0).getName(), infosorts.get(0).getType(),
					infosorts.get(0).getBid(), infosorts.get(0).getPptid(),
					infosorts.get(0).getWeburl());

		}
	}

	/**
	 * Whether url is a page of the app's own site, the host of a myxml row's weburl. Only such pages
	 * may use the JS bridge's push user, share, clear cache and scan.
	 */
	public boolean isOwnSite(String url) {
		// Rows are parsed lazily only when the list is empty. Parsing again would append duplicate
		// rows.
		if (infosorts.isEmpty()) {
			getXmlInfo();
		}
		// getHost is null for a URL without an authority, such as a relative path, so such a URL
		// never matches.
		String host = Uri.parse(url).getHost();
		for (InfoSort row : infosorts) {
			if (host != null && host.equalsIgnoreCase(Uri.parse(row.getWeburl()).getHost())) {
				return true;
			}
		}
		return false;
	}

	/** A web page's origin gets the location only when the user allows it. */
	public void askGeolocation(final String origin, final GeolocationPermissions.Callback callback) {
		// The dialog cannot be dismissed by back or by touching outside, so the WebView's callback
		// always gets an answer.
		AlertDialog.Builder builds = new AlertDialog.Builder(this);
		builds.setMessage(origin + " 请求获取您的位置");
		builds.setCancelable(false);
		builds.setPositiveButton("允许", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The third argument false means the choice is not retained, so the same origin is
				// asked again next time.
				callback.invoke(origin, true, false);
			}
		});
		builds.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				callback.invoke(origin, false, false);
			}
		});
		builds.show();
	}

	/*
	 * 初始化infosorts
	 */
	public void getXmlInfo() {
		// Each start tag named row appends one InfoSort, reading attributes by position 0 to 7, so
		// the attribute order in the resource decides each field. On a parse or IO error the trace
		// is printed and rows read before the error stay in the list.
		XmlPullParser insideXML = getResources().getXml(R.xml.myxml);// 从资源中读取xml文件
		try {
			// next() runs at the end of every pass. Without it getEventType would keep returning
			// the same event and the loop would never end.
			while (insideXML.getEventType() != XmlPullParser.END_DOCUMENT) {// 获取解析器的状态如果不是最后的点就继续执行
				if (insideXML.getEventType() == XmlPullParser.START_TAG) {// 在开始节点上
					if (insideXML.getName().equals("row")) {
						infoSort = new InfoSort();
						// 按索引获取row节点的属性
						infoSort.setName(insideXML.getAttributeValue(0));
						infoSort.setType(insideXML.getAttributeValue(1));
						infoSort.setBid(insideXML.getAttributeValue(2));
						infoSort.setTitle(insideXML.getAttributeValue(3));
						// The image path is the ipaddress string resource followed directly by
						// attribute 4, with no separator added.
						infoSort.setImgurl(getString(R.string.ipaddress)
								+ insideXML.getAttributeValue(4));
						infoSort.setPptid(insideXML.getAttributeValue(5));
						infoSort.setWeburl(insideXML.getAttributeValue(6));
						infoSort.setVersion(insideXML.getAttributeValue(7));

						infosorts.add(infoSort);
					}
				} else if (insideXML.getEventType() == XmlPullParser.END_TAG) {
				} else if (insideXML.getEventType() == XmlPullParser.TEXT) {
				}
				// while循环中 要保证 每次 遍历 XML文件中的每一个节点
				insideXML.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * isList picks the child class and the header layout, and name becomes the child's id in the
	 * local activity manager. Starting an existing id with FLAG_ACTIVITY_SINGLE_TOP and the same
	 * class hands the running child the new intent instead of recreating it.
	 */
	public void jumpToPage(String name, String isList, String id,
			String mainImagepath, String url) {
		Intent intent = new Intent();

		Log.i("bid", "bid:" + id);
		// Both statics are overwritten on every call before the branch, including calls whose type
		// matches no branch.
		News_Blocks_id = id;
		String newname = "";
		Slide_Blocks_id = mainImagepath;
		// Types match case-insensitively. For tel and for a type no branch matches, vNewsMain
		// keeps the previous child's view, and the end of this method re-adds it.
		if (isList.equalsIgnoreCase("firstpage")) {
			layout_top.setVisibility(View.VISIBLE);
			back_image.setVisibility(View.GONE);
			iv_set.setVisibility(View.VISIBLE);
			maintitle.setVisibility(View.GONE);
			iv_title.setVisibility(View.VISIBLE);
			progress_zz.setVisibility(View.GONE);
			imageView.setVisibility(View.GONE);
			share_app.setVisibility(View.GONE);

			String mystr = "First";
			intent.putExtra("First", mystr);
			intent.setClass(this, TopicProductActivity.class);

			vNewsMain = getLocalActivityManager().startActivity(name,
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
					.getDecorView();

		}

		else if (isList.equalsIgnoreCase("news")) {
			layout_top.setVisibility(View.VISIBLE);
			back_image.setVisibility(View.VISIBLE);
			iv_set.setVisibility(View.GONE);
			maintitle.setVisibility(View.VISIBLE);
			iv_title.setVisibility(View.GONE);
			maintitle.setText(name);
			progress_zz.setVisibility(View.GONE);
			imageView.setVisibility(View.GONE);
			share_app.setVisibility(View.GONE);
			String mystr = "First";
			// The Fresh extra from the launching request is passed on to the child unchanged.
			if (getintent.hasExtra("Fresh")) {
				intent.putExtra("Fresh", getintent.getStringExtra("Fresh"));

			}
			intent.putExtra("First", mystr);
			intent.setClass(this, TopicNews1.class);

			vNewsMain = getLocalActivityManager().startActivity(name,
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
					.getDecorView();

		} else if (isList.equalsIgnoreCase("new2")) {
			layout_top.setVisibility(View.VISIBLE);
			back_image.setVisibility(View.VISIBLE);
			iv_set.setVisibility(View.GONE);
			maintitle.setVisibility(View.VISIBLE);
			iv_title.setVisibility(View.GONE);
			progress_zz.setVisibility(View.GONE);
			imageView.setVisibility(View.GONE);
			share_app.setVisibility(View.GONE);

			String mystr = "First";
			if (getintent.hasExtra("Fresh")) {
				intent.putExtra("Fresh", getintent.getStringExtra("Fresh"));
			}
			if (getintent.hasExtra("id")) {
				intent.putExtra("id", getintent.getStringExtra("id"));
				News_Blocks_id = getintent.getStringExtra("id");
				newname = getintent.getStringExtra("name");
			}
			// newname starts as an empty string, so the title is empty unless the request carries
			// an id.
			maintitle.setText(newname);
			intent.putExtra("First", mystr);
			intent.setClass(this, TopicNews2.class);

			vNewsMain = getLocalActivityManager().startActivity(name,
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
					.getDecorView();

		} else if (isList.equalsIgnoreCase("commcenter")) {
			layout_top.setVisibility(View.VISIBLE);
			back_image.setVisibility(View.VISIBLE);
			iv_set.setVisibility(View.GONE);
			maintitle.setVisibility(View.VISIBLE);
			iv_title.setVisibility(View.GONE);
			newname = name;
			progress_zz.setVisibility(View.GONE);
			imageView.setVisibility(View.GONE);
			share_app.setVisibility(View.GONE);
			// The title defaults to the name argument and is replaced by the request's name when a
			// bid extra is present.
			if (getintent.hasExtra("bid")) {
				intent.putExtra("bid", getintent.getStringExtra("bid"));
				newname = getintent.getStringExtra("name");
			}

			maintitle.setText(newname);
			intent.putExtra("name", newname);
			intent.setClass(this, ExchangeActivity.class);
			vNewsMain = getLocalActivityManager().startActivity(name,
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
					.getDecorView();

		} else if (isList.equalsIgnoreCase("produce2")) {
			layout_top.setVisibility(View.VISIBLE);
			back_image.setVisibility(View.VISIBLE);
			iv_set.setVisibility(View.GONE);
			String mystr = "First";
			maintitle.setVisibility(View.VISIBLE);
			iv_title.setVisibility(View.GONE);
			progress_zz.setVisibility(View.GONE);
			imageView.setVisibility(View.GONE);
			share_app.setVisibility(View.GONE);

			if (getintent.hasExtra("Fresh")) {
				intent.putExtra("Fresh", getintent.getStringExtra("Fresh"));
				Log.i("Fresh", "Fresh");
			} else {
				Log.i("Fresh", "no Fresh");
			}
			if (getintent.hasExtra("id")) {
				intent.putExtra("id", getintent.getStringExtra("id"));
				News_Blocks_id = getintent.getStringExtra("id");
				newname = getintent.getStringExtra("name");
			}
			maintitle.setText(newname);
			intent.putExtra("First", mystr);
			intent.setClass(this, ProduceActivity2.class);

			vNewsMain = getLocalActivityManager().startActivity(name,
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
					.getDecorView();

		}

		else if (isList.equalsIgnoreCase("produces")) {
			layout_top.setVisibility(View.VISIBLE);
			back_image.setVisibility(View.VISIBLE);
			iv_set.setVisibility(View.GONE);
			maintitle.setVisibility(View.VISIBLE);
			iv_title.setVisibility(View.GONE);
			progress_zz.setVisibility(View.GONE);
			imageView.setVisibility(View.GONE);
			share_app.setVisibility(View.GONE);

			String mystr = "First";
			if (getintent.hasExtra("Fresh")) {
				intent.putExtra("Fresh", getintent.getStringExtra("Fresh"));
				Log.i("Fresh", "Fresh");
			} else {
				Log.i("Fresh", "no Fresh");
			}
			maintitle.setText(name);
			intent.putExtra("First", mystr);
			intent.setClass(this, ProduceActivity.class);

			vNewsMain = getLocalActivityManager().startActivity(name,
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
					.getDecorView();

		}

		else if (isList.equalsIgnoreCase("tel")) {
			// url is used as the phone number, and the dial screen opens as a separate activity
			// outside the group.
			String callname = url;
			Intent delintent = new Intent("android.intent.action.VIEW");
			delintent.setData(Uri.parse("tel:" + callname));
			startActivity(delintent);

		}

		else if (isList.equalsIgnoreCase("onepage")) {
			// The HideTop string resource, compared without case, decides whether the top bar
			// shows on single pages.
			if (getResources().getString(R.string.HideTop)
					.equalsIgnoreCase("True")) {
				layout_top.setVisibility(View.GONE);
			} else {
				layout_top.setVisibility(View.VISIBLE);
			}

			// Later calls override earlier ones here: iv_set and iv_title end up visible and
			// maintitle ends up hidden.
			back_image.setVisibility(View.GONE);
			iv_set.setVisibility(View.GONE);
			maintitle.setVisibility(View.VISIBLE);
			iv_title.setVisibility(View.GONE);
			iv_set.setVisibility(View.VISIBLE);
			ZitianNewsActivity.isResume = false;

			share_app.setVisibility(View.VISIBLE);
			iv_title.setVisibility(View.VISIBLE);
			maintitle.setVisibility(View.GONE);
			intent.putExtra("weburl", url);
			intent.putExtra("name", name);

			intent.setClass(this, AboutActivity.class);
			vNewsMain = getLocalActivityManager().startActivity(name,
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
					.getDecorView();

		}

		else if (isList.equalsIgnoreCase("detailactivity")) {
			layout_top.setVisibility(View.GONE);
			// The child receives the literal string "notice" as a flag, while the request's own
			// value is kept in the notice field.
			if(getintent.hasExtra("notice")){
				notice= getintent.getStringExtra("notice");
				intent.putExtra("notice", "notice");
			}
				
			intent.putExtra("info", getintent.getStringExtra("info"));
			intent.putExtra("title", getintent.getStringExtra("title"));
			intent.putExtra("discuss", getintent.getStringExtra("discuss"));
			intent.putExtra("imagelurl", getintent.getStringExtra("imagelurl"));
			intent.putExtra("id", getintent.getStringExtra("id"));
			intent.putExtra("mykind", getintent.getStringExtra("mykind"));
			intent.putExtra("conabstract",
					getintent.getStringExtra("conabstract"));

			intent.setClass(this, WebActivity.class);
			vNewsMain = getLocalActivityManager().startActivity(name,
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
					.getDecorView();
		}

		else if (isList.equalsIgnoreCase("disdetailactivity")) {
			layout_top.setVisibility(View.GONE);
			intent.putExtra("disdetail", getintent.getStringExtra("disdetail"));
			intent.putExtra("info", getintent.getStringExtra("info"));
			intent.putExtra("discuss", getintent.getStringExtra("discuss"));
			intent.putExtra("id", getintent.getStringExtra("id"));
			// mykind is fixed to "First" here instead of being copied from the request.
			intent.putExtra("mykind", "First");

			intent.setClass(this, DiscussDetail.class);
			vNewsMain = getLocalActivityManager().startActivity(name,
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
					.getDecorView();

		}
		else if (isList.equalsIgnoreCase("UserManage")) {
			// The member centre is for whoever logged in, as LoginActivity left them in CollectCach.
			userid = null;
			// If the cache holds several maps, the last one wins. An empty cache leaves userid
			// null, which leads to the login page.
			for (Map<String, String> login : CollectCach.getCache("userid")) {
				userid = login.get("userid");
				SentCost = login.get("SentCost");
				telephone = login.get("telephone");
				SentTime = login.get("SentTime");
			}
	    		// Both a null and an empty userid count as not logged in.
	    		if(userid!=null&&!userid.equalsIgnoreCase("")){
		    	layout_top.setVisibility(View.GONE);
		    	intent.putExtra("userid", userid);
		    	intent.putExtra("SentCost", SentCost);
		    	intent.putExtra("telephone", telephone);
		    	intent.putExtra("SentTime", SentTime);
		
		    	intent.setClass(this,PersonCenterActivity.class);
		    	vNewsMain = getLocalActivityManager().startActivity(name,
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
						.getDecorView();
	    		}
	    		else{
	    	    	layout_top.setVisibility(View.VISIBLE);
	    	    	back_image.setVisibility(View.VISIBLE);
	    			iv_set.setVisibility(View.GONE);
	    			maintitle.setVisibility(View.VISIBLE);
	    			iv_title.setVisibility(View.GONE);
	    			progress_zz.setVisibility(View.GONE);
	    			imageView.setVisibility(View.GONE);
	    			share_app.setVisibility(View.GONE);
	    			maintitle.setText("登录");
		    	
		    		intent.setClass(this,LoginActivity.class);	
		    		vNewsMain = getLocalActivityManager().startActivity(name,
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
							.getDecorView();
				
	    		}
		}
		
		else if (isList.equalsIgnoreCase("register")) {
	    	layout_top.setVisibility(View.GONE);
	    	if(getintent.hasExtra("bid"))
	    		intent.putExtra("bid",getintent.getStringExtra("bid"));
	    	if(getintent.hasExtra("findpassword"))
	    		intent.putExtra("findpassword",getintent.getStringExtra("findpassword"));
	    	// telephone is always put, and it is null when the request has none.
	    	intent.putExtra("telephone",getintent.getStringExtra("telephone"));
	    		intent.setClass(this,RegisterActivity.class);	
	    		vNewsMain = getLocalActivityManager().startActivity(name,
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
						.getDecorView();
			
		}
		else if (isList.equalsIgnoreCase("login")) {
	    	layout_top.setVisibility(View.VISIBLE);
	    	back_image.setVisibility(View.VISIBLE);
			iv_set.setVisibility(View.GONE);
			maintitle.setVisibility(View.VISIBLE);
			iv_title.setVisibility(View.GONE);
			progress_zz.setVisibility(View.GONE);
			imageView.setVisibility(View.GONE);
			share_app.setVisibility(View.GONE);
			maintitle.setText("登录");
	    	
	    		intent.setClass(this,LoginActivity.class);	
	    		vNewsMain = getLocalActivityManager().startActivity(name,
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
						.getDecorView();
			
		}

		// The old child's view is removed first, so the container never shows two pages at once.
		rlNewsMain.removeAllViews();

		// Both dimensions fill the parent, so the child page takes the whole content area under
		// the header.
		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// Looked up again from the content view before the new child's view is added.
		rlNewsMain = (RelativeLayout) findViewById(R.id.layout_news_main);

		rlNewsMain.addView(vNewsMain, params);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Stops the exit timer's thread and drops any pending reset of isExit.
		tExit.cancel();
	}

}

/*
 * Hosts the app's main screen: a header bar, a content area that slides left to reveal a
 * right-hand settings menu, and handlers for that menu's entries (about, update check, QR scan,
 * cache clearing, sharing). Taps on the gear image and right-edge swipes caught in
 * dispatchTouchEvent both open the menu by running AsynMove, which steps layout_middle's
 * leftMargin between 0 and -MAX_WIDTH; MAX_WIDTH is only known after the first pre-draw pass in
 * getMAX_WIDTH. Cache size is read through a hidden PackageManager method whose callback stores
 * cachesize, and a delayed Handler message later writes it into the menu label. When the launch
 * intent carries "Init", GetVersionTask fetches server version data, may end the app on expiry,
 * and otherwise hands off to checkVersion. The back key is routed through back(), which closes the
 * menu, returns to the first entry or exits on a second press.
 */
package com.oblarel.cloudapp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.oblarel.cloudapp.appbywta.R;
import com.oblarel.cloudapp.utility.HttpDataUtils;
import com.oblarel.cloudapp.utility.NetUtil;
import com.zf.myzxing.CaptureActivity;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZitianNewsActivity extends BaseActivity
{
	private static final String FILENAME = "filename";
	GestureDetector gesture;
	/**
	 * Screen width in pixels, read on the first pre-draw pass; used as the content width and as
	 * the right edge for swipe detection.
	 */
	private int window_width;
	/**
	 * Guards getMAX_WIDTH's pre-draw listener so measuring and resizing happen only on the first
	 * pass.
	 */
	private boolean hasMeasured = false;
	/**
	 * Width of layout_right and so the farthest layout_middle slides; it stays 0 until
	 * getMAX_WIDTH's listener runs, and with 0 the slide tasks run no steps.
	 */
	private int MAX_WIDTH = 0;
	/**
	 * Raw screen X at the last ACTION_DOWN; compared with xMove and xUp in dispatchTouchEvent to
	 * detect an edge swipe.
	 */
	private float xDown;
	private float xUp;
	private float xMove;
	private float ydown;
	private float yup;
	private int mTouchSlop;
	boolean isConntentvisible;
	/**
	 * Set when a move qualifies as a swipe from the right edge; cleared on ACTION_UP once the menu
	 * starts opening.
	 */
	public boolean issliding;
	private String TAG = "jj";
	public static boolean isResume = true;

	/**
	 * Pixels layout_middle moves per animation step; the sign passed to AsynMove picks the
	 * direction.
	 */
	private static final int SPEED = 30;
	/**
	 * Milliseconds each slide step sleeps; with SPEED 30 and a 200 px menu the 7 steps sleep about
	 * 35 ms in total.
	 */
	private static final int sleep_time = 5;

	private LinearLayout layout_right;
	private RelativeLayout layout_middle;
	private RelativeLayout layout_middle_top;
	private LinearLayout layout_left;
	RelativeLayout relativelayout;
	RelativeLayout releativeguanyu;
	RelativeLayout releativeupdate;
	RelativeLayout releativedelte;
	RelativeLayout releativezxing;
	TextView titledelte;
	public static String app_update_url;
	/**
	 * Read from MainActivity when this class is initialised, so a later reassignment of
	 * MainActivity.Apps_id is not seen here.
	 */
	static String apps_id = MainActivity.Apps_id;
	/**
	 * Server version and minimum version as ToVersion numbers, compared against
	 * MainActivity.local_version in checkVersion.
	 */
	public static float app_version;
	public static float low_version;
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	List<Map<String, Object>> infosource;
	Map<String, Object> data = new HashMap<String, Object>();
	SimpleAdapter simpleadapter;
	SimpleAdapter adapter;
	/**
	 * While false, every ACTION_UP in dispatchTouchEvent closes the menu; while true, an edge
	 * swipe may open it.
	 */
	boolean isMenuVisible = true;
	private SharedPreferences sharedPrefrences;
	ListView left_listview;
	CircularImage headimage;
	TextView nick;
	String nickName;
	String userHeadImg;

	BitmapDisplayConfig bigPicDisplayConfig;

	/**
	 * Created on the main thread, so handleMessage may touch titledelte; it is posted 1 s after a
	 * size query so the observer callback has time to fill cachesize, otherwise the label shows
	 * the older value.
	 */
	private Handler showController = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{

			titledelte.setText("清除缓存" + "(" + formateFileSize(cachesize) + ")");
		}
	};

	BitmapUtils bitmapUtils;

	/*************************************************************************************缓存清除**************************************************************************************************/

	private long cachesize;
	List<Map<String, String>> receiveDate = new ArrayList<Map<String, String>>();
	/**
	 * The value "1" from the server means the app has expired; it keeps its prior value when
	 * parsing fails before this field is read.
	 */
	String isTimeOut = "0";
	/**
	 * Event time of the previous header touch-down, for the 300 ms double-tap check.
	 */
	long lastClickTime =0;

	/**
	 * getSet runs after setContentView because it looks up views in R.layout.main; any exception
	 * thrown during setup is caught and ignored, leaving the later steps undone.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		try
		{
           	  ShareSDK.initSDK(this);
			intent = new Intent();
			getSet();
			initeViews();
			InitIntent();
			// The version check runs only with a network connection and when getintent carries an
			// "Init" extra; without that extra this screen skips it.
			if (NetUtil.isNetworkConnected(this) && getintent.hasExtra("Init"))
			{
				GetVersionTask gsk = new GetVersionTask();
				gsk.execute();
			}

				// layout_middle_top covers the shifted content while the menu is open; tapping it
				// hides the cover and both side panels and slides the content back to leftMargin 0
				// through AsynMove1.
				layout_middle_top.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v) {
						layout_middle_top.setVisibility(View.GONE);
						AsynMove1 asyncmove1 = new AsynMove1();
						asyncmove1.execute(-30);
						layout_left.setVisibility(View.GONE);
						layout_right.setVisibility(View.GONE);

					}


				});

		} 	catch(Exception e){
			
		

		}

	}

	// 关于我们、检查更新、扫一扫、清除缓存等菜单初始化
	public void getSet()
	{

		layout_top = (RelativeLayout) findViewById(R.id.layout_top);
		layout_bottom = (RelativeLayout) findViewById(R.id.layout_bottom);

		back_image = (ImageView) findViewById(R.id.image);
		back_image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The header's back image does what the back key does on this page.
				onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			}
		});

		layout_middle_top = (RelativeLayout) findViewById(R.id.layout_middle_top);
		layout_middle = (RelativeLayout) findViewById(R.id.layout_middle);
		layout_right = (LinearLayout) findViewById(R.id.layout_right);
		layout_left = (LinearLayout) findViewById(R.id.layout_left);
		left_listview = (ListView) findViewById(R.id.left_listview);

		iv_set = (ImageView) findViewById(R.id.image_set);
		iv_title = (ImageView) findViewById(R.id.iv_title);
		relativelayout = (RelativeLayout) findViewById(R.id.relativelayout);

		releativeguanyu =(RelativeLayout) findViewById(R.id.releativeguanyu);
		releativeupdate = (RelativeLayout) findViewById(R.id.releativeupdate);
		releativezxing = (RelativeLayout) findViewById(R.id.releativezxing);
		// The scan entry is shown only when the isScan string resource is "1", ignoring case.
		if(getResources().getString(R.string.isScan).equalsIgnoreCase("1")){
			releativezxing.setVisibility(View.VISIBLE);
		}else
		{
			releativezxing.setVisibility(View.GONE);
		}
		
		releativedelte = (RelativeLayout) findViewById(R.id.releativedelte);
		titledelte = (TextView) findViewById(R.id.titledelte);
		maintitle = (TextView) findViewById(R.id.maintitle);
		progress_zz = (LinearLayout) findViewById(R.id.progress);
		imageView = (ImageView) findViewById(R.id.imageView);
		share_app = (RelativeLayout) findViewById(R.id.share_app);
		share_app.setOnClickListener(this);

		imageView.setOnClickListener(this);
		releativedelte.setOnClickListener(this);
		releativeguanyu.setOnClickListener(this);
		releativeupdate.setOnClickListener(this);
		releativezxing.setOnClickListener(this);
		// A second touch-down within 300 ms of the previous one scrolls AboutActivity.webView to
		// the top, e.g. downs at 1000 ms and 1250 ms differ by 250; returning false lets the
		// header still handle the touch.
		layout_top.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction() & MotionEvent.ACTION_MASK)
				{

					case MotionEvent.ACTION_DOWN:

						if (event.getPointerCount() == 1)
						{
							long time = event.getEventTime() - lastClickTime;
							if (time < 300)
							{
								AboutActivity.webView.scrollTo(0, 0);
							}
						}
						lastClickTime = event.getEventTime();
						break;

					default:
						break;
				}
				return false;
			}
		});

/*****************************************************************************获取右侧菜单宽度**************************************************************************************/
		getMAX_WIDTH();


		/*************************************************************************************清除缓存**************************************************************************************************/

		iv_set.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The size is queried only while cachesize is still 0; the answer arrives
				// asynchronously, so the label update is posted 1 s later instead of read here.
				if (cachesize == 0)
				{
					try
					{
						queryPacakgeSize(MainActivity.packageName);
					}
					catch (Exception e)
					{

						e.printStackTrace();
					}
					showController.sendEmptyMessageDelayed(0, 1000);

				}

				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_middle.getLayoutParams();
				layout_right.setVisibility(View.VISIBLE);
				layout_left.setVisibility(View.GONE);
				// leftMargin 0 means the content sits in place with the menu closed, so a negative
				// step slides it left to open; a negative margin means open, so a positive step
				// closes it.
				if (layoutParams.leftMargin >= 0)
				{
					// 打开menu
					AsynMove asyncmove = new AsynMove();
					asyncmove.execute(-SPEED);
				}
				else
				{
					// 关闭menu
					AsynMove asyncmove = new AsynMove();
					asyncmove.execute(SPEED);
				}
			}
		});



	}

	/**
	 * getTop and getView both show the header bar and getBottom hides it; being static, they act
	 * on whatever layout_top getSet last assigned.
	 */
	public static void getTop()
	{
		layout_top.setVisibility(View.VISIBLE);
	}

	public static void getBottom()
	{
		layout_top.setVisibility(View.GONE);
	}

	public static void getView()
	{
		layout_top.setVisibility(View.VISIBLE);
	}

	/*************************************************************************************清除缓存**************************************************************************************************/

	@SuppressWarnings("deprecation")
	public void showDialog(Context context, int id)
	{
		// Only id 1 is handled; any other id shows nothing.
		switch (id)
		{
			case 1:
				AlertDialog.Builder build = new AlertDialog.Builder(context);
				build.setMessage("您确定清除缓存");
				build.setCancelable(false);
				build.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// Only the label is reset here; cachesize keeps its old nonzero value, so
						// the next menu open skips the size query.
						clearsize(ZitianNewsActivity.this,MainActivity.packageName);
						titledelte.setText("清除缓存(0.00B)");
						dialog.dismiss();
					}
				});
				build.setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
				build.show();
				break;
		}
	}
/**
 * 
 * @return 获取系统环境大小
 */
	private static long getEnvironmentSize() {
		// Block size times block count of the data partition is its total capacity, not its free
		// space; e.g. 4096-byte blocks × 1,000,000 blocks = 4,096,000,000 bytes.
		File file = Environment.getDataDirectory();
		String path = file.getPath();
		StatFs statfs = new StatFs(path);
		long Size = statfs.getBlockSize();
		long count = statfs.getBlockCount();
		long freesize = Size * count;

		return freesize;
	}

	/**
	 * 
	 * @param context
	 * @param packageName
	 *            要清理的缓存包名
	 */
	public static void clearsize(Context context, String packageName)
	{
		PackageManager pManager = context.getPackageManager();

		Method mClearCache;
		try
		{
			// freeStorageAndNotify is reached by reflection because it is not in the public
			// PackageManager API; a missing method, denied access or failed call lands in the
			// catch blocks below and is only printed.
			mClearCache = pManager.getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
			// The free-space target is one byte under the partition's total size, a figure that
			// free space alone cannot satisfy.
			long cacheSize = getEnvironmentSize() - 1;
			// The observer's completion callback ignores both the package name and the success
			// flag.
			mClearCache.invoke(pManager, cacheSize, new IPackageDataObserver.Stub()
			{

				@Override
				public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException
				{
				}
			});
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}
	}

	public void queryPacakgeSize(String pkgName) throws Exception
	{
		// A null package name skips the query, leaving cachesize as it was.
		if (pkgName != null)
		{
			PackageManager pm = this.getPackageManager();
			Method getPackageSizeInfo = null;
			try
			{
				// getPackageSizeInfo is looked up by reflection; its answer comes later through
				// PkgSizeObserver, not as a return value, and any failure is printed and
				// swallowed.
				getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
				getPackageSizeInfo.invoke(pm, pkgName, new PkgSizeObserver());
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}

		}
	}

	/**
	 * Receives the asynchronous size reply on a binder thread and stores only the cache portion
	 * into cachesize, where showController reads it.
	 */
	public class PkgSizeObserver extends IPackageStatsObserver.Stub
	{
		/***** 回调函数 **/
		@Override
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException
		{
			cachesize = pStats.cacheSize;
		}
	};

	private String formateFileSize(long size)
	{
		return Formatter.formatFileSize(this, size);
	}

	/*************************************************************************************清除缓存**************************************************************************************************/

		/************************************************************************************请求服务器上的版本数据**************************************************************************************************/
		
	class GetVersionTask extends AsyncTask<Integer, Integer, String>
	{
		private JSONObject jsonObject;
		private String jsonData;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		/**
		 * Runs the blocking HTTP fetch off the main thread; a null result means no data and is
		 * handled in onPostExecute.
		 */
		@Override
		protected String doInBackground(Integer... params)
		{
			jsonData = HttpDataUtils.getJsonData("http://pack.appmaker.example:8181/Default.aspx?type=app&id=" + apps_id);
			return jsonData;
		}
		@Override
		protected void onCancelled()
		{
			super.onCancelled();
		}

		/**
		 * Runs on the main thread after the fetch. The reply is read as an object whose "Table"
		 * value is a JSON array whose first element carries "version" and "isTimeOut"; app_version
		 * and low_version both come from that one "version", so a newer server version hits
		 * checkVersion's first branch. With no reply, app_version falls back to the local version
		 * and the download link is cleared.
		 */
		@Override
		protected void onPostExecute(String result)
		{
			try
			{
				jsonData = result;
				if (jsonData != null)
				{
					jsonObject = new JSONObject(jsonData);
					JSONObject json_data = (JSONObject) new JSONArray(jsonObject.getString("Table")).get(0);
					app_version = ToVersion(json_data.getString("version"));
					low_version = ToVersion(json_data.getString("version"));
					isTimeOut = json_data.getString("isTimeOut");
					app_update_url = "http://pack.appmaker.example/DownLoad/" + apps_id + "/apk";
				}
				else
				{
					app_version = MainActivity.local_version;
					app_update_url = null;
				}

			}
			catch (Exception e)
			{

				e.printStackTrace();
			}
			// Expiry shows a non-cancelable dialog whose only button calls SysApplication's exit,
			// finishes this activity and kills the process; otherwise checkVersion runs with a
			// null title, so an up-to-date app shows no toast.
			if(isTimeOut.equalsIgnoreCase("1"))
			{
				AlertDialog.Builder build = new AlertDialog.Builder(ZitianNewsActivity.this);
				build.setMessage("您的应用已过期，请登录网站后台进行续费！");
				build.setCancelable(false);
				build.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						SysApplication.getInstance().exit();
						ZitianNewsActivity.this.finish();
						android.os.Process.killProcess(android.os.Process.myPid());  
					}
				});
				build.show();
			}
			else{
			checkVersion(null);
}
			super.onPostExecute(result);
		}
	}

		/************************************************************************************请求服务器上的版本数据**************************************************************************************************/

	public void checkVersion(String title)
	{
		Log.i("app_version", "app_version" + String.valueOf(app_version));
		// Example: local 1.2 is 1020000 and server 1.3 is 1030000, so 1020000 < 1030000 opens the
		// upgrade prompt; equal values fall to the second test and then, if title is non-null, to
		// the up-to-date toast.
		if (MainActivity.local_version < low_version)
		{
			new AlertDialog.Builder(this).setTitle("软件升级").setMessage("您的软件低于最新版本，请及时升级").setPositiveButton("升级", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which)
				{

					// Hands the download address to whatever app handles ACTION_VIEW for it, then
					// closes the dialog.
					Uri uri = Uri.parse(app_update_url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					dialog.dismiss();
				}
			}).setNegativeButton("下次提醒", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which)
				{

					dialog.dismiss();
				}
			}).show();
		}
		else{

			Log.i("app_version", "" + app_version);
		if (MainActivity.local_version < app_version)
		{

			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("软件升级").setMessage("发现新版本,建议立即更新使用.").setPositiveButton("更新", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which)
				{

					Uri uri = Uri.parse(app_update_url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					dialog.dismiss();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}

			});
			AlertDialog alter = alert.create();
			alter.show();
		}
		else
		{
			// title only acts as a flag: a non-null value from the update menu entry asks for
			// feedback when no update exists, while the automatic check passes null.
			if (title != null)
			{
				Toast.makeText(this, R.string.isnewversion, Toast.LENGTH_LONG).show();
			}
		}
		}
	}

	/**
	 * Only the back key is handled and consumed by returning true; other keys return false without
	 * reaching super. The current tab id from getLocalActivityManager decides in back() what the
	 * press does.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{// 重写监听方法
		boolean IsExit = false;
		String name;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			name = getLocalActivityManager().getCurrentId();

			if (AboutActivity.webView != null)
			{

				String url = AboutActivity.webView.getUrl();
				if (url != null)
				{

					// A URL ending in "api" is not backed out of: its history is cleared and
					// AboutActivity reloads its view; any other URL, a null URL or a missing web
					// view goes to back(name).
					if (url.endsWith("api"))
					{

						AboutActivity.webView.clearHistory();
						AboutActivity.getwebview();

					}
					else if (url.startsWith("file"))
					{

						back(name);

					}
					else if (url.contains("appid")&&url.contains("site.appmaker.example/plugins"))
					{

						back(name);


					}
					else
					{

						back(name);



					}

				}
				else
				{

					back(name);

				}
			}
			else
			{

				back(name);
			}

			IsExit = true;
		}
		return IsExit;

	}


	public void back(String name)
	{
			// With no current tab id the activity simply finishes.
			if (name==null)
			{
				finish();
			}
			else if(name.equalsIgnoreCase(infosorts.get(0).getName()))
		{

			// On the first entry, back first closes an open right menu; only with the menu hidden
			// does the double-press exit run.
			if (layout_right.isShown())
			{
				// 关闭menu
				layout_right.setVisibility(View.INVISIBLE);
				AsynMove asyncmove = new AsynMove();
				asyncmove.execute(SPEED);
			}
			else
			{
			 // isExit is cleared by a timer 2 s after the first press, so presses at 0 s and 1.5 s
			 // exit, while presses at 0 s and 2.5 s just show the toast twice.
			 if (!isExit)
				{
					isExit = true;
					Toast.makeText(ZitianNewsActivity.this, "再按一次返回键退出程序！", Toast.LENGTH_SHORT).show();
					Log.i("zitian1", "zitian1");
					// The shared task is used only while hasTask is false; java.util.Timer throws
					// IllegalStateException when a TimerTask that was scheduled before is
					// scheduled again.
					if (!hasTask)
					{
						tExit.schedule(task, 2000);
						Log.i("zitian2", "zitian2");
					}
					else
					{
						// That task has run: a fresh one closes this window the same way.
						tExit.schedule(new TimerTask() { public void run() { isExit = false; } }, 2000);
					}
				}
				else
				{
					// Exit stops MyService, drops session cookies and kills the process;
					// CookieSyncManager.createInstance has to come before getInstance, which
					// throws otherwise.
					Intent stopIntent = new Intent(ZitianNewsActivity.this, MyService.class);
					stopService(stopIntent);
					CookieSyncManager.createInstance(this);
					CookieSyncManager.getInstance().startSync();
					CookieManager.getInstance().removeSessionCookie();
					SysApplication.getInstance().exit();
					android.os.Process.killProcess(android.os.Process.myPid());
					finish();

				}
			}


		}
		else
			{
			// From any other tab, back selects the first radio button and loads the first entry of
			// infosorts instead of leaving.
			radiogroup.check(R.id.radio_first);
			positions = "0";
			jumpToPage(infosorts.get(0).getName(), infosorts.get(0).getType(),infosorts.get(0).getBid(),infosorts.get(0).getPptid(),infosorts.get(0).getWeburl());

		}


	}
	/**
	 * Receives taps from the views getSet registered with this activity as their click listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			// Sharing closes the menu first, and delayToStartPlay opens the share screen 100 ms
			// later, after the slide has begun.
			case R.id.share_app:
				//分享软件   
				layout_right.setVisibility(View.INVISIBLE);
				// 关闭menu
				AsynMove asyncmove = new AsynMove();
				asyncmove.execute(SPEED);
				delayToStartPlay.sendEmptyMessageDelayed(0, 100);
				break;
			// Shows the progress bar, hides this image and reloads AboutActivity's page.
			case R.id.imageView:
				progress_zz.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.GONE);
				AboutActivity.getwebview();
				break;

			case R.id.releativedelte:

				showDialog(this, 1);
				break;

			case R.id.releativeguanyu:
				Intent guanyu = new Intent(this, GuanyuActivity.class);
				startActivity(guanyu);

				break;

			// checkVersion reuses the values from the last fetch and does not query the server;
			// the non-null title makes it toast when already current.
			case R.id.releativeupdate:
				//检查更新 
				checkVersion("title");

				break;

			case R.id.releativezxing:
				Intent zxing = new Intent(this, CaptureActivity.class);
				startActivity(zxing);

				break;
			default:
				break;
		}
	}
	/**
	 * 分享
	 */

	private void showShare() {
		// Sends the page title and URL on separate lines as plain text through a chooser titled
		// with the app name; it reads AboutActivity.webView directly, so that view has to exist.
		String url = AboutActivity.webView.getUrl();
		Intent i = new Intent(android.content.Intent.ACTION_SEND);
		i.setType("text/plain"); // 纯文本
		i.putExtra(android.content.Intent.EXTRA_TEXT, AboutActivity.myPageTitle + "\r\n" + url);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(i, getResources().getString(R.string.appname)));
	}

	/**
	 * 分享
	 */
	private void showShare(boolean silent, String platform) {
		String url = AboutActivity.webView.getUrl();
		// Fills a ShareSDK OnekeyShare panel with the current page's title and URL; most setters
		// below only take effect on the platforms named in their comments.
		OnekeyShare oks = new OnekeyShare();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.appname));

		// 电话
		oks.setAddress("12345678901");
		// 标题
		oks.setTitle(AboutActivity.myPageTitle);
		// 标题的网络地址
		oks.setTitleUrl(url);

		// text是分享文本，所有平台都需要这个字段
		oks.setText(AboutActivity.myPageTitle + "-" + getString(R.string.appname) + url);

		// url在微信、微博，Facebook等平台中使用
		oks.setUrl(url);
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment(getString(R.string.share));
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.appname));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("http://www.appmaker.example");

		// venueName是分享社区名称，仅在Foursquare使用
		oks.setVenueName("appmaker.example");
		// venueDescription是分享社区描述，仅在Foursquare使用
		oks.setVenueDescription("www.appmaker.example");

		// 设置静默分享
		oks.setSilent(silent);

		// 指定分享平台，和slient一起使用可以直接分享到指定的平台
		if (platform != null) {
			oks.setPlatform(platform);
		}

		oks.setCallback(new OneKeyShareCallback());

		// Opens the panel over this activity; results go to OneKeyShareCallback.
		oks.show(this);
	}
	
	
	
	
	
	
	/**
	 * Same fetch and parse as GetVersionTask but blocking on the calling thread, so it cannot run
	 * on the main thread; it queries by the id argument, builds the download link from apps_id,
	 * ignores isTimeOut, and on any failure falls back to the local version with no download link.
	 */
	public void getVersion(int id)
	{
		try
		{
			String url = "http://pack.appmaker.example:8181/Default.aspx?type=app&id=" + id;

			String jsonData = HttpDataUtils.getJsonData(url);
			if (jsonData != null)
			{
				JSONObject jsonObject = new JSONObject(jsonData);
				JSONObject json_data = (JSONObject) new JSONArray(jsonObject.getString("Table")).get(0);
				app_version = ToVersion(json_data.getString("version"));
				low_version = ToVersion(json_data.getString("version"));
				app_update_url = "http://pack.appmaker.example/DownLoad/" + apps_id + "/apk";
				Log.i("version", "" + app_version);
			}
			else
			{
				app_version = MainActivity.local_version;
				app_update_url = null;
			}

		}
		catch (Exception e)
		{

			e.printStackTrace();
			app_version = MainActivity.local_version;
			app_update_url = null;
		}
	}

	// Orders dotted versions part by part (missing parts 0): each of the four parts weighs 100 times the next.
	static float ToVersion(String version)
	{
		int[] numbers = new int[4];
		float sversion = 0;
		// Example: "2.5.1" gives 2×1000000 + 5×10000 + 1×100 = 2050100; a fifth part overflows the
		// four-slot array and a non-numeric part makes parseInt throw.
		String[] parts = version.split("\\.");
		for (int i = 0; i < parts.length; i++)
		{
			numbers[i] = Integer.parseInt(parts[i]);
			sversion += numbers[i] * Math.pow(100, 3 - i);

		}
		return sversion;

	}

	/**
	 * 右侧自定义菜单触屏事件监听
	 */

	/**
	 * 点击中间区域关闭right menu
	 */

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Sees every touch before the child views. A swipe counts when layoutrightshown allows it,
		// the finger went down within 50 px of the right screen edge and has moved more than 100
		// px sideways; e.g. on a 720 px screen a down at 690 moved to 560 qualifies.
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				xDown = event.getRawX();
				ydown = event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				xMove = event.getRawX();
				// layoutrightshown reads xUp from the previous gesture, since the current one has
				// not lifted yet.
				if (layoutrightshown()) {
					if (window_width - xDown < 50
							&& Math.abs((int) (xMove - xDown)) > 100) {
						this.issliding = true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				xUp = event.getRawX();
				if (issliding) {
					if (cachesize == 0)
					{
						try
						{
							queryPacakgeSize(MainActivity.packageName);
						}
						catch (Exception e)
						{

							e.printStackTrace();
						}
						showController.sendEmptyMessageDelayed(0, 1000);

					}
					this.issliding = false;
					layout_right.setVisibility(View.VISIBLE);

					AsynMove asyncmove = new AsynMove();
					asyncmove.execute(-SPEED);

				}

				// Checked on every lift after the swipe test; when layoutmiddleshown is true the
				// menu is hidden and slid shut.
				if (layoutmiddleshown()) {
					layout_right.setVisibility(View.INVISIBLE);
					// 关闭menu
					AsynMove asyncmove = new AsynMove();
					asyncmove.execute(SPEED);

				}

				break;
			default:
				break;
		}
		// The event still reaches the views, but returning true reports it handled whatever they
		// did.
		super.dispatchTouchEvent(event);
		return true;
	}

	/**
	 * True when the last recorded lift lay left of its touch-down and isMenuVisible is set.
	 */
	public boolean layoutrightshown() {
		if (xUp - xDown < 0 && isMenuVisible) {
			return true;
		} else {
			return false;
		}
	}

	public boolean layoutmiddleshown() {
		if (!isMenuVisible) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 开启异步任务实现菜单页面移动 抽屉移动效果
	 */

	class AsynMove extends AsyncTask<Integer, Integer, Void> {

		/**
		 * Step count is MAX_WIDTH over the step size, rounded up: with MAX_WIDTH 200 and SPEED 30,
		 * 200 % 30 = 20, so 6 + 1 = 7 steps; the last step overshoots by 10 px and
		 * onProgressUpdate clamps it.
		 */
		@Override
		protected Void doInBackground(Integer... params) {

			int amount = 0;
			if (MAX_WIDTH % Math.abs(params[0]) == 0)
				amount = MAX_WIDTH / Math.abs(params[0]);
			else {
				amount = MAX_WIDTH / Math.abs(params[0]) + 1;
			}

			for (int i = 0; i < amount; i++) {
				// Each publishProgress hands the same signed step to onProgressUpdate on the main
				// thread, where the layout may be changed.
				publishProgress(params);
				try {
					Thread.sleep(sleep_time);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// 通过用户点击 获取进度 这个逐步让layout_middle的leftMargin的改变 ，从而实现抽屉效果
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_middle
					.getLayoutParams();
			// Positive steps close, capped at leftMargin 0; negative steps open, floored at
			// -MAX_WIDTH, and show the cover. The cover gets the same params so it moves with the
			// content.
			if (values[0] > 0) {
				layoutParams.leftMargin = Math.min(layoutParams.leftMargin
						+ values[0], 0);
			} else {
				layoutParams.leftMargin = Math.max(layoutParams.leftMargin
						+ values[0], -MAX_WIDTH);
				layout_middle_top.setVisibility(View.VISIBLE);
			}
			layout_middle.setLayoutParams(layoutParams);
			layout_middle_top.setLayoutParams(layoutParams);
		}

	}

	class AsynMove1 extends AsyncTask<Integer, Integer, Void> {

		@Override
		protected Void doInBackground(Integer... params) {

			int amount = 0;
			if (MAX_WIDTH % Math.abs(params[0]) == 0)
				amount = MAX_WIDTH / Math.abs(params[0]);
			else {
				amount = MAX_WIDTH / Math.abs(params[0]) + 1;
			}

			for (int i = 0; i < amount; i++) {
				publishProgress(params);
				try {
					Thread.sleep(sleep_time);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// 通过用户点击 获取进度 这个逐步让layout_middle的leftMargin的改变 ，从而实现抽屉效果
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_middle
					.getLayoutParams();
			// Same stepping as AsynMove, but over 0 to MAX_WIDTH / 2: negative steps return the
			// content to 0 and positive steps shift it right by at most half the menu width.
			if (values[0] > 0) {
				layoutParams.leftMargin = Math.min(layoutParams.leftMargin
                        + values[0], MAX_WIDTH / 2);
				layout_middle_top.setVisibility(View.VISIBLE);
			} else {
				layoutParams.leftMargin = Math.max(layoutParams.leftMargin
						+ values[0], 0);
			}
			layout_middle.setLayoutParams(layoutParams);
			layout_middle_top.setLayoutParams(layoutParams);
		}

	}

	// 测量并设置layout_middle与layout_right的宽度
	public void getMAX_WIDTH() {
		// Widths are unknown until layout, so the work waits for a pre-draw callback: the content
		// is pinned to the screen width with a right margin of -MAX_WIDTH so it keeps that width
		// when slid left, and layout_right is fixed at its measured width. The listener stays
		// registered, so hasMeasured stops repeats; returning true lets each draw proceed.
		ViewTreeObserver viewTreeObserver = layout_middle.getViewTreeObserver();
		viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				if (!hasMeasured) {

					/**
					 * 计算layout_middle的宽度
					 */
					window_width = getWindowManager().getDefaultDisplay()
							.getWidth();
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout_middle
							.getLayoutParams();
					layoutParams.width = window_width;
					layout_middle.setLayoutParams(layoutParams);

					/**
					 * 获取layout_right宽度，即layout_middle滑动的最大距离
					 */
					MAX_WIDTH = layout_right.getWidth();
					ViewGroup.LayoutParams layoutParams_right = layout_right
							.getLayoutParams();
					layoutParams.width = window_width;
					layoutParams.rightMargin = -MAX_WIDTH;
					layout_middle.setLayoutParams(layoutParams);

					/**
					 * 设置layout_right 的宽度
					 */
					layoutParams_right.width = MAX_WIDTH;
					layout_right.setLayoutParams(layoutParams_right);
					hasMeasured = true;
				}
				return true;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 延时启动分享
	private Handler delayToStartPlay = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// When the wechats string resource equals that literal, the plain system chooser is
			// used; any other value opens the ShareSDK panel, not silent and tied to no platform.
			if (getResources().getString(R.string.wechats).equalsIgnoreCase("YOUR_WECHAT_APP_ID")) {
				showShare();
			} else {
				showShare(false, null);
			}
		}
	};
}

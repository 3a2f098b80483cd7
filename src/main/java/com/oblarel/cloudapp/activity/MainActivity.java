/*
 * Launch screen that initialises push and its tags, creates a desktop shortcut on first run,
 * copies server settings from string resources into static fields, and starts MyService. It then
 * lists the files in a folder on external storage named after the package. If the first file found
 * is an image, it is shown for 4000 ms before ZitianNewsActivity opens with "First" and "Init"
 * extras; otherwise that screen opens at once. getCurrentVersion must run before the folder path
 * is built, because it sets packageName. DownloadPic is a static helper that copies a URL to a
 * file and returns the saved path, or null on any failure.
 */
package com.oblarel.cloudapp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.oblarel.cloudapp.appbywta.R;
import com.oblarel.cloudapp.utility.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @类作用：软件logo启动页面
 * 
 */
public class MainActivity extends BaseActivity {
	// 获取当前版本
	static float local_version;
	static String local_version_name;
	static String NewsCount;
	static String ProducesCount;
	/**
	 * Public statics set from string resources in onCreate; they stay null until this activity has
	 * run in the current process.
	 */
	public static String ServerIpAddress;
	public static String PhoneIpAddress;
	public static String PushmsgIpAddress;
	public static String Apps_id;
	public static String packageName;
	static String Blocks_id;
	static String News_list;
	static String LaderOration;
	static String Product;
	static String Slideshow;
	static String CorporateCulture;
	static String Basic_config;

	TimerTask myTimerTask;
	AlphaAnimation aa;
	ImageView image;
	String txt;
	String imageurl;
	Thread imageThread;
	String img_url_name;
	String path;
	String saveFilePath;
	String img_sd_path;
	String filePath;
	File[] files;
	private static final String TAG = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_image);
		PushManager.getInstance().initialize(this.getApplicationContext());

		// The comma-separated app id list plus a catch-all "全部" becomes one push tag each; for
		// example "12,34" becomes "12,34,全部" and so three tags.
		String deviceid = this.getResources().getString(R.string.appsid);
		String deviceid_all = deviceid + ",全部";
		String[] deviceids = deviceid_all.split(",");
		Tag[] tags = new Tag[deviceids.length];
		int i = 0;
		for (String s : deviceids) {
			Tag t = new Tag();
			t.setName(s);
			tags[i++] = t;
		}
		PushManager.getInstance().setTag(this, tags);

		SharedPreferences mPrefs = getSharedPreferences("first", MODE_PRIVATE);// 获取SharedPreferences对象
		// The key is spelled "isfrist" and must match the write below; when it is missing, the
		// default true counts as a first run.
		boolean isFirstIn = mPrefs.getBoolean("isfrist", true);// 通过mPrefs得到一个boolean值
		// 第一次运行时创建桌面快捷方式
		if (isFirstIn) {
			createDeskShortCut();
		}
		SharedPreferences.Editor editor = mPrefs.edit();// 获取编辑器
		// false is written on every launch, so the shortcut is requested only once per install of
		// the preferences.
		editor.putBoolean("isfrist", false);
		editor.commit();// 提交

		ServerIpAddress = this.getResources().getString(
				R.string.serveripaddress);
		PhoneIpAddress = this.getResources().getString(R.string.phoneipaddress);
		NewsCount = this.getResources().getString(R.string.newscount);
		ProducesCount = this.getResources().getString(R.string.producescount);
		Apps_id = this.getResources().getString(R.string.appsid);
		PushmsgIpAddress = this.getResources().getString(
				R.string.pushmsgipaddress);
		// 启动后台服务
		Intent service = new Intent(this, MyService.class);
		this.startService(service);
		// This sets packageName; the folder path built below would contain "null" if the call came
		// after it or failed.
		getCurrentVersion();
		aa = new AlphaAnimation(0, 1);
		aa.setDuration(3000);
		image = (ImageView) findViewById(R.id.iv);

		// With external storage at /sdcard and package com.x, this gives /sdcard/com.x/wta.
		filePath = Environment.getExternalStorageDirectory() + "/"
				+ MainActivity.packageName + "/wta";
		File f = new File(filePath);
		if (!f.exists()) {
			f.mkdirs();
		}
		// 得到该路径文件夹下所有的文件
		files = f.listFiles();
		// listFiles returns null when the path is not a readable directory, so both null and empty
		// fall through to opening the news screen at once.
		if (files != null && files.length != 0) {
			// Only the first entry is used, and File.listFiles gives no fixed order, so with
			// several files in the folder the image chosen can vary.
			img_sd_path = files[0].getAbsolutePath();
			Boolean IsIcon = Utils.IsImage(img_sd_path);
			if (IsIcon) {
				Bitmap bp = BitmapFactory.decodeFile(img_sd_path);
				image.setImageBitmap(bp);
				// The task runs on the Timer's own thread 4000 ms later; it opens the news screen,
				// finishes this one, then cancels the timer so that thread ends.
				Timer myTimer = new Timer();
				myTimerTask = new TimerTask() {
					@Override
					public void run() {
						Intent itn = new Intent();
						itn.putExtra("First", "First");
						itn.putExtra("Init", "init");
						itn.setClass(MainActivity.this,
								ZitianNewsActivity.class);
						startActivity(itn);
						finish();
						myTimer.cancel();
					}
				};
				myTimer.schedule(myTimerTask, 4000);
			} else {
				Intent itn = new Intent();
				itn.putExtra("First", "First");
				itn.putExtra("Init", "init");
				itn.setClass(this, ZitianNewsActivity.class);
				startActivity(itn);
				finish();
			}
		} else {
			Intent itn = new Intent();
			itn.putExtra("First", "First");
			itn.putExtra("Init", "init");
			itn.setClass(this, ZitianNewsActivity.class);
			startActivity(itn);
			finish();
		}

	}

	/**
	 * Copies the resource at path into saveFilePath, creating parent folders; returns saveFilePath
	 * on success and null on any exception, including a bad URL or an unreachable host.
	 */
	public static String DownloadPic(String path, String saveFilePath) {

		try {
			URL url = new URL(path);
			// Opens and closes one stream just to test the URL; a failure here goes straight to
			// the catch and returns null.
			url.openStream().close();
			Log.i("connection", "连接可用");
			URLConnection conn = url.openConnection(); // 建立连接
			// Keeps everything before the last '/': "/sdcard/x/wta/a.png" gives "/sdcard/x/wta". A
			// path without '/' makes substring throw, which returns null.
			String dirPath = saveFilePath.substring(0,
					saveFilePath.lastIndexOf("/"));
			File f = new File(dirPath);
			if (!f.exists()) {
				f.mkdirs();
			}
			File file = new File(saveFilePath);
			FileOutputStream fos = new FileOutputStream(file);
			try {
				int len = 0;
				byte[] buf = new byte[4 * 1024];
				// Copies in chunks of up to 4096 bytes until read returns -1 at the end of the
				// stream.
				while ((len = conn.getInputStream().read(buf, 0, buf.length)) != -1) {
					fos.write(buf, 0, len);
				}
			} finally {
				fos.close();
				conn.getInputStream().close();
			}
			return saveFilePath;
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("connection", "连接不可用");
			return null;
		}
	}

	@Override
	public void finish() {
		super.finish();

	}

	/**
	 * Sets local_version, local_version_name and packageName from this app's package info; if the
	 * lookup throws, all three keep their earlier values.
	 */
	public void getCurrentVersion() {
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			// The dotted versionName, ordered as the server's version is.
			local_version = ZitianNewsActivity.ToVersion(pi.versionName);
			local_version_name = pi.versionName;
			packageName = pi.packageName;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 该方法专门用来用户处理按键
		// Back ends the whole process at once, so a pending splash timer never opens the news
		// screen; other keys return false and are left to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			int pid = android.os.Process.myPid();
			android.os.Process.killProcess(pid);
			finish();
		}
		return false;
	}

	@Override
	protected void onPause() {// 首先无论如何 Activity会调用OnPause暂停
		super.onPause();

	}

	/**
	 * Broadcasts the launcher's install-shortcut action with the app name, the zitian icon and an
	 * intent that starts MainActivity; "duplicate" false asks the launcher not to add a second
	 * copy.
	 */
	public void createDeskShortCut() {
		Log.i("coder", "------createShortCut--------");
		// 创建快捷方式的Intent
		Intent shortcutIntent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// 不允许重复创建
		shortcutIntent.putExtra("duplicate", false);
		// 需要现实的名称
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.appname));
		// 快捷图片
		Parcelable icon = Intent.ShortcutIconResource.fromContext(
				getApplicationContext(), R.drawable.zitian);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

		// 快捷方式的动作
		Intent launchIntent = new Intent(getApplicationContext(), MainActivity.class);
		launchIntent.setAction(Intent.ACTION_MAIN);
		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);

		sendBroadcast(shortcutIntent);
	}

}

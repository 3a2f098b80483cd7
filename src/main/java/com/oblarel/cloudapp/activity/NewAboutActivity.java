/*
 * Hosts a full-screen web page: the "weburl" extra is loaded into a pull-to-refresh WebView, a
 * spinner overlay stays up until progress reaches 100, the page finishes or a 15-second timer
 * fires, and an error panel replaces the page on a load error or when there is no network. A
 * right-hand settings menu slides in and out by stepping the middle layout's left margin from
 * background tasks, and offers cache clearing, a version check, an about page, QR scanning and
 * sharing. Page script reaches native code through one interface class registered under two names;
 * all its actions except opening an image run only while ownPage marks the current page as the
 * app's own site. Long-pressing an image offers saving it under DCIM, and upload requests from the
 * page are answered from the camera or the gallery through mUploadMessage.
 */
package com.oblarel.cloudapp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.oblarel.cloudapp.appbywta.R;
import com.oblarel.cloudapp.utility.HttpDataUtils;
import com.oblarel.cloudapp.utility.NetUtil;
import com.oblarel.cloudapp.utility.NewMyListener;
import com.oblarel.cloudapp.utility.NewPullToRefreshLayout;
import com.zf.myzxing.CaptureActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;

public class NewAboutActivity extends BaseActivity {

	private static final String FILENAME = "filename";
	RelativeLayout layout1;
	private RelativeLayout layout_middle;
	private FrameLayout frameLayout;
	/**
	 * Guards the pre-draw listener in getMAX_WIDTH so the layout widths are set on the first draw
	 * only.
	 */
	private boolean hasMeasured;
	/**
	 * Set during a move that starts within 50 px of the right screen edge and travels more than
	 * 100 px; ACTION_UP opens the menu and clears it.
	 */
	public boolean issliding;
	/**
	 * One timer per page load: onPageStarted cancels the previous one before scheduling a new
	 * check, and onDestroy cancels the last.
	 */
	private Timer mTimer;
	private Intent lastIntent;
	/**
	 * The message code the timer task posts to mHandler when a page has not finished in time.
	 */
	private final int MSG_PAGE_TIMEOUT = 1;
	/**
	 * Milliseconds from page start until the spinner is forced off: 15000 is 15 seconds.
	 */
	private long timeout = 15000;
	String id;
	String resolution;
	Activity activity = this;
	/**
	 * True means page loads show the spinner overlay; pull-to-refresh sets it false so only the
	 * refresh indicator shows, and a finished or timed-out load sets it back to true.
	 */
	boolean isback = true;
	// Whether the page on show is of the app's own site (BaseActivity.isOwnSite), set as it starts.
	volatile boolean ownPage = false;
	boolean isConntentvisible;
	Intent myintent;
	/**
	 * Holds the "weburl" extra; it is passed back to ZitianNewsActivity when the page is left
	 * after being opened from a notice.
	 */
	static String path ;
	RelativeLayout relativelayout;
	TextView iv_title;
	TextView tv_title;
	/**
	 * Raw screen coordinates recorded by dispatchTouchEvent to detect the edge swipe.
	 */
	private float xUp;
	private float xDown;
	private float xMove;
	private float ydown;
	private float yup;
	private int mTouchSlop;
	RelativeLayout back_layout;
	/**
	 * Last title reported by the page; a not-found title is replaced by the error label that
	 * onClick checks, and it is the default title for sharing.
	 */
	String myPageTitle = "";
	RelativeLayout image_set;
	ImageView image;
	RelativeLayout progressimage;
	/**
	 * Cache size in bytes written by PkgSizeObserver; zero means it has not arrived, so opening
	 * the menu starts a query and refreshes the label one second later.
	 */
	private long cachesize;
	TextView titledelte;
	/**
	 * Read by both swipe checks below; layoutmiddleshown returns its negation.
	 */
	boolean isMenuVisible = true;
	RelativeLayout releativedelte;
	MyListView mListView;
	ImageView imageview;
	ImageView imageview2;
	boolean isshown = true;
	private RelativeLayout cancelBtn;
	private View myView = null;
	/**
	 * Callback handed over with a full-screen view; onHideCustomView calls it so the page knows
	 * that view is gone.
	 */
	private WebChromeClient.CustomViewCallback myCallBack = null;
	 private String photoUrl;
	 private Uri photoUri;
	 private ScheduledExecutorService scheduledExecutorService;
	/**
	 * The save-image confirmation dialog from showDialog id 2; its cancel and confirm buttons both
	 * dismiss it through onClick.
	 */
	AlertDialog builds=null;
	/**
	 * Slide-in animation for the long-press save panel; animHide is its reverse. Both are built in
	 * initAnim.
	 */
	private Animation animShow;
	RelativeLayout releativeselect;
	private Animation animHide;
	RelativeLayout releativeguanyu;
	RelativeLayout releativeupdate;
	RelativeLayout releativezxing;
	/**
	 * Pixels moved per step by the slide tasks; the sign is the direction, negative opening the
	 * menu (margin toward -MAX_WIDTH) and positive closing it (toward 0).
	 */
	private static final int SPEED = 30;
	/**
	 * Pending upload callback from the page's file chooser; it must receive a Uri or null for the
	 * page's upload request to complete.
	 */
	ValueCallback<Uri> mUploadMessage;
	String media;
	RelativeLayout share_app;
	RelativeLayout releativeview;
	ImageView imageView;
	static PullableWebView webView;
	NewPullToRefreshLayout linearlayout;
	/**
	 * Screen width in pixels, measured on the first pre-draw and used for the right-edge swipe
	 * test.
	 */
	private int window_width;
	// 右侧菜单的宽度
	 private int MAX_WIDTH = 0;
	 BitmapUtils bitmapUtils;
		BitmapDisplayConfig bigPicDisplayConfig;
		private RelativeLayout dialogLayout;
		private RelativeLayout takePhotoBtn;
		private RelativeLayout pickPhotoBtn;
		File file;
		String fileName;
		private FileOutputStream fos;
		private String picPath;
		private String mypicPath;
		/**
		 * URL of the last long-pressed image; SaveImage downloads this address.
		 */
		String imgurl = "";
		static boolean flag = true;
		// 一些配置项
		private static final int sleep_time = 5;
		RelativeLayout save;
		RelativeLayout cancel;
		RelativeLayout releative;
		/**
		 * Receives the timeout posted from the Timer thread and runs on the UI thread, doing the
		 * same cleanup as progress 100: hide the spinner, end the pull refresh and re-enable the
		 * spinner for the next load.
		 */
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_PAGE_TIMEOUT:
					back_layout.setVisibility(View.GONE);
					linearlayout.refreshFinish(0);
					isback = true;
					break;
				default:
					break;
				}
			}
		};
		 @Override
		protected void onCreate(Bundle savedInstanceState) {
			// getview runs first so the views and listeners exist; webView is looked up before
			// getsettings and init, since both configure it.
			super.onCreate(savedInstanceState);
			setContentView(R.layout.newpage_topic);
			SysApplication.getInstance().addActivity(this);
			ShareSDK.initSDK(this);
			getview();
			
			webView = (PullableWebView) findViewById(R.id.pull_refresh_webview);
			getsettings();
			init();
			// Without a network the URL is not loaded at all; Load404Page shows the retry panel,
			// whose imageView click reloads the web view.
			if(NetUtil.isNetworkConnected(NewAboutActivity.this)){
			path=getIntent().getStringExtra("weburl");
			webView.loadUrl(path);
			}
			else{
				Load404Page();
			}
			webView.setWebViewClient(myclient);
			webView.setWebChromeClient(mychrome);
			webView.setDownloadListener(new MyWebViewDownLoadListener());
			// Only image hits record the URL and slide up the save panel; other hit types return
			// at once. A null hit result skips the type test, so the panel appears with the
			// previous imgurl. Returning false leaves the long press to the web view as well.
			webView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					
					final WebView.HitTestResult  result = webView.getHitTestResult();
					if(null != result) {
						int type = result.getType();
						if (type == WebView.HitTestResult.IMAGE_TYPE||type==WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
							imgurl = result.getExtra();
						}
						else{
							return false;
						}
					}
					releative.setVisibility(View.VISIBLE);
					releative.clearAnimation();
					releative.startAnimation(animShow);
					return false;
				}
			});
		 }
			/**
			 * Database, geolocation and app-cache paths all share one private "database"
			 * directory. Network images are blocked here and unblocked in onPageFinished so text
			 * renders first. The interface is registered under two names; the injected image
			 * script calls it as "imagelistner". The suffix " CK 2.0" is appended to the default
			 * user agent, so every request carries it.
			 */
			public void getsettings(){

			  settings = webView.getSettings();
			  webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			  settings.setUseWideViewPort(true);
			  settings.setLoadWithOverviewMode(true);
			  settings.setSupportZoom(true);
			  settings.setBuiltInZoomControls(true);
			  webView.getSettings().setJavaScriptEnabled(true);
			  webView.getSettings().setDatabaseEnabled(true);
			  String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
			  webView.getSettings().setDatabasePath(dir);	
			  webView.getSettings().setGeolocationEnabled(true);
			  webView.getSettings().setGeolocationDatabasePath(dir);
			  webView.getSettings().setDomStorageEnabled(true);		
			  webView.getSettings().setBlockNetworkImage(true);
			  webView.getSettings().setPluginsEnabled(true);			  
			  webView.addJavascriptInterface(new JavascriptInterface(this), "imagelistner");
			  webView.addJavascriptInterface(new JavascriptInterface(this), "App9vCom");
			  String mUserAgent= webView.getSettings().getUserAgentString();
			  String myuseragent=mUserAgent+" CK 2.0";
			  webView.getSettings().setUserAgentString(myuseragent);
			  webView.getSettings().setAppCachePath(dir);
			  webView.getSettings().setAppCacheEnabled(false);   // 是否开启H5 App Cache功能
			  

		 }
		 WebSettings settings;
		 /**
		  * Looks up the page chrome and wires most clicks to this activity's onClick. getdata is
		  * called from here to set up the top bar and the right menu before the refresh layout is
		  * bound. A completed slide gesture on the refresh layout closes the activity.
		  */
		 public void getview(){
				image=(ImageView) findViewById(R.id.image);
				image_set=(RelativeLayout) findViewById(R.id.image_set);
				imageview=(ImageView) findViewById(R.id.imageview);
				imageview2=(ImageView) findViewById(R.id.imageview2);
				getanim();
				iv_title=(TextView) findViewById(R.id.iv_title);
				back_layout=(RelativeLayout) findViewById(R.id.back_layout);
				// The spinner overlay is shown from the start and covers the first load.
				back_layout.setVisibility(View.VISIBLE);
				releativeselect = (RelativeLayout)findViewById(R.id.releativeselect);
				dialogLayout = (RelativeLayout) findViewById(R.id.dialog_layout);
				releativeselect.setOnClickListener(this);
				// 选择图片
				takePhotoBtn = (RelativeLayout) findViewById(R.id.btn_take_photo);
				takePhotoBtn.setOnClickListener(this);
				pickPhotoBtn = (RelativeLayout) findViewById(R.id.btn_pick_photo);
				pickPhotoBtn.setOnClickListener(this);
				// 取消
				cancelBtn = (RelativeLayout) findViewById(R.id.btn_cancel);
				cancelBtn.setOnClickListener(this);
				save = (RelativeLayout) findViewById(R.id.save);
				cancel = (RelativeLayout) findViewById(R.id.cancel);
				releative = (RelativeLayout) findViewById(R.id.releativesave);
				releativeview=(RelativeLayout) findViewById(R.id.releativeview);
				imageView=(ImageView) findViewById(R.id.imageView);
				// The error panel and its retry image stay hidden until Load404Page shows them.
				releativeview.setVisibility(View.GONE);
				imageView.setVisibility(View.GONE);
				imageView.setOnClickListener(this);
				initAnim();
				cancel.setOnClickListener(this);
				save.setOnClickListener(this);
				getdata();
				linearlayout=(NewPullToRefreshLayout) findViewById(R.id.refresh_view);
				linearlayout.setOnRefreshListener(listener);
				image_set.setOnClickListener(this);
				image.setOnClickListener(this);
				linearlayout.setOnSildingFinishListener(new NewPullToRefreshLayout.OnSildingFinishListener() {

					@Override
					public void onSildingFinish() {
						NewAboutActivity.this.finish();
					}
				});
				linearlayout.setTouchView(linearlayout);
			}
		 /**
		  * Attaches linear-speed rotation animations to the two spinner images; page starts call
		  * it again so the spinner animates on each load.
		  */
		 public void getanim(){
		   	 Animation operatingAnim = AnimationUtils.loadAnimation( NewAboutActivity.this, R.anim.progress_anim );  
		   	 LinearInterpolator lin = new LinearInterpolator();  
		   	 operatingAnim.setInterpolator( lin );  
		   		imageview.setAnimation(operatingAnim);  
		   	Animation operatingAnims = AnimationUtils.loadAnimation( NewAboutActivity.this, R.anim.small_anim );  
		   	LinearInterpolator lins = new LinearInterpolator();  
		   	operatingAnims.setInterpolator( lins );  
	   		imageview2.setAnimation(operatingAnims);  
		 }
		 /**
		  * From KitKat on, the web view draws in software and loads images automatically; older
		  * versions defer automatic image loading until onPageFinished turns it on.
		  */
		 public void init() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
					webView.getSettings().setLoadsImagesAutomatically(true);
				} else {
					webView.getSettings().setLoadsImagesAutomatically(false);
				}
			}
		 /**
		  * True while a full-screen view from onShowCustomView is attached.
		  */
		 public boolean inCustomView() {
			 return (myView != null);
		    }
		 public void hideCustomView() {
			    mychrome.onHideCustomView();
			  
		 }
		 private boolean isread = false;
		 /**
		  * Binds the top bar and the right menu. The isScan string "1" shows the QR entry, and the
		  * HideTop string "True" hides the top bar. The overlay layout_middle_top closes the menu
		  * when tapped.
		  */
		 public void getdata(){
			 layout_middle_top=(RelativeLayout) findViewById(R.id.layout_middle_top);
			 layout_right=(LinearLayout) findViewById(R.id.layout_right);
			 layout_middle=(RelativeLayout) findViewById(R.id.layout_middle);
			 
			 relativelayout=(RelativeLayout) findViewById(R.id.relativelayout);
			 releativeguanyu=(RelativeLayout) findViewById(R.id.releativeguanyu);
			 releativeupdate=(RelativeLayout) findViewById(R.id.releativeupdate);
			 releativezxing=(RelativeLayout) findViewById(R.id.releativezxing);
			 if(getResources().getString(R.string.isScan).equalsIgnoreCase("1")){
				 releativezxing.setVisibility(View.VISIBLE);
			 }
			 else{
				 releativezxing.setVisibility(View.GONE);
			 }
			 releativedelte=(RelativeLayout) findViewById(R.id.releativedelte);
			 titledelte=(TextView) findViewById(R.id.titledelte);
			 share_app=(RelativeLayout) findViewById(R.id.share_app);
			 frameLayout = (FrameLayout) findViewById(R.id.framelayout);
			 layout1=(RelativeLayout) findViewById(R.id.layout_top);
			 layout1.setVisibility(View.VISIBLE);
			 if (getResources().getString(R.string.HideTop).equalsIgnoreCase("True")) {
				 layout1.setVisibility(View.GONE);
			 }else {
				 layout1.setVisibility(View.VISIBLE);
			 }
			 layout1.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction() & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_DOWN:
							// Double tap on the top bar: single-finger downs at 1000 ms and 1250
							// ms differ by 250 < 300, so the page scrolls to the top. The time is
							// recorded on every down, and returning false lets the bar's other
							// handling continue.
							if (event.getPointerCount() == 1) {                         
								if (event.getEventTime() - lastClickTime  < 300) { 
									webView.scrollTo(0, 0);              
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
			 getMAX_WIDTH();
			releativedelte.setOnClickListener(this);
			releativeguanyu.setOnClickListener(this);
			releativeupdate.setOnClickListener(this);
			releativezxing.setOnClickListener(this);
			share_app.setOnClickListener(this);
			layout_middle_top.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tap hides the overlay and runs AsynMove1 with -30; with the margin at,
					// say, -300, max(-330, 0) puts it at 0 on the first step, and the menu is then
					// hidden.
					layout_middle_top.setVisibility(View.GONE);
					new AsynMove1().execute(-SPEED);
					layout_right.setVisibility(View.GONE);
				}
			});
		 }
		RelativeLayout layout_middle_top;
		LinearLayout layout_right;
		/***
		 * 最后点击的时间
		 */
		long lastClickTime;
		 
		 @Override
		public boolean dispatchTouchEvent(MotionEvent event) {
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					xDown = event.getRawX();
					ydown = event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					xMove = event.getRawX();
					if (layoutrightshown()) {
						// 布局左移，坐标允许一定的误差
						if (window_width - xDown < 50 && Math.abs((int) (xMove - xDown)) > 100) {
						
							issliding = true; // 水平方向有移动则判断为滑动
						}

					}
					break;
				case MotionEvent.ACTION_UP:
					xUp = event.getRawX();
					if (issliding) {
						if (cachesize == 0) {
							try {
								queryPacakgeSize(MainActivity.packageName);
							} catch (Exception e1) {
								e1.printStackTrace();
							}
							showController.sendEmptyMessageDelayed(0, 1000);
						}
						issliding = false;
						layout_right.setVisibility(View.VISIBLE);

						new AsynMove().execute(-SPEED);
					}
					if (layoutmiddleshown()) {
						layout_right.setVisibility(View.INVISIBLE);
						new AsynMove().execute(SPEED);
					}
					break;
				default:
					break;
				}
				super.dispatchTouchEvent(event);
				return true;
			}
			 /**
			  * During a move xUp still holds the previous gesture's release point, so this is true
			  * when that release lay left of the current touch-down.
			  */
			 public boolean layoutrightshown(){
				 return xUp - xDown < 0 && isMenuVisible;
			 }
			 public boolean layoutmiddleshown(){
				 return !isMenuVisible;
			 }
			/**
			 *  通过系统分享发送标题和链接
			 * @param title
			 * @param url
			 */

			private void showShare(String title,String url) {
		        Intent intent=new Intent(Intent.ACTION_SEND);  
		        String info = url;
		        intent.setType("text/plain"); // 分享发送的数据类型
		        intent.putExtra(Intent.EXTRA_TEXT, title+"\r\n"+info); // 分享的内容
		        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		        startActivity(Intent.createChooser(intent, getResources().getString(R.string.appname))); // 目标应用选择对话框的标题
		        
			}
			/**
			 * @param context
			 * @param id        1. 清除缓存 2. 保存图片
			 */
			public void showDialog(Context context,int id){
				AlertDialog.Builder build;
				switch (id) {
				case 1:
					build=new AlertDialog.Builder(context);
					build.setMessage("您确定清除缓存");
					build.setCancelable(false);
					build.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ZitianNewsActivity.clearsize(NewAboutActivity.this,MainActivity.packageName);
							titledelte.setText("清除缓存(0.00B)");
							dialog.dismiss();
						}
					});
					build.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							dialog.dismiss();
						}
					});
					build.show();
					break;
				case 2:
					 RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
			                    .inflate(R.layout.layout_dialog, null);
					 builds = new AlertDialog.Builder(context).create();
						// The dialog is shown before its window content is replaced, because an
						// AlertDialog installs its own layout when first shown; the buttons are
						// then found inside the new layout.
						builds.show();
						builds.getWindow().setContentView(layout);
						RelativeLayout dialogcancel=(RelativeLayout) builds.findViewById(R.id.dialogcancel);
						RelativeLayout dialogconfirm=(RelativeLayout) builds.findViewById(R.id.dialogconfirm);
						dialogcancel.setOnClickListener(this);
						dialogconfirm.setOnClickListener(this);
					break;
				default:
					break;
				}
				
			}	
			/**
			 * Calls PackageManager's hidden getPackageSizeInfo through reflection; the result
			 * arrives later on PkgSizeObserver, not as a return value. Reflection failures are
			 * printed and swallowed, leaving cachesize at 0, and a null package name does nothing.
			 */
			public void queryPacakgeSize(String pkgName) throws Exception {

			     if(pkgName != null)  
			     {  
			         PackageManager pm = getPackageManager();  
			           
			         try  
			         {  
			             // 通过反射机制获得该隐藏函数  
			             Method getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);  
			             getPackageSizeInfo.invoke(pm, pkgName, new PkgSizeObserver());  
			         }  
			         catch (Exception ex)  
			         {  
			             ex.printStackTrace();  
			         }  
			     }  
			}
			public class PkgSizeObserver extends IPackageStatsObserver.Stub {

				@Override
				public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
					// Written on the binder thread; showController reads it one second after the
					// query, so a slower reply leaves the label showing zero.
					cachesize = pStats.cacheSize;
					
				}
			}
			/**
			 * Formats a byte count as a short human-readable size with a unit, such as kilobytes
			 * or megabytes, for the cache label.
			 */
			private String formateFileSize(long size) {
			    return Formatter.formatFileSize(this , size);
			}
			/**
			 * Hides the spinner and shows the error panel with its retry image.
			 */
			private void Load404Page(){
				back_layout.setVisibility(View.GONE);
				releativeview.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.VISIBLE);
			}
			/**
			 * Downloads are not handled in-app; the URL goes to whatever activity handles
			 * ACTION_VIEW, and when none starts, a toast asks the user to check for a browser.
			 */
			private class MyWebViewDownLoadListener implements DownloadListener {

				public void onDownloadStart(String url, String userAgent,
						String contentDisposition, String mimetype, long contentLength) {
					try {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(NewAboutActivity.this, "请检查您手机是否安装有浏览器", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		// 获取右侧菜单的宽度并设置中间布局宽度
		 public void getMAX_WIDTH(){
		        ViewTreeObserver viewTreeObserver = layout_middle.getViewTreeObserver();  
		        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {  
		            public boolean onPreDraw() {  
		                if (!hasMeasured) {  
		                    
		                    window_width=getWindowManager().getDefaultDisplay().getWidth();//得到屏幕的宽度
		                    RelativeLayout.LayoutParams m = (RelativeLayout.LayoutParams) layout_middle.getLayoutParams();  
		                    m.width=window_width;
		                    layout_middle.setLayoutParams(m);
		                    MAX_WIDTH = layout_right.getWidth();  //得到右宽度
		                    ViewGroup.LayoutParams ll = layout_right.getLayoutParams();
		                    m.width=window_width;
		                    m.rightMargin=-MAX_WIDTH;//将中部显示浏览器的宽度设为屏幕宽
		                    layout_middle.setLayoutParams(m);
		                    ll.width=MAX_WIDTH; //右部的宽度设为右宽度
		                    layout_right.setLayoutParams(ll);
		                    hasMeasured = true;  
		                }  
		                return true;  
		            }  
		       });
		 } 
			/**
			 * 检查更新
			 * @param title
			 */
			public void checkVersion(String title) {
				
				if (MainActivity.local_version < ZitianNewsActivity.low_version) {
					new AlertDialog.Builder(this)
					.setTitle("软件升级").setMessage("您的软件低于最新版本，请及时升级")
					.setPositiveButton("升级", new
					DialogInterface.OnClickListener() { 
						public void onClick(DialogInterface dialog, int which) {
							Uri uri = Uri.parse(ZitianNewsActivity.app_update_url);  
							Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
							startActivity(intent);
							dialog.dismiss(); 
						}
					})
					.setNegativeButton("下次提醒", new
					DialogInterface.OnClickListener()
					{ public void onClick(DialogInterface dialog, int
						which) { dialog.dismiss();
					} }).show();

				} else {
					if (MainActivity.local_version < ZitianNewsActivity.app_version) {
						AlertDialog.Builder alert = new AlertDialog.Builder(this);
						alert.setTitle("软件升级")
						.setMessage("发现新版本,建议立即更新使用.")
						.setPositiveButton("更新",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										
										Uri uri = Uri.parse(ZitianNewsActivity.app_update_url);
										Intent intent = new Intent(Intent.ACTION_VIEW, uri);
										startActivity(intent);
										dialog.dismiss();

									}
								})
								.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						alert.create().show();
					} else {
						if (title!=null) {
							Toast.makeText(this, R.string.isnewversion, Toast.LENGTH_LONG).show();
						}
						
					}
				}}
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.image:
					// Top-bar back button, in this order: leave full-screen video, close the open
					// menu, leave an error page, step back in the page history, and finally
					// finish. When the activity was opened with a "notice" extra,
					// ZitianNewsActivity is started with path and the "onepage" flags before
					// finishing.
					if(inCustomView()){
					    hideCustomView();
					  
					     }else{
					    		if(layout_right.isShown()){
						    		 layout_right.setVisibility(View.INVISIBLE);
						    		 new AsynMove().execute(SPEED);   
						    	   }
						    	else{
						    		if (myPageTitle.equalsIgnoreCase("出错啦")) {
										if (getIntent().hasExtra("notice")) {
											Intent intent = new Intent();
											intent.putExtra("path", path);
											intent.putExtra("First", "onepage");
											intent.putExtra("Second", "0");
											intent.setClass(this, ZitianNewsActivity.class);
											startActivity(intent);
											finish();
										}else {
											finish();
										}
									} else{
										if(webView.canGoBack()){
											webView.goBack();
										}
										else {
											if (getIntent().hasExtra("notice")) {
												Intent intent = new Intent();
												intent.putExtra("path", path);
												intent.putExtra("First", "onepage");
												intent.putExtra("Second", "0");
												intent.setClass(this, ZitianNewsActivity.class);
												startActivity(intent);
												finish();
											}else {
												finish();
											}
										}
									}
					    		 }
					       }
					break;
				case R.id.image_set:
					// Starts the asynchronous cache query when no size is known, and refreshes the
					// label one second later.
					if(cachesize==0){
						try {
							queryPacakgeSize(MainActivity.packageName);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						showController.sendEmptyMessageDelayed(0, 1000);
					}
					RelativeLayout.LayoutParams mm = (RelativeLayout.LayoutParams) layout_middle.getLayoutParams(); 
					layout_right.setVisibility(View.VISIBLE);
					// A left margin of 0 or more means the menu is closed, so it slides open;
					// otherwise it slides closed.
					if (mm.leftMargin >= 0) {
						new AsynMove().execute(-SPEED);
						 // While the menu is open, tapping relativelayout closes it and one second
						 // later opens the "UserManage" page through Controller.
						 relativelayout.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								back_layout.setVisibility(View.VISIBLE);
								new AsynMove().execute(SPEED);
								Controller.sendEmptyMessageDelayed(0, 1000);
								
							}
						});
						} else {
							new AsynMove().execute(SPEED);
							}
					break;
				case R.id.releativeguanyu:
					Intent intent=new Intent(this,GuanyuActivity.class);
					startActivity(intent);
					
					break;
				case R.id.releativeupdate:
					checkVersion("title");
					break;
				case R.id.releativezxing:
					Intent miintent=new Intent(this,CaptureActivity.class);
					startActivity(miintent);
					break;
				case R.id.releativedelte:
					showDialog(this, 1);
					break;
				case R.id.share_app:
					// Closes the menu first; sharing starts 100 ms later through delayToStartPlay.
					layout_right.setVisibility(View.INVISIBLE);
					new AsynMove().execute(SPEED);
					delayToStartPlay.sendEmptyMessageDelayed(0, 100);
					break;
				case R.id.dialogcancel:
					builds.dismiss();
					break;
				case R.id.dialogconfirm:
					builds.dismiss();
					// Confirming downloads the long-pressed image at imgurl in the background.
					new SaveImage().execute();
					break;	
				case R.id.cancel:
					// The panel is set to GONE only when the slide-out ends, so it stays visible
					// while it animates away.
					animHide.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							releative.setVisibility(View.GONE);
						}
					});
					releative.clearAnimation();
					releative.startAnimation(animHide);
					break;
				case R.id.save:
					releative.setVisibility(View.GONE);
					showDialog(this,2);
					break;
				// Retry from the error panel: the panel is hidden, the spinner shown and the page
				// reloaded.
				case R.id.imageView:
					releativeview.setVisibility(View.GONE);
					imageView.setVisibility(View.GONE);
					back_layout.setVisibility(View.VISIBLE);
					getanim();
					webView.reload();
					break;
				case R.id.releativeselect:
					releativeselect.setVisibility(View.GONE);
					// Tapping the chooser backdrop cancels the upload by answering null.
					mUploadMessage.onReceiveValue(null);
					break;
				case R.id.releativesave:
					animHide.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							releative.setVisibility(View.GONE);
						}
					});
					releative.clearAnimation();
					releative.startAnimation(animHide);
					break;
				case R.id.btn_take_photo:
					releativeselect.setVisibility(View.GONE);
					takePhoto();
					break;
				case R.id.btn_pick_photo:
					releativeselect.setVisibility(View.GONE);
					pickPhoto();
					break;
				// The cancel button and any unlisted id fall through here: the chooser closes and
				// the upload is answered with null.
				case R.id.btn_cancel:
				default:
					releativeselect.setVisibility(View.GONE);
					mUploadMessage.onReceiveValue(null);
				}
			}
		 public WebChromeClient mychrome = new WebChromeClient() {
			 @Override
			 public void onGeolocationPermissionsShowPrompt(String origin,
			 	   GeolocationPermissions.Callback callback) {
				  // callback.invoke(String origin, boolean
				  // allow,boolean remember) once the user answers.
				  askGeolocation(origin, callback);
				  super.onGeolocationPermissionsShowPrompt(origin, callback);
				 }
		 
			 // The top bar and the web view are hidden before the check; if a full-screen view is
			 // already attached, the new one is refused by telling its callback it was hidden.
			 public void onShowCustomView(View view, CustomViewCallback callback) {
			
				 layout1.setVisibility(View.GONE);
				 webView.setVisibility(View.GONE);
			     if (myView != null) {
			      callback.onCustomViewHidden();
			      return;
			     }
			     frameLayout.addView(view);
			     myView = view;
			     myCallBack = callback;
			 	frameLayout.setVisibility(View.VISIBLE);
				} 
			
		        @Override
		        public void onHideCustomView() {
		        	
		         // Restores the page: removes the full-screen view, clears myView so inCustomView
		         // turns false, notifies the page and shows the web view and top bar again.
		         if (myView != null) {
		          myView.setVisibility(View.GONE);
		          frameLayout.removeView(myView);
		          myView = null;
		          frameLayout.setVisibility(View.GONE);
		          myCallBack.onCustomViewHidden();
		          webView.setVisibility(View.VISIBLE);
		          layout1.setVisibility(View.VISIBLE);
		         }
		        }

			 @Override
			 public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			  Log.d("ZR", consoleMessage.message() + " at "
			   + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber());
			  return super.onConsoleMessage(consoleMessage);
			 }
			 // Progress view for full-screen video; inflated once and reused afterwards.
			 private View xprogressvideo;

	            // 播放网络视频时全屏会被调用的方法
	            @Override
	            public View getVideoLoadingProgressView() {
	                if (xprogressvideo == null) {
	                    LayoutInflater inflater = LayoutInflater.from(NewAboutActivity.this);
	                    xprogressvideo = inflater.inflate(R.layout.video_loading_progress,
	                            null);
	                }
	                return xprogressvideo;
	            }
	          	@Override
				public void onProgressChanged(WebView view, int newProgress) {
	          		// Progress 100 does the same cleanup as onPageFinished and the timeout, so
	          		// whichever comes first ends the spinner and the pull refresh.
	          		if(newProgress==100){
						back_layout.setVisibility(View.GONE);
						linearlayout.refreshFinish(0);
						isback = true;
	          		}
				}
				@Override
	            public void onReceivedTitle(WebView view, String title) {
					myPageTitle = title;
					if (myPageTitle.equalsIgnoreCase("找不到网页")) {
						myPageTitle = "出错啦";
					}
					iv_title.setText(myPageTitle);
	                   NewAboutActivity.this.setTitle(title);
	            }
	        	// Every chooser overload ends here; acceptType is not used. The callback is kept
	        	// and the camera/gallery panel shown, and a later click or activity result answers
	        	// it.
	        	public void openFileChooser(ValueCallback<Uri> uploadMsg,
						String acceptType) {
					mUploadMessage = uploadMsg;
					releativeselect.setVisibility(View.VISIBLE);
				}
				// For Android4.1+
				public void openFileChooser(ValueCallback<Uri> uploadMsg)
				{
					openFileChooser(uploadMsg, "");
				}

				// For Android > 4.1.1
				public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)
				{
					openFileChooser(uploadMsg, acceptType);
				}
		 };
			/**
			 * 延时后分享当前页面
			 */
			private Handler delayToStartPlay = new Handler() {
				public void handleMessage(android.os.Message msg) {
					String url = webView.getUrl();
					if (getResources().getString(R.string.wechats).equalsIgnoreCase("YOUR_WECHAT_APP_ID")) {
						showShare(myPageTitle, url);
					}else {
						showShare(myPageTitle, "", "", url, false, null);
					}
				};
			};
			public WebViewClient myclient = new WebViewClient() {

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
						// Any load error replaces the page with the retry panel.
						Load404Page();	
				}

				// Unblocks network images, turns on automatic image loading where init left it
				// off, injects the image click script and ends the spinner and pull refresh.
				// Exceptions here are swallowed.
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					try {
						webView.getSettings().setBlockNetworkImage(false);
						if (!webView.getSettings().getLoadsImagesAutomatically()) {
							webView.getSettings().setLoadsImagesAutomatically(true);
						}	
						addImageClickListner();
						back_layout.setVisibility(View.GONE);
						linearlayout.refreshFinish(0);
						isback = true;
						} catch (Exception e) {
						
					}
				}

				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					try {
					// ownPage is updated first, so the interface checks refer to the page now
					// loading rather than the previous one.
					ownPage = isOwnSite(url);
					// The spinner shows only for ordinary loads; a pull refresh has set isback
					// false and uses its own indicator.
					if (isback) {
						back_layout.setVisibility(View.VISIBLE);
					     getanim();
					}else {
						back_layout.setVisibility(View.GONE);
					}
					view.getSettings().setJavaScriptEnabled(true);
					super.onPageStarted(view, url, favicon);
					// 启动定时器，上一页的定时器随之结束
					if (mTimer != null) mTimer.cancel();
					mTimer = new Timer();
					// 设置超时检查
					TimerTask tt = new TimerTask() {
						public void run() {
							Message m = new Message();
							m.what = MSG_PAGE_TIMEOUT;
							mHandler.sendMessage(m);
							mTimer.purge();
						}
					};
					mTimer.schedule(tt, timeout);} catch (Exception e) {
						 
					}
				}

				// Links whose URL does not start with "http" (tel:, mailto: and the like) go to an
				// external activity and return true so the web view skips them; http and https
				// links are loaded here and return false. Any exception returns true.
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					try {
					if (isback) {
						back_layout.setVisibility(View.VISIBLE);
					     getanim();
					}else {
						back_layout.setVisibility(View.GONE);
					}
					if (!url.startsWith("http") && !url.startsWith("https")) {
						try{
							back_layout.setVisibility(View.GONE);
						Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(in);
						}catch (Exception e) {
							
						}
						return true;
					}
					view.loadUrl(url);
					return false;} catch (Exception e) {
						return true;
					}
				}

			};
			
			/**
			 * Only the methods marked with the annotation can be called from page script. The
			 * activity is passed as the context and starts activities from it.
			 */
			public  class JavascriptInterface  {
			    private Context context;
			    
			    public JavascriptInterface(Context context) {
				      this.context = context;
				    }
			    // js调用原生图片显示方法
			    @android.webkit.JavascriptInterface
			    public void openImage(String img, String imgurl) {  
			        
			        System.out.println(img);
			        Intent intent = new Intent();  
			        intent.putExtra("image", img);  
			        intent.putExtra("imgurl", imgurl);
			        intent.setClass(context, ShowWebImageActivity.class);  

			        context.startActivity(intent);  
			        System.out.println(img);
			  	}
			    @android.webkit.JavascriptInterface
			    public void PushMsgConfig(String username) {
			    	if (!ownPage) return;
						HttpDataUtils.PushMsgConnection(username, NewAboutActivity.this);
			  	}
			    @android.webkit.JavascriptInterface
			    public void YundabaoShare(String title,String url,String imageurl,String dsc) {
			    	if (!ownPage) return;
			    	if(url==null||url.equalsIgnoreCase("")){
			        	url = webView.getUrl();
			        }
			    	if(title==null||title.equalsIgnoreCase("")){
			    		title = myPageTitle;
			        }
					if (getResources().getString(R.string.wechats).equalsIgnoreCase("YOUR_WECHAT_APP_ID")) {
						showShare(title, url);
					}else {
					showShare(title, imageurl,  dsc, url, false, null);
					}
			  	}
				@android.webkit.JavascriptInterface
				public void ClearSize(){
					if (!ownPage) return;
					showDialog(NewAboutActivity.this, 1);
				}
				@android.webkit.JavascriptInterface
				public void getzxing(){
					if (!ownPage) return;
					Intent intent=new Intent(NewAboutActivity.this, CaptureActivity.class);
					startActivity(intent);
				}
			}	
			/**
			 * Slides the menu in fixed steps: the background thread publishes the step and sleeps,
			 * and each update moves the middle layout on the UI thread.
			 */
			class AsynMove extends AsyncTask<Integer, Integer, Void> {

				@Override
				protected Void doInBackground(Integer... params) {
					int times;
					// Step count is MAX_WIDTH / |step| rounded up: 300 / 30 gives 10 steps, 310 /
					// 30 gives 11.
					if (MAX_WIDTH % Math.abs(params[0]) == 0)
						times = MAX_WIDTH / Math.abs(params[0]);
					else
						times = MAX_WIDTH / Math.abs(params[0]) + 1;

					for (int i = 0; i < times; i++) {
						publishProgress(params[0]);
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
					RelativeLayout.LayoutParams mm = (RelativeLayout.LayoutParams) layout_middle.getLayoutParams(); 
					// A positive step closes, clamped at 0; a negative step opens, clamped at
					// -MAX_WIDTH, and shows the tap overlay. Example closing from -300: -270,
					// -240, ... 0.
					if (values[0] > 0) {
						mm.leftMargin = Math.min(mm.leftMargin + values[0], 0);
					} else {
						mm.leftMargin = Math.max(mm.leftMargin + values[0], -MAX_WIDTH);
						layout_middle_top.setVisibility(View.VISIBLE);
					}
					layout_middle.setLayoutParams(mm);
					layout_middle_top.setLayoutParams(mm);
				}

			}
			/**
			 * Same stepping as AsynMove, but the margin stays between 0 and MAX_WIDTH / 2; a
			 * negative step drives it to 0, which is how the overlay tap closes the menu.
			 */
			class AsynMove1 extends AsyncTask<Integer, Integer, Void> {

				@Override
				protected Void doInBackground(Integer... params) {
					int times;
					if (MAX_WIDTH % Math.abs(params[0]) == 0)
						times = MAX_WIDTH / Math.abs(params[0]);
					else
						times = MAX_WIDTH / Math.abs(params[0]) + 1;

					for (int i = 0; i < times; i++) {
						publishProgress(params[0]);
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
					RelativeLayout.LayoutParams mm = (RelativeLayout.LayoutParams) layout_middle.getLayoutParams(); 
					if (values[0] > 0) {
						mm.leftMargin = Math.min(mm.leftMargin + values[0], MAX_WIDTH/2);
						layout_middle_top.setVisibility(View.VISIBLE);
					} else {
						mm.leftMargin = Math.max(mm.leftMargin + values[0], 0);
					}
					layout_middle.setLayoutParams(mm);
					layout_middle_top.setLayoutParams(mm);
				}

			}
			/**
			 * Pull-to-refresh reloads the current page with isback false so the spinner overlay
			 * stays hidden; the load end calls refreshFinish.
			 */
			public NewMyListener listener=new NewMyListener() {  
				@Override  
				public void onRefresh(NewPullToRefreshLayout pullToRefreshLayout) {  
					super.onRefresh(pullToRefreshLayout);  

					webView = (PullableWebView) findViewById(R.id.pull_refresh_webview);
					isback = false;
					webView.reload();
				}  
			};
			// 更新缓存大小显示
			private Handler showController = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					titledelte.setText("清除缓存("+formateFileSize(cachesize)+")");
				}
			};
			
			/**
			 * Opens the "UserManage" page one second after the menu was closed through
			 * relativelayout.
			 */
			private Handler Controller = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					jumpToPage("UserManage", "UserManage", null,null,null);
				}
			};
			/**
			 * Downloads imgurl into a folder under DCIM named after the app, on a background
			 * thread. The result string doubles as the status: it starts with the saved prefix on
			 * success and is the failure message after any exception. When external storage is not
			 * mounted it stays empty.
			 */
			private class SaveImage extends AsyncTask<String, Void, String> {

				@Override
				protected String doInBackground(String... params) {

					String result = "";
					try {
						String SDState = Environment.getExternalStorageState();
						String foldname = getResources().getString(R.string.appname)+"图片";
						if (SDState.equals(Environment.MEDIA_MOUNTED)) {
							String sdcard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
							file = new File(sdcard + "/" + foldname);
							if (!file.exists()) {
								file.mkdirs();
							}
							int idx = imgurl.lastIndexOf(".");
							String ext = idx > imgurl.lastIndexOf("/") ? imgurl.substring(idx) : "";
							fileName = System.currentTimeMillis() + ext;
							file = new File(sdcard + "/" + foldname + "/" + fileName);
							InputStream inputStream = null;
							URL url = new URL(imgurl);
							HttpURLConnection conn = (HttpURLConnection) url.openConnection();
							conn.setRequestMethod("GET");
							// Connection timeout of 20 seconds; the response code is checked
							// before reading the stream.
							conn.setConnectTimeout(20 * 1000);
							if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
								inputStream = conn.getInputStream();
							}
							// The response is copied to the file in 4 KB chunks until the stream
							// reports end of data.
							byte[] buffer = new byte[4096];
							// 读取到的数据长度
							int len;
							// 输出的文件流
							FileOutputStream outStream = new FileOutputStream(file);
							// 开始读取
							while ((len = inputStream.read(buffer)) != -1) {
								outStream.write(buffer, 0, len);
							}
							// 完毕，关闭所有链接
							outStream.close();
							inputStream.close();
							result = "图片已保存至：" + file.getAbsolutePath();
						}
					} catch (Exception e) {
						result = "保存失败！";
					}

					return result;
				}

				@Override
				protected void onPostExecute(String result) {
					// 其次把保存了的文件插入到系统图库
					if (result.startsWith("图片已保存至：")) {
						try {
							MediaStore.Images.Media.insertImage(getContentResolver(),
									file.getAbsolutePath(), fileName, null);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						// 最后通知图库更新
						sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
								Uri.parse("file://"
										+ file.getAbsolutePath())));
					}
					Toast.makeText(NewAboutActivity.this, result,
							Toast.LENGTH_SHORT).show();
				}

			}
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
							if(inCustomView()){
							    hideCustomView();
							  
							     }else{
							    	if(layout_right.isShown()){
							    		 layout_right.setVisibility(View.INVISIBLE);
							    		 new AsynMove().execute(SPEED);   
							    	   }
							    	else{
							    		if (getIntent().hasExtra("notice")) {
							    			Intent intent = new Intent();
									intent.putExtra("First", "onepage");
									intent.putExtra("Second", "0");
									intent.setClass(this, ZitianNewsActivity.class);
									startActivity(intent);
									if (webView != null && webView.isShown()) {
										webView.loadUrl("about:blank");
									}
						            	finish();
							    		}else {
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
			/**
			 * 调用照相机
			 */
			private void takePhoto() {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, 110);
			}
			/**
			 * 从相册中取图片
			 */
			private void pickPhoto() {
					Intent intent = new Intent();  
					intent.setAction(Intent.ACTION_PICK);  
					intent.setType("image/*");  
					intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
					startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
			}
			// 当启动的Activity退出时返回到该Activity会调用该函数
			@Override
			protected void onActivityResult(int requestCode, int resultCode, Intent data) {
				if (resultCode == RESULT_OK) {
					Uri result = null;
					if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {
						try {
							Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null);
							if (cursor.moveToFirst()) {
								picPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
							}
							cursor.close();
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(this, "只能上传图片", Toast.LENGTH_SHORT).show();
							mUploadMessage.onReceiveValue(null);
							mUploadMessage=null;
						}
					} else {
						if (null != data) {
							// 调用照相机
							if (data.hasExtra("data")) {
								if(!Environment.getExternalStorageState().equals(
										Environment.MEDIA_MOUNTED)) {
								}else{
									File sdcardDir = Environment .getExternalStorageDirectory();
									String path = sdcardDir.getAbsolutePath() + "/DCIM/Camera/Files";
									File dir = new File(path);
					
									if (!(dir.exists())) {
										dir.mkdirs();// 创建图片夹
									}
					
									String filepath = Environment
											.getExternalStorageDirectory()
											.getAbsolutePath()
											+ "/DCIM/Camera/Files/"
											+ System.currentTimeMillis() + ".jpg";
					
									Bitmap bitmap = (Bitmap) data.getExtras().get("data");
									
									try {
										fos = new FileOutputStream(filepath);
										bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
									} catch (FileNotFoundException e) {
										e.printStackTrace();
										fos = null;
									} finally {
										// The bitmap is released once compressed, whether or not
										// the file opened.
										if (!bitmap.isRecycled()) {
											bitmap.recycle();
											System.gc();
										}
										try {
											if (fos != null) {
												fos.flush();
												fos.close();
												// picPath is set only after the file was flushed and
												// closed without error.
												picPath = filepath;
											}
										} catch (IOException e) {
											e.printStackTrace();
										}
									}
								}
							}
							if (requestCode == 200) {
								picPath = data.getDataString().replace("file://", "");
							}
						}
					}
					if (picPath != null) {
						File file = new File(picPath);
						result = Uri.fromFile(file);
						// The callback is cleared after use so each upload request is answered
						// once.
						if (mUploadMessage != null) {
							releativeselect.setVisibility(View.GONE);
							mUploadMessage.onReceiveValue(result);
							mUploadMessage=null;
						}
					}
				}else{
					mUploadMessage.onReceiveValue(null);
				}
			}
			@Override
			protected void onPause() {
				super.onPause();
				if (webView.isShown()) {
					webView.onPause();
				}
				if (releativeselect.isShown()) {
					releativeselect.setVisibility(View.GONE);
					mUploadMessage.onReceiveValue(null);
				}
				
			}
			@Override
			protected void onResume() {
				super.onResume();
				webView.onResume();
				releativeselect.setVisibility(View.GONE);
				
			}
			@Override
			protected void onDestroy() {
				super.onDestroy();
				if (mTimer != null) mTimer.cancel();
				CookieSyncManager.createInstance(this);  
				CookieSyncManager.getInstance().startSync();
				CookieManager.getInstance().removeSessionCookie();
			}
			/**
			 * Injects script that collects every img marked Is9VImg="true" and not inside a link
			 * into a string such as {root:[{title:'a',url:"x"},{title:'b',url:"y"}]}, trimming the
			 * trailing comma. Each marked image's click then calls imagelistner.openImage with
			 * that string and its own src. It runs after every page finish.
			 */
			private void addImageClickListner() {
				//这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，
				StringBuffer myUrl = new StringBuffer();
				myUrl.append("javascript:");
				myUrl.append("(function(){");
				myUrl.append("var objs = document.getElementsByTagName(\"img\"); ");
				myUrl.append("var mydata=\"{root:[\";");
				myUrl.append("for(var j=0;j<objs.length;j++){");
				myUrl.append("if(objs[j].parentElement.tagName=='A'||");
				myUrl.append("objs[j].attributes['Is9VImg']==undefined||");
				myUrl.append("objs[j].attributes['Is9VImg'].nodeValue.toLowerCase()!='true') continue; ");
				myUrl.append("mydata+=\"{title:'\"+objs[j].title+\"',");
				myUrl.append("url:\\\"\"+objs[j].src+\"\\\"},\";");
				myUrl.append("}");
				myUrl.append("var lastIndDot = mydata.lastIndexOf(',');");
				myUrl.append("if((lastIndDot+1)== mydata.length) mydata = mydata.substring(0,lastIndDot);");
				myUrl.append("mydata+=\"]}\";");            
				myUrl.append("for(var i=0;i<objs.length;i++) ");
				myUrl.append(" {objs[i].onclick=function(){");
				myUrl.append(" if(this.parentElement.tagName!='A'&&");
				myUrl.append("(this.attributes['Is9VImg']!=undefined&&this.attributes['Is9VImg'].nodeValue.toLowerCase()=='true'))"); 
				myUrl.append(" window.imagelistner.openImage(mydata,this.src); ");
				myUrl.append(" } }");
				myUrl.append("})()");
				webView.loadUrl(myUrl.toString());
			}

			/**
			 * Both 300 ms slides move the save panel vertically by its own height: animShow from
			 * below into place, animHide from place to below.
			 */
			private void initAnim() {
				animShow = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
						0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
						Animation.RELATIVE_TO_SELF, 0.0f);
				animShow.setDuration(300);

				animHide = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
						0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 1.0f);
				animHide.setDuration(300);
			}
			 // 传入图片的名称
			 public static final String KEY_PHOTO_PATH = "photo_path";

			 // 相册选择
			 public static final int SELECT_PIC_BY_PICK_PHOTO = 2;

			 // 相机选择
			 public static final int SELECT_PIC_BY_TACK_PHOTO = 1;

			/**
			 * Builds the OnekeyShare dialog: text is title, CRLF, the abstract, then the app name
			 * and URL. silent false shows the platform list, and a null platform leaves the choice
			 * to the user. OneKeyShareCallback receives the outcome.
			 */
			private void showShare(String title, String imagelurl , String conabstract, String url, boolean silent, String platform) {

			  String info = url;
			  OnekeyShare oks = new OnekeyShare();
			  oks.setNotification(R.drawable.ic_launcher, getString(R.string.appname));
			  oks.setAddress("12345678901");
			  oks.setTitle(title);
			  oks.setTitleUrl(info);
			  oks.setText(title+"\r\n"+conabstract+"---"+getString(R.string.appname)+info);
			  oks.setImageUrl(imagelurl);
			  oks.setUrl(info);
			  oks.setComment(getString(R.string.share));
			  oks.setSite(getString(R.string.appname));
			  oks.setSiteUrl("http://www.appsite.example");
			  oks.setVenueName("appsite.example");
			  oks.setVenueDescription("www.appsite.example");
			  oks.setSilent(silent);
			  if (platform != null) {
			   oks.setPlatform(platform);
			  }
			  oks.setCallback(new OneKeyShareCallback());
			  oks.show(this);
			 }
}

/*
 * Hosts a pull-to-refresh WebView that loads the "weburl" extra and adds native features around
 * it: saving a long-pressed image to the DCIM folder, a take/pick photo sheet that answers the
 * page's file-upload requests, JavaScript bridges for image viewing, sharing, cache clearing and
 * QR scanning, and a loading overlay with a 15-second timeout. The WebViewClient and
 * WebChromeClient callbacks drive shared flags. isback decides whether the centre loading overlay
 * shows. loadflag, set from touch movement in dispatchTouchEvent, and pos decide whether a tapped
 * link opens in NewAboutActivity. ownPage gates every bridge method except openImage, and
 * mUploadMessage holds the pending upload callback until onActivityResult, onClick or onPause
 * answers it.
 */
package com.oblarel.cloudapp.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.oblarel.cloudapp.appbywta.R;
import com.oblarel.cloudapp.utility.HttpDataUtils;
import com.oblarel.cloudapp.utility.MyListener;
import com.oblarel.cloudapp.utility.NetUtil;
import com.oblarel.cloudapp.utility.PullToRefreshLayout;
import com.zf.myzxing.CaptureActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class AboutActivity extends BaseActivity {

    /**
     * Static so getwebview can reload it without an instance; onCreate, onResume and each pull
     * refresh reassign it, so the view stored last is the one used.
     */
    static PullableWebView webView;
    /**
     * Start URL from the "weburl" extra; only assigned when the network is connected at creation.
     */
    static String path;
    RelativeLayout releativeview;
    RelativeLayout progressimage;
    String resolution;
    String id;
    Intent myintent;
    WebSettings settings;
    static boolean flag = true;
    /**
     * Pointer position saved at ACTION_DOWN and compared at ACTION_UP in dispatchTouchEvent.
     */
    float x, y;
    MyListView mListView;
    private Timer mTimer;
    /**
     * Milliseconds after onPageStarted before MSG_PAGE_TIMEOUT hides the loading overlay, whether
     * or not the page has finished.
     */
    private long timeout = 15000;
    private final int MSG_PAGE_TIMEOUT = 1;
    boolean isshown = true;

    RelativeLayout back_layout;
    RelativeLayout releative;
    RelativeLayout releativeselect;
    ImageView imageview;
    ImageView imageview2;
    RelativeLayout save;
    RelativeLayout cancel;
    String fileName;
    File file;
    ImageView imageView;
    /**
     * 选择图片对话框
     */
    private RelativeLayout pickPhotoBtn;
    private RelativeLayout cancelBtn;
    private RelativeLayout takePhotoBtn;
    RelativeLayout dialogLayout;

    /**
     * 拍照
     */
    private static final String FILENAME = "filename";
    public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
    private Uri photoUri;
    /**
     * 拍照
     */
    private FileOutputStream fos;

    /**
     * 相册选择
     */
    public static final String KEY_PHOTO_PATH = "photo_path";
    public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
    private Intent lastIntent;
    private String photoUrl;
    /**
     * Last non-null page title from onReceivedTitle; YundabaoShare falls back to it when the page
     * passes no title. Being static, it is shared by all instances.
     */
    static String myPageTitle = null;
    /**
     * Path of the chosen or captured picture, which onActivityResult hands to mUploadMessage as a
     * file Uri; it stays set after use, so it holds the last path found.
     */
    private String picPath;
    private String mypicPath;
    TextView tv_title;
    PullToRefreshLayout linearlayout;
    private Animation animHide;
    private Animation animShow;

    /**
     * Created on the main thread, so messages from the Timer thread are handled there; on timeout
     * it hides the overlay, ends any pull refresh and restores isback, just as a finished page
     * does.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAGE_TIMEOUT:
                    back_layout.setVisibility(View.GONE);
                    linearlayout.refreshFinish(0);
                    isback = true;
                    break;
            }

        }

        ;
    };

    RelativeLayout layout_top;
    boolean ispause = false;
    int kk = 0;
    /**
     * Counts link hand-offs to NewAboutActivity; shouldOverrideUrlLoading only hands off while it
     * is 0 and onResume resets it, so at most one launch happens per resume.
     */
    int pos = 0;

    /**
     * True when the last touch ended within 50 px vertically of where it began (a tap, not a
     * scroll); a link load that follows such a tap opens in a new activity.
     */
    boolean loadflag = false;
    /**
     * Pending upload callback from openFileChooser; answered with a picked file Uri, or with null
     * when the sheet is dismissed, the result is cancelled or the activity pauses.
     */
    ValueCallback<Uri> mUploadMessage;
    String mainurl;
    /**
     * URL of the last long-pressed image, which SaveImage downloads; starts empty.
     */
    String imgurl = "";
    /**
     * When true, a page load shows the centre overlay with its animations; a pull refresh sets it
     * false so only the pull header shows, and page end or timeout set it back to true.
     */
    boolean isback = true;
    // Whether the page on show is of the app's own site (BaseActivity.isOwnSite), set as it starts.
    volatile boolean ownPage = false;

    /**
     * Order matters: views and animations must exist before the WebView is configured, and the
     * settings and image-loading mode are applied before loadUrl. With no network the error layer
     * is shown, nothing is loaded and path is left unchanged.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_topic);
        // ShareSDK has to be initialised before showShare builds an OnekeyShare panel.
        ShareSDK.initSDK(this);
        getview();
        getanimation();
        initAnim();
        webView = (PullableWebView) findViewById(R.id.pull_refresh_webview);
        getwebsetting();//加载webview的设置
        init();
        if (NetUtil.isNetworkConnected(AboutActivity.this)) {
            path = getIntent().getStringExtra("weburl");
            webView.loadUrl(path);
        } else {
            Load404Page();
        }
        webView.setWebViewClient(myclient);
        webView.setWebChromeClient(mychrome);
        // Only image hits, plain or inside a link, record imgurl before the save sheet slides up;
        // other hit types return at once. A null hit result also shows the sheet with the previous
        // imgurl. Both paths return false, so the event is not consumed.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = webView.getHitTestResult();
                if (null != result) {
                    int type = result.getType();
                    if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

                        imgurl = result.getExtra();
                    } else {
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
     * Database and geolocation storage both point at the app-private "database" directory. Network
     * images are blocked here and unblocked in onPageFinished, so text renders first. Two separate
     * instances of the bridge class are exposed: "imagelistner" serves the click script from
     * addImageClickListner and "App9vCom" serves page calls.
     */
    public void getwebsetting() {

        webView.getSettings().setDatabaseEnabled(true);
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();

        settings = webView.getSettings();

        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDatabasePath(dir);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setGeolocationDatabasePath(dir);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBlockNetworkImage(true);
        settings.setAllowFileAccess(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setPluginsEnabled(true);
        webView.addJavascriptInterface(new JavascriptInterface(this),
                "imagelistner");
        webView.addJavascriptInterface(new JavascriptInterface(this),
                "App9vCom");
        // js允许打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Every request carries the default user agent followed by the suffix " CK 2.0".
        String mUserAgent = webView.getSettings().getUserAgentString();
        String myuseragent = mUserAgent + " CK 2.0";
        webView.getSettings().setUserAgentString(myuseragent);
        webView.getSettings().setAppCacheEnabled(false);

    }

    /*
     * 创建界面上的控件及控件的监听事件
     */

    public void getview() {
        // Looks up every view used later and registers this activity as click handler, with
        // onClick dispatching by id. Initial state: title bar hidden, loading overlay shown, error
        // layer and its retry image hidden.
        layout_top = (RelativeLayout) findViewById(R.id.layout_top);
        imageview = (ImageView) findViewById(R.id.imageview);
        imageview2 = (ImageView) findViewById(R.id.imageview2);
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);
        releativeselect = (RelativeLayout) findViewById(R.id.releativeselect);
        dialogLayout = (RelativeLayout) findViewById(R.id.dialog_layout);
        takePhotoBtn = (RelativeLayout) findViewById(R.id.btn_take_photo);
        pickPhotoBtn = (RelativeLayout) findViewById(R.id.btn_pick_photo);
        cancelBtn = (RelativeLayout) findViewById(R.id.btn_cancel);
        save = (RelativeLayout) findViewById(R.id.save);
        cancel = (RelativeLayout) findViewById(R.id.cancel);
        releative = (RelativeLayout) findViewById(R.id.releativesave);
        linearlayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        releativeview = (RelativeLayout) findViewById(R.id.releativeview);
        imageView = (ImageView) findViewById(R.id.imageView);
        imageView.setOnClickListener(this);
        layout_top.setVisibility(View.GONE);
        back_layout.setVisibility(View.VISIBLE);
        releativeview.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);

        cancel.setOnClickListener(this);
        save.setOnClickListener(this);
        releative.setOnClickListener(this);
        linearlayout.setOnRefreshListener(listener);
        cancelBtn.setOnClickListener(this);
        pickPhotoBtn.setOnClickListener(this);
        takePhotoBtn.setOnClickListener(this);
        releativeselect.setOnClickListener(this);
    }

    /**
     * Pull-to-refresh handler: clears the WebView background and sets isback false so the centre
     * overlay stays hidden, then reloads; the pull header is closed by onPageFinished, by
     * onProgressChanged at 100 or by the timeout.
     */
    public MyListener listener = new MyListener() {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            super.onRefresh(pullToRefreshLayout);
            webView = (PullableWebView) findViewById(R.id.pull_refresh_webview);
            webView.setBackgroundColor(0); // 设置背景色
            isback = false;
            webView.reload();
        }
    };

    /**
     * Error state: hides the loading overlay and shows the error layer with its retry image;
     * tapping that image (R.id.imageView in onClick) hides it again and reloads.
     */
    private void Load404Page() {
        back_layout.setVisibility(View.GONE);
        releativeview.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * On KitKat and later the WebView renders in software and loads images automatically; on older
     * versions image loading stays off until onPageFinished turns it on.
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
     * Its methods are called by page JavaScript on the WebView's own background thread, not the
     * main thread, which is why ownPage, written in onPageStarted, is volatile.
     */
    public class JavascriptInterface {

        private Context context;

        // 初始化
        public JavascriptInterface(Context context) {
            this.context = context;
        }

        // 点击图片,查看大图
        @android.webkit.JavascriptInterface
        public void openImage(String img, String imgurl) {
            // Called by the script from addImageClickListner: img is the collected {root:[...]}
            // list of tagged images and imgurl is the tapped image's src; both go to
            // ShowWebImageActivity.
            System.out.println(img);
            Intent intent = new Intent();
            intent.putExtra("image", img);
            intent.putExtra("imgurl", imgurl);
            intent.setClass(context, ShowWebImageActivity.class);
            context.startActivity(intent);
            System.out.println(img);
        }

        /**
         * Passes the page's username to HttpDataUtils.PushMsgConnection; ignored unless the
         * current page is the app's own site.
         */
        @android.webkit.JavascriptInterface
        public void PushMsgConfig(String username) {
            if (!ownPage) return;
            HttpDataUtils.PushMsgConnection(username, AboutActivity.this);
        }

        /**
         * A null or empty url or title falls back to the WebView's current URL and the last
         * received page title. If the wechats string resource equals the literal checked below, a
         * plain-text system chooser is used; otherwise the OnekeyShare panel is shown with image
         * and abstract.
         */
        @android.webkit.JavascriptInterface
        public void YundabaoShare(String title, String url, String imageurl,
                                  String conabstract) {
            if (!ownPage) return;
            if (url == null || url.equalsIgnoreCase("")) {
                url = webView.getUrl();
            }
            if (title == null || title.equalsIgnoreCase("")) {
                title = myPageTitle;
            }
            if (AboutActivity.this.getResources().getString(R.string.wechats)
                    .equalsIgnoreCase("YOUR_WECHAT_APP_ID")) {
                showShare(title, url);
            } else {
                showShare(title, imageurl, conabstract, url, false, null);
            }
        }

        /**
         * Shows the dialog with id 2, whose positive button clears the cache through
         * ZitianNewsActivity.clearsize.
         */
        @android.webkit.JavascriptInterface
        public void ClearSize() {
            if (!ownPage) return;
            showDialog(AboutActivity.this, 2);

        }

        /**
         * Opens the QR scanner CaptureActivity, only for a page on the app's own site.
         */
        @android.webkit.JavascriptInterface
        public void getzxing() {
            if (!ownPage) return;
            Intent intent = new Intent(AboutActivity.this, CaptureActivity.class);
            startActivity(intent);

        }


    }

    // 创建webviewclient对象
    public WebViewClient myclient = new WebViewClient() {


        // Any load error replaces the page with the error layer.
        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            Load404Page();
        }

        // 设定加载开始的操作
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // ownPage is updated first so bridge calls from the new page are judged by its URL.
            // Each start cancels the previous Timer and arms a new one-shot timeout whose task
            // posts to mHandler instead of touching views from the timer thread. Exceptions are
            // swallowed so they do not end the load.
            try {
                ownPage = isOwnSite(url);
                if (AboutActivity.this.isback) {
                    back_layout.setVisibility(View.VISIBLE);
                    getanimation();
                } else {
                    back_layout.setVisibility(View.GONE);
                }

                view.getSettings().setJavaScriptEnabled(true);
                super.onPageStarted(view, url, favicon);
                if (mTimer != null) mTimer.cancel(); // the last page's timeout ends with it
                mTimer = new Timer();
                TimerTask tt = new TimerTask() {
                    @Override
                    public void run() {
                        Message m = new Message();
                        m.what = MSG_PAGE_TIMEOUT;
                        mHandler.sendMessage(m);
                        // Drops cancelled tasks from the timer's queue; the timer itself lives on
                        // until the next page start or onDestroy cancels it.
                        mTimer.purge();
                    }
                };
                mTimer.schedule(tt, timeout);
            } catch (Exception ex) {
            }
        }

        @Override
        // 设定加载结束的操作
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            try {
                // Unblocks the network images blocked in getwebsetting and, before KitKat, turns
                // on automatic image loading; then attaches the image click script, ends the
                // overlay and any pull refresh, and resets isback and loadflag.
                webView.getSettings().setBlockNetworkImage(false);
                if (!webView.getSettings().getLoadsImagesAutomatically())
                    webView.getSettings().setLoadsImagesAutomatically(true);
                addImageClickListner();
                back_layout.setVisibility(View.GONE);
                linearlayout.refreshFinish(0);
                isback = true;
                loadflag = false;
                // Rewrites target="_blank" on every link to _self, so those links navigate in the
                // current window.
                view.loadUrl("javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); if (target && target == '_blank') {link.setAttribute('target','_self');}}}");
            } catch (Exception ex) {
            }
        }

        // Returns false to let the WebView load http and https URLs itself, except the first link
        // after a tap (loadflag true, pos 0), which stops this view, opens NewAboutActivity with
        // the URL and returns true. Any other scheme goes to an ACTION_VIEW intent and returns
        // true; a missing handler is ignored. Example: tap, then a link with pos 0 gives pos 1 and
        // true; a redirect with no tap gives false.
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean ret = true;
            try {
                if (AboutActivity.this.isback) {
                    back_layout.setVisibility(View.VISIBLE);
                    getanimation();
                } else {
                    back_layout.setVisibility(View.GONE);
                }
                if (url.startsWith("http") || url.startsWith("https")) {

                    if (AboutActivity.this.loadflag == true
                            && AboutActivity.this.pos == 0) {
                        AboutActivity.this.pos = AboutActivity.this.pos + 1;
                        view.stopLoading();
                        AboutActivity.this.loadflag = false;
                        Intent intent = new Intent();
                        intent.putExtra("weburl", url);
                        intent.setClass(AboutActivity.this, NewAboutActivity.class);
                        AboutActivity.this.startActivity(intent);
                        return true;
                    }
                    ret = false;
                } else {
                    try {
                        back_layout.setVisibility(View.GONE);
                        Intent in = new Intent("android.intent.action.VIEW",
                                Uri.parse(url));
                        startActivity(in);
                    } catch (Exception e) {
                    }
                }
            } catch (Exception ex) {

            }
            return ret;
        }

    };

    /**
     * Requires that an AboutActivity has already set the static webView; reloads whichever view
     * was stored last.
     */
    public static void getwebview() {
        webView.reload();
    }

    public WebChromeClient mychrome = new WebChromeClient() {

        private View xprogressvideo;

        // 设置网页加载的进度条
        public void onProgressChanged(WebView view, int newProgress) {
            // Reaching 100 does the same clean-up as onPageFinished apart from image unblocking
            // and the scripts, so whichever of the two comes first clears the overlay.
            if (newProgress == 100) {

                back_layout.setVisibility(View.GONE);
                linearlayout.refreshFinish(0);
                loadflag = false;
                AboutActivity.this.isback = true;

            }
        }

        // 获取网页标题
        public void onReceivedTitle(WebView view, String title) {
            // Keeps the title statically as the share fallback and shows it as the activity title.
            if (title != null) {
                myPageTitle = title;
                AboutActivity.this.setTitle(title);
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            // askGeolocation gets the origin and callback before the default handling runs.
            askGeolocation(origin, callback);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        // 扩展浏览器上传文件
        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType) {
            // All three openFileChooser overloads, the hidden pre-Lollipop file-chooser hooks,
            // land here: they store the callback and show the take/pick/cancel sheet; acceptType
            // and capture are not used.
            mUploadMessage = uploadMsg;
            releativeselect.setVisibility(View.VISIBLE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }

    };

    /**
     * Classifies each gesture before child views see it: if the finger lifts within 50 px
     * vertically of where it went down, loadflag becomes true. Example: down at y=300 and up at
     * y=340 gives 40 < 50, so true; up at y=420 gives false. The event is always passed on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x = ev.getX();
                y = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float x1 = ev.getX();
                float y1 = ev.getY();
                float deltaX = Math.abs(x1 - x);
                float deltaY = Math.abs(y1 - y);
                if (deltaY < 50) {
                    loadflag = true;
                } else {
                    loadflag = false;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Loads new rotating animations with a linear interpolator for constant speed and attaches
     * them to the two overlay images; called each time the overlay is shown.
     */
    public void getanimation() {
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.progress_anim);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        imageview.setAnimation(operatingAnim);
        Animation operatingAnims = AnimationUtils.loadAnimation(this, R.anim.small_anim);
        LinearInterpolator lins = new LinearInterpolator();
        operatingAnims.setInterpolator(lins);
        imageview2.setAnimation(operatingAnims);
    }

    /**
     * One handler for all registered views and both save-dialog buttons. Save sheet: save hides it
     * and opens the confirm dialog; cancel or a tap on its background slides it down. Upload
     * sheet: take or pick hides it and starts the matching activity; a tap on the background or
     * any other id answers the upload with null.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialogconfirm:
                build.dismiss();
                // Confirming starts the download of imgurl on a background thread.
                new SaveImage().execute();
                // 保存img
                break;
            case R.id.dialogcancel:
                // 取消img保存对话框
                build.dismiss();
                break;
            case R.id.save:
                releative.setVisibility(View.GONE);
                showDialog(this, 1);
                break;
            case R.id.cancel:
                // Visibility is set to GONE only when the slide-down ends; setting it at once
                // would hide the sheet before the animation is seen.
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
            case R.id.releativesave:
                // 取消img保存对话框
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
            // Retry from the error layer: hide it, show the overlay and reload.
            case R.id.imageView:
                releativeview.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                back_layout.setVisibility(View.VISIBLE);
                getanimation();
                webView.reload();
                break;
            case R.id.btn_take_photo:
                this.releativeselect.setVisibility(View.GONE);
                takePhoto();
                break;
            case R.id.btn_pick_photo:
                this.releativeselect.setVisibility(View.GONE);
                pickPhoto();
                break;
            case R.id.releativeselect:
                this.releativeselect.setVisibility(View.GONE);
                // Answering null tells the page that no file was chosen.
                mUploadMessage.onReceiveValue(null);
                break;
            default:
                this.releativeselect.setVisibility(View.GONE);
                mUploadMessage.onReceiveValue(null);
                break;
        }

    }

    /**
     * Save-confirm dialog created by showDialog with id 1; kept as a field so onClick can dismiss
     * it.
     */
    AlertDialog build = null;

    /**
     * Downloads imgurl into a folder named after the app (appname plus 图片) under the public DCIM
     * directory. It returns a message starting with the saved prefix, an empty string when
     * external storage is not mounted, or the failure text when any exception occurs.
     */
    private class SaveImage extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String s = "";

            try {

                String result = "";

                String SDState = Environment.getExternalStorageState();

                String foldname = AboutActivity.this.getResources().getString(
                        R.string.appname)
                        + "图片";

                if (SDState.equals(Environment.MEDIA_MOUNTED)) {

                    String sdcard = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DCIM).getAbsolutePath();
                    file = new File(sdcard + "/" + foldname);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // The extension is kept only when the last dot comes after the last slash.
                    // Example: .../pics/cat.png gives <millis>.png, while .../v1.2/img gives a
                    // name with no extension.
                    int idx = imgurl.lastIndexOf(".");
                    String ext = idx > imgurl.lastIndexOf("/") ? imgurl.substring(idx) : "";
                    fileName = System.currentTimeMillis() + ext;
                    file = new File(sdcard + "/" + foldname + "/"
                            + fileName);

                    InputStream inputStream = null;
                    URL url = new URL(imgurl);
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setRequestMethod("GET");
                    // Only connecting is limited, to 20 seconds; no read timeout is set.
                    conn.setConnectTimeout(20000);

                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        inputStream = conn.getInputStream();
                    }
                    byte[] buffer = new byte[4096];
                    int len = 0;
                    FileOutputStream outStream = new FileOutputStream(file);
                    while ((len = inputStream.read(buffer)) != -1) {
                        outStream.write(buffer, 0, len);
                    }
                    outStream.close();
                    inputStream.close();
                    // onPostExecute checks for this prefix to tell that the save worked.
                    result = "图片已保存至：" + file.getAbsolutePath();
                }

                return result;
            } catch (Exception e) {
                s = "保存失败！";
            }
            return s;
        }

        /**
         * Runs on the main thread: for a saved file it inserts the image into the MediaStore and
         * broadcasts a media-scan request for its path, then toasts the result.
         */
        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(String result) {

            // Only a saved picture goes into the gallery.
            if (result.startsWith("图片已保存至：")) {
                try {
                    MediaStore.Images.Media.insertImage(getContentResolver(),
                            file.getAbsolutePath(), fileName, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                AboutActivity.this.sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                        + file.getAbsolutePath())));
            }
            Toast.makeText(AboutActivity.this, result, Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Id 1 builds the save-confirm dialog from layout_dialog and routes its two buttons to
     * onClick; id 2 builds a non-cancelable clear-cache confirmation; any other id does nothing.
     * The custom layout replaces the window content after show(), so findViewById then searches
     * that layout.
     */
    public void showDialog(Context context, int id) {
        switch (id) {
            case 1:
                RelativeLayout layout = (RelativeLayout) LayoutInflater.from(
                        AboutActivity.this).inflate(R.layout.layout_dialog, null);
                build = new AlertDialog.Builder(context).create();
                build.show();
                build.getWindow().setContentView(layout);
                RelativeLayout dialogcancel = (RelativeLayout) (build.findViewById(R.id.dialogcancel));
                RelativeLayout dialogconfirm = (RelativeLayout) (build.findViewById(R.id.dialogconfirm));
                dialogcancel.setOnClickListener(this);
                dialogconfirm.setOnClickListener(this);
                break;
            case 2:
                AlertDialog.Builder builds = new AlertDialog.Builder(context);
                builds.setMessage("您确定清除缓存");
                builds.setCancelable(false);
                builds.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Clears the cache for the package name held in
                                // MainActivity.packageName.
                                ZitianNewsActivity.clearsize(AboutActivity.this,
                                        MainActivity.packageName);
                                dialog.dismiss();
                            }
                        });
                builds.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                builds.show();
                break;
        }

    }

    /**
     * Starts the camera with request code 110 and no output Uri, so the result carries only a
     * thumbnail Bitmap in the "data" extra, which onActivityResult writes to disk.
     */
    private void takePhoto() {
        // 启动相机程序
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, 110);
    }

    /**
     * Opens the gallery picker on external images; the result is handled under
     * SELECT_PIC_BY_PICK_PHOTO.
     */
    private void pickPhoto() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
    }

    /**
     * Turns a picker or camera result into a path in picPath, then gives the pending upload a file
     * Uri for it. Picks read the DATA column of the returned content Uri, and any failure toasts
     * and answers null. Every other request code takes the camera branch; a result other than
     * RESULT_OK answers null.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {
                try {
                    Cursor cursor = getContentResolver().query(data.getData(),
                            null, null, null, null);
                    if (cursor.moveToFirst()) {
                        picPath = cursor.getString(cursor
                                .getColumnIndex(MediaStore.Images.Media.DATA));
                    }
                    cursor.close();

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "只能上传图片", Toast.LENGTH_SHORT).show();
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }

            } else {
                if (data != null) {
                    if (data.hasExtra("data")) {
                        if (Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)) {
                            // The thumbnail is written as <millis>.jpg under DCIM/Camera/Files on
                            // external storage, creating the folder when needed.
                            File sdcardDir = Environment
                                    .getExternalStorageDirectory();
                            String path = sdcardDir.getAbsolutePath()
                                    + "/DCIM/Camera/" + "Files";
                            File dir = new File(path);
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }

                            String filepath = Environment
                                    .getExternalStorageDirectory()
                                    .getAbsolutePath()
                                    + "/DCIM/Camera/"
                                    + "Files/"
                                    + System.currentTimeMillis() + ".jpg";
                            Bitmap bitmap = (Bitmap) data.getExtras().get("data");

                            try {
                                fos = new FileOutputStream(filepath);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                                        fos);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                fos = null;
                            } finally {

                                // The Bitmap is recycled whether or not the write worked; picPath
                                // is set only when the stream was opened and closed without error.
                                if (!bitmap.isRecycled()) {
                                    bitmap.recycle();
                                    System.gc();
                                }

                                try {
                                    if (fos != null) {
                                        fos.flush();
                                        fos.close();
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
            // picPath may still hold a path from an earlier result if this one set none.
            if (picPath != null) {
                File file = new File(picPath);
                Uri result = Uri.fromFile(file);
                if (mUploadMessage != null) {
                    this.releativeselect.setVisibility(View.GONE);
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            }
        } else {
            mUploadMessage.onReceiveValue(null);

        }
    }

    /**
     * If the upload sheet is still showing when the activity pauses, it is closed and the upload
     * is answered with null; any exception in this step is ignored.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (webView != null && releativeselect.isShown()) {
                this.releativeselect.setVisibility(View.GONE);
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Injects a script that collects every img whose Is9VImg attribute is "true" and whose parent
     * is not a link into a string like {root:[{title:'a',url:"..."},{title:'b',url:"..."}]},
     * dropping the trailing comma, and gives each such image a click handler that calls
     * imagelistner.openImage with the list and its own src.
     */
    private void addImageClickListner() {
        String myUrl = "javascript:(function(){var objs = document.getElementsByTagName(\"img\"); var mydata=\"{root:[\";for(var j=0;j<objs.length;j++){if(objs[j].parentElement.tagName=='A'||objs[j].attributes['Is9VImg']==undefined||objs[j].attributes['Is9VImg'].nodeValue.toLowerCase()!='true') continue; mydata+=\"{title:'\"+objs[j].title+\"',url:\\\"\"+objs[j].src+\"\\\"},\";}var lastIndDot = mydata.lastIndexOf(',');if((lastIndDot+1)== mydata.length) mydata = mydata.substring(0,lastIndDot);mydata+=\"]}\";for(var i=0;i<objs.length;i++)  {objs[i].onclick=function(){ if(this.parentElement.tagName!='A'&&(this.attributes['Is9VImg']!=undefined&&this.attributes['Is9VImg'].nodeValue.toLowerCase()=='true')) window.imagelistner.openImage(mydata,this.src);  } }})()";
        webView.loadUrl(myUrl);

    }

    /**
     * Plain system share: title and URL joined by CRLF in a text/plain ACTION_SEND, shown through
     * a chooser titled with the app name.
     */
    private void showShare(String title, String url) {
        String info = url;

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, title + "\r\n" + info);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, getResources().getString(
                R.string.appname)));
    }

    /**
     * Builds the OnekeyShare panel; the text is title, CRLF, abstract, "---", app name and URL. A
     * platform is set only when non-null; YundabaoShare passes false and null, so the panel shows
     * its platform list.
     */
    private void showShare(String title, String imagelurl, String conabstract,
                           String url, boolean silent, String platform) {
        String info = url;

        OnekeyShare oks = new OnekeyShare();
        oks.setNotification(R.drawable.ic_launcher,
                getString(R.string.appname));
        oks.setAddress("12345678901"); // 分享短信的号码和邮件的地址
        oks.setTitle(title); // 分享标题
        oks.setTitleUrl(info); // 分享标题的链接
        oks.setText(title + "\r\n" + conabstract + "---"
                + getString(R.string.appname) + info); // 分享的文本内容
        oks.setImageUrl(imagelurl); // 图片在线网址
        oks.setUrl(info); // 地址
        oks.setComment(getString(R.string.share)); // 描述
        oks.setSite(getString(R.string.appname)); // 应用名称
        oks.setSiteUrl("http://www.sharesite.example"); // 应用的链接
        oks.setVenueName("sharesite.example"); // 别名
        oks.setVenueDescription("www.sharesite.example"); // 描述
        oks.setSilent(silent); // 是否直接分享
        if (platform != null) {
            oks.setPlatform(platform); // 指定单独分享渠道
        }
        // 添加一个分享的回调
        oks.setCallback(new OneKeyShareCallback());
        oks.show(this);
    }

    /**
     * Returning to this activity re-arms link hand-off by resetting pos and loadflag, and hides
     * the overlay and the upload sheet.
     */
    protected void onResume() {
        super.onResume();
        try {
            webView = (PullableWebView) findViewById(R.id.pull_refresh_webview);
            pos = 0;
            loadflag = false;
            back_layout.setVisibility(View.GONE);
            releativeselect.setVisibility(View.GONE);
        } catch (Exception ex) {

        }
    }

    /**
     * animShow slides the save sheet up from one own height below into place and animHide slides
     * it back down; both take 300 ms.
     */
    private void initAnim() {
        animShow = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        animShow.setDuration(300);
        animHide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        animHide.setDuration(300);
    }

    /**
     * Cancels the pending page timeout so its task does not post to this destroyed activity's
     * handler.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (mTimer != null) mTimer.cancel();
    }

}

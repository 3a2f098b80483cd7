/*
 * Covers AboutActivity, the web page tab the frame hosts, and ShowWebImageActivity, the picture
 * viewer it opens. Tests reach the page through home and then act on the static
 * AboutActivity.webView through its shadow. They fire WebViewClient and WebChromeClient callbacks
 * by hand, call the JavaScript objects registered as App9vCom and imagelistner, and send raw touch
 * events to the refresh view. Album gives picture picking a content provider with one file path,
 * and Gallery replaces MediaStore.Images.Media.insertImage so that saving runs without the media
 * store. touch and started are static so that NewWebPageTest can use them too.
 */
package com.oblarel.cloudapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oblarel.cloudapp.appbywta.R;
import com.oblarel.cloudapp.host.Host;
import com.zf.myzxing.CaptureActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The web page tab (AboutActivity) and the picture viewer it opens. */
public class WebPageTest extends AppTest {
	static final String HOME = "http://site.appservice.example/Index.aspx?appid=1001";
	static final String PIC = "http://api3.appservice.example:8282/images/";

	/**
	 * Each call builds a new frame with First set to First and casts its hosted page to
	 * AboutActivity, so the static web view then belongs to this page.
	 */
	static AboutActivity home() {
		return (AboutActivity) page(frame("First", "First"));
	}

	static void touch(View v, int action, float x, float y) {
		// The event has down time and event time 0 and no meta state, and it goes straight to the
		// view's dispatchTouchEvent rather than through the window.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** A finger down at y 100, moved to y, lifted. */
	static void pull(View v, float y) {
		touch(v, MotionEvent.ACTION_DOWN, 100, 100);
		touch(v, MotionEvent.ACTION_MOVE, 100, y);
		touch(v, MotionEvent.ACTION_UP, 100, y);
	}

	static String started() {
		// Reads the class name of the next started intent. If nothing was started, getComponent is
		// called on null and the test fails with a NullPointerException.
		return nextStarted().getComponent().getClassName();
	}

	/** An album whose pictures have a _data column. */
	public static class Album extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			// Every query ignores its arguments and returns the single _data row, so any Uri under
			// the album authority resolves to /sdcard/DCIM/a.jpg.
			MatrixCursor c = new MatrixCursor(new String[] { "_data" });
			c.addRow(new Object[] { "/sdcard/DCIM/a.jpg" });
			return c;
		}

		/**
		 * The other operations are inert: no type, no inserted Uri and no rows changed.
		 */
		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test // the onepage row's address loads; a pull at the top reloads, the header closes when loaded
	public void homePageLoadsAndPullRefreshes() {
		AboutActivity p = home();
		PullableWebView w = AboutActivity.webView;
		assertEquals(HOME, shadowOf(w).getLastLoadedUrl());
		// A pull from y 100 to 300 at the top of the page reloads once and shifts the web view
		// down by a positive translation, until progress 100 brings it back to 0.
		pull(p.findViewById(R.id.refresh_view), 300);
		assertEquals(1, shadowOf(w).getReloadInvocations());
		assertTrue(w.getTranslationY() > 0);
		shadowOf(w).getWebChromeClient().onProgressChanged(w, 100);
		assertEquals(0, w.getTranslationY(), 0);
	}

	@Test // no refresh from a scrolled page, a short pull, or a pull while refreshing; onPageFinished ends it
	public void pullRules() {
		AboutActivity p = home();
		PullableWebView w = AboutActivity.webView;
		View r = p.findViewById(R.id.refresh_view);
		// Scrolled down 50 px, a 200 px pull does nothing; back at the top, a 50 px pull (100 to
		// 150) is too short, so there is no reload and no shift.
		w.scrollTo(0, 50);
		pull(r, 300);
		w.scrollTo(0, 0);
		pull(r, 150);
		assertEquals(0, shadowOf(w).getReloadInvocations());
		assertEquals(0, w.getTranslationY(), 0);
		pull(r, 300);
		// A second full pull while the first refresh is still open adds no reload, and the count
		// stays at 1.
		pull(r, 300);
		assertEquals(1, shadowOf(w).getReloadInvocations());
		// onPageFinished closes the refresh, after which a full pull is accepted again and brings
		// the count to 2.
		shadowOf(w).getWebViewClient().onPageFinished(w, HOME);
		assertEquals(0, w.getTranslationY(), 0);
		pull(r, 300);
		assertEquals(2, shadowOf(w).getReloadInvocations());
	}

	@Test // offline start and a failed load show the retry picture; a tap on it reloads
	public void errorPageRetry() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo on = cm.getActiveNetworkInfo();
		// With no active network while the page is built, the retry layout and its picture are
		// visible straight away.
		shadowOf(cm).setActiveNetworkInfo(null);
		AboutActivity p = home();
		assertEquals(View.VISIBLE, p.releativeview.getVisibility());
		assertEquals(View.VISIBLE, p.imageView.getVisibility());
		shadowOf(cm).setActiveNetworkInfo(on);
		p = home();
		PullableWebView w = AboutActivity.webView;
		// A load error reported through the client brings the retry layout back on a page that
		// started online.
		shadowOf(w).getWebViewClient().onReceivedError(w, -2, "offline", HOME);
		assertEquals(View.VISIBLE, p.releativeview.getVisibility());
		// A tap on the retry picture hides the retry layout, shows back_layout and reloads once.
		p.imageView.performClick();
		assertEquals(View.GONE, p.releativeview.getVisibility());
		assertEquals(View.VISIBLE, p.back_layout.getVisibility());
		assertEquals(1, shadowOf(w).getReloadInvocations());
	}

	static void longPress() {
		// The registered long-click listener is called directly, so the hit test result set
		// beforehand decides what the press acts on.
		shadowOf(AboutActivity.webView).getOnLongClickListener().onLongClick(AboutActivity.webView);
	}

	/**
	 * save runs one whole save: an image hit test for url, a long press, the sheet must be
	 * visible, then its save button and the dialog's confirm, and it returns the latest toast
	 * text.
	 */
	String save(AboutActivity p, String url) {
		shadowOf(AboutActivity.webView).setHitTestResult(
				ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, url));
		longPress();
		assertEquals(View.VISIBLE, p.releative.getVisibility());
		p.save.performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialogconfirm).performClick();
		settle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** The phone's gallery: Robolectric cannot decode a file for it. */
	@Implements(MediaStore.Images.Media.class)
	public static class Gallery {
		@Implementation
		protected static String insertImage(ContentResolver r, String path, String name, String text) {
			return null;
		}
	}

	@Config(shadows = Gallery.class)
	@Test // long press on a picture: sheet, confirm, saved into DCIM/<appname>图片; a failed download says so
	public void longPressSavesPicture() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// With storage unmounted, the save flow still reaches the confirm step.
		assertEquals("", save(home(), PIC + "news1.png")); // nothing saved, nothing put in the gallery
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AboutActivity p = home();
		shadowOf(AboutActivity.webView).setHitTestResult(
				ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
		// A long press on anything but an image leaves the save sheet hidden.
		longPress();
		assertEquals(View.GONE, p.releative.getVisibility());
		String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/"
				+ p.getString(R.string.appname) + "图片/";
		String toast = save(p, PIC + "news1.png");
		assertTrue(toast, toast.startsWith("图片已保存至：" + dir));
		// The prefix 图片已保存至： is 7 characters long, so substring(7) is the saved file's path, and
		// that file must not be empty.
		assertTrue(new File(toast.substring(7)).length() > 0);
		// An address that ends in .html gives the failure toast instead of a saved file.
		assertEquals("保存失败！", save(p, PIC + "gone.html"));
	}

	@Test // upload picker: cancel answers null, a non-picture pick null, an album picture its file
	public void uploadPicker() throws Exception {
		AboutActivity p = home();
		final List<Uri> answers = new ArrayList<Uri>();
		// answers collects every value passed to the upload callback, in order, nulls included.
		ValueCallback<Uri> cb = answers::add;
		WebChromeClient c = shadowOf(AboutActivity.webView).getWebChromeClient();
		c.openFileChooser(cb, "image/*", "");
		// openFileChooser shows the picker sheet, and cancelling it hides the sheet; per the final
		// list, cancel answers null.
		assertEquals(View.VISIBLE, p.releativeselect.getVisibility());
		p.findViewById(R.id.btn_cancel).performClick();
		assertEquals(View.GONE, p.releativeselect.getVisibility());
		// The provider is registered under the authority album so that the second Uri in the loop
		// resolves through it.
		Robolectric.setupContentProvider(Album.class, "album");
		// The nowhere Uri has no provider, so that pick gives the only-pictures toast and null;
		// the album Uri resolves through its _data column to a file Uri.
		for (String u : new String[] { "content://nowhere/1", "content://album/1" }) {
			c.openFileChooser(cb, "image/*", "");
			p.findViewById(R.id.btn_pick_photo).performClick();
			Intent pick = shadowOf(p).getNextStartedActivityForResult().intent;
			assertEquals(Intent.ACTION_PICK, pick.getAction());
			shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(u)));
		}
		assertEquals("只能上传图片", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(null, null, Uri.fromFile(new File("/sdcard/DCIM/a.jpg"))), answers);
		// a photo whose file can't be made (DCIM/Camera is no folder) is no upload, and no crash
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		camera.getParentFile().mkdirs();
		assertTrue(camera.createNewFile());
		// A fresh page and chrome client are taken, so the camera pick runs with storage mounted
		// and the Camera path present as a plain file.
		p = home();
		c = shadowOf(AboutActivity.webView).getWebChromeClient();
		c.openFileChooser(cb, "image/*", "");
		p.findViewById(R.id.btn_take_photo).performClick();
		Intent photo = shadowOf(p).getNextStartedActivityForResult().intent;
		shadowOf(p).receiveResult(photo, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
		// The count stays at 3, so the failed camera photo adds no answer to the callback.
		assertEquals(3, answers.size());
	}

	@Test // a page's wish for the location asks the user; a refusal tells the page no
	public void locationAsksUser() {
		home();
		final List<Boolean> allowed = new ArrayList<Boolean>();
		shadowOf(AboutActivity.webView).getWebChromeClient().onGeolocationPermissionsShowPrompt(HOME,
				(origin, allow, retain) -> allowed.add(allow));
		// Nothing is passed to the page's callback until the user answers the dialog.
		assertTrue(allowed.isEmpty());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		// Clicking the negative button passes allow false exactly once.
		assertEquals(Arrays.asList(false), allowed);
	}

	@SuppressWarnings("unchecked")
	@Test // JS bridge: push user reaches the server, share, clear cache, scan
	public void jsBridge() throws Exception {
		home();
		PullableWebView w = AboutActivity.webView;
		AboutActivity.JavascriptInterface js = (AboutActivity.JavascriptInterface) shadowOf(w)
				.getJavascriptInterface("App9vCom");
		// Starting the home page marks the current page as one of the app's site, which the bridge
		// calls below need.
		shadowOf(w).getWebViewClient().onPageStarted(w, HOME, null);
		js.PushMsgConfig("张 三");
		// The private static backend in Host is read by reflection. The last entry of its
		// pushUsers list must be the app id 1001 and the name as sent, space included.
		Field f = Host.class.getDeclaredField("backend");
		f.setAccessible(true);
		Object b = f.get(null);
		Field u = b.getClass().getDeclaredField("pushUsers");
		u.setAccessible(true);
		List<String[]> users = (List<String[]>) u.get(b);
		assertEquals(Arrays.asList("1001", "张 三"), Arrays.asList(users.get(users.size() - 1)));
		shadowOf(w).getWebChromeClient().onReceivedTitle(w, "首页");
		// Empty arguments still share: the text is the last received title and the home address
		// joined by CRLF.
		js.YundabaoShare("", "", "", "");
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("首页\r\n" + HOME, send.getStringExtra(Intent.EXTRA_TEXT));
		js.ClearSize();
		// ClearSize asks for confirmation through the same dialog as the menu's clear-cache row.
		assertEquals("您确定清除缓存", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		js.getzxing();
		assertEquals(CaptureActivity.class.getName(), started());
		// a page of another site gets none of it
		shadowOf(w).getWebViewClient().onPageStarted(w, "http://elsewhere.example/", null);
		js.getzxing();
		js.YundabaoShare("", "", "", "");
		// After the start on another host, neither call started anything, so the queue is empty.
		assertNull(nextStarted());
	}

	@Test // a link followed after a tap opens the second-level page; untapped it loads in place; tel: goes out
	public void followedLinkOpensSecondPage() {
		AboutActivity p = home();
		PullableWebView w = AboutActivity.webView;
		WebViewClient c = shadowOf(w).getWebViewClient();
		String link = "http://site.appservice.example/News.aspx?id=2";
		// Before any tap, the client returns false so the web view loads the link in place, and
		// nothing is started.
		assertFalse(c.shouldOverrideUrlLoading(w, link));
		assertNull(nextStarted());
		// A down and an up 10 px apart on the activity count as a tap, after which the same link
		// is taken over and opens NewAboutActivity with weburl set.
		p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 110, 0));
		assertTrue(c.shouldOverrideUrlLoading(w, link));
		Intent i = nextStarted();
		assertEquals(NewAboutActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(link, i.getStringExtra("weburl"));
		// A tel: link is taken over as well and sent out as an intent whose data is that tel:
		// address.
		assertTrue(c.shouldOverrideUrlLoading(w, "tel:4000001001"));
		assertEquals("tel:4000001001", nextStarted().getDataString());
	}

	@Test // a tapped picture opens the viewer with its title and n/m; a tap moves on
	public void tappedPictureOpensViewer() {
		home();
		AboutActivity.JavascriptInterface js = (AboutActivity.JavascriptInterface) shadowOf(
				AboutActivity.webView).getJavascriptInterface("imagelistner");
		// The JSON lists pictures a and b, and passing b's address as the tapped one selects index
		// 1, shown as 2/2 with its title.
		js.openImage("{root:[{title:'甲',url:\"" + PIC + "a.png\"},{title:'乙',url:\"" + PIC + "b.png\"}]}",
				PIC + "b.png");
		ShowWebImageActivity v = Robolectric.buildActivity(ShowWebImageActivity.class, nextStarted())
				.setup().get();
		assertEquals("乙", v.titleView.getText().toString());
		assertEquals("2/2", v.indexView.getText().toString());
		// The drawable taken before settle differs from the one after it, so the picture replaced
		// the first drawable once loading ran.
		Drawable d = v.imageView.getDrawable();
		settle();
		assertNotSame(d, v.imageView.getDrawable());
		// A tap on the picture moves to the next one, going from 2/2 round to 1/2.
		v.imageView.performClick();
		assertEquals("甲", v.titleView.getText().toString());
		assertEquals("1/2", v.indexView.getText().toString());
	}

	@Test // the viewer finishes on bad JSON; without imgurl it shows the first picture
	public void viewerRules() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ShowWebImageActivity.class);
		// An unterminated JSON string makes the viewer finish during setup.
		assertTrue(Robolectric.buildActivity(ShowWebImageActivity.class, i.putExtra("image", "{root:"))
				.setup().get().isFinishing());
		i.putExtra("image", "{root:[{title:'甲',url:\"" + PIC + "a.png\"}]}");
		ShowWebImageActivity v = Robolectric.buildActivity(ShowWebImageActivity.class, i).setup().get();
		assertFalse(v.isFinishing());
		// With one picture and no imgurl extra, the viewer stays open on the first picture and
		// shows 1/1.
		assertEquals("1/1", v.indexView.getText().toString());
	}
}

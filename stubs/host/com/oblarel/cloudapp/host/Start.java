/*
 * The start: a stand-in for the phone's launcher. It runs the app under Robolectric (the host
 * here) with the backend stand-in, launches MainActivity, hands on each activity and service the
 * app starts as a phone would, and prints what each screen shows.
 * Run with: mvn -q process-test-classes exec:exec@start
 */

package com.oblarel.cloudapp.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.oblarel.cloudapp.activity.MainActivity;
import com.oblarel.cloudapp.appbywta.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		Host.setUp();
		ShadowApplication phone = shadowOf(RuntimeEnvironment.getApplication());
		show(Robolectric.buildActivity(MainActivity.class).setup().get());
		for (int step = 0; step < 10; step++) {
			Intent service = phone.getNextStartedService();
			if (service != null) {
				Service s = Robolectric.buildService(
						Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
						.create().startCommand(0, 1).get();
				System.out.println("[service] " + s.getClass().getSimpleName() + " started");
				continue;
			}
			Intent next = phone.getNextStartedActivity();
			if (next == null) {
				break;
			}
			if (next.getComponent() == null) {
				System.out.println("[system] " + next.getAction() + " " + next.getData());
				continue;
			}
			show(Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get());
		}
		NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(notices).getAllNotifications()) {
			System.out.println("[notification] " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
	}

	/** Lets the screen's background work finish, then prints what it shows. */
	private static void show(Activity screen) throws InterruptedException {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		StringBuilder out = new StringBuilder("[screen] " + screen.getClass().getSimpleName());
		Activity page = screen;
		if (screen instanceof ActivityGroup && ((ActivityGroup) screen).getLocalActivityManager().getCurrentActivity() != null) {
			page = ((ActivityGroup) screen).getLocalActivityManager().getCurrentActivity();
			out.append("\n  page: ").append(((ActivityGroup) screen).getLocalActivityManager().getCurrentId())
					.append(" (").append(page.getClass().getSimpleName()).append(")");
		}
		TextView title = screen.findViewById(R.id.maintitle);
		if (title != null && title.isShown()) {
			out.append("\n  header title: ").append(title.getText());
		}
		RadioGroup tabs = screen.findViewById(R.id.radiogroup);
		if (tabs != null) {
			out.append("\n  tabs:");
			for (int i = 0; i < tabs.getChildCount(); i++) {
				RadioButton tab = (RadioButton) tabs.getChildAt(i);
				out.append(' ').append(tab.isChecked() ? "[" + tab.getText() + "]" : tab.getText());
			}
		}
		WebView web = findWebView(page.getWindow().getDecorView());
		if (web != null) {
			out.append("\n  loaded: ").append(shadowOf(web).getLastLoadedUrl());
		}
		if (screen.isFinishing()) {
			out.append("\n  finished");
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			out.append("\n  dialog: ").append(shadowOf(dialog).getMessage());
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			out.append("\n  toast: ").append(ShadowToast.getTextOfLatestToast());
		}
		System.out.println(out);
	}

	private static WebView findWebView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				WebView found = findWebView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

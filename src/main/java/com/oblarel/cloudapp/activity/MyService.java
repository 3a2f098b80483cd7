/*
 * Runs a background service that polls the push-message address on a timer and posts one
 * notification per message id it has not seen before. onStartCommand starts a single Timer whose
 * task calls poll on the timer's own thread, so the network call stays off the main thread. poll
 * keeps the seen ids in the "pushmsg" SharedPreferences, and notifyMessage turns each new row into
 * a notification whose tap opens either the detail frame or NewAboutActivity. onDestroy cancels
 * the timer, so a later start schedules a fresh one.
 */
package com.oblarel.cloudapp.activity;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.oblarel.cloudapp.appbywta.R;
import com.oblarel.cloudapp.utility.HttpDataUtils;

/**
 * 后台服务：定时读取推送消息，每条新消息发一条通知
 */
public class MyService extends Service {

	private static final String TAG = "MyService";
	private static final String CHANNEL_ID = "pushmsg";
	/**
	 * Timer periods are in milliseconds, so this is three minutes between polls.
	 */
	private static final long PERIOD = 3 * 60 * 1000;

	private Timer timer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Repeated start requests reuse the running timer instead of stacking a second polling
		// task.
		if (timer == null) {
			timer = new Timer();
			// The first delay is 0, so one poll runs at once, then every PERIOD.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					poll();
				}
			}, 0, PERIOD);
		}
		// START_STICKY asks the system to recreate the service if it is killed, which restarts
		// polling.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
			// Nulling the field lets a later onStartCommand schedule a new timer.
			timer = null;
		}
		super.onDestroy();
	}

	// 读取推送消息，未显示过的发通知（已显示的 id 记在 SharedPreferences 里）
	private void poll() {
		String json = HttpDataUtils.getJsonData(getString(R.string.pushmsgipaddress)
				+ "?type=pushmsg&appid=" + getString(R.string.appsid));
		// No answer means nothing is notified and the seen set is left as it was.
		if (json == null) {
			return;
		}
		try {
			JSONArray rows = new JSONObject(json).getJSONArray("Table");
			SharedPreferences prefs = getSharedPreferences("pushmsg", MODE_PRIVATE);
			// A copy is made because the set returned by getStringSet must not be modified in
			// place.
			Set<String> shown = new HashSet<String>(prefs.getStringSet("shown", new HashSet<String>()));
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				String id = row.optString("id");
				// add returns false for an id already in the set, so a message repeated in this
				// list or seen on an earlier poll is skipped; a row without "id" counts as the
				// empty id and is notified once.
				if (shown.add(id)) {
					// the count of shown messages only grows: a distinct number per message
					notifyMessage(shown.size(), id, row.optString("title"),
							row.optString("mykind"), row.optString("weburl"));
				}
			}
			// Saving happens only after the whole list is parsed; if parsing fails midway, ids
			// notified in this pass are not saved and are notified again on the next poll.
			prefs.edit().putStringSet("shown", shown).commit();
		} catch (JSONException e) {
			Log.e(TAG, "bad push message list", e);
		}
	}

	/**
	 * number serves as both the PendingIntent request code and the notification id, so each
	 * message gets its own entry rather than replacing another.
	 */
	private void notifyMessage(int number, String id, String title, String mykind, String weburl) {
		Intent intent = new Intent();
		// optString never returns null, so the comparison is made on "" when mykind is missing,
		// which falls to the web page branch.
		if (mykind.equalsIgnoreCase("news") || mykind.equalsIgnoreCase("produce")) {
			intent.setClass(this, ZitianNewsActivity.class);
			intent.putExtra("First", "detail");
			intent.putExtra("id", id);
			intent.putExtra("mykind", mykind);
			intent.putExtra("title", title);
		} else {
			intent.setClass(this, NewAboutActivity.class);
			intent.putExtra("weburl", weburl);
		}
		intent.putExtra("notice", "notice");
		// A service is not an activity, so starting an activity from its context needs a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_UPDATE_CURRENT makes a pending intent with the same request code carry this
		// intent's extras.
		PendingIntent pending = PendingIntent.getActivity(this, number, intent,
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Notification channels exist from API 26 on, and a builder there must name one.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getString(R.string.appname), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(R.string.appname))
				.setContentText(title)
				.setContentIntent(pending)
				.setAutoCancel(true);
		manager.notify(number, builder.build());
	}
}

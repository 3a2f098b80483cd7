// Stand-in for the push client library (not available here): starts the client, which
// collects the device attributes into the push owner's set, and keeps the tags it is given.
package com.igexin.sdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.igexin.push.core.g;

public class PushManager {

	private static PushManager instance;

	private final List<String> tags = new ArrayList<String>();

	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public void initialize(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("pushclient", 0);
		String clientId = prefs.getString("clientid", null);
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("clientid", clientId).commit();
		}
		g.R = context.getPackageName();
		g.t = clientId;
		g.S = Build.VERSION.SDK_INT;
		g.O = Build.MODEL;
		g.T = Build.MANUFACTURER;
		g.J = Build.VERSION.RELEASE;
		g.N = Locale.getDefault().toString();
		try {
			g.P = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			g.P = null;
		}
		com.igexin.push.core.c.f.a().b();
	}

	public synchronized void setTag(Context context, Tag[] tags) {
		this.tags.clear();
		for (Tag tag : tags) {
			this.tags.add(tag.getName());
		}
	}

	/** The names of the tags last set. */
	public synchronized List<String> getTags() {
		return new ArrayList<String>(tags);
	}
}

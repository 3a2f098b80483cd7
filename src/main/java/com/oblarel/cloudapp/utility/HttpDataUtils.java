/*
 * Fetches a URL's body with a plain HTTP GET and uses it to register the app's user with the
 * push-message server. getJsonData rejects any status but 200, copies the stream through a 4 KB
 * buffer and decodes it as UTF-8. Any exception becomes null, and the connection is released in
 * finally. PushMsgConnection builds its query from two string resources and only logs the answer.
 */
package com.oblarel.cloudapp.utility;

import android.content.Context;
import android.util.Log;

import com.oblarel.cloudapp.appbywta.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpDataUtils {
	private static final String TAG = "HttpDataUtils";

	/**
	 * HTTP GET: the body as UTF-8 when the answer is 200, else null; null on any failure.
	 */
	public static String getJsonData(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return new String(out.toByteArray(), "UTF-8");
		} catch (Exception e) {
			Log.e(TAG, "getJsonData " + url, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Tells the push-message server this app's user (runs on the calling thread).
	 */
	public static void PushMsgConnection(String username, Context context) {
		try {
			String url = context.getString(R.string.pushmsgipaddress)
					+ "?type=pushuser&appid=" + context.getString(R.string.appsid)
					+ "&username=" + URLEncoder.encode(username, "UTF-8");
			Log.i(TAG, "PushMsgConnection " + getJsonData(url));
		} catch (Exception e) {
			Log.e(TAG, "PushMsgConnection", e);
		}
	}
}

// Stand-in for the push client library (not available here): Base64 encoding.
package com.igexin.push.f;

import android.util.Base64;

public class b {

	public static byte[] a(byte[] data) {
		return Base64.encode(data, Base64.NO_WRAP);
	}
}

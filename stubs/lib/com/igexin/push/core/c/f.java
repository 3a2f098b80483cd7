// Stand-in for the push client library (not available here): owner of the attribute tasks
// i ... p; it runs them into one attribute set (code -> value) and keeps whether the set
// was marked sent.
package com.igexin.push.core.c;

import java.util.LinkedHashMap;
import java.util.Map;

import com.igexin.push.b.d;

public class f {

	private static f instance;

	private final Map<Integer, Object> attributes = new LinkedHashMap<Integer, Object>();
	private boolean sent;

	public static synchronized f a() {
		if (instance == null) {
			instance = new f();
		}
		return instance;
	}

	public static void access$1900(f owner, Map<Integer, Object> store, int code, String value) {
		store.put(code, value);
	}

	public static void access$2000(f owner, Map<Integer, Object> store, int code, byte[] value) {
		store.put(code, value);
	}

	/** Marks the set sent. */
	public synchronized void d() {
		sent = true;
	}

	/** Runs the eight tasks into a fresh set. j marks the set sent, so it runs last. */
	public synchronized void b() {
		attributes.clear();
		sent = false;
		d[] tasks = { new i(this), new k(this), new l(this), new m(this), new n(this),
				new o(this), new p(this), new j(this) };
		for (d task : tasks) {
			task.c = attributes;
			task.a();
		}
	}

	/** The attribute set: code -> value (String, or byte[] for 0x01). */
	public synchronized Map<Integer, Object> getAttributes() {
		return new LinkedHashMap<Integer, Object>(attributes);
	}

	public synchronized boolean isSent() {
		return sent;
	}
}

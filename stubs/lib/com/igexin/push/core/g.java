// Stand-in for the push client library (not available here): the attributes the client
// reports, filled by PushManager.initialize.
package com.igexin.push.core;

public class g {

	/** Package name. */
	public static String R;
	/** Client id. */
	public static String t;
	/** SDK level. */
	public static int S;
	/** Device model. */
	public static String O;
	/** Manufacturer. */
	public static String T;
	/** System release. */
	public static String J;
	/** Locale. */
	public static String N;
	/** App version name (may be null). */
	public static String P;
}

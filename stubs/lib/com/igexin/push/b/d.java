// Stand-in for the push client library (not available here): an attribute task; it writes
// its value into the store c.
package com.igexin.push.b;

import java.util.Map;

public abstract class d {

	public Map<Integer, Object> c;

	public abstract void a();
}

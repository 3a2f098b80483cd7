/*
 * Calls f.access$1900 with this.c, code 0x0D and g.P unchanged.
 */
package com.igexin.push.core.c;

//发送属性:P
class p extends com.igexin.push.b.d {

	final f a;

	@Override
	public void a() {
		f.access$1900(f.a(), this.c, 0x0D, com.igexin.push.core.g.P);
	}

	p(f f) {
		super();
		this.a = f;
	}
}

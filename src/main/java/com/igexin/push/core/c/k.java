/*
 * Calls f.access$1900 with this.c, code 0x09 and g.S as text.
 */
package com.igexin.push.core.c;

// 发送属性:S
class k extends com.igexin.push.b.d {

	final f a;
	@Override
	public void a() {
		f.access$1900(f.a(), this.c, 0x09, String.valueOf(com.igexin.push.core.g.S));
	}

	k(f f){
		super();
		this.a = f;
	}
}

/*
 * Calls f.access$1900 with this.c, code 0x0C and g.O as text.
 */
package com.igexin.push.core.c;

// 发送属性:O
class l extends com.igexin.push.b.d {

	final f a;

	@Override
	public void a() {
		f.access$1900(f.a(), this.c, 0x0C, String.valueOf(com.igexin.push.core.g.O));
	}

	l(f f){
		super();
		this.a = f;
	}
}

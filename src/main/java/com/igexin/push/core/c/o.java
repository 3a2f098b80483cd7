/*
 * Calls f.access$1900 with this.c, code 0x0B and g.N as text.
 */
package com.igexin.push.core.c;

// 发送属性:N
class o extends com.igexin.push.b.d {

	final f a;

	@Override
	public void a() {
		f.access$1900(f.a(), this.c, 0x0B, String.valueOf(com.igexin.push.core.g.N));
	}

	o(f f){
		super();
		this.a = f;
	}
}

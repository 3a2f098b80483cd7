/*
 * Calls f.access$1900 with this.c, code 0x07 and g.J as text.
 */
package com.igexin.push.core.c;

// 发送属性:J
class n extends com.igexin.push.b.d {

	final f a;

	@Override
	public void a() {
		f.access$1900(f.a(), this.c, 0x07, String.valueOf(com.igexin.push.core.g.J));		
	}

	n(f f){
		super();
		this.a = f;
	}
}

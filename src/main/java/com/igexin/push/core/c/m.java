/*
 * Calls f.access$1900 with this.c, code 0x0A and g.T as text.
 */
package com.igexin.push.core.c;

//发送属性:T
class m extends com.igexin.push.b.d {

	final f a;

	@Override
	public void a() {
		f.access$1900(f.a(), this.c, 0x0A, String.valueOf(com.igexin.push.core.g.T));
	}

	m(f f){
		super();
		this.a = f;
	}
}

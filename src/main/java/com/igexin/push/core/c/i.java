/*
 * Calls f.access$1900 with this.c, code 0x10 and g.R as text.
 */
package com.igexin.push.core.c;

// 发送属性:R
class i extends com.igexin.push.b.d {

	final f a;
	@Override
	public void a() {
		f.access$1900(f.a(), this.c, 0x10, String.valueOf(com.igexin.push.core.g.R));
	}

	i(f f){
		super();
		this.a = f;
	}	
}

/*
 * Passes g.t's bytes through b.a with code 0x01, then calls d().
 */
package com.igexin.push.core.c;

//发送属性:t
class j extends com.igexin.push.b.d {

	final f a;

	@Override
	public void a() {
		f.access$2000(f.a(), this.c, 0x01, com.igexin.push.f.b.a(String.valueOf(com.igexin.push.core.g.t).getBytes()));
		a.d();
	}
	
	j(f f){
		super();
		this.a = f;
	}
}

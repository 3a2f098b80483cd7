/*
 * A ListView subclass that adds nothing; its two constructors pass the XML attributes and default
 * style to ListView unchanged.
 */
package com.oblarel.cloudapp.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}

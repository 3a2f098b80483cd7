/*
 * An ImageView subclass with no behaviour of its own; both constructors hand the layout attributes
 * and style straight to ImageView, so it can be used in XML layouts.
 */
package com.oblarel.cloudapp.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircularImage extends ImageView {

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}

package com.oblarel.cloudapp.utility;

import java.util.Locale;

public class Utils {

	/**
	 * True when the file name ends with a picture extension (jpg, jpeg, png, gif, bmp, any case).
	 */
	public static Boolean IsImage(String path) {
		// Null gives false; the extension must end the string, so "a.jpg?x=1" fails.
		return path != null
				&& path.toLowerCase(Locale.ROOT).matches(".*\\.(jpg|jpeg|png|gif|bmp)");
	}
}

// Stand-in for the image loader library (not available here): display options, a type only.
package com.lidroid.xutils.bitmap;

/**
 * Empty here; in xUtils it holds loading and failure images and sizes.
 */
public class BitmapDisplayConfig {
}

/*
 * Wraps a bitmap that is fixed at construction, beside a public view field that callers may set
 * freely.
 */
package com.letv.net.dowload;

import android.graphics.Bitmap;
import android.view.View;

public class Image {
	private Bitmap mBitmap;
	public View view;

	public Image(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

}

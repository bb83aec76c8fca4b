package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap reading and scaling for uploads and notifications. Reads use RGB_565 to halve memory.
 */
public class BitMapUtil {

	/** A copy whose longer side is at most maxSize px; a smaller bitmap comes back as it is. */
	public static Bitmap getSmallBitamp(Bitmap bitmap, int maxSize) {
		int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longer <= maxSize) {
			return bitmap;
		}
		float scale = maxSize / (float) longer;
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is, null, opt);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				// nothing more to release
			}
		}
	}

	public static Bitmap readBitMapStream(Context context, InputStream stream) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeStream(stream, null, opt);
	}

	/** The notification's large icon: the bitmap scaled to width x height. */
	public static Bitmap notiLargeImage(Bitmap bitmap, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}

package com.ixvavel.sixninexiu.common.util;

import android.util.Base64;

/**
 * Base64 of keys and names, without line breaks.
 */
public class Base64Utils {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String base64) {
		return Base64.decode(base64, Base64.DEFAULT);
	}
}

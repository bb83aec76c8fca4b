package com.torbedor.iReader.tools;

import android.util.Base64;

/**
 * Base64 text of bytes, on one line.
 */
public class BASE64 {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}

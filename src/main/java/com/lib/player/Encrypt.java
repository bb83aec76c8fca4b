/*
 * Lazily creates one shared Encrypt instance and exposes two native key methods, backed by the
 * library that the static block loads before any native call can run.
 */
package com.lib.player;

import android.content.Context;

public class Encrypt {

    public static Encrypt ctx;

    public static Encrypt getInstance() {
        if (ctx == null) {
            ctx = new Encrypt();
        }

        return ctx;
    }


    public native String getKeyPub(Context pContext);

    public native String makeKey(Context pContext, String strKey, String deviceid, int type);

    static {
        System.loadLibrary("encrypt");
    }

}

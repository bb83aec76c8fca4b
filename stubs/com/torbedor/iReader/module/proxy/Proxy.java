package com.torbedor.iReader.module.proxy;

import android.os.Bundle;

import com.torbedor.iReader.module.idriver.Callback;

/**
 * Stand-in for the base of the plug-in modules' proxies: a request (bundle) sent to the module,
 * answered through the callback. No plug-in module is installed, so a request gets no answer.
 */
public class Proxy {

    public void transact(Bundle bundle, Callback callback) {
    }
}

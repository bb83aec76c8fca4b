/*
 * Forwards each message to its host, which it holds only through a weak reference, so the handler
 * never keeps the host reachable; once the host is collected, messages are dropped.
 */
package com.ixvavel.sixninexiu.common.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler 弱引用
 */
public class SafeHandler extends Handler {

    public final WeakReference<IHandlerHost> mThis;
    public SafeHandler(IHandlerHost host) {
        mThis = new WeakReference<>(host);
    }

    @Override
    public void handleMessage(Message msg) {
        IHandlerHost host = mThis.get();
        if (host != null) {
            host.handleMessage(msg);
        }
    }

    public interface IHandlerHost {
        void handleMessage(Message msg);
    }

}

package com.torbedor.iReader.idea;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.app.APP;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's in-app broadcasts: receivers registered here get the intents sent here whose action
 * (and categories) their filter matches, on the main thread. Nothing leaves the app.
 */
public class ActionManager {

    private static final List<Object[]> sReceivers = new ArrayList<Object[]>();
    private static final Handler sMain = new Handler(Looper.getMainLooper());
    /** set when a receiver of the ordered broadcast being delivered aborts it */
    private static boolean sAborted;

    public static synchronized void registerBroadcastReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        sReceivers.add(new Object[]{receiver, filter});
    }

    public static synchronized void unregisterBroadcastReceiver(BroadcastReceiver receiver) {
        for (int i = sReceivers.size() - 1; i >= 0; i--) {
            if (sReceivers.get(i)[0] == receiver) sReceivers.remove(i);
        }
    }

    private static synchronized List<BroadcastReceiver> matching(Intent intent) {
        List<BroadcastReceiver> list = new ArrayList<BroadcastReceiver>();
        List<Object[]> sorted = new ArrayList<Object[]>(sReceivers);
        java.util.Collections.sort(sorted, new java.util.Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                return ((IntentFilter) b[1]).getPriority() - ((IntentFilter) a[1]).getPriority();
            }
        });
        for (Object[] r : sorted) {
            IntentFilter f = (IntentFilter) r[1];
            if (f.hasAction(intent.getAction()) && f.matchCategories(intent.getCategories()) == null) {
                list.add((BroadcastReceiver) r[0]);
            }
        }
        return list;
    }

    /** Delivers the intent to every matching receiver, later, on the main thread. */
    public static void sendBroadcast(final Intent intent) {
        for (final BroadcastReceiver receiver : matching(intent)) {
            sMain.post(new Runnable() {
                @Override
                public void run() {
                    receiver.onReceive(APP.getAppContext(), intent);
                }
            });
        }
    }

    /**
     * Delivers the intent to the matching receivers one after another, highest priority first,
     * until one aborts it.
     */
    public static void sendOrderedBroadcast(final Intent intent) {
        final List<BroadcastReceiver> receivers = matching(intent);
        sMain.post(new Runnable() {
            @Override
            public void run() {
                sAborted = false;
                for (BroadcastReceiver receiver : receivers) {
                    receiver.onReceive(APP.getAppContext(), intent);
                    if (sAborted) break;
                }
            }
        });
    }

    /** Called by a receiver of an ordered broadcast: the receivers after it do not get it. */
    public static void abortOrderedBroadcast() {
        sAborted = true;
    }
}

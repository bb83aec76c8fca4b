package com.torbedor.iReader.idea;

import android.content.BroadcastReceiver;

/**
 * The app's own ordered broadcasts (ActionManager): a receiver may stop one from going on to the
 * receivers after it.
 */
public class ActionObservable {

    public abstract static class ActionReceiver extends BroadcastReceiver {

        /** the broadcast stops here when it is an ordered one */
        public void abortBroadcastImp() {
            if (isOrderedBroadcast()) {
                abortBroadcast();
            } else {
                ActionManager.abortOrderedBroadcast();
            }
        }
    }
}

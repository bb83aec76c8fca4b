package com.torbedor.iReader.module.idriver;

import android.os.Bundle;

/**
 * Stand-in for the ad plug-in's reply channel: a module answers a transact request here.
 */
public interface Callback {
    void onReply(Bundle bundle, Object... params);
}

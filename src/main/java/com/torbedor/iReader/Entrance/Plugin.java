package com.torbedor.iReader.Entrance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cherry.entertainment.R;
import com.torbedor.iReader.fileDownload.UI.ActivityAllFont;
import com.torbedor.iReader.tools.Util;

/**
 * The entries into the SDK's own pages that other pages open: the font page.
 */
public class Plugin {

    /** Opens the font page; a positive request code gives its result back to the activity. */
    public static void startFont(Activity activity, Bundle extras, int requestCode) {
        Intent intent = new Intent(activity, ActivityAllFont.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
        Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
    }
}

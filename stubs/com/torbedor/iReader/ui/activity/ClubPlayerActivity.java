package com.torbedor.iReader.ui.activity;

import android.app.Activity;

/**
 * Stand-in for the audio plug-in's player screen: audio books play in that plug-in (its page
 * plugin://pluginwebdiff_bookstore/ClubPlayerFragment), which is not part of this app, so this
 * screen is never started here; the shelf only builds its intent to hand the extras on.
 */
public class ClubPlayerActivity extends Activity {
}

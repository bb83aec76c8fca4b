package com.torbedor.iReader.cartoon.ui;

import android.app.Activity;

/**
 * Stand-in for the comic plug-in's reading screen: comic books open in that plug-in (loaded at run
 * time, see cartoon.BookTypeUtil.openCartoon), which is not part of this app, so this screen is
 * never started here; the app only asks whether the current screen is it.
 */
public class ActivityCartoon extends Activity {
}

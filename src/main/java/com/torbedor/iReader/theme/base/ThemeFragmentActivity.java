package com.torbedor.iReader.theme.base;

import androidx.fragment.app.FragmentActivity;

/**
 * The themed activity of the reading SDK (ActivityBase): views built in it take their inflater
 * from it, so that they follow the activity's theme.
 */
public class ThemeFragmentActivity extends FragmentActivity {
}

/*
 * Holds the default skin name, read from string resources when the interface is initialized.
 */
package com.torbedor.iReader.theme;

import com.cherry.entertainment.R;

import com.torbedor.iReader.app.APP;

public interface ITheme {
    String DEFAULT_SKIN_NAME = APP.getString(R.string.theme_default_title);
}

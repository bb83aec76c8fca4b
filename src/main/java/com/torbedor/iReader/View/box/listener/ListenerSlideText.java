package com.torbedor.iReader.View.box.listener;

import android.view.View;

/**
 * A row of text (a setting or menu line) is tapped.
 */
public interface ListenerSlideText {

    void onSlideClick(View view);
}

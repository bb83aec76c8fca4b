package com.torbedor.iReader.ui.view.widget.dialog;

import android.view.View;
import android.widget.AdapterView;

/** An item of a list in a ZYDialog was clicked. */
public interface OnZYItemClickListener {
    void onItemClick(ZYDialog dialog, AdapterView<?> parent, View view, int position, long id);
}

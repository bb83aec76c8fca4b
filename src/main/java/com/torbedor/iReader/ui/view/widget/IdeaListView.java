package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.widget.ListView;

/**
 * The list of ideas shown over a paragraph or a highlight.
 */
public class IdeaListView extends ListView {

    public IdeaListView(Context context) {
        super(context);
    }
}

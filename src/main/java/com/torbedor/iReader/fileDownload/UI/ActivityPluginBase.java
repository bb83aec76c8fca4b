package com.torbedor.iReader.fileDownload.UI;

import android.os.Bundle;

import com.torbedor.iReader.app.ui.ActivityBase;

import com.torbedor.iReader.fileDownload.FileDownloadProperty;

/**
 * A page of the app's own downloads (fonts): it builds its views in initViews and shows each
 * file's download as it moves on (updateItemStatus, on the main thread).
 */
public abstract class ActivityPluginBase extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    public abstract void initViews();

    public abstract void updateItemStatus(FileDownloadProperty property);
}

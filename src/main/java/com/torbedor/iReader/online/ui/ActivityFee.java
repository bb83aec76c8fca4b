package com.torbedor.iReader.online.ui;

import android.os.Bundle;

/**
 * The fee (order) page of a book or chapter: a web page of the back end, handed in as "feeUrl".
 */
public class ActivityFee extends ActivityOnline {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().getStringExtra("url") == null) {
            getIntent().putExtra("url", getIntent().getStringExtra("feeUrl"));
        }
        super.onCreate(savedInstanceState);
    }
}

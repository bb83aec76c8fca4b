package com.torbedor.iReader.module.proxy;

import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.torbedor.iReader.module.idriver.business.IReadWidget;

/**
 * Stand-in for the business plug-in module (reading pendants and campaigns): it has no reading
 * widget to lay over the page.
 */
public class BusinessProxy extends Proxy {

    public IReadWidget getReadWidget(FragmentActivity activity, FrameLayout parent) {
        return null;
    }
}

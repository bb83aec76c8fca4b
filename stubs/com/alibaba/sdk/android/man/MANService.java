// Stand-in for Alibaba MAN analytics' com.alibaba.sdk.android.man.MANService (an analytics
// service, not served).
package com.alibaba.sdk.android.man;

public class MANService {
    private final MANAnalytics analytics = new MANAnalytics();

    public MANAnalytics getMANAnalytics() {
        return analytics;
    }
}

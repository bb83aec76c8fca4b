package com.ixvavel.sixninexiu.mine;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with the app's Apache HttpClient (httpclient 4.5) whole: android-all carries a few old
 * org.apache.http classes (its SSLSocketFactory among them) that would otherwise stand in for the
 * library's own, and an HTTPS upload through DefaultHttpClient then fails to link.
 */
public class AppHttpRunner extends RobolectricTestRunner {

    public AppHttpRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // the class named too: sandboxes are shared by configurations equal in their classes, not their packages
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http").doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory").build();
    }
}

package lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.torbedor.iReader.app.APP;

/** Follows the host's activities, so APP knows which one is in front. */
public class AppLifecycleHelper implements Application.ActivityLifecycleCallbacks {

    private static final AppLifecycleHelper sInstance = new AppLifecycleHelper();

    private Application mApp;

    public static AppLifecycleHelper getInstance() {
        return sInstance;
    }

    public synchronized void init(Application app) {
        if (mApp == app) return;
        if (mApp != null) mApp.unregisterActivityLifecycleCallbacks(this);
        mApp = app;
        app.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        APP.setCurrActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (APP.getCurrActivity() == activity) APP.setCurrActivity(null);
    }
}

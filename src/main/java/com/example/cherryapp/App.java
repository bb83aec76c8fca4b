/*
 * Application subclass that prepares process-wide SDKs: it installs multidex and hands the base
 * context to IreaderApi as soon as a context exists, then in onCreate starts the MAN analytics
 * service and IreaderApi. It also holds a helper that gets or builds one cached Flutter engine,
 * started at the user-center route, under FLUTTER_USER_ENGINE_ID.
 */
package com.example.cherryapp;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.dalralia.ireadersdk.IreaderApi;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

public class App extends Application {
    public static final String FLUTTER_USER_ENGINE_ID = "flutter_user_engine_id";

    /**
     * Returns the cached engine when one exists; otherwise it sets the initial route before
     * running the default entrypoint, since the route is read when Dart starts, and then caches
     * the engine for lookup by id.
     */
    private  FlutterEngine initFlutterEngine() {
        FlutterEngine flutterEngine = FlutterEngineCache.getInstance().get(FLUTTER_USER_ENGINE_ID);
        if (flutterEngine == null) {
            flutterEngine = new FlutterEngine(this);
            flutterEngine.getNavigationChannel().setInitialRoute("/userCenter");
            flutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
            FlutterEngineCache.getInstance().put(FLUTTER_USER_ENGINE_ID, flutterEngine);
        }
        return flutterEngine;
    }

    private void initMANService() {
        MANService manService = MANServiceProvider.getService();
        // Crash reporting is switched off before init.
        manService.getMANAnalytics().turnOffCrashReporter();
        manService.getMANAnalytics().init(this, getApplicationContext());
    };

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Multidex must be installed here, before any class from a secondary dex is loaded,
        // including by the IreaderApi call below.
        MultiDex.install(this);
        IreaderApi.attachBaseContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initMANService();
        IreaderApi.onCreate(this, "10071");
    }

}

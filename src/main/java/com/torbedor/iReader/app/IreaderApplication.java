package com.torbedor.iReader.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;

import appcontext.AppContextHelper;

import com.dalralia.ireadersdk.IreaderApi;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import logging.LogUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import intent.IntentRedirector;

import resproxy.ResourcesProxy;

import lifecycle.AppLifecycleHelper;

import bootstrap.ModuleInitializer;
import bootstrap.ReflectUtil;

/**
 * Application that can run inside a host. Resources, class loader and theme can be swapped at
 * runtime through mNowResources and mClassLoader, and service intents pass through
 * IntentRedirector before reaching the framework.
 */
public class IreaderApplication extends Application {

    /**
     * The static initializer builds an extra instance, so instance is non-null once the class
     * loads. The constructor of the framework-created object then overwrites it.
     */
    public static IreaderApplication instance = new IreaderApplication();

    public IreaderApplication() {
        instance = this;
        // The handler is bound to the main looper, so runOnUiThread can post from any thread
        // whichever thread constructs this object.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static String mProcessName;

    public static IreaderApplication getInstance() {
        return instance;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The process name is computed once per process and shared statically. getCurProcessName
        // returns the string "null" rather than null when no process matches, so an unmatched pid
        // is not looked up again.
        if (mProcessName == null) {
            mProcessName = getCurProcessName(base);
        }

        // The constructor already sets instance to this object, so the report is built only when
        // instance is another object.
        if (instance != null && instance != this) {
            attachBaseContext2Times(base);
        }

        instance = this;

        // These run only after instance points at this object, so they see this application.
        ModuleInitializer.init(this);
        AppContextHelper.attach(this);
    }

    /**
     * Builds a diagnostic report of package info, resources, class loaders and asset paths. Any
     * failure while collecting ends the report where it is and is kept as the cause of the sampled
     * crash below.
     */
    private void attachBaseContext2Times(Context base) {
        StringBuilder report = new StringBuilder();
        Throwable throwable = null;
        try {
            // Reads the private mPackageInfo field of the base context by reflection. If it cannot
            // be read, the catch below ends collection.
            Object packageInfo = Util.getField(instance.getBaseContext(), "mPackageInfo");
            report.append("mPackageInfo: ").append(packageInfo).append(LogUtil.LINE_BREAK);

            Object resources = Util.getField(packageInfo, "mResources");
            report.append("mResources: ").append(resources).append(LogUtil.LINE_BREAK);

            report.append("NowResources: ").append(mNowResources).append(LogUtil.LINE_BREAK);
            report.append("BaseResources: ").append(getBaseContext().getResources()).append(LogUtil.LINE_BREAK);

            report.append("NowClassLoader: ").append(instance.mClassLoader).append(LogUtil.LINE_BREAK);
            report.append("BaseClassLoader: ").append(getBaseContext().getClassLoader()).append(LogUtil.LINE_BREAK);

            // A ResourcesProxy still exposes the original AssetManager. Any other type means the
            // package resources were replaced by something else.
            if (resources instanceof ResourcesProxy) {
                AssetManager assetManager = ((ResourcesProxy) resources).getOriginalAssets();
                report.append("org assetManager: ").append(assetManager).append(LogUtil.LINE_BREAK);
            } else {
                report.append("Resource is replaced!").append(LogUtil.LINE_BREAK);
            }

            // A value that is not a Resources ends collection here through the catch.
            Resources resultResources = (Resources) resources;
            AssetManager resultAssetManager = resultResources.getAssets();
            report.append("now assetManager: ").append(resultAssetManager).append(LogUtil.LINE_BREAK);

            Method isUpToDate = Util.getMethod(AssetManager.class, "isUpToDate");
            Boolean isUpToDateResult = (Boolean) isUpToDate.invoke(resultAssetManager);
            report.append("AssetManager isUpToDate: ").append(isUpToDateResult).append(LogUtil.LINE_BREAK);
            if (!isUpToDateResult) {
                // API 28 and later expose per-APK asset objects. Older releases expose asset
                // cookies numbered from 1 through getStringBlockCount.
                if (Build.VERSION.SDK_INT >= 28) {
                    Method api28 = Util.getMethod(AssetManager.class, "getApkAssets");
                    Object[] apkAssets = (Object[]) api28.invoke(resultAssetManager);

                    // Methods are looked up on the first element's class, so an empty array throws
                    // here and ends collection.
                    Method isUpToDatePerAsset = Util.getMethod(apkAssets[0].getClass(), "isUpToDate");
                    Method getAssetPath = Util.getMethod(apkAssets[0].getClass(), "getAssetPath");
                    for (Object asset : apkAssets) {
                        boolean upToDatePerAsset = (Boolean) isUpToDatePerAsset.invoke(asset);
                        report.append("isUpToDate: ").append(upToDatePerAsset);
                        String assetPath = (String) getAssetPath.invoke(asset);
                        report.append(", AssetPath: ").append(assetPath).append(LogUtil.LINE_BREAK);
                    }
                } else {
                    Method getStringBlockCount = Util.getMethod(AssetManager.class, "getStringBlockCount");
                    Method getCookieName = Util.getMethod(AssetManager.class, "getCookieName", int.class);
                    int count = (Integer) getStringBlockCount.invoke(resultAssetManager);

                    report.append("AssetPath: ").append(LogUtil.LINE_BREAK);
                    // Cookies are 1-based, so the loop covers 1 to count inclusive.
                    for (int i = 1; i <= count; i++) {
                        String cookieNamePath = (String) getCookieName.invoke(resultAssetManager, i);
                        File file = new File(cookieNamePath);
                        // Timestamp and size are added only for paths that exist as plain files.
                        // Other entries list just the path.
                        if (file.isFile()) {
                            report.append(DATE.getDateYMDHMSSSS(file.lastModified())).append(", ").append(file.length());
                        }
                        report.append(", ").append(cookieNamePath).append(LogUtil.LINE_BREAK);
                    }
                }
            }
        } catch (Throwable e) {
            throwable = e;
            LOG.D("LOG", e.getMessage());
        }

        // In the main process the report is always logged. In other processes it is sent as a
        // custom crash only when the millisecond clock modulo 50 is 0, about one call in 50: 1700
        // % 50 = 0 sends, 1701 does not.
        if (getPackageName().equals(mProcessName)) {
            LogUtil.log("attachBaseContext2times --> " + report.toString(), "attachBaseContext2times");
        } else {
            if (System.currentTimeMillis() % 50 < 1) {
                String msg = "attachBaseContext2times --> " + report.toString();
                CrashHandler.throwCustomCrash(new Exception(msg, throwable));
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        disableAPIDialog();
        mAppContext = new AppContextHelper(this);
        AppContextHelper.init(this);
    }

    /**
     * Android 9.0 及以上关闭隐藏API的警告弹窗
     */
    private void disableAPIDialog() {
        // The mHiddenApiWarningShown field exists only from API 28. Setting it to true makes the
        // framework treat the hidden-API warning as already shown. Exceptions are only printed, so
        // startup continues either way.
        if (Build.VERSION.SDK_INT < 28) return;
        try {
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initLife(Application app) {
        AppLifecycleHelper.getInstance().init(app);
    }

    // ------------------------------------------------------------------------------------
    public volatile Resources mOrgResources;
    public AppContextHelper mAppContext = null;
    public volatile ClassLoader mClassLoader = null;
    public Resources mHostResources = null;
    public ClassLoader mHostClassLoader = null;
    public String mHostPackageName = null;
    public Resources mMyResources = null;

    public static volatile Resources mNowResources;

    /**
     * Both accessors are synchronized on the class and the field is volatile. getResources,
     * getAssets and getTheme read it on every call, so a new value applies to all later calls.
     */
    public static synchronized Resources getNowResources() {
        return mNowResources;
    }

    public static synchronized void setNowResources(Resources resources) {
        mNowResources = resources;
    }

    /**
     * Returns this instead of the base context, so callers asking for the application context
     * still get these overrides.
     */
    @Override
    public Context getApplicationContext() {
        return this;
    }

    @Override
    public AssetManager getAssets() {
        // Asset lookups follow mNowResources once it is set. Before that the base context's assets
        // are used.
        if (getNowResources() != null) {
            return getNowResources().getAssets();
        }

        return super.getAssets();
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        return super.bindService(IntentRedirector.redirect(this, service), conn, flags);
    }

    @Override
    public Object getSystemService(String name) {
        if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
            LayoutInflater layoutInflater = (LayoutInflater) super.getSystemService(name);
            layoutInflater.cloneInContext(this);

            // The shared inflater's mContext is pointed at this application, so inflation uses
            // this object's class loader and resources.
            ReflectUtil.setField(layoutInflater, "mContext", this);

            return layoutInflater;
        } else {
            // Any failure from other services is swallowed and yields null, so callers must handle
            // a null service.
            try {
                return super.getSystemService(name);
            } catch (Throwable e) {

            }
        }

        return null;
    }

    @Override
    public ComponentName startService(Intent service) {

        // A null intent returns null without calling the framework. A framework exception returns
        // the intent's own component instead, so a non-null result does not prove the service
        // started.
        if (service == null) {
            return null;
        }
        try {
            return super.startService(IntentRedirector.redirect(this, service));
        } catch (Exception e) {
            return service.getComponent();
        }
    }

    @Override
    public boolean stopService(Intent name) {
        return super.stopService(IntentRedirector.redirect(this, name));
    }

    @Override
    public Resources.Theme getTheme() {
        // Locks on this so concurrent callers do not interleave the four field writes. When
        // getResources returns a new object, both the base context and this wrapper get it as
        // mResources and drop their cached mTheme, so super.getTheme rebuilds the theme.
        // mMyResources remembers the last applied object, so this happens once per switch.
        synchronized (this) {
            Resources resources = getResources();
            if (resources != null && mMyResources != resources) {
                mMyResources = resources;
                AppContextHelper.setField(getBaseContext(), "mResources", resources);
                AppContextHelper.setField(getBaseContext(), "mTheme", null);
                AppContextHelper.setField(this, "mResources", resources);
                ReflectUtil.setField(this, "mTheme", null);
            }
            return super.getTheme();
        }
    }

    @Override
    public ClassLoader getClassLoader() {
        // A class loader set here takes precedence over the base context's one.
        if (mClassLoader != null) {
            return mClassLoader;
        }
        return super.getClassLoader();
    }

    @Override
    public Resources getResources() {
        // The base context's mResources is overwritten to match, so code reading the base context
        // directly sees the same object. If no base context is attached yet, the host's base
        // application is attached first.
        if (getNowResources() != null) {

            if (getBaseContext() == null && IreaderApi.getBaseApplication() != null) {
                attachBaseContext(IreaderApi.getBaseApplication());
            }
            if (super.getResources() != getNowResources()) {
                ReflectUtil.setField(getBaseContext(), "mResources", getNowResources());
            }

            return getNowResources();
        } else {
            // A missing mNowResources is reported as a custom crash on every call before falling
            // back.
            CrashHandler.throwCustomCrash(new Exception("mNowResources is null"));
            if (instance == null) {
                return IreaderApi.getBaseApplication().getResources();
            }
            return super.getResources();

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both must be set. When they differ, the current resources take the original ones'
        // configuration and display metrics, so they follow configuration changes.
        if (getNowResources() == null || mOrgResources == null) {
            return;
        }
        if (getNowResources() != mOrgResources) {
            getNowResources().updateConfiguration(mOrgResources.getConfiguration(), mOrgResources.getDisplayMetrics());
        }
    }

    /**
     * 获取基于本应用的context
     */
    public Context getAppContext() {
        return mAppContext;
    }

    public void setHostInfo(Resources resources, ClassLoader classLoader, String packageName) {
        mHostResources = resources;
        mHostClassLoader = classLoader;
        mHostPackageName = packageName;
    }

    public Resources getmHostResources() {
        return mHostResources;
    }

    public ClassLoader getmHostClassLoader() {
        return mHostClassLoader;
    }

    /**
     * 获取宿主包名，如果宿主未设置则返回自己的packagename
     */
    public String getmHostPackageName() {
        if (mHostPackageName == null) {
            return getPackageName();
        } else {
            return mHostPackageName;
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // A broadcast carrying the intent's extras, and whether it named an explicit component, is
        // sent before the start. The original intent is passed on unchanged.
        Intent intent2 = new Intent();
        intent2.putExtras(intent);
        intent2.putExtra("hasComponent", intent.getComponent() != null);
        intent2.setAction("startActivity");
        ActionManager.sendBroadcast(intent2);
        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        Intent intent2 = new Intent();
        intent2.putExtras(intent);
        intent2.putExtra("hasComponent", intent.getComponent() != null);
        intent2.setAction("startActivity");
        ActionManager.sendBroadcast(intent2);
        super.startActivity(intent, options);
    }

    /**
     * Finds this pid among running app processes. Returns the literal string "null" when no entry
     * matches.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "null";
    }

    public Handler mHandler;

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * 在主线程执行任务
     */
    public final void runOnUiThread(Runnable task) {
        // Runs inline on the main thread. From other threads the task is posted and runs later,
        // after the caller continues.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(task);
        } else {
            task.run();
        }
    }

}

/*
 * Fetches the lucky-draw egg image config over HTTP and stores its data in NsApp.eggImageData. It
 * then downloads the three egg images into a cache directory on a background thread, wiping the
 * cache first when any of them is missing. The isRunning flag lets only one load run at a time.
 * The HTTP callbacks and the parse thread clear it and call stopSelf on every path that ends the
 * load.
 */
package com.ixvavel.sixninexiu.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.EggImageResultInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.util.Utils;

import java.io.File;

public class LuckDrawDownLoadService extends Service {


    /**
     * The cache directory from Utils.getLuckDrawCachDir, set in onCreate.
     */
    public File cache;
    /**
     * Set to true in onStartCommand. It is cleared by the HTTP callbacks and by the parse thread
     * when they finish.
     */
    public boolean isRunning;
    public final String TAG = LuckDrawDownLoadService.class.getName();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        cache = Utils.getLuckDrawCachDir(this);
        isRunning = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent starts no load.
        if (null == intent) return super.onStartCommand(intent, flags, startId);

        // A start that arrives while a load is still in flight is ignored.
        if (isRunning) return super.onStartCommand(intent, flags, startId);

        isRunning = true;

        loadLuckDraw();
        return super.onStartCommand(intent, flags, startId);
    }


    private void loadLuckDraw() {
        AsyncHttpClient instance = NSAsyncHttpClient.getInstance();
        instance.setURLEncodingEnabled(false);
        instance.get("http://api.liveshow.example/game/dropegg/eggImage", new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                // Parsing and downloading happen on a separate thread, away from the response
                // handler's thread.
                if (null != content) {
                    new LuckDrawParseThread(content).start();
                } else {
                    isRunning = false;
                    LuckDrawDownLoadService.this.stopSelf();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
			String content, Throwable error) {
                isRunning = false;
                LuckDrawDownLoadService.this.stopSelf();
            }
        });
    }

    public class LuckDrawParseThread extends Thread {
        public String json;
        public LuckDrawParseThread(String json) {
            this.json = json;
        }

        @Override
        public void run() {
            // Only a result with code 200 and non-null data updates the app and the cache. The
            // finally block clears the flag and stops the service on every path, including after
            // the catch.
            if (json != null) {
                Gson gson = new GsonBuilder().create();
                try {
                    EggImageResultInfo resultInfo = gson.fromJson(json, EggImageResultInfo.class);
                    if (null != resultInfo && resultInfo.getCode() == 200) {
                        if (null != resultInfo.getData()) {
                            NsApp.eggImageData = resultInfo.getData();
                            String a = resultInfo.getData().getEggpatha();
                            String b = resultInfo.getData().getEggpathb();
                            String c = resultInfo.getData().getEggpathc();
                            String [] array = {a,b,c};
                            // If any one of the three images is not cached, the whole cache is
                            // wiped before all three are downloaded.
                            if (isNotHave(array)) {
                                delAll();
                            }
                            Utils.downloadLuckDrawFile(cache, a);
                            Utils.downloadLuckDrawFile(cache, b);
                            Utils.downloadLuckDrawFile(cache, c);
                            isRunning = false;
                        }
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    isRunning = false;
                    LuckDrawDownLoadService.this.stopSelf();
                } finally {
                    isRunning = false;
                    LuckDrawDownLoadService.this.stopSelf();
                }
            }
        }
    }

    /**
     * Derives each cached file name by removing the directory and the extension, so
     * ".../img/egg_a.png" becomes "egg_a". It returns true at the first missing file. A path whose
     * last segment has no dot makes substring throw.
     */
    private boolean isNotHave(String[] array) {
        for (String src : array) {
            String name = src.substring(src.lastIndexOf("/") + 1, src.length());
            name = name.substring(0, name.lastIndexOf("."));
            File file = new File(cache, name);
            if (!file.exists()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Deletes each entry directly under the cache directory, and does nothing if listFiles returns
     * null.
     */
    private void delAll() {
        File[] files = cache.listFiles();
        if (null != files) {
            for (File file : files) {
                if (null != file) {
                    file.delete();
                }
            }
        } 

    }
}

/*
 * Background service that keeps the gift and resource images in the cache directory up to date.
 * Each start reads the stored gift version. It then either forces a reload, when the intent's
 * isReload flag is set, or asks the server for the remote version and reloads only when that
 * version is newer. A reload fetches the gift list and downloads each gift's image on a worker
 * thread, then fetches the resource list and downloads each carlist image. Finally it saves the
 * remote version and stops. The isRunning flag is shared across the HTTP callbacks and the worker
 * threads; it blocks overlapping runs and is cleared on the handled failure paths and at the end.
 */
package com.ixvavel.sixninexiu.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;

import com.loopj.android.http.AsyncHttpClient;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.Logger;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownLoadService extends Service {

    public final String TAG = DownLoadService.class.getName();

    public static final String GET_GIFT_LIST = "com.ixvavel.sixninexiu.service.DownLoadService.getgiftlist";
    /**
     * Set in onCreate, and both worker threads download into it.
     */
    public File cache;
    public Handler handler = new Handler();
    /**
     * Not set on the isReload path, and saved at the end only when it is non-zero.
     */
    public long remoteGiftVersion;
    /**
     * Loaded from the gift_version preferences on each start and 0 when nothing has been saved, so
     * any positive remote version triggers a reload.
     */
    public long localGiftVersion;
    /**
     * Set when a run starts and cleared before each stopSelf; while it is true, further start
     * commands are ignored.
     */
    public boolean isRunning;
    /**
     * Passed to Utils.downloadFile for every image; it is true when the cache was wiped for a new
     * version or a forced reload.
     */
    public boolean needupdate = false;

    @Override
    public IBinder onBind(Intent intent) {
        // This is a start-only service and returns no binder.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        cache = Utils.getCachDir(this);
        isRunning = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no isReload flag, so this start does no work.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        // A run is already in progress, so this start is dropped rather than queued.
        if (isRunning) {
            return super.onStartCommand(intent, flags, startId);
        }


        SharedPreferences sharedPreferences = getSharedPreferences("gift_version", Context.MODE_PRIVATE);
        localGiftVersion = sharedPreferences.getLong("giftversion", 0);
        isRunning = true;

        // isReload forces a reload without asking the server for the version.
        boolean is = intent.getBooleanExtra("isReload", false);
        if (is) {
            // The cache is wiped only when it already holds a .png file; otherwise the list is
            // fetched into the existing cache with needupdate false.
            if (isHavePng(Utils.getCachDir(this).getAbsolutePath())) {
                needupdate = true;
                ImageLoader.getInstance().clearMemoryCache();
                // The image loader's memory and disk caches are cleared along with the files, so
                // old gift images are not served from them.
                ImageLoader.getInstance().clearDiscCache();
                if (Utils.getCachDir(this) != null) {
                    delAllFile(Utils.getCachDir(this).getAbsolutePath());
                }
                loadGiftList();
            } else {
                needupdate = false;
                loadGiftList();
            }
        } else {
            getRemoteGiftVersion();
        }
        // The work continues asynchronously after this returns, and the return value is the base
        // Service default.
        return super.onStartCommand(intent, flags, startId);
    }

    // 删除指定文件夹下所有文件
    // param path 文件夹完整绝对路径
    private boolean delAllFile(String path) {
        // Returns true only when at least one subdirectory was found; plain files are deleted but
        // do not set it, and the directory at path itself is kept.
        boolean flag = false;
        File file = new File(path);
        if (!file.exists()) {
            return flag;
        }
        if (!file.isDirectory()) {
            return flag;
        }
        String[] tempList = file.list();
        if (tempList == null) return flag;
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            // Builds the child path with exactly one separator, so "cache" plus "a.png" and
            // "cache/" plus "a.png" both give "cache/a.png".
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                delAllFile(path+"/"+ tempList[i]);//先删除文件夹里面的文件
                delFolder(path+"/"+ tempList[i]);//再删除空文件夹
                flag = true;
            }
        }
        return flag;
    }

    private void delFolder(String folderPath) {
        try {
            delAllFile(folderPath); //删除完里面所有内容
            String filePath = folderPath;
            filePath = filePath.toString();
            File myFilePath = new File(filePath);
            // File.delete returns false and leaves the folder in place if anything is still inside
            // it.
            myFilePath.delete(); //删除空文件夹
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isHavePng(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }
        if (!file.isDirectory()) {
            return false;
        }
        String[] tempList = file.list();
        if (tempList == null) return false;
        for (int i = 0; i < tempList.length; i++) {
            // Matches ".png" anywhere in the name, so "a.png.tmp" also counts; the method returns
            // on the first match.
            if (tempList[i].contains(".png")) {
                return true;
            }
        }
        return false;
    }

    private void getRemoteGiftVersion() {
        AsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        String url = "http://api.service.example/common/resourceversion";
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, final String responseBody) {
                if (responseBody != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        // optLong gives 0 when "data" is missing or not numeric, so such a
                        // response does not trigger a reload when a stored version of 0 or more
                        // exists.
                        remoteGiftVersion = jsonObject.optLong("data");
                        Logger.e("localGiftVersion", localGiftVersion + "");
                        Logger.e("remoteGiftVersion", remoteGiftVersion + "");
                        // For example, with 5 stored, a remote 6 wipes the caches and reloads,
                        // while a remote 5 or lower stops the service without downloading.
                        if (remoteGiftVersion > localGiftVersion) {
                            needupdate = true;

                            ImageLoader.getInstance().clearMemoryCache();
                            ImageLoader.getInstance().clearDiscCache();
                            if (Utils.getCachDir(DownLoadService.this) != null)
                                delAllFile(Utils.getCachDir(DownLoadService.this).getAbsolutePath());
                            loadGiftList();
                        } else {
                            isRunning = false;
                            stopSelf();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        isRunning = false;
                        stopSelf();
                    }
                } else {
                    // A null body still loads the gift list, but without clearing the cache and
                    // with needupdate false.
                    needupdate = false;
                    loadGiftList();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                isRunning = false;
                stopSelf();
            }
        });
    }

    private void loadGiftList() {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("type", "1");
        String url = "http://api.service.example/index.php/common/getgiftlist";
        client.get(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                if (responseBody != null) {
                    // Parsing and downloads run on a separate thread, not on the thread that
                    // delivers the HTTP callbacks.
                    new GiftParseThread(responseBody).start();
                } else {
                    isRunning = false;
                    stopSelf();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                isRunning = false;
                stopSelf();
            }
        });
    }

    /**
     * Parses the gift list, downloads each gift's chat image into cache, and then posts the
     * resource-list step to the service's handler.
     */
    public class GiftParseThread extends Thread {
        public String json;
        public int i = 0;

        public GiftParseThread(String content) {
            json = content;
        }


        @Override
        public void run() {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // getJSONArray throws when "data" is missing or is not an array, and the catch
                // below then ends the run.
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    GiftInfo giftInfo = parseGiftJson(obj);
                    // The URL comes from the gid alone, so gid 12 gives an image named
                    // mgift12.png.
                    String url = "http://img.service.example/resource/mobile/image/chat/mgift" + giftInfo.getGid() + ".png";
                    Utils.downloadFile(cache, url,needupdate);
                }
                Logger.e(TAG, "load gift json success");
                // The handler was created in the field initialiser on the thread that created the
                // service, so loadGroupResourceList starts on that thread and not on this worker.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadGroupResourceList();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                isRunning = false;
                stopSelf();
            }
        }
    }

    /**
     * Returns null only for a null object, and missing fields become 0 or an empty string through
     * the opt getters. restype 1 gets a .png resource URL, 2 gets a .zip package URL, and any
     * other value gets no resource.
     */
    private GiftInfo parseGiftJson(JSONObject jsonObject) {
        GiftInfo giftInfo = null;
        if (jsonObject != null) {
            giftInfo = new GiftInfo();
            giftInfo.setGid(jsonObject.optInt("gid"));
            giftInfo.setName(jsonObject.optString("name"));
            giftInfo.setType(jsonObject.optInt("type"));
            giftInfo.setPrice(jsonObject.optInt("price"));
            giftInfo.setProfit(jsonObject.optInt("profit"));
            giftInfo.setTab(jsonObject.optInt("tab"));
            giftInfo.setNewtab(jsonObject.optInt("newtab"));
            giftInfo.setRestype(jsonObject.optInt("restype"));
            giftInfo.setIsshow(jsonObject.optInt("isshow"));
            giftInfo.setAddtime(jsonObject.optLong("addtime"));
            giftInfo.setDesc(jsonObject.optString("desc"));
            giftInfo.setStreamer_num(jsonObject.optInt("streamer_num"));
            giftInfo.setStreamer_level(jsonObject.optInt("streamer_level"));
            giftInfo.setX(jsonObject.optInt("x"));
            giftInfo.setY(jsonObject.optInt("y"));
            giftInfo.setTarget(jsonObject.optInt("target"));
            giftInfo.setUsemeans(jsonObject.optInt("usemeans"));
            giftInfo.setQuantity(jsonObject.optInt("quantity"));
            giftInfo.setPosition(jsonObject.optInt("position"));

            if (giftInfo.getRestype() == 1) {
                giftInfo.setResource("http://img.service.example/resource/mobile/image/sendgift/mgift" + giftInfo.getGid() + ".png");
            } else if (giftInfo.getRestype() == 2) {
                giftInfo.setResource("http://img.service.example/resource/mobile/Package/mgift" + giftInfo.getGid() + ".zip");
            }

        }
        return giftInfo;
    }

    private void loadGroupResourceList() {
        AsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        String url = "http://api.service.example/index.php/common/getresource";
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                if (responseBody != null) {
                    // Parsing and downloads run on a separate thread, like the gift list.
                    new GetGroupResourceThread(responseBody).start();
                } else {
                    isRunning = false;
                    stopSelf();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                isRunning = false;
                stopSelf();
            }
        });
    }

    /**
     * Downloads every "src" URL in data.carlist, then saves the remote version and ends the run.
     */
    public class GetGroupResourceThread extends Thread {
        public String json;

        public GetGroupResourceThread(String content) {
            json = content;
        }

        @Override
        public void run() {
            try {
                JSONObject jsonObject = new JSONObject(json);
                int code = jsonObject.getInt("code");
                // Any code other than 200 ends the run without downloading or saving the version,
                // so the next start checks again.
                if (code != 200) {
                    isRunning = false;
                    stopSelf();
                    return;
                }
                JSONObject obj = jsonObject.getJSONObject("data");
                JSONArray jsonArray = obj.getJSONArray("carlist");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                    // getString throws if an entry has no "src", which stops the remaining
                    // downloads and skips saving the version.
                    String url = jsonObject2.getString("src");
                   Utils.downloadFile(cache, url,needupdate);
                }
                Logger.e(TAG, "load group json success");

                // A forced reload, or a response with no usable version, leaves the stored value
                // unchanged.
                if (remoteGiftVersion != 0) {
                    SharedPreferences sharedPreferences = getSharedPreferences("gift_version", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putLong("giftversion", remoteGiftVersion);
                    // commit writes synchronously, and this code runs on the worker thread rather
                    // than the main thread.
                    editor.commit();
                }
                isRunning = false;
                stopSelf();
            } catch (JSONException e) {
                e.printStackTrace();
                isRunning = false;
                stopSelf();
            }
        }
    }
}

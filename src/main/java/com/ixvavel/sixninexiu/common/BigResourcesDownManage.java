/*
 * Keeps a local cache of SVGA animation files in a download folder on external storage and fetches
 * any that are missing. checkBigResources walks two fixed name lists on a background thread and
 * calls getSvga for each name. getSvga returns an open stream when the file is already there with
 * a non-zero size. Otherwise it makes sure the folder exists, starts an OkhttpDownload and returns
 * null. The shared instance comes from Companion.get(), and the OkhttpDownload is created lazily
 * on the first miss.
 */
package com.ixvavel.sixninexiu.common;

import android.os.Environment;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.down.DownloadCallback;
import com.ixvavel.sixninexiu.common.util.down.OkhttpDownload;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class BigResourcesDownManage {
    /**
     * Evaluates to the simple name of the nested Companion class; the static Companion field is
     * already set before any instance is built.
     */
    public final String TAG=Companion.getClass().getSimpleName();
    /**
     * Root of the cache. getSvga looks each file up here by its full name, including the .svga
     * suffix.
     */
    public final String deskPath = Environment.getExternalStorageDirectory().getAbsolutePath() + OkhttpDownload.OK_DOWNLOAD_DIR;


    public static final String ENTERROOM_LOCALTYCOON_2000555 = "enterroom_localtycoon_2000555.svga";
    public static final String ENTERROOM_LOCALTYCOON_2000556 = "enterroom_localtycoon_2000556.svga";
    public static final String ENTERROOM_LOCALTYCOON_2000557 = "enterroom_localtycoon_2000557.svga";
    public static final String ENTERROOM_LOCALTYCOON_2000558 = "enterroom_localtycoon_2000558.svga";
    public static final String ENTERROOM_LOCALTYCOON_2000559 = "enterroom_localtycoon_2000559.svga";
    public static final String ENTERROOM_LOCALTYCOON_2000560 = "enterroom_localtycoon_2000560.svga";
    public static final String ENTERROOM_LOCALTYCOON_2000561 = "enterroom_localtycoon_2000561.svga";


    public static final String HEART_CORRECT_FAILURE="heart_correct_failure.svga";
    public static final String HEART_CORRECT_MAN="heart_correct_man.svga";
    public static final String HEART_CORRECT_SUCCESS="heart_correct_success.svga";
    public static final String HEART_CORRECT_WOMAN="heart_correct_woman.svga";
    public static final String TEAMPK_MVP_MAN="teampk_mvp_man.svga";
    public static final String TEAMPK_MVP_UP_MAN="teampk_mvp_up_man.svga";
    public static final String TEAMPK_MVP_UP_WOMAN="teampk_mvp_up_woman.svga";
    public static final String TEAMPK_MVP_WOMAN="teampk_mvp_woman.svga";

    public OkhttpDownload downloadManager;
    /**
     * checkBigResources checks these names first, then bigEnterRoomList.
     */
    public ArrayList<String> bigHeartList=CollectionsKt.arrayListOf(HEART_CORRECT_MAN,
            TEAMPK_MVP_UP_MAN,TEAMPK_MVP_UP_WOMAN,TEAMPK_MVP_MAN,TEAMPK_MVP_WOMAN,
            HEART_CORRECT_FAILURE,HEART_CORRECT_SUCCESS,HEART_CORRECT_WOMAN);


    public ArrayList<String> bigEnterRoomList=CollectionsKt.arrayListOf(ENTERROOM_LOCALTYCOON_2000561,
            ENTERROOM_LOCALTYCOON_2000560,ENTERROOM_LOCALTYCOON_2000558,
            ENTERROOM_LOCALTYCOON_2000559,ENTERROOM_LOCALTYCOON_2000556,ENTERROOM_LOCALTYCOON_2000557,
            ENTERROOM_LOCALTYCOON_2000555);





    public final void checkBigResources(){
        // Runs on its own thread so file checks and download start-up stay off the caller's
        // thread. The thread is not kept, so the caller gets no signal when the pass finishes.
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                for (String str:bigHeartList){
                    // Only presence matters here: an existing file's stream is closed at once, and
                    // closeQuietly skips a null return.
                    closeQuietly(getSvga(str));
                }
                for (String str:bigEnterRoomList){
                    closeQuietly(getSvga(str));
                }
            }
        });
        thread.start();

    }

    private static void closeQuietly(FileInputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Uses FileInputStream.available() on a freshly opened stream as the byte count. A missing
     * file is created empty and reported as 0, and any I/O exception also yields 0.
     */
    public final long getFileSize(@NotNull File file) {
        long size;
        try {
            if(file.exists()){
                FileInputStream fis = null;
                fis=new FileInputStream(file);
                try {
                    size = fis.available();
                } finally {
                    // The finally block releases the stream even if available() throws.
                    fis.close();
                }
                return size;
            }else{
                file.createNewFile();
            }
        }catch (FileNotFoundException e){
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }
        return 0;
    }

    // Returns the cached file, or starts a download and returns null when it is missing or empty
    @Nullable
    public final FileInputStream getSvga(@NotNull String name) {
        try {
            File file = new File(deskPath, name);
            File fd = new File(deskPath);
            // The folder is created on demand; if it neither exists nor can be created, nothing is
            // downloaded and null is returned.
            if (fd.exists() || fd.mkdirs()) {
                // A zero-length file counts as missing, so an empty leftover file triggers a fresh
                // download.
                if (file.exists()&&getFileSize(file)>0) {
                    // The caller owns this stream and must close it.
                    return new FileInputStream(file);
                }
                if (downloadManager == null) {
                    downloadManager = new OkhttpDownload(NsApp.applicationContext);
                }
                // Strips the suffix from the name passed to the downloader, for example
                // "heart_correct_man.svga" becomes "heart_correct_man". The match is
                // case-sensitive, and the request URL still uses the full name.
                String fileName=StringsKt.contains(name, ".svga", false) ? StringsKt.replace(name, ".svga", "", false) : name;
                OkhttpDownload download = this.downloadManager;
                if (download != null) {
                    download.downLoadCallback("https://img.resource-host.example/resource/mobile/activeSvga/" + name, fileName, new DownloadCallback() {
                        @Override
                        public void downloadSuccess() {
                            NSLog.d(TAG, "downloadSuccess");
                        }

                        @Override
                        public void downloadFailure(@NotNull String errorMsg) {
                        }
                    });
                    // Returns before the download finishes, so the caller gets null even if the
                    // file arrives later.
                    return null;
                }
            }
        } catch (Exception e) {
            // Any exception while checking the file or starting the download is printed and
            // results in null.
            e.printStackTrace();
        }


        return null;
    }

    public static final class Companion {
        /**
         * Creates the shared instance on the first call and returns that same object after that.
         */
        private final BigResourcesDownManage getInstance() {
            if (BigResourcesDownManage.instance == null) {
                BigResourcesDownManage.instance =new BigResourcesDownManage();
            }
            return BigResourcesDownManage.instance;
        }

        private final void setInstance(BigResourcesDownManage manage) {
            BigResourcesDownManage.instance = manage;
        }

        @NotNull
        public final BigResourcesDownManage get() {
            return this.getInstance();
        }

        public Companion() {
        }
    }

    public static final BigResourcesDownManage.Companion Companion = new BigResourcesDownManage.Companion();
    /**
     * Holds the shared instance, which Companion.getInstance fills and Companion.get() returns.
     */
    public static BigResourcesDownManage instance;

}

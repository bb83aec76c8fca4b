/*
 * Downloads one chapter file for BookCacheManager. startDownload sets the ids and target path and
 * deletes any old file, and setURL resolves URLs with bookId. onFinish posts onTaskFinish and
 * notifyFinish to the handler thread. onStart posts onTaskError and notifyError there, so
 * BookCacheManager hears both outcomes on that thread.
 */
package app.download;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.FILE;

import chapter.ChapUrlResolver;
import cache.BookCacheManager;
import download.DownloadTask;

public class EbkPackDownload extends DownloadTask {
    public int bookId;
    public int chapId;
    public EbkPackDownload() {
        enableSwitchCdn(true);
        setFileType("cap");
    }

    /**
     * bookId is read by setURL's resolver, so it must be set before any URL is applied.
     */
    public void startDownload(int bookId, int chapId, String url, String path) {
        this.bookId = bookId;
        super.init(url, path,0,true);
        this.chapId = chapId;
        FILE.delete(path);
    }


    @Override
    public void onFinish() {
        super.onFinish();
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                BookCacheManager.getInstance().onTaskFinish(mDownloadInfo.filePathName);
                BookCacheManager.getInstance().notifyFinish();
            }
        });
    }

    public int getBookId() {
        return bookId;
    }

    public int getChapId() {
        return chapId;
    }

    @Override
    public void setURL(final String url) {
        super.setURL(ChapUrlResolver.getInstance().buildUrl(url, bookId));
    }

    @Override
    public void onStart() {
        super.onStart();
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                BookCacheManager.getInstance().onTaskError(mDownloadInfo.filePathName);
                BookCacheManager.getInstance().notifyError();
            }
        });
    }

    @Override
    public boolean checkCrc(String path) {
        return core.checkEbk3ChapCRC(path);
    }
}

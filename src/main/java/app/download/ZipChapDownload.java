/*
 * Downloads a zip of chapter files for ZipChapQueue and unpacks it into the chapter directory, one
 * .cap file per entry. init deletes the target file once the base task is set up. onStart and
 * onFinish both remove the task from the queue and start the next one, so the queue advances
 * either way. onStart posts startNext to the handler thread, while onFinish calls it directly
 * after unzipping.
 */
package app.download;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import download.ZipChapQueue;
import download.DownloadTask;

/**
 * 下载一个章节包
 *
 */
public final class ZipChapDownload extends DownloadTask {

    @Override
    public void onStart() {
        super.onStart();
        ZipChapQueue.getInstance().removeTask(mDownloadInfo.filePathName);
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                ZipChapQueue.getInstance().startNext();
            }
        });
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Unzipping runs on the thread that calls onFinish, before the task is removed and the
        // next one starts.
        unzipChapFile(mDownloadInfo.filePathName, PATH.getChapDir());
        ZipChapQueue.getInstance().removeTask(mDownloadInfo.filePathName);
        ZipChapQueue.getInstance().startNext();
    }

    @Override
    public void init(String url, String filePathName, int type, boolean withPost) {
        super.init(url, filePathName, type, withPost);
        // Deleted after super.init so no earlier file at the path remains once the task is set up.
        FILE.delete(filePathName);
    }

    /**
     * Bytes read per copy step, 8 KiB.
     */
    public static final int BUFFER_SIZE = 1024 * 8;

    /**
     * Returns true only when no write failed and at least one entry was handled. Any exception
     * while opening or parsing, such as an entry name not shaped bookId_chapId.cap, returns false.
     * Entry 7_3.cap becomes local chapter 2 of book 7, since entry ids start at 1. The written
     * path comes from PATH.getChapPathName, not from outPathString.
     */
    public boolean unzipChapFile(String zipFileString, String outPathString) {
        boolean success = true;
        InputStream inStream = null;
        ZipInputStream zipInputStream = null;
        try {

            byte[] buffer = new byte[BUFFER_SIZE];
            File zipFile = new File(zipFileString);
            inStream = new FileInputStream(zipFile);
            zipInputStream = new ZipInputStream(inStream);
            ZipEntry zipEntry;
            String fileName;
            boolean getFiles = false;
            File file = null;
            while (success && ((zipEntry = zipInputStream.getNextEntry()) != null)) {
                fileName = zipEntry.getName();
                if (!outPathString.endsWith("/")) {
                    outPathString = outPathString + File.separator;
                }
                String[] ids = fileName.split("_");
                String outPath = PATH.getChapPathName(Integer.parseInt(ids[0]),
                        Integer.parseInt(ids[1].substring(0, ids[1].indexOf(".cap"))) - 1);
                try {
                    file = new File(outPath);
                    if (zipEntry.isDirectory()) {
                        if (!file.exists()) {
                            if (!file.mkdirs())
                                LOG.E("LOG", "unzipFile mkDirs Fail");
                        }
                    } else {
                        if (!file.exists()) {
                            File parentDir = file.getParentFile();
                            parentDir.mkdirs();
                            file.createNewFile();
                        }
                        // Existing files are overwritten from the start.
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        try {
                        int len;
                        //循环写入文件
                        while (true) {
                            len = zipInputStream.read(buffer, 0, BUFFER_SIZE);
                            if (len == -1) {
                                break;
                            }
                            fileOutputStream.write(buffer, 0, len);
                        }
                        } finally {
                            fileOutputStream.close();
                        }
                    }
                    getFiles = true;

                } catch (IOException error) {
                    success = false;
                    LOG.E("log", error.getMessage());
                    // 出现异常，删除刚刚创建可能出问题的文件
                    if (file != null && file.exists()) {
                        file.delete();
                    }

                }
            }
            // The streams are closed again in finally; a second close has no effect on these
            // stream types.
            zipInputStream.close();
            inStream.close();
            return (success && getFiles);
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
            return false;
        } finally {
            try {
                if (zipInputStream != null) zipInputStream.close();
                if (inStream != null) inStream.close();
            } catch (IOException ignored) {
            }
        }


    }

}

/*
 * Per-type source of file and directory paths for downloads. DownloadMigrator parses
 * getLegacyRootDir as the legacy XML task file. It uses getDataPath, getTaskPath, getInfoPath and
 * getLegacyInfoPath to find the per-album files it migrates.
 */
package app.voice.download;

import com.torbedor.iReader.reject.VersionCode;

import java.util.List;

public interface PathProvider {

    @Deprecated
    String getInfoPath(int albumId);

    @Deprecated
    String getLegacyInfoPath(int albumId);

    String getDataPath(String albumId);

    @Deprecated
    String getLegacyDataPath(int albumId);

    /**
     * 获得信息
     */
    String getTaskPath(String albumId);

    String getChapterPath(String albumId, int chapterId);

    String getLocalPath(String defPath, int type);

    String getSavePath(String name);

    String getRootDir();

    String getTempDir();

    @VersionCode(710)
    @Deprecated
    String getLegacyRootDir();

    String getFilePath(String url, int downStype);

    String getChapterFilePath(String chapterPath, int type);

    List<Integer> listChapterIds(String albumId);

    List<String> listAllPaths();

    @Deprecated
    List<String> listLegacyPaths();
}

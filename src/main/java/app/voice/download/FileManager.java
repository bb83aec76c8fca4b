/*
 * Per-type file operations for downloaded albums: filtering chapter ids, checking whether a
 * chapter is downloaded, storing album assets, updating file state and deleting files.
 * DownloadMigrator holds one instance for each of types 26, 27 and 28.
 */
package app.voice.download;

import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.voice.entity.AlbumAssetBean;

import java.util.List;

public interface FileManager {
    List<Integer> filterChapterIds(int albumId, List<Integer> chaptersId);
    boolean checkTaskDownloaded(int albumId, int chapterId) throws Exception;

    @Deprecated
    void migrateLegacy();

    AlbumAssetBean getAlbumAsset(int albumId, int assetId);
    void saveAlbumAsset(AlbumAssetBean asset);

    void updateFileState(String dataPath, int albumId);
    void bindListener(String localPath, BatchDownloaderManager.DownloadListener listener);
    void deleteFile(String dataPath);
}

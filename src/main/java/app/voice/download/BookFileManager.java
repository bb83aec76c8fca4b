package app.voice.download;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.voice.entity.AlbumAssetBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The files of one kind of audio album (type 26 here) in the folders of its PathProvider: which
 * chapters are on disk, the album's assets, and its files going away.
 */
public class BookFileManager implements FileManager {

    public final int type;

    public BookFileManager() {
        this(26);
    }

    public BookFileManager(int type) {
        this.type = type;
    }

    public PathProvider paths() {
        return DownloadMigrator.getInstance().getPathProvider(type);
    }

    /** The chapters of the list that are not on disk yet. */
    @Override
    public List<Integer> filterChapterIds(int albumId, List<Integer> chaptersId) {
        List<Integer> left = new ArrayList<>();
        for (Integer id : chaptersId) {
            if (!FILE.isExist(paths().getChapterPath(String.valueOf(albumId), id))) {
                left.add(id);
            }
        }
        return left;
    }

    @Override
    public boolean checkTaskDownloaded(int albumId, int chapterId) throws Exception {
        return FILE.isExist(paths().getChapterPath(String.valueOf(albumId), chapterId));
    }

    @Override
    public void migrateLegacy() {
        DownloadMigrator.getInstance().migrateTasks();
    }

    String assetPath(int albumId, int assetId) {
        return paths().getRootDir() + albumId + "/asset_" + assetId + ".json";
    }

    @Override
    public AlbumAssetBean getAlbumAsset(int albumId, int assetId) {
        String json = FILE.read(assetPath(albumId, assetId));
        return json == null ? null : JSON.parseObject(json, AlbumAssetBean.class);
    }

    @Override
    public void saveAlbumAsset(AlbumAssetBean asset) {
        String path = assetPath(asset.albumId, asset.assetId);
        FILE.createDirWithFile(path);
        FILE.writeFile(JSON.toJSONString(asset).getBytes(), path);
    }

    /** An album with no chapter left on disk loses its info file too. */
    @Override
    public void updateFileState(String dataPath, int albumId) {
        if (paths().listChapterIds(String.valueOf(albumId)).isEmpty()) {
            FILE.delete(dataPath);
        }
    }

    @Override
    public void bindListener(String localPath, BatchDownloaderManager.DownloadListener listener) {
        BatchDownloaderManager.instance().addListener(localPath, listener);
    }

    @Override
    public void deleteFile(String dataPath) {
        FILE.delete(dataPath);
    }
}

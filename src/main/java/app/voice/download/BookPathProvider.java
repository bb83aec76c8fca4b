package app.voice.download;

import com.torbedor.iReader.app.PATH;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Where the downloads of one kind of audio album are kept (type 26 here; the other kinds give
 * their own type): under <root>/voice/<type>/, a folder per album with its info (album.json), its
 * chapter list (chapters.json) and a file per chapter (<chapterId>.mp3). The app before version
 * 710 kept a task list (<type>.xml) and per-album .info and .list files instead.
 */
public class BookPathProvider implements PathProvider {

    public final int type;

    public BookPathProvider() {
        this(26);
    }

    public BookPathProvider(int type) {
        this.type = type;
    }

    @Override
    public String getRootDir() {
        return PATH.getRootDir() + "voice/" + type + "/";
    }

    @Override
    public String getTempDir() {
        return getRootDir() + "temp/";
    }

    @Override
    public String getLegacyRootDir() {
        return PATH.getRootDir() + "voice/" + type + ".xml";
    }

    @Override
    public String getInfoPath(int albumId) {
        return getRootDir() + albumId + ".info";
    }

    @Override
    public String getLegacyInfoPath(int albumId) {
        return getRootDir() + albumId + ".list";
    }

    @Override
    public String getDataPath(String albumId) {
        return getRootDir() + albumId + "/album.json";
    }

    @Override
    public String getLegacyDataPath(int albumId) {
        return getRootDir() + albumId + ".data";
    }

    @Override
    public String getTaskPath(String albumId) {
        return getRootDir() + albumId + "/chapters.json";
    }

    @Override
    public String getChapterPath(String albumId, int chapterId) {
        return getRootDir() + albumId + "/" + chapterId + ".mp3";
    }

    @Override
    public String getLocalPath(String defPath, int type) {
        return defPath != null && defPath.length() > 0 ? defPath : getRootDir();
    }

    @Override
    public String getSavePath(String name) {
        return getRootDir() + name;
    }

    @Override
    public String getFilePath(String url, int downStype) {
        return getRootDir() + "files/" + downStype + "_" + Integer.toHexString(url == null ? 0 : url.hashCode());
    }

    @Override
    public String getChapterFilePath(String chapterPath, int type) {
        return chapterPath;
    }

    @Override
    public List<Integer> listChapterIds(String albumId) {
        List<Integer> ids = new ArrayList<>();
        String[] names = new File(getRootDir() + albumId).list();
        if (names != null) {
            for (String name : names) {
                if (name.endsWith(".mp3")) {
                    try {
                        ids.add(Integer.parseInt(name.substring(0, name.length() - 4)));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        return ids;
    }

    @Override
    public List<String> listAllPaths() {
        List<String> paths = new ArrayList<>();
        File[] files = new File(getRootDir()).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory() && !f.getName().equals("temp") && !f.getName().equals("files")) {
                    paths.add(f.getPath());
                }
            }
        }
        return paths;
    }

    @Override
    public List<String> listLegacyPaths() {
        List<String> paths = new ArrayList<>();
        File[] files = new File(getRootDir()).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && f.getName().endsWith(".info")) {
                    paths.add(f.getPath());
                }
            }
        }
        return paths;
    }
}

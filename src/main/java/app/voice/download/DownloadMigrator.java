/*
 * Turns legacy download records into DownloadTask objects and merges them into DownloadTaskStore.
 * It also maps types 26, 27 and 28 to the FileManager and PathProvider that AudioSource uses.
 * migrateTasks reads the XML task file of types 26 and 27, and loadTask resolves each entry in one
 * of two ways. If the album's data and task files both exist, it reads them. If neither exists,
 * migrateTask converts the older info files and rewrites them as data and task files through
 * writeBackup. The merged list is saved only after both legacy XML files are deleted.
 */
package app.voice.download;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.batch.model.ClubAlbumItem;
import com.torbedor.iReader.batch.model.ClubAudioItem;
import com.torbedor.iReader.batch.model.VoiceAlbumInfo;
import com.torbedor.iReader.exception.JSONCodeException;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.voice.down.DownloadStatus;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.iReader.voice.entity.MediaBookItem;
import com.torbedor.iReader.voice.entity.MediaChapterItem;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import cleaner.FileCleaner;
import parser.MediaChapterParser;
import task.DownloadTask;
import util.StringUtil;
import voice.VoiceFileManager;
import voice.VoicePathProvider;

/**
 * Moves download records from the legacy per-type XML file and per-album info files into the
 * DownloadTask list held by DownloadTaskStore. albumInfos and chapterLists cache parsed files by
 * path, so chapters of one album reuse a single read.
 */
public class DownloadMigrator {

    /**
     * In this class LIMIT_SIZE and LIMIT_COUNT are used only in writeBackup, where they go to
     * FileCleaner together with the ".a" suffix.
     */
    public final static int LIMIT_SIZE = 1000;
    public final static int LIMIT_COUNT = 10;
    /**
     * Keyed by file path: loadTaskFromFiles uses dataPath and migrateTask uses infoPath. Only
     * non-null parses are stored, so a missing or unreadable file is read again for each chapter
     * that needs it.
     */
    public Map<String, VoiceAlbumInfo> albumInfos = new LinkedHashMap<>();
    /**
     * Keyed by taskPath in loadTaskFromFiles and by the legacy chapterPath in migrateTask, under
     * the same non-null rule.
     */
    public Map<String, List<ChapterBean>> chapterLists = new LinkedHashMap<>();
    /**
     * One FileManager and one PathProvider exist per type. They are created with the singleton and
     * returned by getFileManager and getPathProvider.
     */
    public FileManager audioFileManager = new ClubFileManager();
    public PathProvider audioPathProvider = new ClubPathProvider();
    public FileManager bookFileManager = new BookFileManager();
    public PathProvider bookPathProvider = new BookPathProvider();
    public FileManager otherFileManager = new VoiceFileManager();
    public PathProvider otherPathProvider = new VoicePathProvider();
    /**
     * Marked volatile so that the double-checked locking in getInstance never publishes a partly
     * built instance.
     */
    public volatile static DownloadMigrator instance;
    public final static String LOG_TAG = "e";

    /**
     * The first check skips the lock once the instance exists. The second check, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static DownloadMigrator getInstance() {
        if (instance == null) {
            synchronized (DownloadMigrator.class) {
                if (instance == null) {
                    instance = new DownloadMigrator();
                }
            }
        }
        return instance;
    }

    /**
     * Example: type 27 returns audioFileManager. Any type outside 26, 27 and 28 throws a
     * RuntimeException instead of returning null.
     */
    public FileManager getFileManager(int type) {
        FileManager fileManager;
        switch (type) {
            case 26:
                fileManager = bookFileManager;
                break;
            case 27:
                fileManager = audioFileManager;
                break;
            case 28:
                fileManager = otherFileManager;
                break;
            default:
                throw new RuntimeException("createFileManager类型不对");
        }
        return fileManager;
    }


    @Deprecated
    public Map<String, DownloadTask> loadTasksFromXml(int type) throws Exception {
        Map<String, DownloadTask> tasks = new LinkedHashMap<>();
        String path = getPathProvider(type).getLegacyRootDir();
        if (!FILE.isExist(path)){
            return tasks;
        }
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dbf.newDocumentBuilder();
        // 不解析外部实体
        db.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        Document doc = db.parse(new File(path));
        Element root = doc.getDocumentElement();
        // getElementsByTagName matches DownTasker elements at any depth under the root, not only
        // direct children.
        NodeList childNodes = root.getElementsByTagName("DownTasker");
        for (int i = 0; i < childNodes.getLength(); i++) {
            Element node = (Element) childNodes.item(i);
            // getAttribute returns an empty string for a missing attribute. So a missing or
            // non-numeric book_id, chapter_id or file_size throws NumberFormatException and aborts
            // the whole load.
            int bookId = Integer.parseInt(node.getAttribute("book_id"));
            int chapterId = Integer.parseInt(node.getAttribute("chapter_id"));
            long fileSize = Long.parseLong(node.getAttribute("file_size"));
            // An entry whose files cannot be resolved gives null and is skipped. fileSize comes
            // from the XML, not from the album files.
            DownloadTask task = loadTask(bookId, chapterId, type);
            if (task == null) {
                continue;
            }
            task.fileSize = fileSize;
            // The LinkedHashMap keeps XML order. A repeated taskKey replaces the earlier task but
            // keeps its first position.
            tasks.put(task.taskKey, task);
        }
        return tasks;
    }

    /**
     * Merges types 26 and 27 into the tasks already saved by DownloadTaskStore. Any exception is
     * logged and swallowed. If it comes before replaceTasks, the legacy files stay in place.
     */
    @Deprecated
    public void migrateTasks() {
        try {
            // The type-26 map is applied last by putAll, so when both types share a taskKey the
            // type-26 task wins.
            Map<String, DownloadTask> bookMaps =  loadTasksFromXml(26);
            Map<String, DownloadTask> dubbingMaps =  loadTasksFromXml(27);
            dubbingMaps.putAll(bookMaps);
            if (dubbingMaps.isEmpty()) {
                return;
            }
            List<DownloadTask> localTasks = new ArrayList<>(dubbingMaps.values());
            // Legacy tasks are appended to this list, and replaceTasks then saves it.
            List<DownloadTask> replacedList = DownloadTaskStore.getInstance().getTasks();
            for (DownloadTask localTask : localTasks) {
                boolean isReplaced = false;
                for (DownloadTask replacedTask : replacedList) {
                    // Duplicates are matched on bookId and chapterId only, not on type. For
                    // example, a stored task with bookId 5 and chapterId 9 blocks every legacy
                    // task with those ids. The scan runs over the growing list, so a legacy task
                    // repeating the ids of one just added is skipped too.
                    if (replacedTask.bookId == localTask.bookId && replacedTask.chapterId == localTask.chapterId) {
                        isReplaced = true;
                        break;
                    }
                }
                if (isReplaced) {
                    // 存在不合并
                    continue;
                }
                replacedList.add(localTask);
            }
            // 替换新的配置
            replaceTasks(bookPathProvider.getLegacyRootDir(), audioPathProvider.getLegacyRootDir(), replacedList);
        } catch (Exception ex) {
            LOG.E(LOG_TAG, "migrateDownloadTaskSilently出错 " + ex.getMessage());
        }
    }

    /**
     * Same mapping as getFileManager: 26 gives bookPathProvider, 27 gives audioPathProvider, 28
     * gives otherPathProvider, and any other type throws.
     */
    public PathProvider getPathProvider(int type){
        PathProvider pathProvider;
        switch (type) {
            case 26:
                pathProvider = bookPathProvider;
                break;
            case 27:
                pathProvider = audioPathProvider;
                break;
            case 28:
                pathProvider = otherPathProvider;
                break;
            default:
                throw new RuntimeException("createPath类型不对");
        }
        return pathProvider;
    }

    /**
     * 老版本章节信息不一样
     */
    private List<ChapterBean> readChapterList(String chapterPath){
        // Tries the wrapped form body.detail.programList first. A JSONException, such as a body
        // that is a bare array, falls back to reading the body as a list of ChapterBean. Returns
        // null when the file is missing, empty, or in neither form.
        if (FILE.isExist(chapterPath)) {
            String body = FILE.read(chapterPath);
            if (!TextUtils.isEmpty(body)) {
                try {
                    JSONObject jo = new JSONObject(body);
                    JSONObject detail = jo.getJSONObject("body").getJSONObject("detail");
                    JSONArray ja = detail.getJSONArray("programList");
                    // The programList array is turned back into a string so fastjson can map it
                    // onto ChapterBean.
                    return JSON.parseArray(ja.toString(), ChapterBean.class);
                } catch (JSONException e) {
                    return JSON.isValidArray(body) ? JSON.parseArray(body, ChapterBean.class) : null;
                }
            }
        }
        return null;
    }

    private void replaceTasks(String bookRoot, String audioRoot, List<DownloadTask> tasks) {
        // Both legacy XML files are removed before the merged list is saved, so a later
        // migrateTasks call finds nothing to load.
        FILE.deleteFileSafe(bookRoot);
        FILE.deleteFileSafe(audioRoot);
        DownloadTaskStore.getInstance().saveTasks((ArrayList<DownloadTask>)tasks);
    }

    @Deprecated
    private List<ChapterBean> convertMediaChapters(int bookId, String bookName, List<MediaChapterItem> chapters, String chapterPath, String taskRoot){
        List<ChapterBean> list = new ArrayList<>();
        for (MediaChapterItem chapter : chapters) {
            ChapterBean item = new ChapterBean();
            item.mBookId = bookId;
            item.mChapterId = chapter.mChapterId;
            item.mChapterName = chapter.mChapterName;
            item.mBookName = bookName;
            item.mType = 26;
            item.mDuration = chapter.getDuration();
            item.isFree = chapter.mIsFree ? 1 : 0;
            item.mSize = String.valueOf(chapter.mSize);
            list.add(item);
        }
        writeBackup(chapterPath, taskRoot, JSON.toJSONString(list));
        LOG.D(LOG_TAG, "迁移节目信息 " + JSON.toJSONString(list));
        return list;
    }

    @Deprecated
    private DownloadTask loadTask(int bookId, int chapterId, int type) throws Exception {
        // Paths are looked up by type on every call, so a type outside 26, 27 and 28 throws from
        // getPathProvider.
        String dataPath = getPathProvider(type).getDataPath(String.valueOf(bookId));
        String taskPath = getPathProvider(type).getTaskPath(String.valueOf(bookId));
        // There are three cases: both the data and task files exist, neither exists, or only one
        // exists. The last case gives null, so that chapter is left out of the migration.
        boolean mustLoad = (FILE.isExist(dataPath) && FILE.isExist(taskPath));
        if (mustLoad) {
            return loadTaskFromFiles(bookId, chapterId, dataPath, taskPath);
        }
        boolean isLegacy = (!FILE.isExist(dataPath) && !FILE.isExist(taskPath));
        if (isLegacy) {
            String infoPath = getPathProvider(type).getInfoPath(bookId);
            String chapterPath = getPathProvider(type).getLegacyInfoPath(bookId);
            // The older files are used if either one is present. migrateTask still returns null
            // unless it can build both the album info and the chapter list.
            if (FILE.isExist(infoPath) ||
                    FILE.isExist(chapterPath)) {
                return migrateTask(bookId, chapterId, type, infoPath, chapterPath);
            }
        }
        return null;
    }

    private DownloadTask loadTaskFromFiles(int bookId, int chapterId, String dataPath, String taskPath) throws Exception{
        VoiceAlbumInfo info = albumInfos.get(dataPath);
        List<ChapterBean> chapters = chapterLists.get(taskPath);
        if(info == null) {
            info = readAlbumInfo(dataPath);
            if (info != null) {
                albumInfos.put(dataPath, info);
            }
        }
        if(chapters == null) {
            chapters = readChapterList(taskPath);
            if (chapters != null) {
                chapterLists.put(taskPath, chapters);
            }
        }
        // An empty album type fails this check. A type that is set but not numeric throws
        // NumberFormatException from parseInt below.
        if (info == null || StringUtil.isEmpty(info.mAlbumType) || chapters == null) {
            return null;
        }
        ChapterBean bean = null;
        // Linear search by chapter id: the first match wins, and no match gives null.
        for (ChapterBean chapter : chapters) {
            if (chapter.mChapterId == chapterId) {
                bean = chapter;
                break;
            }
        }
        if (bean == null) {
            return null;
        }
        DownloadTask task = new DownloadTask(bookId, info.mAlbumName, chapterId, bean.mChapterName, Integer.parseInt(info.mAlbumType));
        // The task starts stopped with zero progress. loadTasksFromXml sets fileSize afterwards.
        task.status = DownloadStatus.STOP;
        task.mDownloadInfo.progress = 0;
        return task;
    }

    @Deprecated
    private DownloadTask migrateTask(int bookId, int chapterId, int type, String infoPath, String chapterPath) throws Exception {
        VoiceAlbumInfo info = parseAlbumInfo(type, infoPath);
        List<ChapterBean> chapters = null;
        if (info != null) {
            albumInfos.put(infoPath, info);
            // Writes the converted info as JSON to getDataPath and deletes the file at
            // getInfoPath, which is infoPath.
            writeBackup(getPathProvider(type).getInfoPath(bookId), getPathProvider(type).getDataPath(String.valueOf(bookId)), JSON.toJSONString(info));
            // Chapters are read only once the info has parsed. When readChapters converts them it
            // also writes getTaskPath, so with both new files in place the album's later chapters
            // go through loadTaskFromFiles.
            chapters = readChapters(bookId, info.mAlbumName, type, chapterPath);
            if (chapters != null) {
                chapterLists.put(chapterPath, chapters);
            }
        }
        if (info == null || StringUtil.isEmpty(info.mAlbumType) || chapters == null) {
            return null;
        }
        ChapterBean bean = null;
        for (ChapterBean chapter : chapters) {
            if (chapter.mChapterId == chapterId) {
                bean = chapter;
                break;
            }
        }
        if (bean == null) {
            return null;
        }
        DownloadTask task = new DownloadTask(bookId, info.mAlbumName, chapterId, bean.mChapterName, Integer.parseInt(info.mAlbumType));
        // Gives the same result as loadTaskFromFiles: a stopped task with zero progress, and the
        // album name and type taken from the converted info.
        task.mDownloadInfo.progress = 0;
        task.status = DownloadStatus.STOP;
        return task;
    }

    private VoiceAlbumInfo readAlbumInfo(String dataPath){
        if (FILE.isExist(dataPath)) {
            String info = FILE.read(dataPath);
            if (!TextUtils.isEmpty(info)){
                try {
                    // A parse error is logged and turns into null, and a missing or empty file
                    // also gives null.
                    return PluginRely.jsonToObject(info, VoiceAlbumInfo.class);
                } catch (JSONCodeException | JSONException e) {
                    LOG.e(e);
                }
            }
        }
        return null;
    }

    @Deprecated
    private VoiceAlbumInfo parseAlbumInfo(int type, String infoPath) {
        if (FILE.isExist(infoPath)) {
            String info = FILE.read(infoPath);
            if (!TextUtils.isEmpty(info)){
                try {
                    if (27 == type) {
                        return toAlbumInfo(PluginRely.jsonToObject(info, ClubAlbumItem.class));
                    } else if (26 == type) {
                        return toAlbumInfo(PluginRely.jsonToObject(info, MediaBookItem.class));
                    }
                } catch (JSONCodeException | JSONException e) {
                    LOG.e(e);
                }
            }
        }
        return null;
    }

    @Deprecated
    private VoiceAlbumInfo toAlbumInfo(ClubAlbumItem clubAlbumItem){
        // A null item yields null, which parseAlbumInfo then returns.
        if (clubAlbumItem == null) {
            return null;
        }
        VoiceAlbumInfo voiceAlbumInfo = new VoiceAlbumInfo();
        voiceAlbumInfo.mVoiceAlbumId = clubAlbumItem.mAlbumId;
        voiceAlbumInfo.mAlbumName = clubAlbumItem.mAlbumName;
        // Fields of a different shape are converted: the program count becomes a string, the
        // author is set empty, and mAlbumType is fixed to "27".
        voiceAlbumInfo.mTotalPrograms = String.valueOf(clubAlbumItem.mAudioMaxCount);
        voiceAlbumInfo.mAuthor = "";
        voiceAlbumInfo.mPicUrl = clubAlbumItem.mPicUrl;
        voiceAlbumInfo.mPlayer = clubAlbumItem.mPlayer;
        voiceAlbumInfo.mCoverPic = clubAlbumItem.mCoverPic;
        voiceAlbumInfo.count = clubAlbumItem.count;
        voiceAlbumInfo.storageSpace = clubAlbumItem.storageSpace;
        voiceAlbumInfo.mAlbumType = String.valueOf(27);

        return voiceAlbumInfo;
    }

    @Deprecated
    private VoiceAlbumInfo toAlbumInfo(MediaBookItem mediaBookItem){
        VoiceAlbumInfo voiceAlbumInfo = new VoiceAlbumInfo();
        voiceAlbumInfo.mVoiceAlbumId = mediaBookItem.mBookId;
        voiceAlbumInfo.mAlbumName = mediaBookItem.mBookName;
        voiceAlbumInfo.mTotalPrograms = String.valueOf(mediaBookItem.mChapterCount);
        voiceAlbumInfo.mAuthor = mediaBookItem.mAuthor;
        voiceAlbumInfo.mPicUrl = mediaBookItem.mPicUrl;
        voiceAlbumInfo.mPlayer = mediaBookItem.mPlayer;
        // Both mPicUrl and mCoverPic take the item's mPicUrl, and mAlbumType below is fixed to
        // "26".
        voiceAlbumInfo.mCoverPic = mediaBookItem.mPicUrl;
        voiceAlbumInfo.count = mediaBookItem.count;
        voiceAlbumInfo.storageSpace = mediaBookItem.storageSpace;
        voiceAlbumInfo.mAlbumType = String.valueOf(26);

        return voiceAlbumInfo;
    }

    @Deprecated
    private List<ChapterBean> readChapters(int bookId, String bookName, int type, String chapterPath) throws Exception {
        List<ChapterBean> chapterItems = null;
        if (FILE.isExist(chapterPath)) {
            String chapters = FILE.read(chapterPath);
            if (!TextUtils.isEmpty(chapters)){
                try {
                    String taskRoot = getPathProvider(type).getTaskPath(String.valueOf(bookId));
                    if (27 == type) {
                        chapterItems = convertAudioItems(bookId, bookName, PluginRely.jsonToArray(chapters, ClubAudioItem.class), chapterPath, taskRoot);
                    } else if (26 == type) {
                        chapterItems = convertMediaChapters(bookId, bookName, MediaChapterParser.parseChapters(chapters, 0), chapterPath, taskRoot);
                    }
                } catch (JSONException e) {
                    chapterItems = JSON.parseArray(chapters, ChapterBean.class);
                }
            }
        }
        return chapterItems;
    }

    /**
     * Same as convertMediaChapters, but ids and names come from mAudioId and mAudioName, and the
     * type is 27.
     */
    @Deprecated
    private List<ChapterBean> convertAudioItems(int bookId, String bookName, List<ClubAudioItem> chapters, String chapterPath, String taskRoot){
        List<ChapterBean> list = new ArrayList<>();
        for (ClubAudioItem chapter : chapters) {
            ChapterBean item = new ChapterBean();
            item.mBookId = bookId;
            item.mChapterId = chapter.mAudioId;
            item.mChapterName = chapter.mAudioName;
            item.mBookName = bookName;
            item.mType = 27;
            item.mDuration = chapter.mDuration;
            item.isFree = chapter.mIsFree ? 1 : 0;
            item.mSize = String.valueOf(chapter.mSize);
            list.add(item);
        }
        writeBackup(chapterPath, taskRoot, JSON.toJSONString(list));
        LOG.D(LOG_TAG, "迁移节目信息 " + JSON.toJSONString(list));
        return list;
    }

    @Deprecated
    public static void writeBackup(String oldPath, String newPath, String content) {
        FILE.deleteFileSafe(oldPath);
        File file = FILE.createDirWithFile(newPath);
        FILE.writeFile(content.getBytes(), newPath);
        FileCleaner cf = new FileCleaner(file, ".a", LIMIT_SIZE, LIMIT_COUNT);
        cf.clean();
    }

}

package app.bookmark;

import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;

import org.json.JSONObject;

/**
 * Where a book's ideas are kept on the device: a folder per book under the cache folder, holding
 * the remark index ("remarks": paragraph position to idea uuids), the counts ("counts": uuid to
 * count) and one JSON file per idea.
 */
public class IdeaFiles {

    public static String getIdeaDir(String bookPath) {
        return PATH.getCacheDir() + "idea/" + FILE.getName(bookPath) + "/";
    }

    public static String getRemarkFile(String bookPath) {
        return getIdeaDir(bookPath) + "remarks";
    }

    public static String getCountFile(String bookPath) {
        return getIdeaDir(bookPath) + "counts";
    }

    public static String getIdeaFile(String bookPath, String uuid) {
        return getIdeaDir(bookPath) + uuid + ".json";
    }

    public static IdeaEntry parseIdea(String bookPath, JSONObject json) {
        IdeaEntry idea = new IdeaEntry();
        idea.uuid = json.optString("uuid");
        idea.unique = json.optString("unique", idea.uuid);
        idea.positionS = json.optString("positionS");
        idea.positionE = json.optString("positionE");
        idea.summary = json.optString("summary");
        idea.remark = json.optString("remark");
        idea.chapterName = json.optString("chapterName");
        idea.chapterId = json.optInt("chapterId");
        idea.style = json.optLong("style");
        idea.type = json.optInt("type", 1);
        return idea;
    }

    /** Joins a read idea to its book and prepares its remark for showing. */
    public static void initIdea(String bookPath, IdeaEntry idea) {
        idea.bookPath = bookPath;
        idea.remarkFormat = TextUtils.isEmpty(idea.remark) ? null : ZyEditorHelper.fromHtml(idea.remark);
    }
}

package parser;

import com.torbedor.iReader.voice.entity.MediaChapterItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads an audio book's chapter list as the app before version 710 kept it:
 * {"chapters":[{"id","name","isFree","size","duration"}]}.
 */
public class MediaChapterParser {

    /** The chapters from the given index on. */
    public static List<MediaChapterItem> parseChapters(String json, int from) throws JSONException {
        JSONArray array = new JSONObject(json).getJSONArray("chapters");
        List<MediaChapterItem> list = new ArrayList<>();
        for (int i = Math.max(0, from); i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            MediaChapterItem item = new MediaChapterItem();
            item.mChapterId = o.getInt("id");
            item.mChapterName = o.optString("name");
            item.mIsFree = o.optBoolean("isFree");
            item.mSize = o.optLong("size");
            item.mDuration = o.optLong("duration");
            list.add(item);
        }
        return list;
    }
}

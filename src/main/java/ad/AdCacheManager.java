package ad;

import java.util.HashMap;

/**
 * The ads fetched for the reader, by scene, and the chapter each was fetched for. No ad service
 * is connected here, so nothing is ever cached and no ad is due.
 */
public class AdCacheManager {
    public static AdCacheManager sInstance;

    public HashMap<String, Integer> cachedChapter = new HashMap<>();

    public static synchronized AdCacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdCacheManager();
        }
        return sInstance;
    }

    /** an ad is due when one was fetched for this scene and it was fetched for another chapter */
    public boolean shouldShowAd(String scene, int chapterIndex) {
        Integer chapter = cachedChapter.get(scene);
        return chapter != null && chapter != chapterIndex;
    }

    /** drops the ads that were used, so the next ones are fetched */
    public void refresh() {
        cachedChapter.clear();
    }
}

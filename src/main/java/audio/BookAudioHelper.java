package audio;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

import java.util.HashMap;

/**
 * Counts what is listened to: the chapter that starts playing (type, book, where it was started
 * from, local or online source) is reported once when start is called.
 */
public class BookAudioHelper {

    public static BookAudioHelper instance;
    /** the helpers of the screens that play (the reader's is "read"), by screen */
    public final HashMap<String, BookAudioHelper> helpers = new HashMap<>();

    public boolean playing;
    /** a chapter was started (and may be paused) */
    public boolean started;
    public final HashMap<String, String> params = new HashMap<>();

    public static synchronized BookAudioHelper getInstance() {
        if (instance == null) {
            instance = new BookAudioHelper();
        }
        return instance;
    }

    public void setPlaying(boolean isPlaying) {
        playing = isPlaying;
    }

    public BookAudioHelper setType(String type) {
        params.put("type", type);
        return this;
    }

    public BookAudioHelper setBookId(String bookId) {
        params.put("bid", bookId);
        return this;
    }

    public BookAudioHelper setFrom(String from) {
        params.put("from", from);
        return this;
    }

    public BookAudioHelper setChapter(String source, String chapterId) {
        params.put("src", source);
        params.put("cid", chapterId);
        return this;
    }

    public void start() {
        playing = true;
        started = true;
        BEvent.event("listen_start", new HashMap<>(params));
        params.clear();
    }

    /** the helper of one screen, made on first use */
    public synchronized BookAudioHelper getHelper(String scene) {
        BookAudioHelper helper = helpers.get(scene);
        if (helper == null) {
            helper = new BookAudioHelper();
            helpers.put(scene, helper);
        }
        return helper;
    }

    public BookAudioHelper setBookKey(String bookKey) {
        return setBookId(bookKey);
    }

    public BookAudioHelper setBookType(String bookType) {
        return setType(bookType);
    }

    public BookAudioHelper setBookSource(int source) {
        params.put("src", String.valueOf(source));
        return this;
    }

    public BookAudioHelper setChapterId(String chapterId) {
        params.put("cid", chapterId);
        return this;
    }

    /** the page now shown, reported with the next start */
    public void update(String page) {
        params.put("page", page);
    }

    public void setAudioActive(boolean active) {
        playing = active;
    }

    public void pause() {
        playing = false;
    }

    /** Plays on what was paused (for the reader, whose presenter is given); false when nothing was started, so the caller starts it. */
    public boolean resume(Object presenter) {
        if (!started || playing) {
            return false;
        }
        playing = true;
        return true;
    }
}

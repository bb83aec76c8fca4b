package listen;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.app.URL;

import org.json.JSONObject;

import app.http.HttpEventListener;
import app.http.HttpRequest;

/**
 * Finds the audio album that reads a book aloud (voice/album of type 26 under the book's key, the
 * reader's playlist key); the answer comes on the main thread.
 */
public class VoiceAlbumLoader {

    public static final String URL_VOICE_ALBUM = URL.URL_BASE_API + "voice/album?type=26&id=";

    public interface AlbumLoadListener {
        void onLoaded(VoiceAlbumTag albumTag);

        void onFail();
    }

    public static VoiceAlbumLoader instance;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized VoiceAlbumLoader getInstance() {
        if (instance == null) {
            instance = new VoiceAlbumLoader();
        }
        return instance;
    }

    public void load(final String playlistKey, final AlbumLoadListener listener) {
        HttpRequest request = new HttpRequest();
        request.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest r, int event, Object data) {
                if (event != 0 && event != 5) {
                    return;
                }
                VoiceAlbumTag tag = null;
                try {
                    JSONObject answer = event == 5 ? new JSONObject((String) data) : null;
                    if (answer != null && answer.optInt("code", -1) == 0) {
                        tag = new VoiceAlbumTag(answer.getJSONObject("body").getString("mVoiceAlbumId"), playlistKey);
                    }
                } catch (Exception e) {
                    tag = null;
                }
                final VoiceAlbumTag loaded = tag;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded != null) {
                            listener.onLoaded(loaded);
                        } else {
                            listener.onFail();
                        }
                    }
                });
            }
        });
        request.get(URL.appendURLParam(URL_VOICE_ALBUM + playlistKey));
    }
}

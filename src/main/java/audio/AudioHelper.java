package audio;

import com.torbedor.iReader.ui.view.widget.PlayTrendsView;

import java.util.ArrayList;

/**
 * The audio entries shown on screen, told when a book's audio starts and stops playing.
 */
public class AudioHelper {

    public static final ArrayList<PlayTrendsView> sViews = new ArrayList<>();
    public static boolean sPlaying;

    public static synchronized void attach(PlayTrendsView view) {
        if (view != null && !sViews.contains(view)) {
            sViews.add(view);
            view.setPlaying(sPlaying);
        }
    }

    public static synchronized void detach(PlayTrendsView view) {
        sViews.remove(view);
    }

    public static synchronized void setPlaying(boolean playing) {
        sPlaying = playing;
        for (PlayTrendsView view : sViews) {
            view.setPlaying(playing);
        }
    }
}

package download;

/**
 * What a book's chapter-pack download tells while it runs: the percent done, its state and the
 * 1-based chapter it has reached (the chapter panel's progress and the fee page's downloads).
 */
public class DownloadCallbacks {

    /** The download moved on (isComplete once every chapter is in). */
    public interface ProgressListener {
        void onEventProgress(DownloadEvent event, boolean isComplete);
    }

    public static class DownloadEvent {
        public int progress;
        public int state;
        public int chapIndex;

        public DownloadEvent(int progress, int state, int chapIndex) {
            this.progress = progress;
            this.state = state;
            this.chapIndex = chapIndex;
        }
    }
}

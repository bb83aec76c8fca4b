package stats;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

/**
 * Counts of the free-mode recommendation dialogs of the shelf: when each shows and which button
 * was tapped, and where the user came to the free mode's detail from.
 */
public final class RecommendStats {

    private RecommendStats() {
    }

    public static void onFreeDialogShow() {
        BEvent.event("free_recommend_show");
    }

    public static void onOpenClick() {
        BEvent.event("free_recommend_click", "open");
    }

    public static void onDetailClick() {
        BEvent.event("free_recommend_click", "detail");
    }

    public static void onExitDialogShow() {
        BEvent.event("free_exit_show");
    }

    public static void onOpenFreeClick() {
        BEvent.event("free_exit_click", "open_free");
    }

    public static void onExitClick() {
        BEvent.event("free_exit_click", "exit");
    }

    /** source: where the free mode's detail was opened from, e.g. "window" */
    public static void trackSource(String source) {
        BEvent.event("free_detail_source", source);
    }
}

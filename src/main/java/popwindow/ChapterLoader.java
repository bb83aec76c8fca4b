package popwindow;

/**
 * The loader of a chapter that a pop window (the fee or web window) waits on; the window manager
 * holds it while the window is open, and the reader clears it when its web window goes.
 */
public interface ChapterLoader {
}

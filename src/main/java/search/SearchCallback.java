package search;

/**
 * Told when the search window starts a search: 1 a new one with the keywords, 2 on after the
 * last hit shown, 3 on before the first hit shown (with that hit).
 */
public interface SearchCallback {
    void onStartSearch(int searchFlag, Object object);
}

package notes;

/**
 * A button under the chapter panel's lists: 1 downloads the chapters from the current one on, 2
 * exports the notes.
 */
public interface TabListener {

    void onTab(int tab);
}

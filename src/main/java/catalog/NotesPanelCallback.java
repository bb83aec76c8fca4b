package catalog;

/**
 * What the reader does when a row of the chapter, bookmark or note list is tapped or held: data is
 * the row's item, adapter the list's adapter (it tells which list it was).
 */
public interface NotesPanelCallback {

    void onItemClick(Object data, Object adapter, int position);

    void onItemLongClick(Object data, Object adapter, int position);
}

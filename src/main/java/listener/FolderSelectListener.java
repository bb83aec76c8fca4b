package listener;

/**
 * Told which folder was picked in the move-to-folder list.
 */
public interface FolderSelectListener {

    void onFolderSelected(String name);
}

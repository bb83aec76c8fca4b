package listener;

/**
 * Told when the select-all corner of a folder cover was tapped in edit mode.
 */
public interface FolderSelectAllListener {

    void onFolderSelectAll(String folderName);
}

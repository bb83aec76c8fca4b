package util;

import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.tools.FILE;

import java.util.ArrayList;

import com.torbedor.iReader.fileDownload.FileDownloadProperty;

/**
 * Whether a downloaded font of a type (1 Chinese, 7 English) is on disk.
 */
public class FontTypeChecker {

    public static boolean isFontExist(int fontType) {
        ArrayList<FileDownloadProperty> list = FileDownloadManager.getInstance().getFilePropertys(fontType);
        if (list != null) {
            for (FileDownloadProperty property : list) {
                if (FILE.isExist(property.downloadInfo.filePath)) {
                    return true;
                }
            }
        }
        return false;
    }
}

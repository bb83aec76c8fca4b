package com.torbedor.iReader.fileDownload;

/**
 * A file the app downloads for its own use (a font: type 1 Chinese, 7 English; 4096 a font that
 * is only known by name): its name and size as listed, its icon, and its download.
 */
public class FileDownloadProperty {

    public int fileType;
    public String fileName;
    public String fileSize;
    public String iconUrl;
    public String description;
    public int version;
    public boolean autoDownload;
    public final DownloadInfo downloadInfo = new DownloadInfo();

    public FileDownloadProperty(int fileType, String filePath, String downloadUrl, String iconUrl, String fileSize,
                                String description, int version, String fileName, boolean autoDownload) {
        this.fileType = fileType;
        this.iconUrl = iconUrl;
        this.fileSize = fileSize;
        this.description = description;
        this.version = version;
        this.fileName = fileName;
        this.autoDownload = autoDownload;
        downloadInfo.filePath = filePath;
        downloadInfo.tempFilePath = filePath + ".tmp";
        downloadInfo.url = downloadUrl;
    }

    /** The name the icon is kept under. */
    public String getIconName() {
        return fileType + "_" + fileName;
    }
}

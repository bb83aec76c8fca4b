package upload;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.uploadicon.Album;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import downloadmanager.UploadEventListener;
import downloadmanager.MultipartUploadTask;

/**
 * How the icon pages work and what they share: whether the photo is cropped (clipEnabled), where
 * it is uploaded (uploadUrl, the user's avatar when empty) or whether its path is only handed back
 * (returnFilePath); the device's picture folders and their photos; the photo the camera takes;
 * and the upload, which ends in message 8100 (done, with the back end's answer) or 8101 to the
 * page.
 */
public class UploadIconHelper {

    public static final String URL_UPLOAD_AVATAR = URL.URL_BASE_API + "user/uploadAvatar";
    public static final String[] PHOTO_TYPES = {"jpg", "jpeg", "png", "webp", "bmp"};

    public static boolean clipEnabled = true;
    public static String uploadUrl = "";
    public static boolean returnFilePath;
    public static String uploadTip;
    public static int selectedPosition;
    public static boolean isScrolling;

    public static int dipToPx(int dip) {
        return Util.dipToPixel(APP.getAppContext(), dip);
    }

    public static String toUri(String path) {
        return Uri.fromFile(new File(path)).toString();
    }

    /** Where the camera puts the photo it takes for the icon. */
    public static String pickPath() {
        return PATH.getCacheDir() + "icon_pick.jpg";
    }

    /** The camera, taking a photo into pickPath. */
    public static Intent buildPickIntent() {
        FILE.createDirWithFile(pickPath());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(pickPath())));
        return intent;
    }

    public static Uri getSelectedAlbum() {
        return Uri.parse(pickPath());
    }

    /** The memory (MB) a photo being cropped may take. */
    public static int getMemoryLimitMb(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am == null ? 16 : am.getMemoryClass();
    }

    static boolean isPhoto(File f) {
        return f.isFile() && Arrays.asList(PHOTO_TYPES).contains(FILE.getExt(f.getName()));
    }

    /** The photos of a folder, newest first. */
    public static ArrayList<Album> queryPhotos(String dir) {
        ArrayList<Album> photos = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        if (files != null) {
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            String name = new File(dir).getName();
            for (File f : files) {
                if (isPhoto(f)) {
                    photos.add(new Album(f.getPath(), FILE.getExt(f.getName()), name));
                }
            }
        }
        return photos;
    }

    /** The device's picture folders (camera, pictures, downloads and their sub-folders) with photos. */
    public static ArrayList<Album> queryAlbums(Activity activity) {
        ArrayList<Album> albums = new ArrayList<>();
        for (String type : new String[]{Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DOWNLOADS}) {
            addAlbums(Environment.getExternalStoragePublicDirectory(type), albums);
        }
        return albums;
    }

    static void addAlbums(File dir, ArrayList<Album> albums) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        ArrayList<Album> photos = queryPhotos(dir.getPath());
        if (!photos.isEmpty()) {
            Album album = new Album(photos.get(0).mCoverUrl, photos.get(0).mMimeType, dir.getName());
            album.mCount = photos.size();
            albums.add(album);
        }
        for (File f : files) {
            if (f.isDirectory() && !f.getName().startsWith(".")) {
                addAlbums(f, albums);
            }
        }
    }

    /** Uploads the photo (a path or a file uri); the page hears 8100 with the answer, or 8101. */
    public static MultipartUploadTask upload(final Activity activity, String path, boolean clipped) {
        String file = path.startsWith("file:") ? Uri.parse(path).getPath() : path;
        APP.showProgressDialog(APP.getString(com.cherry.entertainment.R.string.upload_icon_uploading));
        MultipartUploadTask task = new MultipartUploadTask();
        task.init(file, uploadUrl == null || uploadUrl.length() == 0 ? URL_UPLOAD_AVATAR : uploadUrl, "pic", clipped);
        task.setListener(new UploadEventListener() {
            @Override
            public void onEvent(int type, Object data) {
                if (type == 5) {
                    APP.sendMessage(8100, data);
                } else if (type == 0) {
                    APP.sendEmptyMessage(8101);
                }
            }
        });
        task.upload();
        return task;
    }
}

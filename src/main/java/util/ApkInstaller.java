package util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torbedor.iReader.tools.LOG;

import java.io.File;

/** Hands an apk file to the system's package installer. */
public class ApkInstaller {

    public static boolean install(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException | android.os.FileUriExposedException e) {
            LOG.e(e);
            return false;
        }
    }
}

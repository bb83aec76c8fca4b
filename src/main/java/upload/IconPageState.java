package upload;

import android.app.Dialog;

/**
 * The state the picture pages share: which list the grid shows (0 the folders, 1 a folder's
 * photos) and the dialog shown while a folder is read.
 */
public class IconPageState {

    public static int mode;
    public static Dialog progressDialog;
}

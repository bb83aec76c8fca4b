package com.ixvavel.sixninexiu.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Dialogs of the pay screens.
 */
public class BaseHelper {

    /** A dialog with an icon, a title, a message and one "确定" button that calls listener. */
    public static void showDialog(Activity context, String title, String message, int icon,
                                  DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setIcon(icon)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", listener)
                .show();
    }
}

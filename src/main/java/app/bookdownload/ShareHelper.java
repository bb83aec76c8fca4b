package app.bookdownload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cherry.entertainment.R;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.tools.Util;

import app.account.model.LoginFor;
import launch.LauncherSource;

/**
 * The account pages the settings open (bind a phone, change the password: the login screen opened
 * for that) and sharing the app with the system's share sheet.
 */
public class ShareHelper {

    public void bindPhone(Activity activity, Bundle extras) {
        openLogin(activity, LoginFor.BIND_PHONE, extras);
    }

    public void changePassword(Activity activity, Bundle extras) {
        openLogin(activity, LoginFor.CHANGE_PWD, extras);
    }

    void openLogin(Activity activity, LoginFor loginFor, Bundle extras) {
        Intent intent = new Intent(activity, LoginActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("LauncherBy", LauncherSource.ACCOUNTSAFE);
        intent.putExtra("LauncherFor", loginFor);
        activity.startActivityForResult(intent, 28672);
        Util.overridePendingTransition(activity, R.anim.push_bottom_in, R.anim.options_panel_out);
    }

    /** the app's name and a line about it, to the apps that take shared text */
    public void showShareDialog(Activity activity, Bundle extras) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        send.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_text));
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share_app_title)));
    }
}

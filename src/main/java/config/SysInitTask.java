package config;

import android.app.Activity;

import com.torbedor.iReader.app.URL;

/**
 * A start-up task: tells sys init whether this is an old user on a new version ("Y"), who then
 * gets the old users' window config too.
 */
public class SysInitTask {

    public void run(Activity activity, String oldUser) {
        SysInitRequest.start(URL.URL_SYS_INIT + "?olduser=" + oldUser);
    }
}

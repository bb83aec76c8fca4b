package config;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.Util;

import org.json.JSONObject;

import app.http.HttpEventListener;
import app.http.HttpRequest;

/**
 * The day's sys init: asks the server at url (signed, with the user) and takes in the window
 * configs it answers; the day is kept under SYS_INIT_DATE so it runs once a day.
 */
public class SysInitRequest {

    public static void start(String url) {
        HttpRequest request = new HttpRequest();
        request.listener = new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest request, int event, Object param) {
                if (event != 5 || param == null) {
                    return;
                }
                try {
                    JSONObject root = new JSONObject((String) param);
                    if (root.optInt("code", -1) == 0) {
                        ConfigManager.getInstance().putConfigs(root.getJSONObject("body").optJSONObject("windows"));
                        SPHelperTemp.getInstance().setInt("SYS_INIT_DATE", Util.getCurrDate());
                    }
                } catch (Exception e) {
                    // not a sys init answer: nothing is taken in
                }
            }
        };
        request.get(URL.appendURLParam(url));
    }
}

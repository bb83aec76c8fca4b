package phonebind;

import android.os.Bundle;

import com.torbedor.iReader.app.URL;

import org.json.JSONObject;

import app.http.HttpEventListener;
import app.http.HttpRequest;

/**
 * Asks the back end which phone is bound to the signed-in account.
 */
public class PhoneBindHelper {

    public static final String URL_BIND_PHONE = URL.URL_BASE_API + "account/phone";

    public PhoneBindListener listener;

    public void setListener(PhoneBindListener listener) {
        this.listener = listener;
    }

    public void request() {
        if (listener != null) {
            listener.onStart();
        }
        HttpRequest request = new HttpRequest();
        request.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest r, int event, Object data) {
                if (listener == null || (event != 0 && event != 5)) {
                    return;
                }
                Bundle result = new Bundle();
                boolean success = false;
                if (event == 5) {
                    try {
                        JSONObject json = new JSONObject((String) data);
                        success = json.getInt("code") == 0;
                        if (success) {
                            result.putString("phone", json.getJSONObject("body").optString("phone"));
                        }
                    } catch (Exception e) {
                        success = false;
                    }
                }
                listener.onResult(success, result);
            }
        });
        request.get(URL.appendURLParam(URL_BIND_PHONE));
    }
}

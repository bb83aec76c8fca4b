package notification;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.setting.ui.FragmentMessageNotification;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import org.json.JSONObject;

import app.http.HttpEventListener;
import app.http.HttpRequest;

/**
 * The message notification page's switches that the back end keeps (type 4: the authors' news):
 * a change is sent, and the page shows the state the back end answers; opening the page reads it.
 */
public class MessageNotificationPresenter extends FragmentPresenter<FragmentMessageNotification> {

    public static final String URL_NOTIFY_SWITCH = URL.URL_BASE_API + "user/notifySwitch";
    public static final int TYPE_AUTHOR = 4;

    public MessageNotificationPresenter(FragmentMessageNotification view) {
        super(view);
    }

    @Override
    public void onResume() {
        reportSwitch(TYPE_AUTHOR, "");
    }

    /** state "open" or "closed"; empty only asks for the kept state */
    public void reportSwitch(int type, String state) {
        final Handler main = new Handler(Looper.getMainLooper());
        HttpRequest request = new HttpRequest();
        request.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest r, int event, Object data) {
                if (event != 5 || data == null) {
                    return;
                }
                try {
                    JSONObject answer = new JSONObject(data.toString());
                    JSONObject body = answer.optJSONObject("body");
                    final String open = answer.optInt("code", -1) == 0 && body != null ? body.optString("open") : "";
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getView() != null) {
                                getView().onRemoteStateChanged(open);
                            }
                        }
                    });
                } catch (Exception ignored) {
                }
            }
        });
        request.get(URL.appendURLParam(URL_NOTIFY_SWITCH + "?type=" + type + "&state=" + state));
    }
}

/*
 * Drives the login screen and the checks run before actions that need an account. Prompt methods
 * switch to the UI thread and show an alert whose right button opens the login or phone-binding
 * screen. startLoginInternal stores a success runnable, request code and delay in static fields,
 * and finishLogin, called when login ends, consumes and clears them. requestAuth posts content to
 * the auth endpoint and routes each server code to a runnable, a prompt or a toast, while
 * checkAndAuth decides whether that request is needed at all.
 */
package app.account.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import org.json.JSONException;
import org.json.JSONObject;

import launch.LauncherSource;
import app.account.model.LoginFor;
import app.http.HttpRequest;
import app.http.HttpEventListener;
import navigation.WebNavigator;
import com.cherry.entertainment.R;
import util.StringUtil;

public class LoginHelper {
    /**
     * Set by startLoginForResult and cleared by finishLogin; it is told the outcome whether or not
     * the login succeeded.
     */
    public static LoginResultListener resultListener;
    /**
     * Delay in milliseconds before pendingSuccess is posted after a successful login.
     */
    public static int pendingDelay;
    /**
     * Returned by finishLogin on success; 0 on failure.
     */
    public static int pendingRequestCode;
    /**
     * Only one pending login is kept: a later start overwrites the runnable, code and delay of an
     * earlier one.
     */
    public static Runnable pendingSuccess;
    /**
     * Written as a boolean into the JSON string passed as the "data" extra by
     * startBindPhoneActivity.
     */
    public static final String EXTRA_LOGIN_FROM_BIND_PHONE = "loginFromBindPhone";

    public static void promptLogin(String message) {
        promptLoginOnUi(message);
    }

    public static void openModule(final String path) {
        openIdeaPage(path);
    }

    /**
     * The path is handed to WebNavigator as is, including the "" that promptAccountLevel passes
     * when the reply has no url.
     */
    public static void openIdeaPage(String path) {
        WebNavigator.openUrl(path);
    }


    public static void startLoginActivity() {
        // Uses whichever activity is current and the same request code 28672 that the other login
        // starts use.
        Intent intent = new Intent(APP.getCurrActivity(), LoginActivity.class);
        intent.putExtra("LauncherBy", LauncherSource.Person);
        APP.getCurrActivity().startActivityForResult(intent, 28672);
        // The transition is applied after the start so it animates the newly opened screen.
        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_bottom_in, R.anim.options_panel_out);
    }

    public static void promptBindPhone(final String message) {
        promptBindPhoneOnUi(message);
    }


    public static void startBindPhone() {
        startBindPhoneActivity();
    }

    /**
     * Opens the same LoginActivity, but marks the launcher as JSBindPhone, sets the BIND_PHONE
     * purpose and passes a data JSON flagging the bind-phone origin.
     */
    public static void startBindPhoneActivity() {
        Intent intent = new Intent(APP.getCurrActivity(), LoginActivity.class);
        intent.putExtra("LauncherBy", LauncherSource.JSBindPhone);
        intent.putExtra("LauncherFor", LoginFor.BIND_PHONE);
        JSONObject data = new JSONObject();
        try {
            data.put(EXTRA_LOGIN_FROM_BIND_PHONE, true);
        } catch (JSONException e) {
            // A JSONException here is only logged, and the intent still gets the (possibly empty)
            // data string.
            LOG.E("log", e.getMessage());
        }
        intent.putExtra("data", data.toString());
        APP.getCurrActivity().startActivityForResult(intent, 28672);
        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_bottom_in, R.anim.options_panel_out);
    }

    /**
     * Both the empty-message shortcut and the dialog run on the UI thread.
     */
    public static void promptLoginOnUi(final String message) {
        IreaderApplication.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no message the login screen opens directly, with no confirmation dialog.
                if (StringUtil.isEmpty(message)) {
                    startLogin();
                    return;
                }
                showAlert(APP.getString(R.string.login), message, R.array.alert_btn_login, new Runnable() {
                    @Override
                    public void run() {
                        startLogin();
                    }
                });
            }
        });
    }

    /**
     * Unlike promptLoginOnUi, this always shows a dialog and falls back to the default bind-phone
     * text when the message is empty.
     */
    public static void promptBindPhoneOnUi(String message) {
        IreaderApplication.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAlert(
                        APP.getString(R.string.ask_tital),
                        StringUtil.isEmpty(message) ? APP.getString(R.string.account_bindphone) : message,
                        R.array.alert_btn_account_bindphone, new Runnable() {
                            @Override
                            public void run() {
                                startBindPhone();
                            }
                        });
            }
        });
    }


    public static void startLogin() {
        startLoginActivity();
    }

    public interface LoginResultListener {
        void onLoginFinish(boolean success);
    }

    public static final String MODULE_IDEA = "idea";

    public static final String MODULE_BOOKLIST = "booklist";
    public static void handleAccountLevel(final JSONObject returnData) {
        promptAccountLevel(returnData);
    }

    /**
     * Sends the auth request and maps the reply to a callback. Every runnable it triggers is
     * posted to the UI thread, and each callback may be null.
     */
    public static void requestAuth(final String type, final Runnable successRunnable, final Runnable failedRunnable, final String promptMessage, final String bindPhoneMessage, final String content,final Runnable codeRunnable) {
        final HttpRequest req = new HttpRequest();
        req.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest mRequest, final int event, final Object obj) {
                switch (event) {
                    // Event 0 takes the failure path: the dialog is hidden and failedRunnable
                    // runs.
                    case 0: {
                        APP.hideProgressDialog();
                        if (failedRunnable != null)
                            IreaderApplication.getInstance().runOnUiThread(failedRunnable);
                    }   break;

                    case 5: {
                        APP.hideProgressDialog();
                        // An empty response hides the dialog, but neither success nor failure is
                        // reported.
                        if (obj == null) {
                            return;
                        }
                        try {
                            final JSONObject returnData = new JSONObject(obj.toString());
                            // A missing code reads as -1 and ends in the toast branch.
                            int code = returnData.optInt("code", -1);
                            if (code == 0) {
                                if (successRunnable != null)
                                    IreaderApplication.getInstance().runOnUiThread(successRunnable);
                            } else if (code == 50000) {
                                promptLogin(promptMessage);
                            } else if (code == 50001) {
                                promptBindPhone(bindPhoneMessage);
                            } else if (code == 50007) {
                                handleAccountLevel(returnData);
                            } else if (code == 60002) {
                                if (codeRunnable != null)
                                    IreaderApplication.getInstance().runOnUiThread(codeRunnable);
                            } else {
                                IreaderApplication.getInstance().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The toast shows the server msg, or the default
                                        // auth-failure text if msg is absent.
                                        APP.showToast(returnData.optString("msg", APP.getAppContext().getString(R.string.account_auth_fail)));
                                    }
                                });
                            }
                        } catch (Exception e) {
                            // A reply that is not valid JSON is treated like a network failure.
                            LOG.E("log", e.getMessage());
                            if (failedRunnable != null)
                                IreaderApplication.getInstance().runOnUiThread(failedRunnable);
                        }
                    }
                        break;
                    default:
                        break;
                }

            }
        });
        // Example: type "book" gives URL_ACCOUNT_AUTH + "&type=topic&source=book"; an empty type
        // omits source.
        String url = URL.URL_ACCOUNT_AUTH;
        url += "&type=topic";
        if (!StringUtil.isEmpty(type)) {
            url += "&source=" + type;
        }
        ArrayMap<String, String> pairs = new ArrayMap<String, String>();
        pairs.put("content", content);
        req.postForm(URL.appendURLParam(url), pairs);
        // Cancelling the progress dialog cancels the in-flight request.
        APP.showProgressDialog(APP.getString(R.string.dealing_tip), new APP.DialogCancelListener() {
            @Override
            public void onCancel(Object dialog) {
                req.cancel();
            }
        });
    }


    /**
     * The url inside the reply's "data" object becomes the target of the dialog's right button;
     * without data the path is "".
     */
    public static void promptAccountLevel(final JSONObject returnData) {
        IreaderApplication.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String message = returnData.optString("msg");
                JSONObject data = returnData.optJSONObject("data");
                String path = data != null ? data.optString("url") : "";
                showAlert(APP.getString(R.string.ask_tital), message, R.array.alert_btn_account_level, new Runnable() {
                    @Override
                    public void run() {
                        openModule(path);
                    }

                });
            }
        });
    }

    /**
     * Uses request code 500, no delay, no launcher source, and starts the screen for a result.
     */
    public static void loginIfNeeded(Activity context, Runnable runnable) {
        loginIfNotLoggedIn(context, runnable, 500, 0, true, null);
    }

    public static void loginIfNotLoggedIn(Activity context, Runnable runnable, int requestCode, int delay, boolean autoLogin, LauncherSource source) {
        // A null activity or runnable does nothing, not even open the login screen.
        if (context == null || runnable == null) {
            return;
        }
        boolean loggedIn = Account.getInstance().isLoggedIn();
        // When already logged in, the runnable runs at once on the calling thread.
        if (loggedIn) {
            runnable.run();
        } else {
            startLoginInternal(context, runnable, requestCode, delay, source, autoLogin);
        }
    }

    public static void startLoginInternal(Activity context, Runnable runnable, int requestCode, int delay, LauncherSource source, boolean forResult) {
        // The static pending fields are written here and read in finishLogin, which enforce the
        // main thread in the same way; any other thread gets an IllegalMonitorStateException.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalMonitorStateException("must invoke  methods in main thread");
        }
        if (context == null) {
            return;
        }
        pendingSuccess = runnable;
        pendingRequestCode = requestCode;
        pendingDelay = delay;
        Intent intent = new Intent(context, LoginActivity.class);
        if (source != null) {
            intent.putExtra("LauncherBy", source);
        }
        // forResult picks startActivityForResult with code 28672; otherwise the activity is
        // started with no result expected.
        if (forResult) {
            context.startActivityForResult(intent, 28672);
        } else {
            context.startActivity(intent);
        }
        Util.overridePendingTransition(context, R.anim.push_bottom_in, R.anim.options_panel_out);
    }

    /**
     * The variants below differ only in runnable, delay, source or listener; all of them use
     * request code 0 and start for a result.
     */
    public static void startLoginFrom(Activity context) {
        startLoginInternal(context, null, 0, 0, null, true);
    }

    public static void startLoginThen(Activity context, Runnable runnable) {
        startLoginInternal(context, runnable, 0, 0, null, true);
    }
    //登录结束后回调
    public static void startLoginForResult(Activity context, int requestCode, LoginResultListener listener) {
        // The listener must be stored before starting, because finishLogin reads it and then
        // clears it.
        resultListener = listener;
        startLoginInternal(context, null, requestCode, 0, null, true);
    }

    public static void startLoginWithDelay(Activity context, Runnable runnable, int delay) {
        startLoginInternal(context, runnable, 0, delay, null, true);
    }

    public static void startLoginBy(Activity context, LauncherSource source, Runnable runnable) {
        startLoginInternal(context, runnable, 0, 0, source, true);
    }

    /**
     * Returns pendingRequestCode on success and 0 on failure. Example: after loginIfNeeded and a
     * successful login it returns 500, and the runnable is posted after pendingDelay ms.
     */
    public static int finishLogin(boolean success) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalMonitorStateException("must invoke  methods in main thread");
        }
        int requestCode = success ? pendingRequestCode : 0;
        if (pendingSuccess != null && success) {
            // The success runnable is posted, not run, so it runs after the current work on the
            // application handler; on failure it is dropped.
            IreaderApplication.getInstance().getHandler().postDelayed(pendingSuccess, pendingDelay);
        }
        if (resultListener != null) {
            resultListener.onLoginFinish(success);
        }
        // pendingDelay is not cleared here; the next start sets it again.
        pendingSuccess = null;
        pendingRequestCode = 0;
        resultListener = null;
        return requestCode;
    }

    public static void checkAndAuth(final String type, final Runnable successRunnable, final Runnable failedRunnable, final String promptMessage, final String bindPhoneMessage,final String content,final Runnable codeRunnable) {
        // Both a token and the logged-in state are required before any auth check.
        boolean isLogin = Account.getInstance().hasToken() && Account.getInstance().isLoggedIn();
        if (!isLogin) {
            promptLogin(promptMessage);
            return;
        }
        if (StringUtil.isEmpty(type)) {
            // A net type of -1 skips the request and runs failedRunnable directly on the calling
            // thread.
            if (Device.getNetType() == -1) {
                if (failedRunnable != null) {
                    failedRunnable.run();
                }
            } else {
                requestAuth(type, successRunnable, failedRunnable, promptMessage, bindPhoneMessage,content,codeRunnable);
            }
        } else {
            // With a type set, an authorized account sending no content succeeds at once without a
            // request; any content forces the server round trip.
            if (Account.getInstance().isAuthorized() && TextUtils.isEmpty(content)) {
                successRunnable.run();
            } else {
                if (Device.getNetType() == -1) {
                    if (failedRunnable != null) {
                        failedRunnable.run();
                    }
                } else {
                    requestAuth(type, successRunnable, failedRunnable, promptMessage, bindPhoneMessage,content,codeRunnable);
                }
            }
        }
    }

    public static void showAlert(String title, String description, int buttonType, final Runnable listener) {
        Activity activity = APP.getCurrActivity();
        // If the current activity is not an ActivityBase, no dialog appears and the listener never
        // runs.
        if (activity == null || !(activity instanceof ActivityBase))
            return;
        ActivityBase base = (ActivityBase) activity;
        base.getAlertDialogController().setListenerResult(new IDefaultFooterListener() {
            @Override
            public void onEvent(int event, Object msg) {
                // Only the right footer button triggers the action; other events just close the
                // dialog.
                if (listener != null && event == IDefaultFooterListener.EVENT_RIGHT) {
                    listener.run();
                }
            }
        });
        base.getAlertDialogController().showDialog(activity, description, title, buttonType);
    }

}

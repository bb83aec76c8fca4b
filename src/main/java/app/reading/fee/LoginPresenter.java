package app.reading.fee;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.cherry.entertainment.R;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import router.ActivityRouter;
import com.torbedor.iReader.ui.fragment.LoginForgetpwdFragment;
import com.torbedor.iReader.ui.fragment.LoginFragment;
import com.torbedor.iReader.ui.fragment.LoginSetpwdFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.account.login.LoginBase;
import app.account.login.LoginHelper;
import app.account.model.LoginFor;
import app.account.model.LoginType;
import app.http.HttpEventListener;
import app.http.HttpRequest;

/**
 * The login screen's logic: which form it shows (sign in, bind a phone, change the password), the
 * verification codes, and the signed account requests; a successful sign-in ends the pending
 * login of LoginHelper and closes the screen.
 */
public class LoginPresenter extends FragmentPresenter<LoginFragment> {

    public static final String URL_PCODE = URL.URL_BASE_API + "account/pcode";
    public static final String URL_LOGIN = URL.URL_BASE_API + "account/login";
    public static final String URL_SET_PWD = URL.URL_BASE_API + "account/setPwd";
    public static final String URL_CHANGE_PWD = URL.URL_BASE_API + "account/changePwd";
    public static final String URL_AGREEMENT = URL.URL_BASE_PHP + "/agreement.html";
    public static final String URL_PRIVACY = URL.URL_BASE_PHP + "/privacy.html";
    public static final String URL_PHONE_LOST = URL.URL_BASE_PHP + "/phoneLost.html";

    /** The back end's answer: its code, message and, for a good one, the parsed login. */
    public interface Answer {
        void onAnswer(boolean ok, String message, LoginBase login);
    }

    public LoginPresenter(LoginFragment view) {
        super(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle args = getView().getArguments();
        Object loginFor = args == null ? null : args.getSerializable("LauncherFor");
        if (loginFor == LoginFor.BIND_PHONE) {
            getView().showBindPhoneSafeView();
            // the code binds the phone to the signed-in account (a plain code sign-in would switch to the phone's account)
            getView().pcodeView.loginType = LoginType.BundPhone;
        } else if (loginFor == LoginFor.CHANGE_PWD) {
            getView().showChangePwdView(Account.getInstance().getPhone());
        } else {
            getView().showPasswordLoginView();
            getView().fillPhoneNumber();
        }
    }

    static JSONObject parse(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * Signs the form (LoginBase) and posts it; the answer comes on the main thread. A sign-in's
     * answer (signsIn: the login request) is kept as the account's by LoginBase.
     */
    public static void post(String url, Map<String, String> form, final LoginType type, final boolean signsIn, final Answer answer) {
        LoginBase.signParams(form);
        HttpRequest request = new HttpRequest();
        final Handler main = new Handler(Looper.getMainLooper());
        request.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest r, int event, final Object data) {
                if (event != 0 && event != 5) {
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (data == null) {
                            answer.onAnswer(false, APP.getString(R.string.login_net_error), null);
                            return;
                        }
                        LoginBase login = new LoginBase() {
                        };
                        login.loginType = type;
                        boolean ok;
                        if (signsIn) {
                            ok = login.parseLoginResponse(data.toString());
                        } else {
                            JSONObject json = parse(data.toString());
                            login.errorCode = json.optInt("code", LoginBase.ERROR_GENERIC);
                            login.message = json.optString("msg");
                            ok = login.errorCode == 0;
                        }
                        answer.onAnswer(ok, login.message, login);
                    }
                });
            }
        });
        request.postForm(url, form);
    }

    static boolean empty(String text, int messageId) {
        if (TextUtils.isEmpty(text)) {
            APP.showToast(messageId);
            return true;
        }
        return false;
    }

    /** Code or password sign-in, or the code check of a phone binding or password change. */
    public void login(final LoginType loginType, String phone, String pcode, String extra) {
        if (empty(phone, R.string.login_phone_empty)
                || empty(pcode, loginType == LoginType.Password ? R.string.login_password_empty : R.string.login_pcode_empty)) {
            return;
        }
        Map<String, String> form = new HashMap<>();
        form.put("type", loginType.name());
        form.put("phone", phone);
        form.put(loginType == LoginType.Password ? "password" : "pcode", pcode);
        form.put("user_name", Account.getInstance().getUserName());
        post(URL_LOGIN, form, loginType, true, new Answer() {
            @Override
            public void onAnswer(boolean ok, String message, LoginBase login) {
                if (getView() == null) {
                    return;
                }
                if (!ok) {
                    if (loginType == LoginType.Password) {
                        APP.showToast(message);
                    } else {
                        getView().showErrorMessage(message);
                    }
                } else if (loginType == LoginType.ChangePwd) {
                    getView().getCoverFragmentManager().startFragment(LoginSetpwdFragment.newInstance(login.pcodeSid, false));
                } else {
                    // a binding says so in the back end's words, a sign-in says it signed in
                    APP.showToast(loginType == LoginType.BundPhone ? message : APP.getString(R.string.login_success));
                    finishLogin(true);
                }
            }
        });
    }

    void finishLogin(boolean success) {
        Activity activity = getView().getActivity();
        LoginHelper.finishLogin(success);
        if (activity != null) {
            // the page that asked reads who started the login ("LauncherBy") from the result
            Intent result = new Intent().putExtra("LauncherBy", activity.getIntent().getSerializableExtra("LauncherBy"));
            activity.setResult(success ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
            activity.finish();
        }
    }

    /** the password form's "forgotten password" */
    public void onPasswordViewAction() {
        getView().getCoverFragmentManager().startFragment(new LoginForgetpwdFragment());
    }

    public void requestPcode(String phone, int flag, boolean forget) {
        requestPcode(phone, flag, new Answer() {
            @Override
            public void onAnswer(boolean ok, String message, LoginBase login) {
                if (getView() == null) {
                    return;
                }
                if (ok) {
                    getView().pcodeView.startCountdown(0);
                } else {
                    getView().showErrorMessage(message);
                }
            }
        });
    }

    static void requestPcode(String phone, int flag, Answer answer) {
        if (empty(phone, R.string.login_phone_empty)) {
            return;
        }
        Map<String, String> form = new HashMap<>();
        form.put("phone", phone);
        form.put("flag", String.valueOf(flag));
        post(URL_PCODE, form, LoginType.PhoneCode, false, answer);
    }

    /** the change by the old password: the old one and the new one */
    public void changePassword(String oldPassword, String newPassword) {
        if (empty(oldPassword, R.string.login_password_empty) || empty(newPassword, R.string.login_password_empty)) {
            return;
        }
        Map<String, String> form = new HashMap<>();
        form.put("user_name", Account.getInstance().getUserName());
        form.put("old_password", oldPassword);
        form.put("password", newPassword);
        post(URL_CHANGE_PWD, form, LoginType.ChangePwd, false, new Answer() {
            @Override
            public void onAnswer(boolean ok, String message, LoginBase login) {
                APP.showToast(message);
                if (ok && getView() != null && getView().getActivity() != null) {
                    getView().getActivity().finish();
                }
            }
        });
    }

    public boolean handleBackPress() {
        return false;
    }

    public void onBackClick() {
        if (getView().getActivity() != null) {
            getView().getActivity().finish();
        }
    }

    public void openUserAgreement() {
        ActivityRouter.open(getView().getActivity(), URL_AGREEMENT, null);
    }

    public void openPrivacyPolicy() {
        ActivityRouter.open(getView().getActivity(), URL_PRIVACY, null);
    }

    public void onPhoneLost() {
        ActivityRouter.open(getView().getActivity(), URL_PHONE_LOST, null);
    }
}

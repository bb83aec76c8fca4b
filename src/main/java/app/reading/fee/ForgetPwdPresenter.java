package app.reading.fee;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.ui.fragment.LoginForgetpwdFragment;
import com.torbedor.iReader.ui.fragment.LoginSetpwdFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import java.util.HashMap;
import java.util.Map;

import app.account.login.LoginBase;
import app.account.model.LoginType;

/**
 * The forgotten password: a code sent to the phone proves the account, then the new password is
 * set on the next page (with the session id the check gave).
 */
public class ForgetPwdPresenter extends FragmentPresenter<LoginForgetpwdFragment> {

    public ForgetPwdPresenter(LoginForgetpwdFragment view) {
        super(view);
    }

    public void requestPcode(String phone, int flag, boolean forget) {
        LoginPresenter.requestPcode(phone, flag, new LoginPresenter.Answer() {
            @Override
            public void onAnswer(boolean ok, String message, LoginBase login) {
                if (getView() == null) {
                    return;
                }
                if (ok) {
                    getView().startCountdown();
                } else {
                    getView().showErrorMessage(message);
                }
            }
        });
    }

    public void submitPcode(LoginType loginType, final String phone, String pcode) {
        if (LoginPresenter.empty(phone, com.cherry.entertainment.R.string.login_phone_empty)
                || LoginPresenter.empty(pcode, com.cherry.entertainment.R.string.login_pcode_empty)) {
            return;
        }
        Map<String, String> form = new HashMap<>();
        form.put("type", loginType.name());
        form.put("phone", phone);
        form.put("pcode", pcode);
        LoginPresenter.post(LoginPresenter.URL_LOGIN, form, loginType, true, new LoginPresenter.Answer() {
            @Override
            public void onAnswer(boolean ok, String message, LoginBase login) {
                if (getView() == null) {
                    return;
                }
                if (ok) {
                    // the sign-in below fills its phone from this page's result when it closes
                    getView().setResult(Activity.RESULT_OK, new Intent().putExtra("phone", phone));
                    getView().getCoverFragmentManager().startFragment(LoginSetpwdFragment.newInstance(login.pcodeSid, true));
                } else {
                    getView().showErrorMessage(message);
                }
            }
        });
    }

    public void onBackClick() {
        getView().finish();
    }
}

package app.reading.fee;

import com.cherry.entertainment.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.fragment.LoginForgetpwdFragment;
import com.torbedor.iReader.ui.fragment.LoginSetpwdFragment;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import java.util.HashMap;
import java.util.Map;

import app.account.login.LoginBase;
import app.account.model.LoginType;

/**
 * The new password, under the session id of the code check ("pcodeSid"); after a forgotten
 * password the page goes back to the sign-in, after a change the screen closes.
 */
public class SetPwdPresenter extends FragmentPresenter<LoginSetpwdFragment> {

    public SetPwdPresenter(LoginSetpwdFragment view) {
        super(view);
    }

    public void setPassword(String password) {
        if (LoginPresenter.empty(password, R.string.login_password_empty)) {
            return;
        }
        final boolean forget = getView().getArguments() != null && getView().getArguments().getBoolean("isForgetPwd");
        Map<String, String> form = new HashMap<>();
        form.put("pcode_sid", getView().getArguments() == null ? "" : getView().getArguments().getString("pcodeSid", ""));
        form.put("password", password);
        LoginPresenter.post(LoginPresenter.URL_SET_PWD, form, LoginType.Forget, false, new LoginPresenter.Answer() {
            @Override
            public void onAnswer(boolean ok, String message, LoginBase login) {
                if (!ok) {
                    APP.showToast(message);
                    return;
                }
                APP.showToast(R.string.login_set_password_success);
                if (getView() == null) {
                    return;
                }
                if (forget) {
                    CoverFragmentManager pages = getView().getCoverFragmentManager();
                    getView().finish();
                    if (pages != null && pages.getTopFragment() instanceof LoginForgetpwdFragment) {
                        pages.getTopFragment().finish();
                    }
                } else if (getView().getActivity() != null) {
                    getView().getActivity().finish();
                }
            }
        });
    }

    public void onBackClick() {
        getView().finish();
    }
}

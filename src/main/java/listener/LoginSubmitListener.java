package listener;

import app.account.model.LoginType;

/**
 * A filled login form is sent (the phone and the code or password).
 */
public interface LoginSubmitListener {

    void onSubmit(LoginType loginType, String phone, String pcode);
}

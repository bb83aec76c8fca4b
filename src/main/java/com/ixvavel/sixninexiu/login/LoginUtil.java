package com.ixvavel.sixninexiu.login;

import android.text.TextUtils;

/**
 * Checks of what the user typed before a login, password change or registration. Each returns
 * 200 when the input may be sent, else the ServerException code of the first fault.
 */
public class LoginUtil {

    /** Account and password of a login: both given, password 6 to 16 characters. */
    public static int checkLoginInput(String account, String password) {
        if (TextUtils.isEmpty(account)) {
            return ServerException.ERROR_CODE_4110;
        }
        if (TextUtils.isEmpty(password)) {
            return ServerException.ERROR_CODE_4111;
        }
        if (password.length() < 6 || password.length() > 16) {
            return ServerException.ERROR_CODE_4112;
        }
        if (password.contains(" ")) {
            return ServerException.ERROR_CODE_4113;
        }
        return 200;
    }

    /** A new account: 4 to 20 letters, digits or underscores, starting with a letter; password as for a login. */
    public static int checkRegistInput(String account, String password) {
        if (TextUtils.isEmpty(account)) {
            return ServerException.ERROR_CODE_4120;
        }
        if (account.length() < 4 || account.length() > 20) {
            return ServerException.ERROR_CODE_4121;
        }
        if (!account.matches("[A-Za-z][A-Za-z0-9_]*")) {
            return ServerException.ERROR_CODE_4122;
        }
        return checkLoginInput(account, password);
    }
}

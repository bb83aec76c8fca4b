package popwindow;

import belrolio.SsoLogin;

/**
 * Holds the single sign-on a window's action is waiting for, until the window closes.
 */
public class WindowActionManager {

    public static WindowActionManager instance;
    public SsoLogin ssoLogin;

    public static synchronized WindowActionManager getInstance() {
        if (instance == null) {
            instance = new WindowActionManager();
        }
        return instance;
    }

    public void setSsoLogin(SsoLogin ssoLogin) {
        this.ssoLogin = ssoLogin;
    }
}

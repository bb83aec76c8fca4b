package loginstate;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

/**
 * The login pages' events (which login way is shown, the agreement links tapped, the password
 * pages shown) and whether their agreement links are offered.
 */
public class LoginPageUtil {

    /** The user agreement and privacy policy are offered on the login and setting pages. */
    public static boolean isAgreementEntryEnabled() {
        return true;
    }

    /** The block under the login form holds the agreement links: it goes when they are not offered. */
    public static boolean shouldHideBottomLayout() {
        return !isAgreementEntryEnabled();
    }

    /** page 0: the code login, 1: the password login */
    public static void reportLoginType(int page) {
        BEvent.event("login_type", page);
    }

    public static void reportAgreementClick(int page) {
        BEvent.event("login_agreement", page);
    }

    public static void reportPrivacyClick(int page) {
        BEvent.event("login_privacy", page);
    }

    /** page 1: set the password, 2: change it with the old one */
    public static void reportPageShow(int page) {
        BEvent.event("login_page_show", page);
    }
}

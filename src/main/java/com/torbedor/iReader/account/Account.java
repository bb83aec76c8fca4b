package com.torbedor.iReader.account;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The reader's account: who is signed in and with which token, kept in SharedPreferences
 * "ireader_account". A user name without a token is a known but signed-out account.
 */
public class Account {

    public static final String PREF_NAME = "ireader_account";
    public static final String REG_TYPE_GUEST = "guest";

    private static final String KEY_USER_NAME = "userName";
    private static final String KEY_NICK = "nick";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_REG_TYPE = "regType";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_ZYEID = "zyeid";
    private static final String KEY_LOGIN_TYPE = "loginType";

    private static Account sInstance;

    private final List<IAccountChangeCallback> mCallbacks = new ArrayList<IAccountChangeCallback>();

    public static synchronized Account getInstance() {
        if (sInstance == null) sInstance = new Account();
        return sInstance;
    }

    private SharedPreferences prefs() {
        return APP.getAppContext().getSharedPreferences(PREF_NAME, APP.getPreferenceMode());
    }

    private String get(String key) {
        return prefs().getString(key, "");
    }

    public String getUserName() {
        return get(KEY_USER_NAME);
    }

    /** The id other users see: the user name. */
    public String getUserId() {
        return getUserName();
    }

    public String getNickName() {
        return get(KEY_NICK);
    }

    public String getIcon() {
        return get(KEY_AVATAR);
    }

    public boolean hasAccount() {
        return getUserName().length() > 0;
    }

    public boolean hasToken() {
        return get(KEY_TOKEN).length() > 0;
    }

    public boolean hasZyeid() {
        return get(KEY_ZYEID).length() > 0;
    }

    public boolean isLoggedIn() {
        return hasAccount() && hasToken();
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    public boolean isAuthorized() {
        return isLoggedIn() && !isGuest();
    }

    public boolean isGuest() {
        return REG_TYPE_GUEST.equals(get(KEY_REG_TYPE));
    }

    public void setZyeid(String zyeid) {
        prefs().edit().putString(KEY_ZYEID, zyeid == null ? "" : zyeid).apply();
    }

    /** Stores a sign-in; when it is another user the callbacks are told before and after. */
    public void saveLoginInfo(String avatar, String userName, String regType, String nick, String token, String phone) {
        String old = getUserName();
        boolean changed = !old.equals(userName == null ? "" : userName);
        if (changed) notifyBefore(old, userName);
        prefs().edit().putString(KEY_AVATAR, avatar).putString(KEY_USER_NAME, userName).putString(KEY_REG_TYPE, regType)
                .putString(KEY_NICK, nick).putString(KEY_TOKEN, token).putString(KEY_PHONE, phone).apply();
        if (changed) notifyAfter(old, userName);
    }

    /** After a login of the given type: a newly bound phone (when one was given) is the account's phone. */
    public void saveLoginState(String newPhone, app.account.model.LoginType loginType) {
        SharedPreferences.Editor editor = prefs().edit().putString(KEY_LOGIN_TYPE, loginType == null ? "" : loginType.name());
        if (newPhone != null && newPhone.length() > 0) editor.putString(KEY_PHONE, newPhone);
        editor.apply();
    }

    public String getPhone() {
        return get(KEY_PHONE);
    }

    /** Signs out: the token and the user's details go, the callbacks are told. */
    public void logout() {
        String old = getUserName();
        notifyBefore(old, "");
        prefs().edit().clear().apply();
        notifyAfter(old, "");
    }

    /** HMAC-SHA256 of the text keyed with the account's token, as lowercase hex. */
    public String sign(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            String key = get(KEY_TOKEN);
            mac.init(new SecretKeySpec((key.length() == 0 ? "guest" : key).getBytes("UTF-8"), "HmacSHA256"));
            return hex(mac.doFinal(text.getBytes("UTF-8")));
        } catch (Exception e) {
            LOG.e(e);
            return "";
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    public synchronized void addAccountChangeCallback(IAccountChangeCallback callback) {
        if (!mCallbacks.contains(callback)) mCallbacks.add(callback);
    }

    public synchronized void removeAccountChangeCallback(IAccountChangeCallback callback) {
        mCallbacks.remove(callback);
    }

    private void notifyBefore(String old, String cur) {
        for (IAccountChangeCallback c : copyCallbacks()) c.onBeforeAccountChange(old, cur);
    }

    private void notifyAfter(String old, String cur) {
        for (IAccountChangeCallback c : copyCallbacks()) c.onAfterAccountChange(old, cur);
    }

    private synchronized List<IAccountChangeCallback> copyCallbacks() {
        return new ArrayList<IAccountChangeCallback>(mCallbacks);
    }
}

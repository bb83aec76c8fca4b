/*
 * Holds the shared state and reply handling for login requests. Subclasses call markRequestTime
 * before sending, then check isRequestCurrent so that only the newest request across all instances
 * is acted on, and pass the server reply to parseLoginResponse. That method reads the code and
 * body and rejects a mismatched account or a vetoed switch. Otherwise it saves the login data to
 * the Account singleton and calls refreshAccountState to fetch a missing token or zyeid. The
 * static sign helpers add a timestamp and a signature over the sorted parameters.
 */
package app.account.login;

import android.os.SystemClock;

import com.torbedor.iReader.JNI.runtime.Security;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.tools.Util;

import java.util.Map;

import org.json.JSONObject;

import app.account.model.LoginType;
import app.sync.SyncCache;
import util.StringUtil;

public abstract class LoginBase implements LoginStatus
{
    public final static int ERROR_GENERIC = -1;

    /**
     * Set by parseLoginResponse when login is not allowed for the current flow and the reply names
     * a different user than the current one.
     */
    public final static int ERROR_ACCOUNT_MISMATCH = -2;

    public final static String TIMESTAMP_KEY = "timestamp";

    public final static String SIGN_KEY = "sign";

    /**
     * Holds the server "code" from the last parse, where 0 means success, unless
     * parseLoginResponse overwrites it with ERROR_ACCOUNT_MISMATCH.
     */
    public int errorCode;

    /**
     * Per-instance stamp compared with the static lastLoginUptime; they are equal only while no
     * other instance has marked a newer request.
     */
    public long lastRequestTime;

    public String message;

    public String bindPhone = "";//绑定手机号

    public String newPhone; // 绑定手机号

    public boolean allowSwitch;

    /**
     * When true, a successful parse returns true without saving anything to Account.
     */
    public boolean skipSave;

    public IAccountChangeCallback accountChangeCallback;

    public String pcodeSid;

    public boolean newlyBind;

    public boolean mergedFlag;

    public LoginType loginType;

    public static long lastLoginUptime;

    public class ResponseKeys {

        public final static String CODE = "code";

        public final static String MSG = "msg";

        public final static String BODY = "body";

        public final static String NAME = "name";

        public final static String REG_TYPE = "reg_type";

        public final static String NICK = "nick";

        public final static String AVATAR = "avatar";

        public final static String TOKEN = "token";

        public final static String NEW_PHONE = "newphone";

        public final static String PCODE_SID = "pcode_sid";

        public final static String IS_NEWLY_BIND = "is_newly_bind";

        public final static String MERGED_FLAG = "merged_flag";

        public static final String ZYEID = "zyeid";

        public static final String PHONE = "phone";
    }

    @Override
    public boolean isRequestCurrent()
    {
        // Locks on the class because lastLoginUptime is static and shared by every instance.
        synchronized (LoginBase.class)
        {
            return lastLoginUptime == lastRequestTime;
        }
    }

    @Override
    public void markRequestTime()
    {
        synchronized (LoginBase.class)
        {
            // Both fields get the same uptime value, so this instance stays current until another
            // markRequestTime call moves the static one.
            long now = SystemClock.uptimeMillis();
            lastRequestTime = now;
            lastLoginUptime = now;
        }
    }

    /**
     * Returns true only for code 0 with a body that passes the account checks; missing "name" or
     * "reg_type", or bad JSON, is caught and gives false.
     */
    public boolean parseLoginResponse(String result) {
        try {
            JSONObject json = new JSONObject(result);
            errorCode = json.getInt(ResponseKeys.CODE);
            message = json.getString(ResponseKeys.MSG);
            // On a non-zero code the message is kept in message for the caller and nothing is
            // saved.
            if (errorCode != 0) {
                return false;
            }
            JSONObject body = json.getJSONObject(ResponseKeys.BODY);
            String userName = body.getString(ResponseKeys.NAME);
            String regType = body.getString(ResponseKeys.REG_TYPE);
            String accessToken = body.optString(ResponseKeys.TOKEN, "");
            String nick = body.optString(ResponseKeys.NICK, "");
            String avatar = body.optString(ResponseKeys.AVATAR, "");
            String zyeid = body.optString(ResponseKeys.ZYEID, "");
            // Unlike the string fields around it, pcodeSid becomes null when absent rather than
            // "".
            pcodeSid = body.optString(ResponseKeys.PCODE_SID, null);
            newlyBind = body.optBoolean(ResponseKeys.IS_NEWLY_BIND, false);
            mergedFlag = body.optBoolean(ResponseKeys.MERGED_FLAG, false);
            String phoneNum = body.optString(ResponseKeys.PHONE, "");
            // Example: a ChangePwd flow where the reply user is "b" while the current user is "a"
            // fails with ERROR_ACCOUNT_MISMATCH.
            if (!isLoginAllowed() && isOtherAccount(userName)) {
                errorCode = ERROR_ACCOUNT_MISMATCH;
                return false;
            }
            // Phone-binding resets SyncCache before the callback check and before any save.
            if (loginType == LoginType.BundPhone) {
                SyncCache.reset();
            }
            // The callback can veto the switch. With allowSwitch, a veto still returns true, but
            // without saving, if either name is empty or both are equal.
            if (accountChangeCallback != null && isLoginAllowed() && !accountChangeCallback.onBeforeAccountChange(Account.getInstance().getUserName(), userName)) {
                if (allowSwitch) {
                    if (StringUtil.isEmpty(Account.getInstance().getUserName()) || StringUtil.isEmpty(userName)
                            || Account.getInstance().getUserName().equals(userName)) {
                        return true;
                    }
                }
                return false;
            }
            // The Forget flow and skipSave both leave the stored account untouched; login info is
            // saved before the login state and the follow-up refresh.
            if (loginType != LoginType.Forget && !skipSave) {
                Account.getInstance().saveLoginInfo(avatar, userName, regType, nick, accessToken, phoneNum);
                Account.getInstance().setZyeid(zyeid);
                Account.getInstance().saveLoginState(newPhone, loginType);
                refreshAccountState();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private String currentUserName() {
        // In the NeedBindPhone flow the comparison uses bindPhone, which defaults to "", instead
        // of the stored user name.
        return (loginType == LoginType.NeedBindPhone) ? bindPhone : Account.getInstance().getUserName();
    }

    /**
     * Without a token it starts SsoLogin; with a token but no zyeid it requests one; with both
     * present it does nothing.
     */
    public static void refreshAccountState() {
        Account account = Account.getInstance();
        if (!account.hasToken()) {
            new SsoLogin().start();
        } else if (!account.hasZyeid()) {
            new ZyeidLogin().requestZyeid(account.getUserName());
        }
    }

    public boolean isLoginAllowed() {
        // False for ChangePwd and NeedBindPhone; for BundPhone it is true only when the reply set
        // merged_flag.
        return loginType != LoginType.ChangePwd && (loginType != LoginType.BundPhone || mergedFlag) && loginType != LoginType.NeedBindPhone;
    }

    public void setAccountChangeCallback(IAccountChangeCallback callback) {
        this.accountChangeCallback = callback;
    }

    public boolean isOtherAccount(String userName) {
        return !currentUserName().equals(userName);
    }

    /**
     * The timestamp is added before sorting so the hash covers it; the sign entry is put in after
     * hashing.
     */
    public static void signParams(Map<String, String> params) {
        params.put(TIMESTAMP_KEY, String.valueOf(System.currentTimeMillis()));
        String sortedParams = Util.getSortedParamStr(params);
        String sign = Security.hash(sortedParams);
        params.put(SIGN_KEY, sign);
    }

    /**
     * Same decision as refreshAccountState, but it forwards the given listener or callback.
     */
    public static void loginWithCallbacks(SsoListener ssoCallback, LoginCallback zyeidCallback) {
        Account account = Account.getInstance();
        if (!account.hasToken()) {
            new SsoLogin().startWithListener(ssoCallback);
        } else if (!account.hasZyeid()) {
            new ZyeidLogin().requestZyeidWithCallback(account.getUserName(), zyeidCallback);
        }
    }

    public void setSkipSave(boolean skip) {
        this.skipSave = skip;
    }

    /**
     * Same as signParams, except that Account.sign produces the signature instead of
     * Security.hash.
     */
    public static void signParamsWithAccount(Map<String, String> params) {
        params.put(TIMESTAMP_KEY, String.valueOf(System.currentTimeMillis()));
        String sortedParams = Util.getSortedParamStr(params);
        String signed = Account.getInstance().sign(sortedParams);
        params.put(SIGN_KEY, signed);
    }
}

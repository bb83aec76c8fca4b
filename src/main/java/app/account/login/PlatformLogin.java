/*
 * Logs in through a third-party platform token. loginWithTokens checks the platform, uid and
 * token, marks the request time, builds an encrypted and signed form and posts it through a
 * ChannelHttpRequest. httpListener drops replies that a newer login has replaced, reporting
 * onAbort. Otherwise it runs the inherited parseLoginResponse and reports the outcome to the
 * LoginCallback. notifyLoginFinish settles LoginHelper's static pending state and, on success,
 * broadcasts a login-finished intent. The setters for nick, avatar, user name and the bind, merge
 * and new-user flags only take effect if they are called before login.
 */
package app.account.login;

import android.content.Intent;
import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.tools.BASE64;
import com.torbedor.iReader.tools.LOG;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

import app.http.ChannelListener;
import app.http.ChannelHttpRequest;
import util.AesEncryptor;
import util.RsaEncryptor;

public class PlatformLogin extends LoginBase
{
    /**
     * Keys of the JSON that gets encrypted, plus the DesKey and Data keys of the wrapper sent as
     * bindinfo.
     */
    public class PlatformParams {
        public static final String DES_KEY = "DesKey";

        public static final String AES_KEY = "AesKey";

        public static final String DATA = "Data";

        public final static String UID = "uid";

        public final static String PKG_NAME = "pkg_name";

        public final static String PLATFORM = "platform";

        public final static String AUTH_MODE = "auth_mode";

        public final static String AUTH_TOKEN = "auth_token";

        public final static String EXPIRES_IN = "expires_in";

        public static final String REFRESH_TOKEN = "refresh_token";

        public static final String REFRESH_EXPIRES_IN = "refresh_expires_in";

        public final static String NICK = "nick";

        public final static String AVATAR = "avatar";
    }

    /**
     * Plain form field names sent next to the encrypted bindinfo.
     */
    public class FormParams {

        public final static String BIND_INFO = "bindinfo";

        public final static String IMEI = "imei";

        public final static String DEVICE = "device";

        public final static String CHANNEL_ID = "channel_id";

        public final static String VERSION_ID = "version_id";

        public final static String VER = "ver";

        public final static String USER_NAME = "user_name";

        public final static String IS_BINDME = "is_bindme";

        public final static String IS_MERGEME = "is_mergeme";

        public final static String IS_NEWUSER = "is_newuser";

        public final static String ENCRYPT_METHOD = "encrypt_method";
    }

    public ChannelHttpRequest request;

    public String userName;

    /**
     * Both default to true and are sent as "1"; mergeMe defaults to false, in which case
     * is_mergeme is left out.
     */
    public boolean newUser = true;

    public boolean bindMe = true;

    public boolean mergeMe;

    public LoginCallback listener;

    public String nick;

    public String avatar;

    public void setBindMe(boolean bindMe)
    {
        this.bindMe = bindMe;
    }

    public void setNewUser(boolean newUser)
    {
        this.newUser = newUser;
    }

    public void setMergeMe(boolean mergeMe)
    {
        this.mergeMe = mergeMe;
    }

    /**
     * Same as loginWithTokens without refresh-token fields.
     */
    public void login(String plantForm, int authType, String vUid, String vAuth, String expire_in)
    {
        loginWithTokens(plantForm, authType, vUid, vAuth, expire_in, null, null);
    }

    public void setAvatar(String avatar)
    {
        this.avatar = avatar;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public void setNick(String nick)
    {
        this.nick = nick;
    }

    /**
     * 使用第三方平台授权登录，refresh_token 非空时一并携带
     */
    public void loginWithTokens(String platForm, int authType, String vUid, String vAuth, String expire_in, String refreshToken, String refreshExpiresIn) {
        // Any of the three empty ends in onAbort; no request is sent and the request time is left
        // unmarked.
        if ((TextUtils.isEmpty(platForm) || TextUtils.isEmpty(vUid)) || TextUtils.isEmpty(vAuth)) {

            if (listener != null) {
                listener.onAbort();
            }
            return;
        }
        // Marked before sending so that a reply to any earlier login from any instance is treated
        // as stale.
        markRequestTime();
        Map<String, String> params = buildLoginParams(platForm, authType, vUid, vAuth, expire_in, refreshToken, refreshExpiresIn);

        // Each call replaces the request field with a new request tied to httpListener.
        request = new ChannelHttpRequest(httpListener);
        if (listener != null) {
            listener.onStart();
        }
        LOG.log2File(URL.URL_ACCOUNT_PLATFORM_LOGIN, params);
        request.postForm(URL.appendURLParamNoSign(URL.URL_ACCOUNT_PLATFORM_LOGIN), params);
    }


    /**
     * Puts the platform data into JSON, encrypts it with AesEncryptor under a fresh random key,
     * encrypts that key with RsaEncryptor, wraps both as bindinfo, adds the device and account
     * fields, and signs the whole map.
     */
    private Map<String, String> buildLoginParams(String platForm, int authType, String vUid, String vAuth, String expire_in, String refreshToken, String refreshExpiresIn) {
        Map<String, String> params = new HashMap<>();
        try {
            Random random = new SecureRandom();
            JSONObject data = new JSONObject();
            data.put(PlatformParams.PKG_NAME, APP.getPackageName());
            LOG.e("LOGaccountLOG packageName " + APP.getPackageName());
            data.put(PlatformParams.PLATFORM, platForm);
            LOG.e("LOGaccountLOG platform " + platForm);
            data.put(PlatformParams.AUTH_MODE, authType);
            data.put(PlatformParams.UID, vUid);
            data.put(PlatformParams.AUTH_TOKEN, vAuth);
            data.put(PlatformParams.EXPIRES_IN, expire_in);
            if (!TextUtils.isEmpty(nick)) {
                data.put(PlatformParams.NICK, nick);
            }
            if (!TextUtils.isEmpty(avatar)) {
                data.put(PlatformParams.AVATAR, avatar);
            }
            // 携带 refresh_token
            if (!TextUtils.isEmpty(refreshToken)) {
                data.put(PlatformParams.REFRESH_TOKEN, refreshToken);
            }
            if (!TextUtils.isEmpty(refreshExpiresIn)) {
                data.put(PlatformParams.REFRESH_EXPIRES_IN, refreshExpiresIn);
            }
            String dataStr = data.toString();
            // 随机生成 128 位数字密钥，用公钥加密后与加密数据一起上传
            String DesKey = new BigInteger(128, random).toString();
            String desKey = RsaEncryptor.encrypt(DesKey,
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCAqSnnZ9BVOZjIMTkATIn29nM0hLOsQsXlPbqrGE4CUmDCncVBHdkfEIF73tSKjhYfLuPH1gDtHRKeCC1DQ4uYJL83oeHtXSldGUlfuv9rh0Q/2Hxl3iG8TUc1drTKTZFfkQWWseTb3vAx8Ggse9xZNTjI6enOEjNyGlAIF+RKrwIDAQAB");
            JSONObject jdata1 = new JSONObject();
            jdata1.put(PlatformParams.DES_KEY, desKey);

            // The UTF-8 bytes of the JSON are encrypted with the plain decimal key and then
            // BASE64-encoded.
            byte[] aesBuf = AesEncryptor.encrypt(dataStr.getBytes("UTF-8"), DesKey);
            String aesStr = BASE64.encode(aesBuf);

            jdata1.put(PlatformParams.DATA, aesStr);

            String bindInfo = jdata1.toString();
            // Falls back to the stored Account user name when setUserName was not called or was
            // given an empty value.
            String userName = TextUtils.isEmpty(this.userName) ? Account.getInstance().getUserName() : this.userName;
            params.put(FormParams.BIND_INFO, bindInfo);
            params.put(FormParams.IMEI, DeviceInfor.getIMEI());
            params.put(FormParams.VER, "1.0");
            params.put(FormParams.CHANNEL_ID, Device.CHANNEL_ID);
            params.put(FormParams.VERSION_ID,
                    Device.APP_UPDATE_VERSION);
            params.put(FormParams.DEVICE, DeviceInfor.mModelNumber);
            params.put(FormParams.USER_NAME, userName);
            params.put(FormParams.IS_BINDME, bindMe ? "1" : "0");
            params.put(FormParams.IS_NEWUSER, newUser ? "1" : "0");
            if (mergeMe) {
                params.put(FormParams.IS_MERGEME, "1");
            }
            // Signing comes last so the signature covers bindinfo, every flag and the added
            // timestamp.
            signParams(params);
            return params;
        } catch (Exception e) {
        }
        // Any failure while building or encrypting returns null instead of a partial map.
        return null;
    }

    public void setListener(LoginCallback mListener)
    {
        this.listener = mListener;
    }


    /**
     * Handles the reply to the request posted by loginWithTokens; staleness is checked against the
     * static time set by markRequestTime.
     */
    public ChannelListener httpListener = new ChannelListener()
    {
        @Override
        public void onHttpEvent(int event, final Object obj)
        {
            switch (event)
            {
                case 0:
                    LOG.I("LOG", "---HTTP.EVENT_ON_ERROR---");
                    // The finish notice is posted before the staleness check, so LoginHelper's
                    // pending state is settled as a failure even for a stale request.
                    notifyLoginFinish(false);
                    if (!isRequestCurrent())
                    {
                        if (listener != null)
                        {
                            listener.onAbort();
                        }
                        break;
                    }
                    if (listener != null)
                    {
                        // A current request that failed on the network is reported with errorCode
                        // -1.
                        listener.onResult(false, -1);
                    }
                    break;
                case 5:
                    String result = (String) obj;
                    LOG.e("LOGaccountLOG");
                    // A stale reply is not parsed, so it never saves account data or triggers a
                    // finish notice.
                    if (!isRequestCurrent())
                    {
                        if (listener != null)
                        {
                            listener.onAbort();
                        }
                        break;
                    }
                    boolean code = PlatformLogin.this.parseLoginResponse(result);
                    // The finish notice is posted before the callback hears the result.
                    notifyLoginFinish(code);
                    LOG.I("LOG", "Ret:" + code + " mErrorno:" + PlatformLogin.this.errorCode);
                    if (listener != null)
                    {
                        listener.onResult(code, PlatformLogin.this.errorCode);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * LoginHelper.finishLogin requires the main thread, so it is posted through APP.getCurrHandler
     * instead of being called directly.
     */
    public void notifyLoginFinish(final boolean success)
    {
        APP.getCurrHandler().post(new Runnable()
        {

            @Override
            public void run()
            {
                int activityResult = LoginHelper.finishLogin(success);
                if (success)
                {
                    Intent intent = new Intent("MSG_NOTIFIY_LOGIN_FINISH");
                    intent.putExtra("loginSuccess", success);
                    // finishLogin returns 0 on success only when the pending request code was 0,
                    // for example after startLoginThen; that case asks the receiver to animate the
                    // finish.
                    intent.putExtra("needFinishAnimation", activityResult == 0);
                    ActionManager.sendOrderedBroadcast(intent);
                }
            }
        });
    }
}

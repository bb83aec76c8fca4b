/*
 * Lazily created singleton that holds constant keys and ids, plus push and LBS platform choices
 * kept in shared preferences through SPHelper. init calls loadPlatforms, which reads the
 * "EnablePlatformPush" and "EnablePlatformLBS" preferences with defaults. setLbsPlatform updates
 * both the field and the stored preference. Until init or loadPlatforms has run, both platform
 * getters return null.
 */
package sdk;

import com.torbedor.iReader.DB.SPHelper;

public class SdkSettings {

    public static SdkSettings instance = null;

    public static final String PUSH_IGEXIN = "igexin";
    public static final String PUSH_YUNBA = "yunba";
    public static final String PUSH_YOUMENG = "youmeng";//友盟
    public static final String PUSH_YOUMENG_OFF = "youmengoff";//友盟离线
    public static final String PUSH_NOCKET = "nocket";

    public static final String LBS_BAIDU = "baidu";
    public static final String ACCOUNT_SINA_TYPE = "THIRDPLATFORM_ACCOUNT_SINA";
    public static final String ACCOUNT_TENCENT_TYPE = "THIRDPLATFORM_ACCOUNT_TENCENT";

    public static final String SHARE_APP_IREADER = "ireader";

    public static final String KEY_NAV_INDEX = "NavIndex";
    public static final String KEY_URL = "Url";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    public static final String ALIPAY_APP_ID = "YOUR_ALIPAY_APP_ID";
    public static final String TENCENT_APP_ID = "YOUR_TENCENT_APP_ID";

    public static final String KEY_APP_KEY = "AppKey";
    public static final String KEY_APP_SECRET = "AppSecret";

    public static final String KEY_AUTHOR_TYPE = "AuthorType";

    public static final String KEY_ACTION_TYPE = "ActionType";

    public String pushPlatform;
    public String lbsPlatform;

    public static final int STATE_NONE = 0;
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;

    //有效期 20天（毫秒）
    public static final int CACHE_EXPIRE_MILLIS = 3600 * 1000 * 24 * 20;

    public static final int FLAG_ENABLED = 1;

    /**
     * The check and creation happen under the class lock, so concurrent first calls build only one
     * instance.
     */
    public static SdkSettings getInstance() {
        synchronized (SdkSettings.class) {
            if (instance == null) {
                instance = new SdkSettings();
            }
        }
        return instance;
    }


    public void setLbsPlatform(String lbsPlatform) {
        this.lbsPlatform = lbsPlatform;
        // The value is written to the same preference key that loadPlatforms reads, so it survives
        // a reload.
        SPHelper.getInstance().setString("EnablePlatformLBS", this.lbsPlatform);
    }

    public String getLbsPlatform() {
        return lbsPlatform;
    }

    public void init() {

        loadPlatforms();
    }

    public void loadPlatforms() {
        // The defaults apply only when nothing is stored: the youmeng push constant and the baidu
        // LBS constant.
        pushPlatform = SPHelper.getInstance().getString(
                "EnablePlatformPush", PUSH_YOUMENG);
        lbsPlatform = SPHelper.getInstance().getString(
                "EnablePlatformLBS", LBS_BAIDU);
    }

    public String getPushPlatform() {
        return pushPlatform;
    }

    public static final String APP_SECRET = "YOUR_APP_SECRET";

    public static final String getAppSecret() {
        return APP_SECRET;
    }
}

/*
 * Collects device and app details into one DeviceInfo held by a lazily created shared instance.
 * The constructor gathers model name, OS version, network type, identifiers from
 * DeviceIdentityProvider, SIM operator name, app version and channel. Everything is read from
 * NsApp.applicationContext, so that context must be set before the first getInstance call, and
 * this class never refreshes the values afterwards.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.common.security.DeviceIdentityProvider;

public class DeviceInfoHelper {

    public static DeviceInfoHelper sDeviceInfoHelper;
    public DeviceInfo sDeviceInfo;

    /**
     * Creates the instance on the first call, which gathers all the data; later calls return the
     * same object.
     */
    public static DeviceInfoHelper getInstance(){
        if(sDeviceInfoHelper == null){
            sDeviceInfoHelper = new DeviceInfoHelper();
        }
        return sDeviceInfoHelper;
    }

    /**
     * Gathers everything at construction; calling new directly builds a separate instance with its
     * own copy of the data.
     */
    public DeviceInfoHelper(){
        initDeviceInfo();
    }

    private void initDeviceInfo() {
        sDeviceInfo = new DeviceInfo();
        TelephonyManager tm = (TelephonyManager) NsApp.applicationContext.getSystemService(NsApp.applicationContext.TELEPHONY_SERVICE); // 获取系统服务

        sDeviceInfo.setDeviceName(getDeviceName(NsApp.applicationContext));
        sDeviceInfo.setDeviceOsVer("Android "+ Build.VERSION.RELEASE);
        // Stores the TelephonyManager network type constant as its decimal string.
        sDeviceInfo.setDeviceNetType(tm.getNetworkType() + "");
        //导入imei 数据源
        DeviceIdentityProvider deviceinfoin = new DeviceIdentityProvider();
        sDeviceInfo.setImeisr(deviceinfoin.getImeiSource(NsApp.applicationContext));

        // An IMEI already held by NsApp takes priority; otherwise the provider's device ID is
        // used.
        if (TextUtils.isEmpty(NsApp.IMEIcode)) {
            sDeviceInfo.setDeviceId(deviceinfoin.getDeviceID(NsApp.applicationContext));
        } else {
            sDeviceInfo.setDeviceId(NsApp.IMEIcode);
        }
        sDeviceInfo.androidId = deviceinfoin.getAndroidID(NsApp.applicationContext);

        sDeviceInfo.setCarrierType(tm.getSimOperatorName());


        setAppInfo(sDeviceInfo);
    }
    /**
     * Avoids repeating the brand: with brand "Acme", model "Acme X1" is returned as is, while
     * model "X1" becomes "Acme_X1". The contains check is case-sensitive.
     */
    private String getDeviceName(Context context){
        if (!TextUtils.isEmpty(Build.MODEL) && Build.MODEL.contains(Build.BRAND)) {
            return Build.MODEL;
        } else {
            return Build.BRAND + "_" + Build.MODEL;
        }
    }

    /**
     * When ChannelUtils returns a non-empty channel that differs from the one stored in NsApp,
     * that NsApp field is updated. The DeviceInfo channel is set to a fixed literal, and the local
     * channel, defaulted to that literal when empty, is only logged.
     */
    private void setAppInfo(DeviceInfo deviceInfo){
        String channel = ChannelUtils.getChannel(NsApp.applicationContext);
        if(!TextUtils.isEmpty(channel) && !TextUtils.equals(channel, NsApp.UMENG_CHANNEL)){
            NsApp.UMENG_CHANNEL = channel;
            NSLog.e("info helper = " + NsApp.UMENG_CHANNEL);
        }

        PackageManager pm = NsApp.applicationContext.getPackageManager();
        try {
            pm.getApplicationInfo(NsApp.applicationContext.getPackageName(), PackageManager.GET_META_DATA);

            channel = TextUtils.isEmpty(channel) ?  "yhread" : channel;

            PackageInfo pi = pm.getPackageInfo(NsApp.applicationContext.getPackageName(), 0);
            deviceInfo.setVersionName(pi.versionName);
            deviceInfo.setVersionCode(pi.versionCode);
            deviceInfo.setChanel("yhread");
            NSLog.e("device  ch  = " + channel);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every string field starts empty and versionCode starts at 0, so unset values read as empty
     * rather than null. androidId has no accessor and is assigned directly.
     */
    public class DeviceInfo{
        public String deviceName = "";
        public String deviceOsVer = "";
        public String deviceNetType = "";
        public String deviceId = "";
        public String androidId = "";
        public String carrierType = "";
        public String versionName = "";
        public int versionCode;
        public String chanel = "";
        public String imeisr = "";

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }



        public String getDeviceOsVer() {
            return deviceOsVer;
        }

        public void setDeviceOsVer(String deviceOsVer) {
            this.deviceOsVer = deviceOsVer;
        }

        public String getDeviceNetType() {
            return deviceNetType;
        }

        public void setDeviceNetType(String deviceNetType) {
            this.deviceNetType = deviceNetType;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getCarrierType() {
            return carrierType;
        }

        public void setCarrierType(String carrierType) {
            this.carrierType = carrierType;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public String getChanel() {
            return chanel;
        }

        public void setChanel(String chanel) {
            this.chanel = chanel;
        }

        public String getImeisr() {
            return imeisr;
        }

        public void setImeisr(String imeisr) {
            this.imeisr = imeisr;
        }
    }
}

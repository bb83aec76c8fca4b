/*
 * An AsyncHttpClient that stamps every request with device, app and user headers and a custom user
 * agent, all fixed at construction, and can route traffic through the system's default proxy.
 * getInstance returns a new client on each call, so each client reads the uid and device values
 * current at that moment. get passes its parameters through NetUtils.makeCommonPrams, while post
 * passes the URL through NetUtils.makePostURL; both send with a null Android context.
 */
package com.ixvavel.sixninexiu.common.net;

import android.net.Proxy;
import android.text.TextUtils;

import app.main.base.NSConfig;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import com.ishumei.smantifraud.SmAntiFraud;
import com.loopj.android.http.RequestParams;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.common.AppCnfSpHelper;
import com.ixvavel.sixninexiu.common.util.DeviceInfoHelper;
import com.ixvavel.sixninexiu.common.util.Utils;

/**
 * 封装基于httpclient的异步Http请求类
 * 
 * 
 */
@SuppressWarnings("rawtypes")
public class NSAsyncHttpClient extends AsyncHttpClient {

	public NSAsyncHttpClient() {
		// false, 80 and 443 are the library's no-HTTP-response fix flag, the HTTP port and the
		// HTTPS port.
		super(false, 80, 443);
		addHeaderParams();
		// The proxy is set only when the config flag is on and the system reports a non-empty host
		// and a positive port.
		if (NSConfig.USE_DEFAULT_HTTP_PROXY) {
			String proxyHost = Proxy.getDefaultHost();
			int proxyPort = Proxy.getDefaultPort();
			if (!TextUtils.isEmpty(proxyHost) && proxyPort > 0) {
				setProxy(proxyHost, proxyPort);
			}
		}
	}

	private void addHeaderParams() {
		addHeader("deviceName", DeviceInfoHelper.getInstance().sDeviceInfo.getDeviceName());
		addHeader("deviceOsVer", DeviceInfoHelper.getInstance().sDeviceInfo.getDeviceOsVer());
		addHeader("deviceNetType", DeviceInfoHelper.getInstance().sDeviceInfo.getDeviceNetType());
		addHeader("deviceId", DeviceInfoHelper.getInstance().sDeviceInfo.getDeviceId());
		addHeader("androidId", DeviceInfoHelper.getInstance().sDeviceInfo.androidId);
		addHeader("carrierType", DeviceInfoHelper.getInstance().sDeviceInfo.getCarrierType());
		addHeader("networkingType", Utils.getNetWorkType());
		addHeader("versionName", "3.9.19");
		addHeader("versionCode", "242");
		addHeader("channel", DeviceInfoHelper.getInstance().sDeviceInfo.getChanel());
		addHeader("imeisr", DeviceInfoHelper.getInstance().sDeviceInfo.getImeisr());
		addHeader("appid", NsApp.applicationContext.getPackageName());
		addHeader("shuMeiDeviceId", getSumeiId());
		// uid is "0" while no user is logged in.
		addHeader("uid", NsApp.mUserBase == null ? "0" : "" + NsApp.mUserBase.getUid());

		/* 设置agent */
		StringBuffer userAgent = new StringBuffer();
		// Yields a value shaped like NSandroid_<device>_AndroidOS:<os version>_APPOS:<version
		// name>.
		userAgent.append("NSandroid");
		userAgent.append("_" + DeviceInfoHelper.getInstance().sDeviceInfo.getDeviceName());
		userAgent.append("_" + "AndroidOS:" + DeviceInfoHelper.getInstance().sDeviceInfo.getDeviceOsVer());
		userAgent.append("_" + "APPOS:" + DeviceInfoHelper.getInstance().sDeviceInfo.getVersionName());
		setUserAgent(userAgent.toString());
	}

	public static NSAsyncHttpClient getInstance() {
		return new NSAsyncHttpClient();
	}

	public RequestHandle get(String url, NSRequestParams params, ResponseHandlerInterface responseHandler) {
		return super.get(null, url, NetUtils.makeCommonPrams(params), responseHandler);
	}

	public String getSumeiId() {
		String sumeiId = "";
		// Resolution order: the in-memory NsApp.verifyId, then the stored preference, then a fresh
		// SmAntiFraud setup whose id is cached in both places. A preference hit does not fill
		// NsApp.verifyId, so later calls read the preference again.
		if (!TextUtils.isEmpty(NsApp.verifyId)) {
			sumeiId = NsApp.verifyId;
		} else {
			sumeiId = AppCnfSpHelper.getInstance().getShuMeiDeviceID();
			if (TextUtils.isEmpty(sumeiId)) {
				SmAntiFraud.SmOption option = new SmAntiFraud.SmOption();
				option.setOrganization(NsApp.ORGANIZATION);
				SmAntiFraud.create(NsApp.applicationContext, option);
				sumeiId = NsApp.verifyId = SmAntiFraud.getDeviceId();
				AppCnfSpHelper.getInstance().setShuMeiDeviceID(SmAntiFraud.getDeviceId());
			}
		}
		return sumeiId;
	}

	public RequestHandle post(String url, NSRequestParams params, ResponseHandlerInterface responseHandler) {
		
		// Parameters are sent unchanged here; only the URL goes through NetUtils.makePostURL.
		return super.post(null, NetUtils.makePostURL(url), params, responseHandler);
	}

	public RequestHandle get(String url, NSRequestParams params, ResponseHandlerInterface responseHandler, boolean b) {
		return super.get(null, url, NetUtils.makeCommonPrams(params), responseHandler);
	}

	@Override
	public RequestHandle post(String url, RequestParams parmas, ResponseHandlerInterface responseHandler) {
		return super.post(null, NetUtils.makePostURL(url), parmas, responseHandler);
	}

}

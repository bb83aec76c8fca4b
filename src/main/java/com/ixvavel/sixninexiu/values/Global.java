package com.ixvavel.sixninexiu.values;

/**
 * Shared codes: the remind dialog kinds, the stock page of the gift panel and the charge types
 * sent to the pay service (the same numbers as NsLive.PAY_SDKWX / PAY_SDKZHIFUBAO).
 */
public class Global {

	public static final int REMIND_USER_TYPE_WARN = 2;
	public static final int REMIND_USER_TYPE_SHOP = 3;

	/** Category index of the gift panel's stock page, after every real category. */
	public static final int KuCunIndex = 100;

	public static final int WEIXIN_CHARGE_TYPE = 181;
	public static final int ALIPAY_CHARGE_TYPE = 182;
}

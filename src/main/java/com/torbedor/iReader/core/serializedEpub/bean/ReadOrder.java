package com.torbedor.iReader.core.serializedEpub.bean;

/**
 * The order of a paid chapter as the reading back end answers it: which chapter (downloadInfo),
 * its price (chargingInfo), the fee page's buttons and balance (mFeePreInfo), and the chapter's
 * preview text once it is loaded (mPreReadValue).
 */
public class ReadOrder {
    public DownloadInfo downloadInfo;
    public ChargingInfo chargingInfo;
    public FeePreInfo mFeePreInfo;
    public String mPreReadValue;
}

package com.torbedor.iReader.core.serializedEpub.bean;

/**
 * The fee page of a chapter: the price and the reader's balance as shown, whether the next
 * chapters are bought by themselves, its buttons and its ad entry.
 */
public class FeePreInfo {
    public String mPrice;
    public String mAmount;
    public boolean mAutoBuySwitch;
    public FeeButton[] mFeeButtons;
    public FeeButton mAdInfo;
}

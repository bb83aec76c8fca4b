package com.torbedor.iReader.core.serializedEpub.bean;

/**
 * What a chapter costs (in yuan; the fee page shows it times 100 as coins) and the discount line.
 */
public class ChargingInfo {
    public float price;
    public String discountInfo;
}

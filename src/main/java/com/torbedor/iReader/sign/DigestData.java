package com.torbedor.iReader.sign;

import java.io.Serializable;

/**
 * One digest of the shelf header (a line of a book, or a picture when mDataType is 1). The
 * default digest (isDefault) stands in until the server sends one.
 */
public class DigestData implements Serializable {

    public String mID;
    public int mDataType;
    public String mDigest;
    public String mPic;
    public boolean isDefault;
}

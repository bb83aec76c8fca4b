/*
 * Models an ad response as a header plus a list of ads. The outer object carries the version
 * string, error code, message, ad type and ad count; objAds holds one ObjAdsBean per ad. Both
 * classes expose public fields with direct getters and setters, and both implement Serializable.
 * Nothing links intADCount to the real size of objAds, and nothing checks intError before the list
 * is read.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class ThirdADInfoBean implements Serializable {

    /**
     * Fixed stream version for the outer class only. The nested class declares none of its own.
     */
    public static final long serialVersionUID = 1L;

    public String strApiVersion;
    /**
     * intError and strMsg are stored as received. No code here treats any value as success or
     * failure.
     */
    public int intError;
    public String strMsg;
    /**
     * Despite its prefix, intAdType is a String. Comparing it to a number needs an explicit parse.
     */
    public String intAdType;
    /**
     * intADCount is independent of objAds. For example, it may read 3 while objAds holds 2 entries
     * or is null, so loops should use the list itself.
     */
    public int intADCount;
    /**
     * The list may be null until set. Serializing the outer object succeeds only if the list
     * implementation and every element are serializable.
     */
    public List<ObjAdsBean> objAds;

    public String getStrApiVersion() {
        return strApiVersion;
    }

    public void setStrApiVersion(String strApiVersion) {
        this.strApiVersion = strApiVersion;
    }

    public int getIntError() {
        return intError;
    }

    public void setIntError(int intError) {
        this.intError = intError;
    }

    public String getStrMsg() {
        return strMsg;
    }

    public void setStrMsg(String strMsg) {
        this.strMsg = strMsg;
    }

    public String getIntAdType() {
        return intAdType;
    }

    public void setIntAdType(String intAdType) {
        this.intAdType = intAdType;
    }

    public int getIntADCount() {
        return intADCount;
    }

    public void setIntADCount(int intADCount) {
        this.intADCount = intADCount;
    }

    public List<ObjAdsBean> getObjAds() {
        return objAds;
    }

    public void setObjAds(List<ObjAdsBean> objAds) {
        this.objAds = objAds;
    }

    @Override
    public String toString() {
        // Prints objAds through the list's own toString, which calls ObjAdsBean.toString on each
        // element, so one call dumps every ad. A null list prints as null.
        return "ThirdADInfoBean{" +
                "strApiVersion='" + strApiVersion + '\'' +
                ", intError=" + intError +
                ", strMsg='" + strMsg + '\'' +
                ", intAdType='" + intAdType + '\'' +
                ", intADCount=" + intADCount +
                ", objAds=" + objAds +
                '}';
    }

    /**
     * Because this class declares no serialVersionUID, the runtime computes one from the class
     * shape. Adding, removing or retyping a field changes that value, and streams written before
     * the change then fail to load.
     */
    public static class ObjAdsBean implements Serializable {

        /**
         * Identifiers for the ad, its type and its material are Strings, while intStuffType,
         * intFullScreen and intActionType are ints. None of them is checked against a set of
         * allowed values.
         */
        public String strAdId;
        public int intStuffType;
        public String strImageUrl;
        public String strTitle;
        public String strContent;
        public String strIconImageUrl;
        public String strLinkUrl;
        public String strADtypeId;
        public String strStuffId;
        /**
         * strStuffWidth and strStuffHeight are ints despite their prefix, so they can be used in
         * size arithmetic without parsing. Zero is stored as given.
         */
        public int strStuffWidth;
        public int strStuffHeight;
        public int intFullScreen;
        public int intActionType;
        public String strExt;
        /**
         * The tracking lists come in two kinds. List<String> fields hand back URL strings
         * directly. List<?> fields accept a list of any element type, and their getters yield
         * elements only as Object, so callers must check and cast each one.
         */
        public List<String> arrViewTrackUrl;
        public List<?> arrViewTrackUrl2;
        public List<String> arrClickTrackUrl;
        public List<?> arrClickTrackUrl2;
        /**
         * A List<?> whose elements are not Serializable makes serializing the enclosing ad, and so
         * the outer response, throw NotSerializableException.
         */
        public List<?> arrConvertTrackUrl;
        public List<String> arrDownloadTrackUrl;
        public List<String> arrDownloadedTrakUrl;
        public List<String> arrIntalledTrackUrl;
        public List<?> arrIntalledAppOpenTrackUrl;

        public String getStrAdId() {
            return strAdId;
        }

        public void setStrAdId(String strAdId) {
            this.strAdId = strAdId;
        }

        public int getIntStuffType() {
            return intStuffType;
        }

        public void setIntStuffType(int intStuffType) {
            this.intStuffType = intStuffType;
        }

        public String getStrImageUrl() {
            return strImageUrl;
        }

        public void setStrImageUrl(String strImageUrl) {
            this.strImageUrl = strImageUrl;
        }

        public String getStrTitle() {
            return strTitle;
        }

        public void setStrTitle(String strTitle) {
            this.strTitle = strTitle;
        }

        public String getStrContent() {
            return strContent;
        }

        public void setStrContent(String strContent) {
            this.strContent = strContent;
        }

        public String getStrIconImageUrl() {
            return strIconImageUrl;
        }

        public void setStrIconImageUrl(String strIconImageUrl) {
            this.strIconImageUrl = strIconImageUrl;
        }

        public String getStrLinkUrl() {
            return strLinkUrl;
        }

        public void setStrLinkUrl(String strLinkUrl) {
            this.strLinkUrl = strLinkUrl;
        }

        public String getStrADtypeId() {
            return strADtypeId;
        }

        public void setStrADtypeId(String strADtypeId) {
            this.strADtypeId = strADtypeId;
        }

        public String getStrStuffId() {
            return strStuffId;
        }

        public void setStrStuffId(String strStuffId) {
            this.strStuffId = strStuffId;
        }

        public int getStrStuffWidth() {
            return strStuffWidth;
        }

        public void setStrStuffWidth(int strStuffWidth) {
            this.strStuffWidth = strStuffWidth;
        }

        public int getStrStuffHeight() {
            return strStuffHeight;
        }

        public void setStrStuffHeight(int strStuffHeight) {
            this.strStuffHeight = strStuffHeight;
        }

        public int getIntFullScreen() {
            return intFullScreen;
        }

        public void setIntFullScreen(int intFullScreen) {
            this.intFullScreen = intFullScreen;
        }

        public int getIntActionType() {
            return intActionType;
        }

        public void setIntActionType(int intActionType) {
            this.intActionType = intActionType;
        }

        public String getStrExt() {
            return strExt;
        }

        public void setStrExt(String strExt) {
            this.strExt = strExt;
        }

        public List<String> getArrViewTrackUrl() {
            return arrViewTrackUrl;
        }

        public void setArrViewTrackUrl(List<String> arrViewTrackUrl) {
            this.arrViewTrackUrl = arrViewTrackUrl;
        }

        /**
         * The wildcard getter hands out the stored list itself. Code that holds it sees later
         * changes made through the same reference.
         */
        public List<?> getArrViewTrackUrl2() {
            return arrViewTrackUrl2;
        }

        public void setArrViewTrackUrl2(List<?> arrViewTrackUrl2) {
            this.arrViewTrackUrl2 = arrViewTrackUrl2;
        }

        public List<String> getArrClickTrackUrl() {
            return arrClickTrackUrl;
        }

        public void setArrClickTrackUrl(List<String> arrClickTrackUrl) {
            this.arrClickTrackUrl = arrClickTrackUrl;
        }

        public List<?> getArrClickTrackUrl2() {
            return arrClickTrackUrl2;
        }

        public void setArrClickTrackUrl2(List<?> arrClickTrackUrl2) {
            this.arrClickTrackUrl2 = arrClickTrackUrl2;
        }

        public List<?> getArrConvertTrackUrl() {
            return arrConvertTrackUrl;
        }

        public void setArrConvertTrackUrl(List<?> arrConvertTrackUrl) {
            this.arrConvertTrackUrl = arrConvertTrackUrl;
        }

        public List<String> getArrDownloadTrackUrl() {
            return arrDownloadTrackUrl;
        }

        public void setArrDownloadTrackUrl(List<String> arrDownloadTrackUrl) {
            this.arrDownloadTrackUrl = arrDownloadTrackUrl;
        }

        public List<String> getArrDownloadedTrakUrl() {
            return arrDownloadedTrakUrl;
        }

        public void setArrDownloadedTrakUrl(List<String> arrDownloadedTrakUrl) {
            this.arrDownloadedTrakUrl = arrDownloadedTrakUrl;
        }

        public List<String> getArrIntalledTrackUrl() {
            return arrIntalledTrackUrl;
        }

        public void setArrIntalledTrackUrl(List<String> arrIntalledTrackUrl) {
            this.arrIntalledTrackUrl = arrIntalledTrackUrl;
        }

        public List<?> getArrIntalledAppOpenTrackUrl() {
            return arrIntalledAppOpenTrackUrl;
        }

        public void setArrIntalledAppOpenTrackUrl(List<?> arrIntalledAppOpenTrackUrl) {
            this.arrIntalledAppOpenTrackUrl = arrIntalledAppOpenTrackUrl;
        }

        @Override
        public String toString() {
            // Fields are printed in declaration order except arrConvertTrackUrl, which comes after
            // arrIntalledTrackUrl. Lists print through their own toString, and a null list shows
            // as null.
            return "ObjAdsBean{" +
                    "strAdId='" + strAdId + '\'' +
                    ", intStuffType=" + intStuffType +
                    ", strImageUrl='" + strImageUrl + '\'' +
                    ", strTitle='" + strTitle + '\'' +
                    ", strContent='" + strContent + '\'' +
                    ", strIconImageUrl='" + strIconImageUrl + '\'' +
                    ", strLinkUrl='" + strLinkUrl + '\'' +
                    ", strADtypeId='" + strADtypeId + '\'' +
                    ", strStuffId='" + strStuffId + '\'' +
                    ", strStuffWidth=" + strStuffWidth +
                    ", strStuffHeight=" + strStuffHeight +
                    ", intFullScreen=" + intFullScreen +
                    ", intActionType=" + intActionType +
                    ", strExt='" + strExt + '\'' +
                    ", arrViewTrackUrl=" + arrViewTrackUrl +
                    ", arrViewTrackUrl2=" + arrViewTrackUrl2 +
                    ", arrClickTrackUrl=" + arrClickTrackUrl +
                    ", arrClickTrackUrl2=" + arrClickTrackUrl2 +
                    ", arrDownloadTrackUrl=" + arrDownloadTrackUrl +
                    ", arrDownloadedTrakUrl=" + arrDownloadedTrakUrl +
                    ", arrIntalledTrackUrl=" + arrIntalledTrackUrl +
                    ", arrConvertTrackUrl=" + arrConvertTrackUrl +
                    ", arrIntalledAppOpenTrackUrl=" + arrIntalledAppOpenTrackUrl +
                    '}';
        }
    }
}

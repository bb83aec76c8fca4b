/*
 * Holds one advertisement or splash-screen entry: timing, title, app download and package data,
 * icon and picture URLs, countdown, link and display flags. Every value is stored as given; the
 * class performs no parsing, so callers must convert stime, etime and down_time before doing
 * arithmetic with them.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class AdvertiseMent implements Serializable {
    /**
     * Fixed serialization version; changing it breaks deserializing copies saved under this value.
     */
    public static final long serialVersionUID = 1L;
    public String id;
    /**
     * stime and etime are Strings here, unlike the long times in AdvertiseInfo, so the two classes
     * cannot share time-handling code without conversion.
     */
    public String stime;
    public String etime;
    public String title;
    public String download_url;
    public String package_name;
    public String action_class_and;
    public String icon_url;
    public String pic_url;
    /**
     * The only field with a non-null default: a new instance already holds "1", so a caller that
     * never sets it still gets a value rather than null.
     */
    public String down_time = "1";  //闪屏倒计时
    public String rid;
    public String open_name;        //打开方式
    public String link_url;        //链接地址
    /**
     * An int, so an unset flag reads 0.
     */
    public int show_icon;         //闪屏图片上，是否显示图标
    /**
     * Kept as a String; no set of allowed values is enforced.
     */
    public String ad_type;         //广告类型

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getAction_class_and() {
        return action_class_and;
    }

    public void setAction_class_and(String action_class_and) {
        this.action_class_and = action_class_and;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getDown_time() {
        return down_time;
    }

    public void setDown_time(String down_time) {
        this.down_time = down_time;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getOpen_name() {
        return open_name;
    }

    public void setOpen_name( String open_name ) {
        this.open_name = open_name;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url( String link_url ) {
        this.link_url = link_url;
    }

    public  int getShow_icon() {
        return show_icon;
    }

    public void setShow_icon( int show_icon ) {
        this.show_icon = show_icon;
    }

    public String getAd_type() {
		return ad_type;
	}

	public void setAd_type(String ad_type) {
		this.ad_type = ad_type;
	}

}

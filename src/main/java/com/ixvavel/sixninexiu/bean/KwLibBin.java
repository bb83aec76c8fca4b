/*
 * Holds a download URL string and an integer version number, with plain getters and setters and no
 * checks on either value.
 */
package com.ixvavel.sixninexiu.bean;

public class KwLibBin {
	public String downloadUrl;
	public int version;
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public int getVersion() {
		return version;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	
}

/*
 * Holds an update notice: a version string, content text, a download URL and a force flag, each
 * with a plain getter and setter. No comparison or parsing of the version happens here.
 */
package com.ixvavel.sixninexiu.bean;

public class UpdateInfo {

	public String version;
	public String content;
	public String downloadUrl;
	/**
	 * The field is named isForceUpdate, but its accessors are isForceUpdate and setForceUpdate.
	 * Bean-property tools therefore see a property named forceUpdate, while field-based mapping
	 * uses isForceUpdate, and the two names must be kept in line.
	 */
	public boolean isForceUpdate;
	public String getContent() {
		return content;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public String getVersion() {
		return version;
	}
	public boolean isForceUpdate() {
		return isForceUpdate;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	public void setForceUpdate(boolean isForceUpdate) {
		this.isForceUpdate = isForceUpdate;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	
}

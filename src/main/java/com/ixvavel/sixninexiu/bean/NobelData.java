/*
 * Holds three separate lists of Nobel records, each set on its own. A list that is never assigned
 * stays null, so callers must check for null before iterating.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;
import java.util.List;

public class NobelData implements Serializable {
	/**
	 * Serialization version id; stored instances stay readable while this stays 1L and the fields
	 * stay compatible.
	 */
	public static final long serialVersionUID = 1L;
	public List<Nobel> guardlist;
	public List<Nobel> nbuytimelist;
	public List<Nobel> hbuytimelist;

	public List<Nobel> getGuardlist() {
		return guardlist;
	}

	public List<Nobel> getHbuytimelist() {
		return hbuytimelist;
	}

	public List<Nobel> getNbuytimelist() {
		return nbuytimelist;
	}

	public void setGuardlist(List<Nobel> guardlist) {
		this.guardlist = guardlist;
	}

	public void setHbuytimelist(List<Nobel> hbuytimelist) {
		this.hbuytimelist = hbuytimelist;
	}

	public void setNbuytimelist(List<Nobel> nbuytimelist) {
		this.nbuytimelist = nbuytimelist;
	}

}

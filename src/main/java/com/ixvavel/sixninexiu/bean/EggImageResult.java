/*
 * Holds three image path strings under the names eggpatha, eggpathb and eggpathc, each read and
 * written directly with no validation; unset paths are null.
 */
package com.ixvavel.sixninexiu.bean;

public class EggImageResult {
	
	public String eggpatha;
	
	public String eggpathb;
	
	public String eggpathc;

	public String getEggpatha() {
		return eggpatha;
	}

	public String getEggpathb() {
		return eggpathb;
	}

	public String getEggpathc() {
		return eggpathc;
	}

	public void setEggpatha(String eggpatha) {
		this.eggpatha = eggpatha;
	}

	public void setEggpathb(String eggpathb) {
		this.eggpathb = eggpathb;
	}

	public void setEggpathc(String eggpathc) {
		this.eggpathc = eggpathc;
	}
	

}

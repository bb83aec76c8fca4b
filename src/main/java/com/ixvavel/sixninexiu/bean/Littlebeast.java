/*
 * Serializable holder of a health value kept as text and an integer show value, both passed
 * through unchanged by their accessors.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class Littlebeast implements Serializable {

	public static final long serialVersionUID = 1L;

	public String health;
	public int show;

	public String getHealth() {
		return health;
	}

	public int getShow() {
		return show;
	}

	public void setHealth(String health) {
		this.health = health;
	}

	public void setShow(int show) {
		this.show = show;
	}

}

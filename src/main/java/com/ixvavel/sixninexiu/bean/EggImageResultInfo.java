/*
 * Pairs an int code with one EggImageResult payload; both accessors are direct, and the payload is
 * null until set.
 */
package com.ixvavel.sixninexiu.bean;

import java.io.Serializable;

public class EggImageResultInfo implements Serializable {

	public int code;
	public EggImageResult data;

	public int getCode() {
		return code;
	}

	public EggImageResult getData() {
		return data;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setData(EggImageResult data) {
		this.data = data;
	}

}

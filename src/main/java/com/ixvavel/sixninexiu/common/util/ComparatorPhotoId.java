/*
 * Orders anchor photos by id, largest first, through a shared instance from getInstance; equal ids
 * compare as 0.
 */
package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.bean.AnchorPhotoInfo;

import java.util.Comparator;

public class ComparatorPhotoId implements Comparator<AnchorPhotoInfo> {

	public static ComparatorPhotoId instance;

	public static ComparatorPhotoId getInstance() {
		if (instance == null) {
			instance = new ComparatorPhotoId();
		}
		return instance;
	}

	@Override
	public int compare(AnchorPhotoInfo lhs, AnchorPhotoInfo rhs) {
		if (lhs.getId() > rhs.getId()) {
			return -1;
		}
		if (lhs.getId() < rhs.getId()) {
			return 1;
		}
		return 0;
	}

}

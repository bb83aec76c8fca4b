/*
 * Orders users by weight, highest first, through a shared instance; equal weights compare as 0, so
 * a stable sort keeps their order.
 */
package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.bean.UserBase;

import java.util.Comparator;

public class ComparatorAudience implements Comparator<UserBase> {
	
	public static ComparatorAudience instance ;
	public static ComparatorAudience getInstance() {
		if(instance==null){
			instance = new ComparatorAudience();
		}
		return instance;
	}

	@Override
	public int compare(UserBase lhs, UserBase rhs) {
		if(lhs.getWeight() > rhs.getWeight()){
			return -1;
		}
		if(lhs.getWeight() < rhs.getWeight()){
			return 1;
		}
		return 0;
	}

	
}

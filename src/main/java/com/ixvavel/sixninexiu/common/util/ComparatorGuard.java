/*
 * Orders guards so that those online (1) come before those offline (2); a shared instance comes
 * from getInstance.
 */
package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.bean.GuardEntity;

import java.util.Comparator;

public class ComparatorGuard implements Comparator<GuardEntity> {

	public static ComparatorGuard instance;
	public final int ONLINE = 1; // 在线
	public final int OFFLINE = 2; // 离线

	public static ComparatorGuard getInstance() {
		if (instance == null) {
			instance = new ComparatorGuard();
		}
		return instance;
	}

	@Override
	public int compare(GuardEntity lhs, GuardEntity rhs) {
		// Only a mixed online/offline pair is decided here. Any other pairing, such as both
		// online, falls through to level and then wealth, each highest first.
		if (lhs.getOnline() == OFFLINE && rhs.getOnline() == ONLINE) {
			return 1;
		} else if (lhs.getOnline() == ONLINE && rhs.getOnline() == OFFLINE) {
			return -1;
		} else {
			if (lhs.getLevel() > rhs.getLevel()) {
				return -1;
			}
			if (lhs.getLevel() < rhs.getLevel()) {
				return 1;
			}
			if (lhs.getWealth() > rhs.getWealth()) {
				return -1;
			}
			if (lhs.getWealth() < rhs.getWealth()) {
				return 1;
			}
			return 0;
		}

	}

}

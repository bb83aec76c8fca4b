/*
 * Banner item whose type selects its layout and binding in BannerAdapter.
 */
package com.ixvavel.sixninexiu.view.banner.live;

public interface IBanner {
	int getType();
}

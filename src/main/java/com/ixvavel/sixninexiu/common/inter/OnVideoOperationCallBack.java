/*
 * Callback with two click actions, delete and save, for implementers.
 */
package com.ixvavel.sixninexiu.common.inter;

public interface OnVideoOperationCallBack {
	
	public void onDeleteClick();
	
	public void onSaveClick();
	
}

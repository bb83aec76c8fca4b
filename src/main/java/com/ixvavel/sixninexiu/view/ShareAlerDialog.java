package com.ixvavel.sixninexiu.view;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The share dialog of a room.
 */
public class ShareAlerDialog extends AlertDialog {

	public ShareAlerDialog(Context context) {
		super(context);
	}
}

/*
 * Builds EditText fields for dialogs that cap the input length with an InputFilter and can attach
 * a TextWatcher. The getView overloads differ only in hint, limit and watcher. Most of them pass
 * through createLimitedEditText, which adds a watcher that shows a toast at the limit. All of them
 * end in createEditText, which inflates the field, applies the filter, hint, text size, padding
 * and margins, and attaches the watcher last.
 */
package com.torbedor.iReader.ui.view.widget.dialog.helper;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

import com.cherry.entertainment.R;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

public class EditDialogHelper {

	/**
	 * Limit used by every overload that takes no maxLength argument.
	 */
	public static final int DEFAULT_MAX_LENGTH = 200;

	/**
	 * The limit watcher calls this to build its toast text, which has the length number placed in
	 * a fixed phrase.
	 */
	public static String getMaxLengthTip(int length){
		return buildMaxLengthTip(length);
	}

	public static String buildMaxLengthTip(int length){
		return "最多可输入" + length + "个字哦~";
	}

	public static EditText getView(final Activity activity) {
		return createLimitedEditText(activity, null, DEFAULT_MAX_LENGTH);
	}


	/**
	 * The LengthFilter stops the text from growing past maxLength, so the length never goes above
	 * it. With maxLength 200, the toast is shown after any change that leaves exactly 200
	 * characters in the field.
	 */
	public static EditText createLimitedEditText(final Activity activity, CharSequence hint, final int maxLength){
		return createEditText(activity, hint, maxLength, new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						if (s.length() >= maxLength) {
							APP.showToast(getMaxLengthTip(maxLength));
						}
					}
				});
	}

	public static EditText getView(final Activity activity, int maxLength) {
		return createLimitedEditText(activity, null, maxLength);
	}

	public static EditText createEditText(final Activity activity, CharSequence hint, int maxLength, TextWatcher textWatcher){
		// The layout's root view must itself be an EditText, or this cast throws. The null parent
		// means no parent layout params are applied.
		final EditText edit = (EditText) View.inflate(activity, R.layout.alert_simple_edit_confirm, null);
		edit.setFilters(new InputFilter[]{
				new InputFilter.LengthFilter(maxLength)
		});

		edit.setHint(hint);

		TypedValue tv = new TypedValue();
		// Resolves references to get the raw dimension. complexToFloat keeps only the number, and
		// setTextSize(float) treats it as sp, so a 14sp resource gives 14sp text.
		APP.getResources().getValue(R.dimen.sp_14, tv, true);
		edit.setTextSize(TypedValue.complexToFloat(tv.data));

		int paddingLeft = APP.getResources().getDimensionPixelSize(R.dimen.dp_12);
		int paddingTop = APP.getResources().getDimensionPixelSize(R.dimen.dp_11);
		// Right and bottom padding mirror left and top, so the field is padded evenly on opposite
		// sides.
		int paddingRight = paddingLeft;
		int paddingBottom = paddingTop;
		edit.setPadding(paddingLeft, paddingTop,
				paddingRight, paddingBottom);

		Util.applyAlertDialogCenterMargin(edit);

		edit.addTextChangedListener(textWatcher);
		return edit;
	}

	public static EditText getView(Activity activity, String hint) {
		return createLimitedEditText(activity, hint, DEFAULT_MAX_LENGTH);
	}

    public static EditText getView(Activity activity, String hint, int maxLength) {
        return createLimitedEditText(activity, hint, maxLength);
    }

	/**
	 * The caller's watcher replaces the limit watcher, so this variant still caps the length but
	 * shows no toast.
	 */
	public static EditText getView(Activity activity, String hint, TextWatcher textWatcher) {
		return createEditText(activity, hint, DEFAULT_MAX_LENGTH, textWatcher);
	}

}

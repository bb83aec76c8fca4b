/*
 * Draws a preference row from preference_center_horiz, with a centred title and a bottom divider
 * set from custom XML attributes or setter calls. Values are kept in fields and pushed into the
 * row's views in onBindView, because those views exist only once the framework binds the layout.
 * Setter calls made before binding take effect at that bind.
 */
package com.torbedor.iReader.setting.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cherry.entertainment.R;

public class PreferenceCenterHoriz extends Preference {

	public String title; // title

	public boolean lineVisible; // Whether bottom divider line shows

	public Context context;

	public View itemContentView;
	public View itemLineView;
	public TextView itemContentTextView;

	public PreferenceCenterHoriz(Context context) {
		this(context, null);
	}

	public PreferenceCenterHoriz(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PreferenceCenterHoriz(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		// Reads only the customtitle and line attributes; when they are absent, lineVisible stays
		// false and title stays null.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.PreferenceCustom, defStyle, 0);
		int N = a.getIndexCount();
		for (int i = 0; i < N; i++) {
			int attr = a.getIndex(i);

            if (attr == R.styleable.PreferenceCustom_ireader_v1_customtitle) {
				title = a.getString(attr);

            } else if (attr == R.styleable.PreferenceCustom_ireader_v1_line) {
				lineVisible = a.getBoolean(attr, false);
			}
		}
		a.recycle();

		initLayout(context);
	}

	private void initLayout(Context context) {
		this.context = context;
		setLayoutResource(R.layout.preference_center_horiz);
	}

	@Override
	public void onBindView(View view) {
		super.onBindView(view);

		itemContentView = (View) view.findViewById(R.id.item_content);
		itemContentTextView = (TextView) view.findViewById(R.id.item_content_text);
		itemLineView = (View) view.findViewById(R.id.item_line);
		// Reapplies the stored title and line state to the freshly bound views; a null or empty
		// title leaves the text as the layout sets it.
		setTitle(title);
		setLineVisible(lineVisible);
		itemContentView.setBackgroundResource(R.drawable.drawable_common_theme_background);
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		setTitleText(title == null ? null : title.toString());
	}

	private void setTitleText(String text) {
		// Empty or null text is ignored, so once a title is set it cannot be cleared.
		if (!TextUtils.isEmpty(text)) {
			title = text;
			if (itemContentTextView != null) {
				itemContentTextView.setText(title);
			}
		}
	}

	public void setLineVisible(boolean visible) {
		lineVisible = visible;
		// Before binding, only the field changes. GONE is used rather than INVISIBLE, so a hidden
		// line takes no space.
		if (itemLineView != null) {
			if (visible) {
				itemLineView.setVisibility(View.VISIBLE);
			} else {
				itemLineView.setVisibility(View.GONE);
			}
		}

	}
}

/*
 * A full-size RelativeLayout placeholder that centers a small gray message and puts a fixed-size
 * image above it, 15dp higher. Both children are built in code when the view is constructed, and
 * the message can be replaced later.
 */
package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cherry.entertainment.R;

import com.torbedor.iReader.tools.Util;

/**
 * 空View
 */
public class EmptyView extends RelativeLayout {

	public TextView textView;
	public ImageView imageView;

	public EmptyView(Context context) {
		this(context, null);
	}

	public EmptyView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EmptyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initView(context);
	}

	private void initView(Context context) {
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		textView = new TextView(context);
		// The id is needed so the image's ABOVE rule can refer to this TextView.
		textView.setId(R.id.id_download_empty);
		textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		((LayoutParams) textView.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		((LayoutParams) textView.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		textView.setGravity(Gravity.CENTER);
		textView.setText(context.getString(R.string.downloading_empty));
		textView.setTextSize(12f);
		textView.setTextColor(Color.parseColor("#FF999999"));

		imageView = new ImageView(context);
		// A fixed 150 by 90 dp box, converted to pixels for the current screen density.
		imageView.setLayoutParams(new LayoutParams(Util.dipToPixel(context, 150), Util.dipToPixel(context, 90)));
		((LayoutParams) imageView.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		((LayoutParams) imageView.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		((LayoutParams) imageView.getLayoutParams()).addRule(RelativeLayout.ABOVE, textView.getId());
		((LayoutParams) imageView.getLayoutParams()).bottomMargin = Util.dipToPixel(context, 15);
		imageView.setImageResource(R.drawable.icon_download_empty);

		addView(imageView);
		addView(textView);
	}
	
	public void setEmptyText(String emptyText) {
		// Null or empty text is ignored, so the default string or the last text set stays in
		// place.
		if (TextUtils.isEmpty(emptyText)) return;
		
		textView.setText(emptyText);
	}

}

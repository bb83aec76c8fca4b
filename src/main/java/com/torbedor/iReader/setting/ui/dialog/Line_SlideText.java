/*
 * A row view with a title TextView and a value TextView, built on ABSPluginView. init inflates a
 * layout into this view, reads an optional value colour from XML, takes the first two children as
 * title and value, and applies any non-zero colours. Every text setter first calls applyStyle,
 * which sets the background, registers the click handler and applies any stored left padding.
 * Clicks are forwarded to the ListenerSlideText if one has been set.
 */
package com.torbedor.iReader.setting.ui.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cherry.entertainment.R;

import com.torbedor.iReader.View.box.ABSPluginView;
import com.torbedor.iReader.View.box.listener.ListenerSlideText;
import com.torbedor.iReader.cache.VolleyLoader;

public class Line_SlideText extends ABSPluginView {

    public TextView valueView;
    public TextView titleView;
    public ListenerSlideText listener;


	public Line_SlideText(Context context) {
		this(context, null);
	}

	public Line_SlideText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	public void setText(String text) {
		applyStyle();
		titleView.setText(text);
		// setTexts does not make the value view visible again, so after this call the row keeps
		// its value hidden.
		valueView.setVisibility(View.GONE);
	}

	public void setTextWithFlag(String text1, boolean show) {
		applyStyle();
        titleView.setText(text1);
	}
	
	public void setTexts(String text1, String value) {
		applyStyle();
        titleView.setText(text1);
		valueView.setText(value);
	}

	public void setLeftIcon(int resId) {
		// A resId of 0 leaves any existing icon in place. Bounds are set by hand because
		// setCompoundDrawables draws nothing for a drawable without bounds; here the bounds match
		// the bitmap's pixel size.
		if (resId != 0) {
			Bitmap bt = VolleyLoader.getInstance().get(getContext(),
					resId);
			Drawable drawable = new BitmapDrawable(bt);
			drawable.setBounds(0, 0, bt.getWidth(), bt.getHeight());
			titleView.setCompoundDrawables(drawable, null,
					null, null);
		}
	}

	public void setLeftIconPadding(int padding){
		titleView.setCompoundDrawablePadding(padding);
	}

	public void setLeftPadding(int padding) {
		// The padding is only stored here. It reaches the title at the next setText, setTexts or
		// setTextWithFlag call, through applyStyle.
		this.padding = padding;
	}
	public void setRightIcon(int resId) {
		if (resId != 0) {
			Bitmap bt = VolleyLoader.getInstance().get(getContext(),
					resId);
			Drawable drawable = new BitmapDrawable(bt);
			drawable.setBounds(0, 0, bt.getWidth(), bt.getHeight());
			valueView.setCompoundDrawables(null, null,
					drawable, null);
		}
	}

	public void setRightPadding(int padding) {
		// This has no effect while the value view is hidden, for example after setText.
		if (valueView.getVisibility()==View.VISIBLE){
			valueView.setPadding(padding,0,padding,0);
		}
	}

	public int padding;
	@Override
	public void init(Context context, AttributeSet attrs, int defStyle) {
		// With attachToRoot true, the inflated views are added to this view. getChildAt(0) and
		// getChildAt(1) below then read them as the title and the value.
		LayoutInflater.from(context).inflate(R.layout.plugin_view_slide_text_free, this, true);
		super.init(context, attrs, defStyle);
		
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.plugin_attr);
		// mValueColor is replaced only when the attribute is present. A colour value of 0 is
		// treated as unset below and is never applied.
		if (a
				.hasValue(R.styleable.plugin_attr_ireader_v1_plugin_color_Subject_Value)) {
			mValueColor = a
					.getColor(
							R.styleable.plugin_attr_ireader_v1_plugin_color_Subject_Value,
							0);
		}

        titleView = (TextView) getChildAt(0);
        valueView = (TextView) getChildAt(1);
		if (mSubjectColor != 0) {
			titleView.setTextColor(mSubjectColor);
		}
		if (mValueColor != 0) {
			valueView
					.setTextColor(mValueColor);
		}
		a.recycle();
	}

    @Override
	public void setBackgroundResource(int resid) {
		super.setBackgroundResource(resid);
	}

    @Override
	public void setSubjectColor(int color) {
		super.setSubjectColor(color);
		// Zero counts as no colour. The colour is applied to titleView only after init has found
		// it.
		if (mSubjectColor != 0 && titleView!=null) {
			titleView.setTextColor(mSubjectColor);
		}
	}


	public OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// A click before setListener, or with a null listener, does nothing.
			if (listener!=null){
				listener.onSlideClick(Line_SlideText.this);
			}
		}
	};

	private void applyStyle() {
        if (mBackgroundId != 0) {
            setBackgroundResource(mBackgroundId);
        }
		setOnClickListener(clickListener);
		if (padding != 0) {
			// Only the left padding is set; the top, right and bottom padding are reset to 0.
			titleView.setPadding(padding,0,0,0);
		}
	}

	public void setTitleGravity(int gravity) {
		titleView.setGravity(gravity);
	}

	public void setListener(ListenerSlideText listener) {
		this.listener = listener;
	}
}

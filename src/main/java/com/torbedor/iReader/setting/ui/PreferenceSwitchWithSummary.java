/*
 * A SwitchPreference whose row shows a title, a summary line, a switch and an optional divider,
 * using its own layout. The constructor reads the custom title, summary and divider flag from XML.
 * onBindView looks up each bound row's views, pushes the stored title, checked state, divider flag
 * and summary onto them, and attaches a listener that sends taps through callChangeListener. The
 * title and summary fields are what getSummary and each bind read back, and the setters update
 * those fields even when no row is bound yet.
 */
package com.torbedor.iReader.setting.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.SwitchPreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.cherry.entertainment.R;

public class PreferenceSwitchWithSummary extends SwitchPreference {
	public View contentView;
    public String title;
    public String summary;
    public int reservedValue;
	public boolean lineVisible;
    public View lineView;

    public TextView titleView;
    public TextView summaryView;
    public Switch switchButton;
    public boolean showSwitch = true;
	public PreferenceSwitchWithSummary(Context context) {
		this(context, null);
	}

	public PreferenceSwitchWithSummary(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PreferenceSwitchWithSummary(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Only attributes present in XML are visited. Any that are absent leave title and summary
		// null and lineVisible false.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PreferenceCustom,
				defStyle, 0);
		int N = a.getIndexCount();
		for (int i = 0; i < N; i++) {
			int attr = a.getIndex(i);
			if (attr == R.styleable.PreferenceCustom_ireader_v1_customtitle) {
				title = a.getString(attr);
			} else if (attr == R.styleable.PreferenceCustom_ireader_v1_summary) {
				summary = a.getString(attr);
			} else if (attr == R.styleable.PreferenceCustom_ireader_v1_line) {
				lineVisible = a.getBoolean(attr, false);
			}
		}
		// The TypedArray is returned to the pool here, so all reads have to come before this call.
		a.recycle();
		
        initLayout(context);
	}
	
	public Context context;
    private void initLayout(Context context) {
        this.context = context;
		// onBindView looks up item_content, item_title, item_summary, switch_button and item_line
		// in this layout, and it dereferences all but item_summary.
		setLayoutResource(R.layout.preference_switch_with_summary);
	}
	
	public void setLineVisible(boolean visible) {
		this.lineVisible = visible;
		// With no bound row yet, only the flag is saved, and the next onBindView applies it.
		if (lineView != null) {
			if (visible) {
				lineView.setVisibility(View.VISIBLE);
			} else {
				lineView.setVisibility(View.GONE);
			}
		}
	}
    
	@Override
    public CharSequence getSummary() {
        return summary;
    }

    @Override
	public void onBindView(View view) {
    	super.onBindView(view);
    	contentView = view.findViewById(R.id.item_content);
    	titleView = (TextView) view.findViewById(R.id.item_title);
    	summaryView = (TextView) view.findViewById(R.id.item_summary);
    	switchButton = (Switch) view.findViewById(R.id.switch_button);
    	// INVISIBLE still reserves the switch's width, so the title and summary keep the same
    	// layout whether or not the switch is shown.
    	switchButton.setVisibility(showSwitch ? View.VISIBLE : View.INVISIBLE);
    	lineView = view.findViewById(R.id.item_line);
    	
        setTitleText(title);
        // The old listener is removed before the switch is synced to the stored value, so that
        // sync is not reported through callChangeListener. checkListener is attached again below,
        // after the sync.
        switchButton.setOnCheckedChangeListener(null);
        switchButton.setChecked(this.isChecked());
        setLineVisible(lineVisible);
        // This goes through the override below, so super.setSummary receives the stored summary
        // and summaryView shows it. A null summary leaves the view's text as the layout or an
        // earlier bind left it.
        setSummary(summary);
        
        switchButton.setOnCheckedChangeListener(checkListener);
        
        contentView.setBackgroundResource(R.drawable.drawable_common_theme_background);
        titleView.setTextColor(contentView.getResources().getColor(R.color.color_common_text_primary));
    }
    
    @Override
    public void setChecked(boolean checked) {
    	super.setChecked(checked);
    	// The button is changed only when the stored state still differs from checked after
    	// super.setChecked. The next bind syncs it from isChecked() regardless.
    	if (isChecked() != checked) {
    		switchButton.setChecked(checked);
    	}
    };

    @Override
    public void setSummary(CharSequence summary) {
        super.setSummary(summary);
        // Null is passed through unchanged, so setSummaryText ignores it.
        setSummaryText(summary == null ? null : summary.toString());
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // toString is called on title, so a null title cannot be passed here.
        setTitleText(title.toString());
    }

    public void setTitleText(String titleText) {
        // Null or empty text is skipped, so the previously stored title stays in place.
        if (titleText != null && TextUtils.isEmpty(titleText) == false) {
            this.title = titleText;
            if (titleView != null) {
                titleView.setText(titleText);
            }
        }
    }

    private void setSummaryText(String summaryText) {
        // A null or empty summary leaves the previous one in both the field and the view. For
        // example, setSummary("") after "Sync on" keeps "Sync on" shown.
        if (summaryText != null && TextUtils.isEmpty(summaryText) == false) {
            this.summary = summaryText;
            if (summaryView != null) {
                summaryView.setText(summaryText);
            }
        }
    }

    public void setSwitchVisible(boolean visible) {
        // The choice is stored only; the switch's visibility is updated at the next bind.
        showSwitch = visible;
    }

    public final CheckChangeListener checkListener = new CheckChangeListener();
    public class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // A refused change is reverted on the button. The revert does not call back here.
            if (PreferenceSwitchWithSummary.this.callChangeListener(isChecked)) {
    			// An accepted change is stored through setChecked, so the persisted value matches
    			// the button.
    			setChecked(isChecked);
    		} else {
    			buttonView.setOnCheckedChangeListener(null);
    			buttonView.setChecked(!isChecked);
    			buttonView.setOnCheckedChangeListener(this);
    		}
        }
		
    }
    public Switch getSwitch() {
    	// Returns the switch of the last bound row, or null before any bind.
    	return switchButton;
    }
    
}

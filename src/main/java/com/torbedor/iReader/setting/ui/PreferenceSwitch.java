/*
 * A SwitchPreference that draws its row from its own layout. The constructor reads a custom title
 * and a divider flag from XML. Each time a row is bound, onBindView looks up that row's views,
 * copies the stored title, checked state and divider flag onto them, and then attaches a listener
 * that sends user taps through callChangeListener. The view fields always hold the row bound most
 * recently, so setters that touch views have a visible effect only once a bind has happened;
 * before that they just store values. getSummary returns the summary field instead of the base
 * preference's summary.
 */
package com.torbedor.iReader.setting.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.preference.SwitchPreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.cherry.entertainment.R;

public class PreferenceSwitch extends SwitchPreference {
	public View contentView;
    public String title;
    public String summary;
    public int reservedValue;
	public boolean lineVisible;
    public View lineView;

    public TextView titleView;
    public Switch switchButton;
    public boolean showSwitch = true;
	public PreferenceSwitch(Context context) {
		this(context, null);
	}

	public PreferenceSwitch(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
    }

	public PreferenceSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// getIndexCount and getIndex visit only attributes actually set in XML. Any attribute left
		// out keeps its default: title stays null and lineVisible stays false.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PreferenceCustom,
				defStyle, 0);
		int N = a.getIndexCount();
		for (int i = 0; i < N; i++) {
			int attr = a.getIndex(i);
			if (attr == R.styleable.PreferenceCustom_ireader_v1_customtitle) {
				title = a.getString(attr);
			} else if (attr == R.styleable.PreferenceCustom_ireader_v1_line) {
				lineVisible = a.getBoolean(attr, false);
			}
		}
		// The TypedArray goes back to the shared pool here, so every read must happen before this
		// line.
		a.recycle();
		
        initLayout(context);
	}
	
	public Context context;
    private void initLayout(Context context) {
        this.context = context;
		// onBindView casts and dereferences item_content, item_title, switch_button and item_line,
		// so this layout must contain all four.
		setLayoutResource(R.layout.preference_switch);
	}
	
	public void setLineVisible(boolean visible) {
		this.lineVisible = visible;
		// Before the first bind lineView is null, so only the flag is stored; onBindView applies
		// it later.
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
    	switchButton = (Switch) view.findViewById(R.id.switch_button);
    	// INVISIBLE keeps the switch's space in the row, where GONE would not. showSwitch is read
    	// only here, so a change takes effect at the next bind.
    	switchButton.setVisibility(showSwitch ? View.VISIBLE : View.INVISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // android 5.0及其以上版本，需要设置无文字
            switchButton.setShowText(false);
        }
    	lineView = view.findViewById(R.id.item_line);
    	
        setTitleText(title);
        switchButton.setOnCheckedChangeListener(null);
        switchButton.setChecked(this.isChecked());
        setLineVisible(lineVisible);
        
        // Any previous listener is removed before the initial setChecked and this one is attached
        // after it. That way, syncing the button to the stored value is not reported through
        // callChangeListener.
        switchButton.setOnCheckedChangeListener(checkListener);
        
        // The background and title colour are set again on every bind, so a reused row view picks
        // up the current theme resources.
        contentView.setBackgroundResource(R.drawable.drawable_common_theme_background);
        titleView.setTextColor(contentView.getResources().getColor(R.color.color_common_text_primary));
    }
    
    @Override
    public void setChecked(boolean checked) {
    	super.setChecked(checked);
    	// The button is changed only when the stored state still differs from checked after
    	// super.setChecked. Either way, the next bind syncs the button from isChecked().
    	if (isChecked() != checked) {
    		switchButton.setChecked(checked);
    	}
    };

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // toString is called on title, so title must not be null here.
        setTitleText(title.toString());
    }

    public void setTitleText(String titleText) {
        // TextUtils.isEmpty also covers null, so a null or empty string is ignored and the
        // previous title stays. For example, setTitleText("") after "Night mode" leaves "Night
        // mode" both stored and shown.
        if (titleText != null && TextUtils.isEmpty(titleText) == false) {
            this.title = titleText;
            if (titleView != null) {
                titleView.setText(titleText);
            }
        }
    }

    public void setSwitchVisible(boolean visible) {
        // This only records the choice; the switch's visibility changes at the next onBindView.
        showSwitch = visible;
    }

    /**
     * A single listener per preference is reused on every bind, which lets the revert branch
     * reattach it as this.
     */
    public final CheckChangeListener checkListener = new CheckChangeListener();
    public class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // If the change listener refuses, the button is flipped back. The listener is removed
            // during that flip, so it does not fire this callback again.
            if (PreferenceSwitch.this.callChangeListener(isChecked)) {
    			// An accepted change is stored through setChecked, so the preference's persisted
    			// state follows the button.
    			setChecked(isChecked);
    		} else {
    			buttonView.setOnCheckedChangeListener(null);
    			buttonView.setChecked(!isChecked);
    			buttonView.setOnCheckedChangeListener(this);
    		}
        }
		
    }
    /**
     * Returns the switch of the last bound row, or null if no row has been bound yet.
     */
    public Switch getSwitch() {
    	return switchButton;
    }
    
}

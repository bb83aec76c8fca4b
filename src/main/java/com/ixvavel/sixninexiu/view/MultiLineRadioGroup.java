package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose buttons may sit in rows of their own inside it: checking one button
 * unchecks the others, and the listener hears the id of the checked one.
 */
public class MultiLineRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MultiLineRadioGroup group, int checkedId);
    }

    private OnCheckedChangeListener mListener;
    private boolean mUpdating;
    private final CompoundButton.OnCheckedChangeListener mButtonListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if (mUpdating || !isChecked) {
                return;
            }
            mUpdating = true;
            uncheckOthers(MultiLineRadioGroup.this, button);
            mUpdating = false;
            if (mListener != null) {
                mListener.onCheckedChanged(MultiLineRadioGroup.this, button.getId());
            }
        }
    };

    public MultiLineRadioGroup(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public MultiLineRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        attach(child);
    }

    private void attach(View view) {
        if (view instanceof RadioButton) {
            ((RadioButton) view).setOnCheckedChangeListener(mButtonListener);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                attach(group.getChildAt(i));
            }
        }
    }

    private void uncheckOthers(ViewGroup group, CompoundButton checked) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton && child != checked) {
                ((RadioButton) child).setChecked(false);
            } else if (child instanceof ViewGroup) {
                uncheckOthers((ViewGroup) child, checked);
            }
        }
    }
}

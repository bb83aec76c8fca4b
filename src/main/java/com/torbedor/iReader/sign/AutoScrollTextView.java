package com.torbedor.iReader.sign;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import signin.SignData;

/**
 * Shows the sign-in tips one after the other, changing every three seconds while attached.
 */
public class AutoScrollTextView extends TextView {

    public static final long INTERVAL = 3000L;

    public List<String> tips = new ArrayList<>();
    public List<SignData.Action> actions = new ArrayList<>();
    public int currentIndex;

    public Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!tips.isEmpty()) {
                currentIndex = (currentIndex + 1) % tips.size();
                setText(tips.get(currentIndex));
            }
            postDelayed(this, INTERVAL);
        }
    };

    public AutoScrollTextView(Context context) {
        super(context);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTips(List<String> newTips) {
        tips = newTips == null ? new ArrayList<String>() : newTips;
        currentIndex = 0;
        setText(tips.isEmpty() ? "" : tips.get(0));
        removeCallbacks(next);
        postDelayed(next, INTERVAL);
    }

    public void setActions(List<SignData.Action> newActions) {
        actions = newActions == null ? new ArrayList<SignData.Action>() : newActions;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(next);
        postDelayed(next, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}

package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.cherry.entertainment.R;

/**
 * The magazine panel over the reading page: its list slides in from the right edge, and a touch
 * on the dimmed rest of the page (or dismiss) closes it through the panel's callback.
 */
public class MagazineView extends RelativeLayout {

    public static final long DURATION = 250;

    public interface IOnTouchCallBackListener {
        void OnTouchCallBack();
    }

    public IOnTouchCallBackListener listener;
    public final Rect panelRect = new Rect();

    public MagazineView(Context context) {
        super(context);
    }

    public MagazineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchCallBackListener(IOnTouchCallBackListener listener) {
        this.listener = listener;
    }

    /** Slides the list in. */
    public void enter() {
        View panel = findViewById(R.id.magazine_ll);
        if (panel != null) {
            TranslateAnimation in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
            in.setDuration(DURATION);
            panel.startAnimation(in);
        }
    }

    public void dismiss() {
        if (listener != null) {
            listener.OnTouchCallBack();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View panel = findViewById(R.id.magazine_ll);
        if (panel != null) {
            panel.getHitRect(panelRect);
        }
        if (event.getAction() == MotionEvent.ACTION_UP && (panel == null || !panelRect.contains((int) event.getX(), (int) event.getY()))) {
            dismiss();
        }
        return true;
    }
}

package audio.player;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import book.BookBase;
import browser.PopupListener;

/**
 * A message popup over the page: the text a tapped mark of the page carries, shown under the
 * mark's rect. A tap, the back key or the next popup closes it.
 */
public class MessagePopup {

    public Activity activity;
    public BookBase book;
    public FrameLayout parent;
    public Rect anchor;
    public PopupListener listener;
    public TextView popup;
    public int currentMode;

    public MessagePopup(Activity activity, BookBase book, FrameLayout parent, Rect anchor) {
        this.activity = activity;
        this.book = book;
        this.parent = parent;
        this.anchor = anchor;
    }

    public void setListener(PopupListener listener) {
        this.listener = listener;
    }

    public void show(String text) {
        if (parent == null) {
            return;
        }
        dismiss();
        popup = new TextView(activity);
        popup.setText(text);
        popup.setTextColor(Color.WHITE);
        popup.setBackgroundColor(0xcc333333);
        int pad = (int) (10 * activity.getResources().getDisplayMetrics().density);
        popup.setPadding(pad, pad, pad, pad);
        popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = anchor == null ? 0 : anchor.bottom;
        parent.addView(popup, lp);
        if (listener != null) {
            listener.onOpened();
        }
    }

    public boolean isShowing() {
        return popup != null && popup.getParent() != null;
    }

    public boolean isWindowShowing() {
        return isShowing();
    }

    public boolean isAttached() {
        return isShowing();
    }

    public void setCurrentMode(int mode) {
        currentMode = mode;
        if (listener != null && isShowing()) {
            listener.onChanged();
        }
    }

    public void dismiss() {
        if (isShowing()) {
            parent.removeView(popup);
            popup = null;
            if (listener != null) {
                listener.onClosed();
            }
        }
    }

    public void dismissAll() {
        dismiss();
    }

    /** takes the popup off the page without telling the listener, as when the page goes away */
    public void detach() {
        if (isShowing()) {
            parent.removeView(popup);
            popup = null;
        }
    }

    public boolean handleKey(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && isShowing();
    }

    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
            dismiss();
            return true;
        }
        return false;
    }
}

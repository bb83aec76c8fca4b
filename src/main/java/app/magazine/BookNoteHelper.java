package app.magazine;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.read.ui.BookView;

import book.BookBase;

/**
 * The note of a passage the engine points at (a footnote): shown in a box at the point, dimmed
 * with the page's brightness, closed by the engine or by a tap; state 1 puts the page (moved up
 * for it) back in place.
 */
public class BookNoteHelper {

    public Activity activity;
    public BookView bookView;
    public HighLighter highLighter;
    public LayoutCore layoutCore;
    public BookBase book;
    public TextView noteView;
    public int state;

    public BookNoteHelper(Activity activity, BookView bookView, HighLighter highLighter, LayoutCore layoutCore,
                          BookBase book) {
        this.activity = activity;
        this.bookView = bookView;
        this.highLighter = highLighter;
        this.layoutCore = layoutCore;
        this.book = book;
    }

    /** shows the note of the passage at (x, y) */
    public void show(int x, int y, float brightness) {
        if (activity == null || layoutCore == null) {
            return;
        }
        String text = layoutCore.getHighlightContent(0, 0);
        if (text == null || text.length() == 0) {
            return;
        }
        dismiss(0);
        noteView = new TextView(activity);
        noteView.setText(text);
        noteView.setTextColor(Color.WHITE);
        noteView.setBackgroundColor(0xF0333333);
        noteView.setAlpha(Math.max(0.3f, Math.min(1f, brightness <= 0 ? 1f : brightness)));
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        noteView.setPadding(pad, pad, pad, pad);
        noteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(0);
            }
        });
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = y;
        activity.addContentView(noteView, lp);
        state = 0;
    }

    public void dismiss(int how) {
        if (noteView != null && noteView.getParent() instanceof ViewGroup) {
            ((ViewGroup) noteView.getParent()).removeView(noteView);
        }
        noteView = null;
    }

    public void setState(int state) {
        this.state = state;
        if (state == 1 && bookView != null) {
            bookView.setTranslationY(0);
        }
    }
}

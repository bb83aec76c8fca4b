package menu;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cherry.entertainment.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.ui.window.ListenerMenuBar;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.iReader.ui.window.WindowSite;

import book.BookBase;

/**
 * The "more" menu of the read menu's top bar: add the page's bookmark (3) or remove it (16), hide
 * (14) or show (15) the ideas, reward the book (12). A chosen entry goes to the top bar's listener
 * as its type. The menu's dot shows until the menu was opened once for the book.
 */
public class MoreMenu {

    public static final int WINDOW_ID = 900000005;
    public static final String KEY_OPENED = "more_menu_opened_";

    public BookBase book;

    public MoreMenu(BookBase book) {
        this.book = book;
    }

    /** 1 while the menu was never opened for the book (its key), else 0 */
    public static int getRedPointCount(String bookKey) {
        return SPHelper.getInstance().getBoolean(KEY_OPENED + bookKey, false) ? 0 : 1;
    }

    /**
     * @param rewardable the book can be rewarded
     * @param immersive  the page is drawn under the status bar
     * @param top        where the menu's top bar ends (px)
     * @param width      the menu's width (px)
     * @param hasMark    the page holds a bookmark
     */
    public void show(Activity activity, final WindowControl control, final ListenerMenuBar listener, boolean rewardable,
                     boolean immersive, boolean showIdeas, boolean showShare, final int top, int width, boolean hasMark,
                     boolean right) {
        if (activity == null || control == null) {
            return;
        }
        if (book != null && book.getBookItem() != null) {
            SPHelper.getInstance().setBoolean(KEY_OPENED + book.getBookItem().mBookID, true);
        }
        LinearLayout body = new LinearLayout(activity);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setBackgroundColor(0xF0333333);
        addItem(activity, body, hasMark ? R.string.more_menu_mark_delete : R.string.more_menu_mark_add, hasMark ? 16 : 3,
                control, listener, top);
        if (showIdeas) {
            boolean ideasOn = SPHelper.getInstance().getBoolean(SPHelper.KEY_IDEA_SWITCH, true);
            addItem(activity, body, ideasOn ? R.string.more_menu_idea_hide : R.string.more_menu_idea_show, ideasOn ? 14 : 15,
                    control, listener, top);
        }
        if (rewardable) {
            addItem(activity, body, R.string.more_menu_reward, 12, control, listener, top);
        }
        int itemHeight = (int) (48 * activity.getResources().getDisplayMetrics().density);
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        WindowSite window = new WindowSite(activity, right ? screenWidth - width : 0, top, width,
                itemHeight * body.getChildCount());
        window.setWindowPivotY(0f, right ? 1f : 0f);
        window.setBodyView(body);
        control.show(WINDOW_ID, window);
    }

    private void addItem(Activity activity, LinearLayout body, int text, final int type, final WindowControl control,
                         final ListenerMenuBar listener, final int top) {
        TextView item = new TextView(activity);
        item.setText(text);
        item.setTextColor(Color.WHITE);
        item.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        item.setPadding(pad, 0, pad, 0);
        item.setTag(type);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                control.dissmiss(WINDOW_ID);
                if (listener != null) {
                    listener.onMenuBar(WINDOW_ID, type, 0, top);
                }
            }
        });
        body.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (48 * activity.getResources().getDisplayMetrics().density)));
    }
}

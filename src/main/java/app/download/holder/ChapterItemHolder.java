/*
 * Binds a ChapterBean into a shared download row as a single-line chapter entry, with the cover,
 * subtitle and extra text hidden and a size line showing a duration prefix followed by the file
 * size. Each call to bindItem sets the checkbox state, visibilities, translation and listeners
 * again, because RecyclerView reuses holders for other items. Checkbox changes, row taps and the
 * delete entry of the overflow popup update the bean or report through the inherited
 * actionListener, which may be null. In manage mode the checkbox is shown, the content is shifted
 * and the overflow button is hidden.
 */
package app.download.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cherry.entertainment.R;

import theme.ThemeColors;

import com.torbedor.iReader.batch.adapter.DownloadItemLayout;
import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.voice.entity.ChapterBean;

import util.StringUtil;

public class ChapterItemHolder extends DownloadItemHolder<ChapterBean> {
    /**
     * Prepended to the formatted duration on the size line, which then has four spaces and the
     * file size.
     */
    public static final String DURATION_PREFIX = "时长 ";

    public ChapterItemHolder(Context context, DownloadItemLayout layout) {
        super(context, layout);
    }

    @Override
    public void bindItem(final DownloadItemHolder holder, final ChapterBean chapterBean, final boolean manageModel) {
        holder.contentLayout.setPadding(PADDING_LARGE, PADDING_MEDIUM, PADDING_LARGE, 0);

        holder.coverView.setVoiceVisible(false);

        // Only the pressed state gets a drawable, so a row has no background from this list until
        // it is touched.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{
                        android.R.attr.state_pressed},
                new ColorDrawable(Color.parseColor("#f3f3f3")));
        holder.itemView.setBackgroundDrawable(stateListDrawable);
        // The cast needs the checkbox's params to be FrameLayout ones, or it throws
        // ClassCastException; the margin is changed on the existing params object and no
        // setLayoutParams call follows.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.checkBox.getLayoutParams();
        layoutParams.topMargin = PADDING_LARGE;

        holder.checkBox.setOnStateChangeListener(new ThreeStateCheckBox.OnStateChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                // Checked is stored as 1 and unchecked as 0 on the bean, so the next bind can
                // restore it through setState.
                chapterBean.setCheckStatus(checked ? 1 : 0);
                if (actionListener != null) {
                    actionListener.onCheckChanged();
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside manage mode a tap only reports the click; in manage mode the bean gets
                // the opposite of the box's current state (1 becomes 0, any other state becomes 1)
                // before the box toggles, and the click is still reported afterwards.
                if (manageModel) {
                    chapterBean.setCheckStatus(holder.checkBox.getState() ==
                            1 ? 0 : 1);
                    holder.checkBox.toggleState();
                }
                if (actionListener != null) {
                    actionListener.onItemClicked(chapterBean);
                }
            }
        });

        // Restored on every bind, since the holder may last have shown another chapter.
        holder.checkBox.setState(chapterBean.getCheckedStatus());
        // The else branch resets the translation to 0, so a recycled row does not stay shifted
        // after leaving manage mode.
        if (manageModel) {
            holder.contentLayout.setTranslationX(MANAGE_VIEW_HEIGHT);
        } else {
            holder.contentLayout.setTranslationX(0);
        }
        holder.checkBox.setVisibility(manageModel ? View.VISIBLE : View.GONE);
        holder.subtitleView.setVisibility(View.GONE);
        holder.coverView.setVisibility(View.GONE);
        holder.extraTextView.setVisibility(View.GONE);
        holder.titleView.setText(chapterBean.mChapterName);
        // The duration is divided by 1000 with integer division before formatting, e.g. 90500
        // gives 90 and 999 gives 0.
        String durationText = DURATION_PREFIX + Util.getFormatDuration(chapterBean.mDuration / 1000L);
        holder.sizeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // An empty mSize counts as 0 bytes; any other non-numeric text makes Long.parseLong throw
        // NumberFormatException.
        holder.sizeView.setText(durationText + "    " + Util.fastFileSizeToM(StringUtil.isEmpty(chapterBean.mSize) ? 0L : Long.parseLong(chapterBean.mSize)));
        // INVISIBLE rather than GONE keeps the button's space in the layout while manage mode is
        // on.
        holder.moreButton.setVisibility(manageModel ? View.INVISIBLE : View.VISIBLE);
        // A new listener is attached on each bind and captures this bean, so the menu always acts
        // on the item now shown.
        holder.moreButton.setOnClickListener(new ChapterMenuClickListener(this, holder, chapterBean));

        holder.dividerView.getLayoutParams().height = DIVIDER_HEIGHT;
    }

    /**
     * Opens a one-entry delete popup under the row's overflow button; it keeps the owning holder
     * for its context and actionListener.
     */
    private class ChapterMenuClickListener implements View.OnClickListener {
        private final ChapterBean chapter;
        private final DownloadItemHolder holder;
        private final ChapterItemHolder owner;

        ChapterMenuClickListener(ChapterItemHolder owner, DownloadItemHolder holder, ChapterBean
                chapter) {
            this.owner = owner;
            this.holder = holder;
            this.chapter = chapter;
        }

        @Override
        public void onClick(View v) {
            // A fresh menu view and popup are built on every tap; nothing is cached between taps.
            LayoutInflater inflater = (LayoutInflater) owner.context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layoutDelete = inflater.inflate(R.layout.download_op_menu
                    , null);
            TextView deleteMenu = (TextView) layoutDelete.findViewById(R.id.menu_delete);
            // The background follows the global night-mode flag as read at tap time.
            if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
                deleteMenu.setBackgroundResource(R.drawable.booklibrary_right_menu_night_bg);
            } else {
                deleteMenu.setBackgroundResource(R.drawable.booklibrary_right_menu_bg);
            }
            // The base text color is the content color at 0.65 alpha; two fainter variants at 0.5
            // and 0.3 of that color make up the rest of the state list.
            int defaultColor = ThemeColors.withAlpha(owner.context.getResources()
                    .getColor(R.color.colorContent), 0.65f);
            deleteMenu.setTextColor(Util.createColorStateList(defaultColor, ThemeColors.withAlpha(defaultColor, 0.5f),
                    ThemeColors.withAlpha(defaultColor, 0.3f)));
            // Focusable and sized to its content; the non-null background set together with
            // outside-touchable lets a touch outside close the popup.
            PopupWindow mPopupWindowDelete = new PopupWindow(layoutDelete,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindowDelete.setOutsideTouchable(true);
            mPopupWindowDelete.setBackgroundDrawable(new BitmapDrawable());
            // Offset left and up by MENU_LINE_HEIGHT from the button's anchor position.
            mPopupWindowDelete.showAsDropDown(holder.moreButton, -MENU_LINE_HEIGHT, -MENU_LINE_HEIGHT);

            deleteMenu.setOnClickListener(new ChapterDeleteClickListener(this, mPopupWindowDelete));
        }

        private class ChapterDeleteClickListener implements View.OnClickListener {
            private final PopupWindow popupWindow;
            private final ChapterMenuClickListener menu;

            ChapterDeleteClickListener(ChapterMenuClickListener menu, PopupWindow popupWindow) {
                this.menu = menu;
                this.popupWindow = popupWindow;
            }

            @Override
            public void onClick(View v) {
                // The popup closes before the listener check, so it goes away even when no
                // listener is set.
                popupWindow.dismiss();
                if (menu.owner.actionListener != null) {
                    menu.owner.actionListener.onDeleteRequested(menu.chapter);

                }
            }
        }
    }
}

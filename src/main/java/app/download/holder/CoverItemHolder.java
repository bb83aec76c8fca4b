/*
 * Binds a DownloadBook into a download row as a book entry with a cover image, an optional
 * subtitle, the title, and a line giving chapter count and file size. Each bind sets the checkbox
 * state, visibilities, translation and listeners again, because holders are recycled. Check
 * changes and row taps update the book's check status and go to the inherited actionListener, and
 * the overflow button opens a popup whose delete entry reports the book for deletion. Unlike the
 * chapter holders, it leaves the content padding and checkbox margin untouched.
 */
package app.download.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cherry.entertainment.R;

import cover.CoverUrlHelper;

import theme.ThemeColors;

import com.torbedor.iReader.batch.adapter.DownloadItemLayout;
import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

import entity.DownloadBook;

import util.StringUtil;

public class CoverItemHolder extends DownloadItemHolder<DownloadBook> {
    public CoverItemHolder(Context context, DownloadItemLayout layout) {
        super(context, layout);
    }

    @Override
    public void bindItem(final DownloadItemHolder holder, final DownloadBook item, final boolean manageModel) {
        holder.coverView.setVoiceVisible(false);

        // Only the pressed state has a drawable, so the highlight appears only while the row is
        // touched.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{
                        android.R.attr.state_pressed},
                new ColorDrawable(Color.parseColor("#f3f3f3")));
        holder.itemView.setBackgroundDrawable(stateListDrawable);

        holder.checkBox.setOnStateChangeListener(new ThreeStateCheckBox.OnStateChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                // Checked is stored as 1 and unchecked as 0, so the next bind restores the box
                // from the book.
                item.setCheckStatus(checked ? 1 : 0);
                if (actionListener != null) {
                    actionListener.onCheckChanged();
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In manage mode the book gets the opposite of the box's current state (1 becomes
                // 0, anything else becomes 1) before the box toggles; the click is reported in
                // both modes.
                if (manageModel) {
                    item.setCheckStatus(holder.checkBox.getState() ==
                            1 ? 0 : 1);
                    holder.checkBox.toggleState();
                }
                if (actionListener != null) {
                    actionListener.onItemClicked(item);
                }
            }
        });

        // Restored from the book on every bind, since the holder may have shown another item.
        holder.checkBox.setState(item.getCheckedStatus());

        // The shift is undone in the else branch, so a reused row loses it when manage mode ends.
        if (manageModel) {
            holder.contentLayout.setTranslationX(MANAGE_VIEW_HEIGHT);
        } else {
            holder.contentLayout.setTranslationX(0);
        }
        holder.checkBox.setVisibility(manageModel ? View.VISIBLE : View.GONE);

        // The cover is set to mode 2 and made visible on every bind.
        holder.coverView.setCoverMode(2);
        holder.coverView.setVisibility(View.VISIBLE);
        // A blank bookId becomes 0; any other text that is not an int makes Integer.parseInt throw
        // NumberFormatException; 28 is passed as the first argument.
        String url = CoverUrlHelper.getCoverUrl(28, StringUtil.isBlank(item.bookId) ? 0 : Integer.parseInt(item.bookId));
        Util.setCover(holder.coverView, url);

        // A null or empty subtitle hides the view rather than leaving a blank line.
        if (!TextUtils.isEmpty(item.subtitle)) {
            holder.subtitleView.setText(item.subtitle);
            holder.subtitleView.setVisibility(View.VISIBLE);
        } else {
            holder.subtitleView.setVisibility(View.GONE);
        }
        holder.titleView.setText(item.bookName);

        holder.iconView.setVisibility(View.GONE);
        holder.extraTextView.setVisibility(View.GONE);

        // The chapter count is followed by a unit character, four spaces and the formatted size;
        // fileSize is used directly, with no string parsing.
        holder.sizeView.setText(item.chapterCount + "话    " + Util.fastFileSizeToM(item.fileSize));

        // INVISIBLE keeps the button's space, unlike GONE.
        holder.moreButton.setVisibility(manageModel ? View.INVISIBLE : View.VISIBLE);
        // Rebuilt on each bind so the menu captures the book now shown.
        holder.moreButton.setOnClickListener(new CoverMenuClickListener(this, holder, item));

        holder.dividerView.getLayoutParams().height = DIVIDER_HEIGHT;
    }

    /**
     * Shows a delete popup for one book beside the overflow button, using the owning holder's
     * context and listener.
     */
    private class CoverMenuClickListener implements View.OnClickListener {
        private final DownloadBook item;
        private final CoverItemHolder owner;
        private final DownloadItemHolder holder;

        CoverMenuClickListener(CoverItemHolder owner, DownloadItemHolder holder, DownloadBook item) {
            this.owner = owner;
            this.holder = holder;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // A new menu view and popup are created for every tap.
            LayoutInflater inflater = (LayoutInflater) owner.context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layoutDelete = inflater.inflate(R.layout.download_op_menu
                    , null);
            TextView deleteMenu = (TextView) layoutDelete.findViewById(R.id.menu_delete);
            // Night mode is checked at tap time to pick the menu background.
            if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
                deleteMenu.setBackgroundResource(R.drawable.booklibrary_right_menu_night_bg);
            } else {
                deleteMenu.setBackgroundResource(R.drawable.booklibrary_right_menu_bg);
            }
            // The 0.65 alpha base color plus variants at 0.5 and 0.3 make up the text color state
            // list.
            int defaultColor = ThemeColors.withAlpha(owner.context.getResources()
                    .getColor(R.color.colorContent), 0.65f);
            deleteMenu.setTextColor(Util.createColorStateList(defaultColor, ThemeColors.withAlpha(defaultColor, 0.5f),
                    ThemeColors.withAlpha(defaultColor, 0.3f)));

            // Focusable, content-sized popup; the background and outside-touchable setting let a
            // touch outside close it.
            PopupWindow mPopupWindowDelete = new PopupWindow(layoutDelete,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindowDelete.setOutsideTouchable(true);
            mPopupWindowDelete.setBackgroundDrawable(new BitmapDrawable());
            // Shifted left by MENU_LINE_HEIGHT but up by MENU_ITEM_WIDTH, whereas the chapter
            // holders use MENU_LINE_HEIGHT for both offsets.
            mPopupWindowDelete.showAsDropDown(holder.moreButton, -MENU_LINE_HEIGHT, -MENU_ITEM_WIDTH);

            deleteMenu.setOnClickListener(new CoverDeleteClickListener(this, mPopupWindowDelete));
        }

        private class CoverDeleteClickListener implements View.OnClickListener {
            private final CoverMenuClickListener menu;
            private final PopupWindow popupWindow;

            CoverDeleteClickListener(CoverMenuClickListener menu, PopupWindow popupWindow) {
                this.menu = menu;
                this.popupWindow = popupWindow;
            }

            @Override
            public void onClick(View v) {
                // The popup is dismissed first, so it closes even when no listener is set.
                popupWindow.dismiss();
                if (menu.owner.actionListener != null) {
                    menu.owner.actionListener.onDeleteRequested(menu.item);
                }
            }
        }
    }
}

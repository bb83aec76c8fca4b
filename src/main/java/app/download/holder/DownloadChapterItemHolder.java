/*
 * Binds a DownloadChapter into a download row as a compact chapter entry: a one-line title cut
 * with an ellipsis, a size line with only the file size, the cover and subtitle hidden, and the
 * extra text view shown. Checkbox and row-tap listeners update the chapter's check status and
 * report to the inherited actionListener when one is set. The overflow button opens a popup whose
 * delete entry passes the chapter to onDeleteRequested. Everything that depends on manage mode is
 * applied again on each bind, so a recycled row follows the current mode.
 */
package app.download.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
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

import entity.DownloadChapter;

public class DownloadChapterItemHolder extends DownloadItemHolder<DownloadChapter> {

    public DownloadChapterItemHolder(Context context, DownloadItemLayout layout) {
        super(context, layout);
    }

    @Override
    public void bindItem(final DownloadItemHolder holder, final DownloadChapter item, final boolean manageModel) {
        // Large horizontal padding, medium top padding and no bottom padding, set on every bind.
        holder.contentLayout.setPadding(PADDING_LARGE, PADDING_MEDIUM, PADDING_LARGE, 0);

        holder.coverView.setVoiceVisible(false);

        // The pressed state is the only one given a drawable, giving touch feedback only.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{
                        android.R.attr.state_pressed},
                new ColorDrawable(Color.parseColor("#f3f3f3")));
        holder.itemView.setBackgroundDrawable(stateListDrawable);
        // Requires FrameLayout params on the checkbox or the cast throws; the margin change
        // mutates the existing params object.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.checkBox.getLayoutParams();
        layoutParams.topMargin = PADDING_LARGE;

        holder.checkBox.setOnStateChangeListener(new ThreeStateCheckBox.OnStateChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                // Checked becomes 1 and unchecked 0 on the chapter, read back by the next bind.
                item.setCheckStatus(checked ? 1 : 0);
                if (actionListener != null) {
                    actionListener.onCheckChanged();
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In manage mode, state 1 becomes 0 and any other state becomes 1 before toggling;
                // the click is reported either way.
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

        // Restores the chapter's stored state, since the row may have shown another chapter.
        holder.checkBox.setState(item.getCheckedStatus());
        // Resetting to 0 in the else branch clears a shift left from an earlier manage-mode bind.
        if (manageModel) {
            holder.contentLayout.setTranslationX(MANAGE_VIEW_HEIGHT);
        } else {
            holder.contentLayout.setTranslationX(0);
        }
        holder.checkBox.setVisibility(manageModel ? View.VISIBLE : View.GONE);
        holder.subtitleView.setVisibility(View.GONE);
        holder.coverView.setVisibility(View.GONE);
        holder.extraTextView.setVisibility(View.VISIBLE);
        holder.titleView.setText(item.chapterName);
        // One line with a trailing ellipsis keeps long chapter names from adding height to the
        // row.
        holder.titleView.setMaxLines(1);
        holder.titleView.setEllipsize(TextUtils.TruncateAt.END);

        holder.sizeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // Only the size is shown here, with no duration prefix.
        holder.sizeView.setText(Util.fastFileSizeToM(item.fileSize));

        // INVISIBLE keeps the button's layout space while it is hidden.
        holder.moreButton.setVisibility(manageModel ? View.INVISIBLE : View.VISIBLE);
        // A new listener per bind ties the menu to the chapter now shown.
        holder.moreButton.setOnClickListener(new DownloadChapterMenuClickListener(this, holder, item));

        holder.dividerView.getLayoutParams().height = DIVIDER_HEIGHT;
    }

    /**
     * Builds and shows the delete popup for one chapter; the owning holder supplies context and
     * actionListener.
     */
    private class DownloadChapterMenuClickListener implements View.OnClickListener {
        private final DownloadChapter item;
        private final DownloadItemHolder holder;
        private final DownloadChapterItemHolder owner;

        DownloadChapterMenuClickListener(DownloadChapterItemHolder owner, DownloadItemHolder holder, DownloadChapter item) {
            this.owner = owner;
            this.holder = holder;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // No popup is reused; each tap inflates a new menu view.
            LayoutInflater inflater = (LayoutInflater) owner.context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layoutDelete = inflater.inflate(
                    R.layout.download_op_menu
                    , null);
            TextView deleteMenu = (TextView) layoutDelete.findViewById(R.id.menu_delete);
            // The night-mode flag is read at tap time to choose the menu background.
            if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
                deleteMenu.setBackgroundResource(R.drawable.booklibrary_right_menu_night_bg);
            } else {
                deleteMenu.setBackgroundResource(R.drawable.booklibrary_right_menu_bg);
            }
            // The text color list uses the content color at 0.65 alpha, then 0.5 and 0.3 of that.
            int defaultColor = ThemeColors.withAlpha(owner.context.getResources()
                    .getColor(R.color.colorContent), 0.65f);
            deleteMenu.setTextColor(Util.createColorStateList(defaultColor, ThemeColors.withAlpha(defaultColor, 0.5f),
                    ThemeColors.withAlpha(defaultColor, 0.3f)));
            // Wrap-content and focusable; with the background set, touches outside dismiss the
            // popup.
            PopupWindow mPopupWindowDelete = new PopupWindow(layoutDelete,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindowDelete.setOutsideTouchable(true);
            mPopupWindowDelete.setBackgroundDrawable(new BitmapDrawable());
            // Offset left and up by MENU_LINE_HEIGHT, the same as ChapterItemHolder.
            mPopupWindowDelete.showAsDropDown(holder.moreButton, -MENU_LINE_HEIGHT, -MENU_LINE_HEIGHT);

            deleteMenu.setOnClickListener(new DownloadChapterDeleteClickListener(this, mPopupWindowDelete));
        }

        private class DownloadChapterDeleteClickListener implements View.OnClickListener {
            private final PopupWindow popupWindow;
            private final DownloadChapterMenuClickListener menu;

            DownloadChapterDeleteClickListener(DownloadChapterMenuClickListener menu, PopupWindow popupWindow) {
                this.menu = menu;
                this.popupWindow = popupWindow;
            }

            @Override
            public void onClick(View v) {
                // Closing comes before the null check, so the popup always goes away.
                popupWindow.dismiss();
                if (menu.owner.actionListener != null) {
                    menu.owner.actionListener.onDeleteRequested(menu.item);
                }
            }
        }
    }
}

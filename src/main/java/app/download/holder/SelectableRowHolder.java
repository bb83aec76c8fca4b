/*
 * Row holder for a chapter selection list that builds its whole view tree in code: a
 * RelativeLayout row with a checkbox at the left, a one-line title to its right and a status label
 * at the right edge, followed by a thin divider. bindItem restores the check state and picks the
 * status label from whether the chapter is free or bought and whether it is downloaded. Press
 * feedback and tap toggling apply only when the checkbox is not indeterminate. Every check change
 * writes mCheckStatus on the chapter and sends a broadcast through ActionManager.
 */
package app.download.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cherry.entertainment.R;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;

import entity.DownloadChapter;

public class SelectableRowHolder extends ItemHolder<DownloadChapter> {

    public TextView titleView;
    public TextView statusView;
    public ThreeStateCheckBox checkBox;
    public Context context;

    public SelectableRowHolder(LinearLayout layout, final Context context) {
        super(layout,context);
        // Kept for the string lookups in bindItem.
        this.context = context;

        RelativeLayout topLayout = new RelativeLayout(context);
        topLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // 10dp of vertical padding above and below the row, converted to pixels.
        topLayout.setPadding(0, Util.dipToPixel(context, 10), 0, Util.dipToPixel(context, 10));

        checkBox = new ThreeStateCheckBox(context);
        // The id is set before the title and bottom layout rules use checkBox.getId(); without it,
        // RIGHT_OF would point at no view.
        checkBox.setId(R.id.id_download_iv_select);
        RelativeLayout.LayoutParams cbParams = new RelativeLayout.LayoutParams(
                Util.dipToPixel(context, 35), Util.dipToPixel(context, 30));
        checkBox.setLayoutParams(cbParams);
        ((RelativeLayout.LayoutParams) checkBox.getLayoutParams()).addRule(
                RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        ((RelativeLayout.LayoutParams) checkBox.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        ((RelativeLayout.LayoutParams) checkBox.getLayoutParams()).rightMargin = Util.dipToPixel(context, 10);
        topLayout.addView(checkBox);

        titleView = new TextView(context);
        // The title needs an id so the bottom layout can be placed BELOW it.
        titleView.setId(R.id.id_download_tv_audio);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(titleParams);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // The width cap, single line and end ellipsis keep a long title within a fixed width.
        titleView.setMaxWidth(context.getResources().getDimensionPixelOffset(R.dimen.download_title_max_width));
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.color_222222));
        ((RelativeLayout.LayoutParams) titleView.getLayoutParams()).rightMargin = Util.dipToPixel(context, 5);
        ((RelativeLayout.LayoutParams) titleView.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        ((RelativeLayout.LayoutParams) titleView.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, checkBox.getId());
        topLayout.addView(titleView);

        LinearLayout bottomLayout = new LinearLayout(context);
        bottomLayout.setId(R.id.id_download_ll_status);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        // 75dp wide, below the title and right of the checkbox.
        bottomLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                Util.dipToPixel(context, 75), RelativeLayout.LayoutParams.WRAP_CONTENT));
        ((RelativeLayout.LayoutParams) bottomLayout.getLayoutParams()).addRule(
                RelativeLayout.BELOW, titleView.getId());
        ((RelativeLayout.LayoutParams) bottomLayout.getLayoutParams()).addRule(
                RelativeLayout.RIGHT_OF, checkBox.getId());
        topLayout.addView(bottomLayout);

        statusView = new TextView(context);
        RelativeLayout.LayoutParams statusParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        statusView.setLayoutParams(statusParams);
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        // The default text and color match the not-bought case; bindItem then replaces both or
        // hides the label.
        statusView.setText(context.getString(R.string.selections_need_to_buy));
        statusView.setGravity(Gravity.CENTER);
        statusView.setTextColor(PluginRely.getColor(
                R.color.theme_red_font_color));
        ((RelativeLayout.LayoutParams) statusView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        ((RelativeLayout.LayoutParams) statusView.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        ((RelativeLayout.LayoutParams) statusView.getLayoutParams()).rightMargin = context.getResources()
                .getDimensionPixelOffset(R.dimen.dp_12);
        topLayout.addView(statusView);

        // The row goes in first and the divider is added after it.
        layout.addView(topLayout);

        View v = new View(context);
        v.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, Math.min(2, Util.dipToPixel(context, 1))));
        v.setBackgroundColor(Color.parseColor("#eeeeee"));
        layout.addView(v);
    }

    /**
     * Static accessor for a holder's checkbox, used by the click handler.
     */
    public static ThreeStateCheckBox getCheckBox(SelectableRowHolder holder) {
        return holder.checkBox;
    }

    @Override
    public void bindItem(final ItemHolder holder, final DownloadChapter item) {
        // Restored first so the indeterminate check below sees the state for this chapter.
        checkBox.setState(item.getCheckedStatus());
        String title = item.chapterName;
        titleView.setText(title);
        // Order decides the label: a chapter that is neither free nor bought shows the buy label
        // even if downloaded, only selectable chapters can show the downloaded label, and the rest
        // hide it.
        if (!isSelectable(item)) {
            statusView.setVisibility(View.VISIBLE);
            statusView.setTextColor(APP.getResources().getColor(
                    R.color.theme_red_font_color));
            statusView.setText(context.getString(R.string.selections_need_to_buy));
        } else if (item.isDownloaded()) {
            statusView.setVisibility(View.VISIBLE);
            statusView.setTextColor(Color.parseColor("#8FC2EF"));
            statusView.setText(context.getString(R.string.download_text_downloaded));
        } else {
            statusView.setVisibility(View.GONE);
        }

        // Rows with an indeterminate box get no background and so no press highlight, in line with
        // the click handler ignoring them.
        if (!checkBox.isIndeterminate()) {
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{
                            android.R.attr.state_pressed},
                    new ColorDrawable(Color.parseColor("#f3f3f3")));
            itemView.setBackgroundDrawable(stateListDrawable);
        } else {
            itemView.setBackgroundDrawable(null);
        }

        checkBox.setOnStateChangeListener(new ThreeStateCheckBox.OnStateChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                // Checked is written as 1 and unchecked as 0 straight into the field, then the
                // fixed action string is broadcast.
                item.mCheckStatus = checked ? 1 : 0;
                ActionManager.sendBroadcast(new Intent("action_cartoon_check"));
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on an indeterminate row change nothing and send no broadcast.
                if (SelectableRowHolder.this.getCheckBox(SelectableRowHolder.this).isIndeterminate()) {
                    return;
                }
                // The chapter gets the opposite of the box's current state (1 becomes 0, else 1)
                // before the box toggles, and the broadcast follows.
                item.mCheckStatus = SelectableRowHolder.this.getCheckBox(SelectableRowHolder.this).getState() ==
                        1 ? 0 : 1;
                SelectableRowHolder.this.getCheckBox(SelectableRowHolder.this).toggleState();
                ActionManager.sendBroadcast(new Intent("action_cartoon_check"));
            }
        });
    }

    @Override
    public boolean isSelectable(DownloadChapter item) {
        return item.free || item.bought;
    }
}

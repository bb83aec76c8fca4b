package app.download.holder;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.voice.entity.ChapterBean;

/**
 * A selection row for an audio chapter: its box, its name and its length; a chapter already
 * downloaded or on its way cannot be ticked. A tick tells the page to count again
 * ("action_cartoon_check").
 */
public class ChapterItemHolder2 extends ItemHolder<ChapterBean> {

    public final ThreeStateCheckBox checkBox;
    public final TextView titleView;
    public final TextView durationView;

    public ChapterItemHolder2(LinearLayout layout, Context context) {
        super(layout, context);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int pad = Util.dipToPixel(context, 10);
        row.setPadding(0, pad, 0, pad);
        checkBox = new ThreeStateCheckBox(context);
        row.addView(checkBox, new LinearLayout.LayoutParams(Util.dipToPixel(context, 35), Util.dipToPixel(context, 30)));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setMaxLines(1);
        row.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        durationView = new TextView(context);
        durationView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        row.addView(durationView);
        layout.addView(row);
    }

    @Override
    public void bindItem(ItemHolder holder, final ChapterBean item) {
        checkBox.setState(isSelectable(item) ? item.getCheckedStatus() : ThreeStateCheckBox.STATE_INDETERMINATE);
        titleView.setText(item.mChapterName);
        durationView.setText(Util.getFormatDuration(item.mDuration / 1000L));
        checkBox.setOnStateChangeListener(new ThreeStateCheckBox.OnStateChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                item.mCheckStatus = checked ? 1 : 0;
                ActionManager.sendBroadcast(new Intent("action_cartoon_check"));
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isIndeterminate()) {
                    return;
                }
                item.mCheckStatus = checkBox.getState() == 1 ? 0 : 1;
                checkBox.toggleState();
                ActionManager.sendBroadcast(new Intent("action_cartoon_check"));
            }
        });
    }

    @Override
    public boolean isSelectable(ChapterBean item) {
        return item.mCheckStatus != 2;
    }
}

/*
 * Renders the header row of the note list, with a button that opens or closes the list. bindData
 * reads the current open state from the page config and picks the button icon. A tap flips the
 * local state, redraws the icon, hands the row position to the item click listener and then logs
 * an open or close event. The title and the top shadow are recolored from the page's text color.
 */
package com.torbedor.iReader.read.ui.chap.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

import com.cherry.entertainment.R;

import book.BookBase;

import ideas.IdeaExtras;
import item.IdeaSwitchData;

import notes.ChapListNotesPage;

public class WonderfulNoteSwitchHolder extends com.torbedor.iReader.read.ui.chap.holder.BaseHolder<IdeaExtras> implements View.OnClickListener {


    public TextView  titleText;
    public ImageView switchButton;
    public View topShadow;

    public ChapListNotesPage holderConfig;
    public BookBase readerContext;

    /**
     * Local copy of the list state; bindData resyncs it from the config on every bind.
     */
    public boolean isOpen = false; //默认为闭合状态

    public IdeaSwitchData switchData;

    /**
     * ARGB text color from the config; 0 leaves the layout's colors unchanged.
     */
    public int themeColor;

    public WonderfulNoteSwitchHolder(Context context, ChapListNotesPage adapter) {
        this(context, View.inflate(context, R.layout.wonderful_note_switch_layout, null));
        // Stored even when null; bindData then keeps the local isOpen instead of syncing it.
        this.holderConfig = adapter;
        if (adapter != null) {
            readerContext = adapter.getBook();
            themeColor = adapter.getTextColor();
        }
    }

    public WonderfulNoteSwitchHolder(Context context, View view) {
        super(context, view);
    }


    @Override
    public void initView(View v) {

        switchButton = (ImageView) v.findViewById(R.id.switch_button);

        switchButton.setOnClickListener(this);

        titleText = (TextView) v.findViewById(R.id.title);

        topShadow = v.findViewById(R.id.top_shadow);
    }

    @Override
    public void bindData(IdeaExtras p, int position) {
        super.bindData(p, position);
        if (p == null) {
            return;
        }
        switchData = (IdeaSwitchData) p;
        
        if (holderConfig != null) {
            isOpen = holderConfig.isNoteListOpen();
        }

        updateSwitchImage();

        applyThemeColor();

    }

    @Override
    public void applyThemeColor() {
        // The shadow keeps the RGB at 10% of the alpha: 0xFF222222 has alpha 255, giving 25, so
        // the shadow is 0x19222222.
        if (themeColor != 0) {
            titleText.setTextColor(themeColor);

            int alpha = themeColor >>> 24;

            float t = 0.1f;
            int shadowColor = ((int) (alpha * t) << 24) + (themeColor & 0x00FFFFFF);
            topShadow.setBackgroundColor(shadowColor);
        }
    }

    private void updateSwitchImage() {
        // The icon shows the opposite of the current state, so an open list shows the close icon.
        if (isOpen) {
            switchButton.setImageResource(R.drawable.icon_wonderful_note_close);
        } else {
            switchButton.setImageResource(R.drawable.icon_wonderful_note_open);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == switchButton) {
            // Without a listener the tap is ignored entirely, including the state flip and the
            // icon change.
            if (itemClickListener != null) {
                isOpen = !isOpen;
                updateSwitchImage();
                itemClickListener.onClick(itemPosition);
                // Receives whether the list is closed after the toggle.
                trackSwitchEvent(!isOpen);
            }
        }
    }


    //精彩想法 开关点击追踪埋点
    private void trackSwitchEvent(boolean isClose) {
        // Only block-level fields carry values. block_id is the switch item's id and block_pos is
        // its raw itemPosition, with no resource id or position.
        ArrayMap<String, String> args = new ArrayMap<>();

        args.put("page_type", "read_note");
        args.put("page_name", "阅读页目录想法");
        args.put("page_key", String.valueOf(readerContext.getBookItem().mBookID));

        args.put("cli_res_type", isClose ? "close" : "open");
        args.put("cli_res_name", "");
        args.put("cli_res_id", "");
        args.put("cli_res_pos", "");
        args.put("block_type", "note");  //固定写死
        args.put("block_name", "精彩想法");  //固定写死
        args.put("block_id", switchData.getId());
        args.put("block_pos", String.valueOf(itemPosition));

        BEvent.clickEvent(args, true, null);
    }
}

/*
 * Shows a popup menu built from popwindow_mb_live_room with six tappable rows, and turns a tap
 * into a number code for the caller. initViews looks the rows up by id, and initEvents makes this
 * object the click listener of each row. onClick closes the popup and passes the row's code to the
 * inherited onClickCallback. initViews and initEvents share the row fields, so initViews has to
 * run before initEvents.
 */
package com.ixvavel.sixninexiu.view.popwindow;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvavel.sixninexiu.R;

import com.ixvavel.sixninexiu.common.util.Utils;

public class MBLiveRoomPopWindow extends BasePopupWindow<MBLiveRoomPopWindow> implements View.OnClickListener {

    public Context mContext;

    public LinearLayout mLlMusic;
    public LinearLayout mLlHeartBeat;
    public LinearLayout mLlTeam;
    public LinearLayout mLlClear;
    public LinearLayout mLlMore;
    public LinearLayout mLlShare;

    public static MBLiveRoomPopWindow create(Context context) {
        return new MBLiveRoomPopWindow(context);
    }

    public MBLiveRoomPopWindow(Context context) {
        this.mContext = context;
        setContext(context);
    }

    @Override
    public void initAttributes() {
        setContentView(R.layout.popwindow_mb_live_room);
        setFocusAndOutsideEnable(true);
    }

    @Override
    public void initEvents() {
        super.initEvents();
        mLlMusic.setOnClickListener(this);
        mLlClear.setOnClickListener(this);
        mLlHeartBeat.setOnClickListener(this);
        mLlTeam.setOnClickListener(this);
        mLlMore.setOnClickListener(this);
        mLlShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // If Utils.isNotClickable() returns true the tap is ignored: the popup stays open and no
        // code is sent.
        if (Utils.isNotClickable()) {
            return;
        }

        int id = v.getId();
        // Each row has a fixed code: music 1, heart beat 2, team 3, clear 4, more 5, share 6,
        // whatever order the listeners were added in. The popup is dismissed before the callback
        // runs, and it is dismissed even when no callback is set. A view with any other id does
        // nothing.
        if (id == R.id.ll_music) {
            dismiss();
            if (onClickCallback != null) {
                onClickCallback.onClickType(1);
            }

        } else if (id == R.id.ll_heart_beat) {
            dismiss();
            if (onClickCallback != null) {
                onClickCallback.onClickType(2);
            }

        } else if (id == R.id.ll_team) {
            dismiss();
            if (onClickCallback != null) {
                onClickCallback.onClickType(3);
            }

        } else if (id == R.id.ll_clear) {
            dismiss();
            if (onClickCallback != null) {
                onClickCallback.onClickType(4);
            }

        } else if (id == R.id.ll_more) {
            dismiss();
            if (onClickCallback != null) {
                onClickCallback.onClickType(5);
            }

        } else if (id == R.id.ll_share) {
            dismiss();
            if (onClickCallback != null) {
                onClickCallback.onClickType(6);
            }

        }
    }

    @Override
    public void initViews(View convertView, MBLiveRoomPopWindow widget) {
        // Each id must exist in the layout as a LinearLayout; a missing id leaves its field null,
        // and the matching setOnClickListener in initEvents then throws.
        mLlMusic = (LinearLayout) findViewById(R.id.ll_music);
        mLlHeartBeat = (LinearLayout) findViewById(R.id.ll_heart_beat);
        mLlTeam = (LinearLayout) findViewById(R.id.ll_team);
        mLlClear = (LinearLayout) findViewById(R.id.ll_clear);
        mLlMore = (LinearLayout) findViewById(R.id.ll_more);
        mLlShare = (LinearLayout) findViewById(R.id.ll_share);
    }
}

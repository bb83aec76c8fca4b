package com.ixvavel.sixninexiu.common.util;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.PKAnchorInfo;

/**
 * A room that hosts PK: beside the room's own calls, the PK managers show the other anchor and
 * their video, hide the broadcast line while a PK runs, and ask for the PK's state.
 */
public interface PKLiveFragemt extends LiveBaseInterface {

    FragmentActivity getActivity();

    AnchorInfo getAnchorInfo();

    void getPkData();

    void initPKData();

    void hidePKVideo(View pkUserVideoContainer);

    void pkAnchorAttention(View view, PKAnchorInfo pkAnchorInfo);

    void setCanShowBroadCastLayout(boolean canShowBroadCastLayout);

    void showBroadcast(boolean show);

    void showPkAnchorInfo(PKAnchorInfo pkAnchorInfo);

    void showPkVideoView(PKAnchorInfo pkAnchorInfo, String url);
}

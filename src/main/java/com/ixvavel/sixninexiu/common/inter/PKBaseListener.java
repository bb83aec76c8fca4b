package com.ixvavel.sixninexiu.common.inter;

import android.os.Message;

import com.ixvavel.sixninexiu.bean.PKData;
import com.ixvavel.sixninexiu.bean.PKResult;
import com.ixvavel.sixninexiu.bean.UserRewardBean;

/**
 * What every kind of PK panel (anchor PK, rank PK, game PK, camp PK) does for the room.
 */
public interface PKBaseListener {

    void initShowPKView();

    boolean isEnterRoomPK();

    void setPKData(Message msg);

    void updataPKRemainTime(int remainTime);

    void updataPkAnchorValue(String uid, String totalPkVote, UserRewardBean userRewardBean);

    void showPKAnchorInfo(PKData pkData);

    void hidePKAnchorInfo();

    void showPKRankResult(PKResult pkResult);

    void hidePkInfoRoot();

    void handlePkViewOnEnd();

    void cleanSelectVideoData();
}

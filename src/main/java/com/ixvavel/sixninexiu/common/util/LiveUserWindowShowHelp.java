/*
 * Opens the operation dialog for a user tapped in a live room, and does all of its work in the
 * constructor. It compares the viewer (NsApp.mUserBase) and the tapped user (mUserBase) with the
 * room's artist uid to pick the dialog's first two int arguments. The first is 1 for an artist
 * viewer, 8 for identity "3", and otherwise 3 or 2 by manager level. The second is 4 when the
 * tapped user is the artist and 5 otherwise. With nobody logged in, it shows a toast and asks the
 * login listener to log in, then stops.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.text.TextUtils;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.ixvavel.sixninexiu.sdk.TDLoginListener;

public class LiveUserWindowShowHelp {

    public LiveUserWindowShowHelp(Activity activity, final UserBase mUserBase, RoomInfo roomInfo, PKLiveFragemt target) {
        MBOperationManager operationManager = new MBOperationManager(false);
        // The manager is built fresh on each tap, so the receiver flag set here applies only to
        // this dialog.
        operationManager.setFragmentColseReceiver(true);
        if (NsApp.mUserBase == null) {
            MyToast.MakeToast(activity, "请您先登录");
            TDLoginListener loginListener = NsLive.loginListener;
            // With no login listener set, a second toast is shown in its place, and no login flow
            // starts.
            if (loginListener != null) {
                loginListener.stratLogin();
            } else {
                MyToast.makeToastMiddle(activity, "调起合作方登录");
            }
            return;
        }
        // This branch is taken when the viewer is the room's artist.
        if (NsApp.mUserBase.getUid() == roomInfo.getArtistuid()) {
            // The artist tapped their own card, so the room info and the anchor info from target
            // are passed, and the user argument is null.
            if (roomInfo != null && roomInfo.getArtistuid() == mUserBase.getUid()) {
                operationManager.showOperationDialog(activity, 1, 4, roomInfo, null, String.valueOf(roomInfo.getRid()), "", null, target.getAnchorInfo(), null, target, roomInfo.getRoomType());
            } else {
                // The tapped user's identity is read here, while the non-artist branch below reads
                // the viewer's identity.
                if (TextUtils.equals(mUserBase.getIdentity(), "3")) {
                    operationManager.showOperationDialog(activity, 8, 5, null, mUserBase, String.valueOf(roomInfo.getRid()), "", null, null, null, target, roomInfo.getRoomType());
                } else
                    operationManager.showOperationDialog(activity, 1, 5, null, mUserBase, String.valueOf(roomInfo.getRid()), "", null, null, null, target, roomInfo.getRoomType());
            }
        } else {
            // A non-artist viewer tapped the artist, so the room and anchor info are passed again.
            if (roomInfo != null && roomInfo.getArtistuid() == mUserBase.getUid()) {
                // A viewer with manager level 0 or below gets 3, and any positive level gets 2;
                // for example, level 1 gives 2 and level 0 gives 3.
                operationManager.showOperationDialog(activity, NsApp.mUserBase.getManagerLevel() <= 0 ? 3 : 2, 4, roomInfo, null, String.valueOf(roomInfo.getRid()), "", null, target.getAnchorInfo(), null, target, roomInfo.getRoomType());
            } else {
                // A viewer with identity "3" gets 8 whatever their manager level is.
                if (TextUtils.equals(NsApp.mUserBase.getIdentity(), "3"))
                    operationManager.showOperationDialog(activity, 8, 5, null, mUserBase, String.valueOf(roomInfo.getRid()), "", null, null, null, target, roomInfo.getRoomType());
                else
                    operationManager.showOperationDialog(activity, NsApp.mUserBase.getManagerLevel() <= 0 ? 3 : 2, 5, null, mUserBase, String.valueOf(roomInfo.getRid()), "", null, null, null, target, roomInfo.getRoomType());
            }
        }
    }
}

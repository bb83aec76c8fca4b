package com.ixvavel.sixninexiu.common.util;

import com.ixvavel.sixninexiu.bean.EnterRoomResultInfo;

/**
 * The outcome of RoomUtils.enterRoom: the room's info, or an error code with its message.
 */
public interface EnterRoomCallBack {

    void enterRoomSuccess(EnterRoomResultInfo result);

    void enterRoomFailure(String code, String message);
}

package com.ixvavel.sixninexiu.thirdfunc;

/**
 * What the voice engine (AgoraManager) tells the voice-room manager: mic changes, errors, sound
 * levels and the channel's state.
 */
public interface OnMoreVoiceListener {

    /** The user's role turned to speaker on mic role (status 1 on success). */
    void onUpMicResult(int role, int status, String s);

    /** The user left mic role; type is the reason the room gave for the change. */
    void onDownMicResult(int role, int status, int type);

    void onError(int status);

    void onSoundLevel(String streamId, float v, int i);

    void onJoinRoomFail(boolean isMyRoom);

    void onRefershToken();

    void onLeaveRoom();

    void onMicSuccess();
}

package com.ixvavel.sixninexiu.thirdfunc.agora;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.thirdfunc.OnMoreVoiceListener;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

/**
 * The voice room's engine: one RtcEngine for the app. It joins the room's channel as audience,
 * turns the user into a speaker on a mic (and back), mutes, and reports the engine's events to
 * the voice-room manager (OnMoreVoiceListener) and the music player (AudioListener).
 */
public class AgoraManager {

    /** The app's project on the voice service. */
    public static final String APP_ID = "cherry-live-voice";
    /** The engine's error for an expired token. */
    public static final int ERR_INVALID_TOKEN = 110;

    private static AgoraManager instance;

    private RtcEngine mRtcEngine;
    private OnMoreVoiceListener onMoreVoiceListener;
    private AudioListener audioListener;
    private String token;
    private boolean leaveChannel = true;
    private int currentOptMicNum = -1;
    private int actDownMicType;

    public static AgoraManager getInstance() {
        if (instance == null) {
            instance = new AgoraManager();
        }
        return instance;
    }

    public void init() {
        if (mRtcEngine != null) {
            return;
        }
        mRtcEngine = RtcEngine.create(NsApp.applicationContext, APP_ID, new IRtcEngineEventHandler() {
            @Override
            public void onClientRoleChanged(int oldRole, int newRole) {
                if (onMoreVoiceListener == null) {
                    return;
                }
                if (newRole == RtcEngine.CLIENT_ROLE_BROADCASTER) {
                    onMoreVoiceListener.onUpMicResult(currentOptMicNum, 6, "ResultCode{mCode=0}");
                    onMoreVoiceListener.onMicSuccess();
                } else {
                    onMoreVoiceListener.onDownMicResult(currentOptMicNum, actDownMicType, 1);
                }
            }

            @Override
            public void onLeaveChannel() {
                if (onMoreVoiceListener != null) {
                    onMoreVoiceListener.onLeaveRoom();
                }
            }

            @Override
            public void onError(int err) {
                if (onMoreVoiceListener != null) {
                    onMoreVoiceListener.onError(err);
                }
            }

            @Override
            public void onAudioMixingStateChanged(int state, int reason) {
                if (audioListener != null) {
                    audioListener.onAudioMixingStateChanged(state, reason);
                }
            }

            @Override
            public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
                if (onMoreVoiceListener == null || speakers == null) {
                    return;
                }
                for (int i = 0; i < speakers.length; i++) {
                    onMoreVoiceListener.onSoundLevel(String.valueOf(speakers[i].uid), speakers[i].volume, i);
                }
            }
        });
    }

    public RtcEngine getRtcEngine() {
        return mRtcEngine;
    }

    public void setOnMoreVoiceListener(OnMoreVoiceListener onMoreVoiceListener) {
        this.onMoreVoiceListener = onMoreVoiceListener;
    }

    public void setAudioListener(AudioListener audioListener) {
        this.audioListener = audioListener;
    }

    public void setCurrentOptMicNum(int currentOptMicNum) {
        this.currentOptMicNum = currentOptMicNum;
    }

    public void setActDownMicType(int actDownMicType) {
        this.actDownMicType = actDownMicType;
    }

    /** Joins the room's channel as audience (a host's seat is taken later by setClientRole). */
    public void joinChannel(String roomId, boolean broadcaster) {
        mRtcEngine.setClientRole(broadcaster ? RtcEngine.CLIENT_ROLE_BROADCASTER : RtcEngine.CLIENT_ROLE_AUDIENCE);
        int result = mRtcEngine.joinChannel(token, roomId, "", 0);
        leaveChannel = result != 0;
        if (result != 0 && onMoreVoiceListener != null) {
            onMoreVoiceListener.onJoinRoomFail(false);
        }
    }

    public boolean isLeaveChannel() {
        return leaveChannel;
    }

    public void leaveChannel() {
        leaveChannel = true;
        mRtcEngine.leaveChannel();
    }

    /** true: speak on the mic; false: listen only. */
    public void setClientRole(boolean broadcaster) {
        mRtcEngine.setClientRole(broadcaster ? RtcEngine.CLIENT_ROLE_BROADCASTER : RtcEngine.CLIENT_ROLE_AUDIENCE);
    }

    public void setClientRoleAudienceNew(IClientRoleListener listener) {
        int result = mRtcEngine.setClientRole(RtcEngine.CLIENT_ROLE_AUDIENCE);
        if (listener != null) {
            listener.onCallResult(result);
        }
    }

    public void setMuteLocalAudioStream(boolean mute, IClientRoleListener listener) {
        int result = mRtcEngine.muteLocalAudioStream(mute);
        if (listener != null) {
            listener.onVoiceResult(result);
        }
    }

    public void setRenewToken(String token) {
        this.token = token;
        mRtcEngine.renewToken(token);
    }
}

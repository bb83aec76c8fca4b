// Stand-in for the Agora 3 voice SDK (io.agora.rtc), which no registry serves here. It sends and
// receives no audio: it keeps the channel, role and mixing states, reports them through the event
// handler on the main thread as the SDK would, and reports silence (volume 0) for the volume
// indication. Mixing a local file that does not exist fails (state 714, reason 701); a file that
// exists, or a URL, plays (710) until paused (711) or stopped (713).
package io.agora.rtc;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class RtcEngine {

    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;

    private static final int MIXING_PLAYING = 710;
    private static final int MIXING_PAUSED = 711;
    private static final int MIXING_STOPPED = 713;
    private static final int MIXING_FAILED = 714;
    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_NOT_READY = -3;

    private final IRtcEngineEventHandler handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String channel;
    private int uid;
    private int role = CLIENT_ROLE_AUDIENCE;
    private int mixingState = MIXING_STOPPED;
    private int volumeInterval;

    private final Runnable volumeReport = new Runnable() {
        @Override
        public void run() {
            if (channel == null || volumeInterval <= 0) {
                return;
            }
            IRtcEngineEventHandler.AudioVolumeInfo local = new IRtcEngineEventHandler.AudioVolumeInfo();
            local.uid = 0;
            local.channelId = channel;
            handler.onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[]{local}, 0);
            mainHandler.postDelayed(this, volumeInterval);
        }
    };

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        if (context == null || appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("context and appId are needed");
        }
        return new RtcEngine(handler);
    }

    public static void destroy() {
    }

    public int setClientRole(final int newRole) {
        final int oldRole = role;
        role = newRole;
        if (channel != null && oldRole != newRole) {
            mainHandler.post(() -> handler.onClientRoleChanged(oldRole, newRole));
        }
        return 0;
    }

    public int joinChannel(String token, final String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        channel = channelName;
        uid = optionalUid != 0 ? optionalUid : (int) (System.nanoTime() & 0x7fffffff);
        final int joinedUid = uid;
        mainHandler.post(() -> handler.onJoinChannelSuccess(channelName, joinedUid, 0));
        if (volumeInterval > 0) {
            mainHandler.postDelayed(volumeReport, volumeInterval);
        }
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        channel = null;
        mainHandler.removeCallbacks(volumeReport);
        stopAudioMixing();
        mainHandler.post(handler::onLeaveChannel);
        return 0;
    }

    public int renewToken(String token) {
        return channel == null ? ERR_NOT_READY : 0;
    }

    public int muteLocalAudioStream(boolean mute) {
        return channel == null ? ERR_NOT_READY : 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        volumeInterval = interval;
        mainHandler.removeCallbacks(volumeReport);
        if (channel != null && interval > 0) {
            mainHandler.postDelayed(volumeReport, interval);
        }
        return 0;
    }

    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        if (filePath == null || isMissingFile(filePath)) {
            mixingState(MIXING_FAILED, 701);
            return 0;
        }
        mixingState(MIXING_PLAYING, 0);
        return 0;
    }

    public int pauseAudioMixing() {
        if (mixingState != MIXING_PLAYING) {
            return ERR_NOT_READY;
        }
        mixingState(MIXING_PAUSED, 0);
        return 0;
    }

    public int resumeAudioMixing() {
        if (mixingState != MIXING_PAUSED) {
            return ERR_NOT_READY;
        }
        mixingState(MIXING_PLAYING, 0);
        return 0;
    }

    public int stopAudioMixing() {
        if (mixingState == MIXING_PLAYING || mixingState == MIXING_PAUSED) {
            mixingState(MIXING_STOPPED, 0);
        }
        return 0;
    }

    public int adjustAudioMixingVolume(int volume) {
        return volume < 0 || volume > 100 ? ERR_INVALID_ARGUMENT : 0;
    }

    public int adjustAudioMixingPlayoutVolume(int volume) {
        return volume < 0 || volume > 100 ? ERR_INVALID_ARGUMENT : 0;
    }

    private void mixingState(final int state, final int reason) {
        mixingState = state;
        mainHandler.post(() -> handler.onAudioMixingStateChanged(state, reason));
    }

    private static boolean isMissingFile(String path) {
        String scheme = Uri.parse(path).getScheme();
        return (scheme == null || "file".equals(scheme)) && !new File(scheme == null ? path : Uri.parse(path).getPath()).exists();
    }
}

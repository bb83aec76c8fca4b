// Stand-in for the Agora 3 voice SDK (io.agora.rtc), which no registry serves here.
package io.agora.rtc;

/** Hears what an RtcEngine does; every callback does nothing unless overridden. */
public abstract class IRtcEngineEventHandler {

    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
        public int vad;
        public String channelId;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel() {
    }

    public void onClientRoleChanged(int oldRole, int newRole) {
    }

    public void onError(int err) {
    }

    /** state 710 playing, 711 paused, 713 stopped, 714 failed. */
    public void onAudioMixingStateChanged(int state, int reason) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }
}

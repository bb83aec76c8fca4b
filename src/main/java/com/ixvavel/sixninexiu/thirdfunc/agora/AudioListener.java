package com.ixvavel.sixninexiu.thirdfunc.agora;

/** The background music's state: 710 playing, 711 paused, 713 stopped, 714 failed. */
public interface AudioListener {

    void onAudioMixingStateChanged(int stateCode, int errorCode);
}

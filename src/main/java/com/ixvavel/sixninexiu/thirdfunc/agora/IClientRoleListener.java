package com.ixvavel.sixninexiu.thirdfunc.agora;

/** The engine's return codes of a role or mute change (below 0: it failed). */
public interface IClientRoleListener {

    void onCallResult(int result);

    void onVoiceResult(int result);
}

package com.ixvavel.sixninexiu.sdk;

/**
 * The host app's login callbacks: LoginResult reports the outcome of NsLive.loginIxvaVel
 * (200 on success), stratLogin asks the host to start its own login.
 */
public interface TDLoginListener {

    void LoginResult(int state, String message);

    void stratLogin();
}

package com.ixvavel.sixninexiu.lib.client.inter;

import io.netty.bootstrap.Bootstrap;

/**
 * A socket client that connects with the given bootstrap; ConnSocketTask runs start off the
 * caller's thread.
 */
public interface Client {

    void start(Bootstrap bootstrap, String host, int tcpPort);
}

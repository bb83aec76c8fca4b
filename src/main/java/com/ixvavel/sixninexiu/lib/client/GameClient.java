/*
 * Holds the game server's Netty channel in the same way as ChatClient, but sends plain strings.
 * start connects while blocking, sendMsg writes the string unchanged with no CRLF and no
 * compression, and disconnect closes the channel and sets it to null. GAME_SERVER_CONNECT and
 * GAME_MESSAGE are the Handler codes that GameClientHandler posts.
 */
package com.ixvavel.sixninexiu.lib.client;

import android.util.Log;

import com.ixvavel.sixninexiu.lib.client.inter.Client;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;

public class GameClient implements Client {

    public Channel channel;
    public ChannelFuture connect;
    public static final int GAME_SERVER_CONNECT = 90001;
    public static final int GAME_MESSAGE = 90000; //游戏消息
    public String TAG ="GameClient";
    @Override
    public void start(Bootstrap bootstrap, String host, int tcpPort) {
        try {
            // Only InterruptedException is caught here. A failed connect that sync rethrows
            // escapes start, and with it ConnSocketTask.run.
            connect = bootstrap.connect(host, tcpPort).sync();
            if (connect != null) {
                connect.awaitUninterruptibly();
                channel = connect.channel();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    public void disconnect() {
        Log.v("ChatClient", "ChatClient disconnect...");
        try {
            if (channel != null) {
                channel.disconnect();
                channel.close();
                channel = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isConnect() {
        return null != channel && channel.isActive();
    }

    public boolean sendMsg(String msg) {
        if (null == channel) {
            Log.i(TAG, "12游戏通道为空");
            return false;
        } else if (channel.isActive() && channel.isWritable()) {
            // No terminator is added here, unlike ChatClient.sendmsg, so any framing the server
            // needs must already be in msg.
            channel.writeAndFlush(msg);
            return true;
        } else {
            if (!channel.isActive()) {
                Log.i(TAG, "12游戏通道未连接");
            } else if (!channel.isWritable()) {
                Log.i(TAG, "12游戏通道连接，但不可写");
            }
            return false;
        }
    }
}

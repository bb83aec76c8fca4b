/*
 * Holds the chat server's Netty channel. start connects while blocking the calling thread, which
 * is why ConnSocketTask exists to run it. sendmsg appends CRLF and writes a
 * BinaryCompressResponse, a WriteResponse that MessageEncoder frames, and disconnect closes the
 * channel and clears it. The integer constants are the Handler message codes that
 * ChatClientHandler posts for connection state and incoming chat text.
 */
package com.ixvavel.sixninexiu.lib.client;

import android.util.Log;

import com.ixvavel.sixninexiu.lib.client.inter.Client;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;

public class ChatClient implements Client{

    public  Channel ch=null;
    public ChannelFuture channelFuture=null;
    public static final int CHAT_MESSAGE = 80000;  //聊天消息
    public static final String TAG = ChatClient.class.getSimpleName();
    public static final int CHAT_SERVER_CONNECT = 80001;//聊天服务器连接成功
    public static final int CHAT_SERVER_CONNECTING = 80002;//聊天服务器正在连接
    public static final int CHAT_SERVER_DIS_CONNECT = 80004;//聊天服务器断开连接
    public static final int CHAT_SERVER_CONNECT_FAIL = 80008;//连接失败
    public void disconnect(){
        try {
            if(ch!= null){
                ch.disconnect();
                ch.close();
                ch = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isConnect() {
        return  null!= ch && ch.isActive();
    }

    /**
     * Returns true only when the write was handed to an active, writable channel. A false return
     * means the message was dropped; nothing queues it for later.
     */
    public boolean sendmsg(String msg){
        if(null==ch){
            Log.i(TAG,"聊天通道为空");
            return false;
        }else if(ch.isActive() && ch.isWritable()){
            // Every chat message gets a CRLF terminator before it is compressed.
            msg = msg+"\r\n";
            BinaryCompressResponse binaryCompressResponse = new BinaryCompressResponse(msg);
            ch.writeAndFlush(binaryCompressResponse);
            return true;
        }else{
            if(!ch.isActive()){
                Log.i(TAG,"聊天通道未连接");
            }else if (!ch.isWritable()){
                Log.i(TAG,"聊天通道连接，但不可写");
            }
            return false;
        }
    }

    @Override
    public void start(Bootstrap bootstrap, String host, int tcpPort) {
        try {
            // sync blocks until the connect finishes and throws if it failed. The catch only logs
            // that failure, so ch keeps whatever value it had before.
            channelFuture = bootstrap.connect(host,tcpPort).sync();
            if(channelFuture != null) {
                // After sync the future is already complete, so this call returns immediately.
                channelFuture.awaitUninterruptibly();
                ch = channelFuture.channel();
            }
        } catch (Exception e) {
            Log.e("Chat",e.toString());
            e.printStackTrace();
        }
    }

}

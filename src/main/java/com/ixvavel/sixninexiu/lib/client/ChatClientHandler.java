/*
 * Netty inbound handler that relays chat channel events to an Android Handler, so the Handler's
 * thread reacts to them instead of the Netty event loop. Activation posts CHAT_SERVER_CONNECT,
 * deactivation posts CHAT_SERVER_DIS_CONNECT and any exception posts CHAT_SERVER_CONNECT_FAIL.
 * Each decoded BinaryReadCommand posts CHAT_MESSAGE with its decompressed body as the message
 * object.
 */
package com.ixvavel.sixninexiu.lib.client;

import android.os.Handler;
import android.util.Log;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

public class ChatClientHandler extends ChannelInboundHandlerAdapter{

    public Handler mHandler;

    public ChatClientHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    @Override
    public void channelRegistered(ChannelHandlerContext ctx) throws Exception {
        super.channelRegistered(ctx);
        Log.e("ChatClientHandler","channelRegistered");
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        mHandler.sendMessage(mHandler.obtainMessage(ChatClient.CHAT_SERVER_CONNECT,null));
        Log.e("ChatClientHandler","channelActive");
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        mHandler.sendMessage(mHandler.obtainMessage(ChatClient.CHAT_SERVER_DIS_CONNECT,null));
    }

    @Override
    public void channelUnregistered(ChannelHandlerContext ctx) throws Exception {
        super.channelUnregistered(ctx);
        Log.e("ChatClientHandler","channelUnregistered");
    }



    @Override
    public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
        super.channelReadComplete(ctx);
        // Flushes any writes queued while the current batch of reads was handled.
        ctx.flush();
    }

    // 这个方法用来处理消息
    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // super passes msg on to the next handler first. Here only BinaryReadCommand objects
        // become CHAT_MESSAGE posts, and anything else is ignored.
        super.channelRead(ctx, msg);
        if (msg != null) {
            if (!(msg instanceof BinaryReadCommand)) {
                return;
            }
            BinaryReadCommand readCommand = (BinaryReadCommand) msg;

            String body = readCommand.getBody();
            mHandler.sendMessage(mHandler.obtainMessage(ChatClient.CHAT_MESSAGE, body));
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        super.exceptionCaught(ctx, cause);
        // Any exception is reported as CONNECT_FAIL, even one raised long after connecting. super
        // also passes the exception further down the pipeline.
        mHandler.sendMessage(mHandler.obtainMessage(ChatClient.CHAT_SERVER_CONNECT_FAIL,null));
        Log.e("ChatClientHandler","exceptionCaught");
    }

}

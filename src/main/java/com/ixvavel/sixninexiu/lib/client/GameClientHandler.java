/*
 * Inbound handler for the game channel that joins incoming String chunks into whole messages. Text
 * collects in temp until a chunk ending in CRLF arrives; the joined text, CRLF included, is then
 * posted as GAME_MESSAGE and temp is cleared. Activation posts GAME_SERVER_CONNECT, while
 * deactivation and exceptions are only logged, and an exception also closes the channel.
 */
package com.ixvavel.sixninexiu.lib.client;

import android.os.Handler;
import android.util.Log;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

public class GameClientHandler extends ChannelInboundHandlerAdapter{


	/**
	 * Holds a partial message between channelRead calls, so one instance must not serve more than
	 * one channel.
	 */
	public String temp ="";

	public Handler mHandler;

	public GameClientHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception {
		super.channelActive(ctx);
		Log.e("Game","channelActive ---  ");
		mHandler.sendMessage(mHandler.obtainMessage(GameClient.GAME_SERVER_CONNECT,null));
	}

	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		super.channelInactive(ctx);
		Log.e("Game","channelInactive ---  ");
	}

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
		super.channelRead(ctx, msg);

		if(null != msg){
			String result = (String) msg;
			// a message is complete once it ends with CRLF; until then keep buffering
			if (result.endsWith("\r\n")) {
				// For example, reading "ab" and then "c\r\n" posts "abc\r\n". A chunk with CRLF in
				// its middle is not split.
				temp += result;
				mHandler.sendMessage(mHandler.obtainMessage(GameClient.GAME_MESSAGE, temp));
				temp = "";
			} else {
				temp += result;
			}
		}
	}
	
	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
		super.exceptionCaught(ctx, cause);
		if(null != ctx){
			ctx.close();
		}
		Log.e("Game", cause.toString());
	}
	

}

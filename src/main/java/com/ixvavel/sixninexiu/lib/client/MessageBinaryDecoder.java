/*
 * Turns each inbound ByteBuf into a BinaryReadCommand that carries the decompressed body for
 * ChatClientHandler. If reading or decompressing fails, the error is logged and nothing is added
 * to out, so that input is dropped.
 */
package com.ixvavel.sixninexiu.lib.client;

import android.util.Log;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.util.List;

public class MessageBinaryDecoder extends MessageToMessageDecoder<ByteBuf> {

    @Override
    public void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {

        try {
            BinaryReadCommand readCommand = new BinaryReadCommand(in).readImpl();

            out.add(readCommand);
        }catch (Exception e){
            Log.e("MessageEncoder","dd"+"---------errorDesc--------"+e.toString());
        }
    }
}

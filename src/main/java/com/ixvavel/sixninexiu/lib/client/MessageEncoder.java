/*
 * Encodes any WriteResponse in two parts. The response first writes itself into a pooled direct
 * buffer, and then a separate buffer holding a two-byte big-endian length of those bytes is
 * emitted ahead of it. It keeps no per-channel state, which is what Sharable requires.
 */
package com.ixvavel.sixninexiu.lib.client;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.PooledByteBufAllocator;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageEncoder;

import java.util.List;

@ChannelHandler.Sharable
public class MessageEncoder extends MessageToMessageEncoder<WriteResponse> {

    @Override
    public void encode(ChannelHandlerContext ctx, WriteResponse msg, List<Object> out) throws Exception {

        ByteBuf buf = PooledByteBufAllocator.DEFAULT.directBuffer();
        msg.setOut(buf);
        msg.writeImpl();

        // two-byte length prefix followed by the body
        ByteBuf len = ctx.alloc().buffer(2);

        // writeShort keeps the low 16 bits, so the length is exact only up to 65535 bytes. For a
        // BinaryCompressResponse with 10 compressed bytes, buf holds 12 bytes (its own prefix plus
        // the data), so the outer length written here is 12.
        len.writeShort(buf.readableBytes());

        out.add(len);
        out.add(buf);

    }
}

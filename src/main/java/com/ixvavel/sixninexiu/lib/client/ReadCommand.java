package com.ixvavel.sixninexiu.lib.client;

import io.netty.buffer.ByteBuf;

/**
 * One inbound frame (its outer length already stripped) read field by field; the reverse of
 * WriteResponse. readBytes reads a 2-byte length and that many bytes.
 */
public abstract class ReadCommand {

    public final ByteBuf in;

    public ReadCommand(ByteBuf in) {
        this.in = in;
    }

    public byte[] readBytes() {
        int length = in.readUnsignedShort();
        byte[] bytes = new byte[length];
        in.readBytes(bytes);
        return bytes;
    }

    public abstract ReadCommand readImpl();

    public abstract String getName();

    public abstract boolean isValid();
}

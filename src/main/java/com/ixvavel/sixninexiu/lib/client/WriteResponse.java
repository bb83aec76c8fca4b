/*
 * Base class for outgoing messages. MessageEncoder assigns the buffer with setOut before calling
 * writeImpl, and subclasses fill it through these big-endian write helpers. Byte arrays and
 * strings are written as a two-byte length followed by the bytes.
 */
package com.ixvavel.sixninexiu.lib.client;

import io.netty.buffer.ByteBuf;

import java.nio.charset.Charset;

public abstract class WriteResponse {

    public ByteBuf out;

    public ByteBuf getOut() {
        return out;
    }

    public void setOut(ByteBuf out) {
        this.out = out;
    }

    public void writeByte(byte value) {
        out.writeByte(value);
    }

    public void writeBytes(byte[] value) {
        // An empty array writes nothing at all, not even a zero length.
        if (value.length > 0) {
            out.writeShort(value.length);
            out.writeBytes(value);
        }
    }

    public void writeInt(int value) {
        out.writeInt(value);
    }

    public void writeLong(long value) {
        out.writeLong(value);
    }

    public void writeShort(short value) {
        out.writeShort(value);
    }

    public void writeStr(String value) {
        writeBytes(value.getBytes(Charset.forName("UTF-8")));
    }

    public abstract void writeImpl();
}

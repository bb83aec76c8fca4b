/*
 * Incoming counterpart of BinaryCompressResponse. readImpl takes the bytes from
 * ReadCommand.readBytes, decompresses them with ZLibUtils and stores them as a UTF-8 string in
 * body. It returns this, so MessageBinaryDecoder can create and read a command in one expression.
 */
package com.ixvavel.sixninexiu.lib.client;

import io.netty.buffer.ByteBuf;

import java.nio.charset.Charset;

public class BinaryReadCommand extends ReadCommand {

    public String body;

    public BinaryReadCommand(ByteBuf in) {
        super(in);
    }

    @Override
    public BinaryReadCommand readImpl() {
        byte[] bodyByte =ZLibUtils.decompress(readBytes());
        this.body = new String(bodyByte,Charset.forName("UTF-8"));
        return this;
    }

    @Override
    public String getName() {
        return "BinaryReadCommand";
    }

    @Override
    public boolean isValid() {
        return true;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}

/*
 * Outgoing message that writes its string body as UTF-8 bytes compressed by ZLibUtils, with the
 * two-byte length prefix added by WriteResponse.writeBytes.
 */
package com.ixvavel.sixninexiu.lib.client;

import java.nio.charset.Charset;

public class BinaryCompressResponse extends WriteResponse {

    public String body;

    public BinaryCompressResponse(String body) {
        this.body = body;
    }

    @Override
    public void writeImpl() {
        writeBytes(ZLibUtils.compress(body.getBytes(Charset.forName("UTF-8"))));
    }

}

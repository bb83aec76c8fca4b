package app.http;

import java.io.IOException;
import java.io.InputStream;

/**
 * 读取可能以帧头(标记字节1)开始的数据流，并通过ByteCodec解码后续字节
 */
public class FramedInputStream extends InputStream {

    public InputStream source;
    public boolean headerRead;
    public boolean hasTrailer;
    public int currentByte;
    public int frameLength;
    public boolean passthrough;
    public byte[] singleByte = new byte[1];
    public byte[] headerBytes = new byte[8];

    public FramedInputStream(final InputStream source) {
        this.source = source;
    }

    public void enablePassthrough() {
        this.passthrough = true;
    }

    @Override
    public int read() throws IOException {
        this.currentByte = this.source.read();
        if (this.currentByte == -1) {
            return -1;
        }
        if (!headerRead) {
            headerRead = true;
            if (this.currentByte == 1) {
                this.frameLength = readHeader(this.source);
                this.currentByte = this.source.read();
            }
        }
        if (this.passthrough && !this.hasTrailer) {
            return this.currentByte;
        }
        if (this.frameLength != 0) {
            this.singleByte[0] = (byte) this.currentByte;
            this.frameLength = ByteCodec.decode(this.singleByte, 0, 1, this.frameLength);
            this.currentByte = this.singleByte[0] & 0xFF;
        }
        return this.currentByte;
    }

    private int readHeader(final InputStream source) throws IOException {
        final int read = source.read(this.headerBytes, 1, 7);
        if (read != 7) {
            throw new IOException("protocol");
        }
        final short flags = ByteCodec.readShort(this.headerBytes, 2);
        int length = 0;
        if ((flags & 0x02) == 0x02) {
            length = ByteCodec.readInt(this.headerBytes, 4);
        }
        if ((flags & 0x04) == 0x04) {
            this.hasTrailer = true;
        }
        return length;
    }

    @Override
    public int read(final byte[] b, final int off, final int len)
            throws IOException {
        final int rl = this.source.read(b, off, len);
        if (this.frameLength != 0 && rl > 0 && this.hasTrailer) {
            this.frameLength = ByteCodec.decode(b, off, rl, this.frameLength);
        }
        return rl;
    }

}

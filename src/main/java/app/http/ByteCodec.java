package app.http;

/**
 * Byte order and the frame coding of FramedInputStream: the first N bytes after a frame header
 * are coded, each XORed with the count of coded bytes still ahead of it (N for the first).
 */
public class ByteCodec {

    public static short readShort(byte[] b, int off) {
        return (short) (((b[off] & 0xFF) << 8) | (b[off + 1] & 0xFF));
    }

    public static int readInt(byte[] b, int off) {
        return ((b[off] & 0xFF) << 24) | ((b[off + 1] & 0xFF) << 16)
                | ((b[off + 2] & 0xFF) << 8) | (b[off + 3] & 0xFF);
    }

    /**
     * Decodes up to remaining bytes of b[off, off + len) in place and returns how many coded
     * bytes are still ahead.
     */
    public static int decode(byte[] b, int off, int len, int remaining) {
        int n = Math.min(len, remaining);
        for (int i = 0; i < n; i++) {
            b[off + i] ^= (byte) (remaining - i);
        }
        return remaining - n;
    }
}

package app.zlib;

import com.jcraft.jzlib.Deflater;
import com.jcraft.jzlib.JZlib;

/**
 * The deflate side of a ZlibStream, run by jzlib's Deflater on the stream's buffers and cursors.
 * The deflater writes straight into the stream's output, so nothing is left pending.
 */
public final class DeflateState {
    public final Deflater deflater = new Deflater();
    public JZlib.WrapperType wrapper;
    public byte[] pendingBuf = new byte[0];
    public int pendingOut;
    public int pending;

    public int init(ZlibStream z, int level, int bits, int memLevel, JZlib.WrapperType wrapper) {
        this.wrapper = wrapper;
        return deflater.init(level, bits, memLevel, wrapper);
    }

    public int deflate(ZlibStream z, int flush) {
        StreamCopy.toJzlib(z, deflater);
        int ret = deflater.deflate(flush);
        StreamCopy.fromJzlib(deflater, z);
        return ret;
    }

    public int params(ZlibStream z, int level, int strategy) {
        StreamCopy.toJzlib(z, deflater);
        int ret = deflater.params(level, strategy);
        StreamCopy.fromJzlib(deflater, z);
        return ret;
    }

    public int setDictionary(ZlibStream z, byte[] dictionary, int dictLength) {
        return deflater.setDictionary(dictionary, dictLength);
    }

    public int end() {
        return deflater.end();
    }
}

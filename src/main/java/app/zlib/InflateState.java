package app.zlib;

import com.jcraft.jzlib.JZlib;
import com.jcraft.jzlib.Inflater;

/**
 * The inflate side of a ZlibStream, run by jzlib's Inflater on the stream's buffers and cursors.
 */
public final class InflateState {
    public final Inflater inflater = new Inflater();

    public int init(ZlibStream z, int wbits, JZlib.WrapperType wrapper) {
        return inflater.init(wbits, wrapper);
    }

    public int inflate(ZlibStream z, int flush) {
        StreamCopy.toJzlib(z, inflater);
        int ret = inflater.inflate(flush);
        StreamCopy.fromJzlib(inflater, z);
        return ret;
    }

    public int sync(ZlibStream z) {
        StreamCopy.toJzlib(z, inflater);
        int ret = inflater.sync();
        StreamCopy.fromJzlib(inflater, z);
        return ret;
    }

    public int setDictionary(ZlibStream z, byte[] dictionary, int dictLength) {
        return inflater.setDictionary(dictionary, dictLength);
    }

    public int end(ZlibStream z) {
        return inflater.end();
    }
}

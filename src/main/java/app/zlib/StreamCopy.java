package app.zlib;

import com.jcraft.jzlib.ZStream;

/**
 * Moves the buffers and cursors of a ZlibStream to jzlib's stream before a call and back after.
 */
final class StreamCopy {

    static void toJzlib(ZlibStream z, ZStream s) {
        s.next_in = z.inputBuffer;
        s.next_in_index = z.nextIn;
        s.avail_in = z.availIn;
        s.total_in = z.totalIn;
        s.next_out = z.outputBuffer;
        s.next_out_index = z.nextOut;
        s.avail_out = z.availOut;
        s.total_out = z.totalOut;
    }

    static void fromJzlib(ZStream s, ZlibStream z) {
        z.nextIn = s.next_in_index;
        z.availIn = s.avail_in;
        z.totalIn = s.total_in;
        z.nextOut = s.next_out_index;
        z.availOut = s.avail_out;
        z.totalOut = s.total_out;
        z.message = s.msg;
    }
}

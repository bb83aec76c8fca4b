/*
 * Holds the shared input and output buffers, positions, byte counters and checksums for one
 * zlib-style compression or decompression stream. The actual work is delegated to an InflateState
 * or DeflateState that the stream creates. An init method must run before inflate, deflate, sync
 * or the dictionary calls. Until then those calls return -2, and they do so again after endInflate
 * or endDeflate drops the state. The state objects receive this stream and read and advance its
 * public fields.
 */
package app.zlib;

import com.jcraft.jzlib.JZlib;

public final class ZlibStream {

    public InflateState inflateState;
    public DeflateState deflateState;

    public byte[] inputBuffer;     // 输入缓冲区
    public int nextIn;                   // 下一个输入字节索引
    public int availIn;                  // 可用输入字节数
    public long totalIn;                  // 已读入总字节数

    public byte[] outputBuffer;    // 输出缓冲区
    public int nextOut;                  // 下一个输出字节索引
    public int availOut;                 // 可用输出空间
    public long totalOut;                 // 已写出总字节数

    public String message;

    /* adler32 checksum of the input read by readOutput() for the zlib wrapper */
    public long adler;

    /* crc32 checksum of the input read by readOutput() for the gzip wrapper */
    public int crc;

    /**
     * Uses 15 window bits (a 32 KB window) and the ZLIB wrapper.
     */
    public int initInflate(){
        return initInflateWindow(15);
    }

    public int syncInflate() {
        if(inflateState==null){
            // Each null-state check in this class returns -2 when the matching state was never
            // initialised or has been ended.
            return -2;
        }else{
            return inflateState.sync(this);
        }
    }

    public int initDeflateDefault(int level){
        return initDeflateBits(level, 15);
    }

    public int initDeflateLevel(int level, Enum<?> wrapper) {
        return initDeflateBitsWrapper(level, 15, wrapper);
    }

    public int initDeflateBits(int level, int bits) {
        return initDeflateBitsWrapper(level, bits, JZlib.WrapperType.ZLIB);
    }

    public int initDeflateBitsWrapper(int level, int bits, Enum<?> wrapper) {
        // Fills in memory level 8. Every deflate init overload ends up in initDeflateMemory, which
        // creates a fresh DeflateState each time.
        return initDeflateMemory(level, bits, 8, wrapper);
    }

    public int initDeflateMemory(int level, int bits, int memLevel, Enum wrapper){
        deflateState = new DeflateState();
        // wrapper must be a JZlib.WrapperType for this cast to succeed.
        return deflateState.init(this, level, bits, memLevel, (JZlib.WrapperType) wrapper);
    }

    public int deflateParams(int level, int strategy) {
        if(deflateState==null){
            return -2;
        }else{
            return deflateState.params(this, level, strategy);
        }
    }

    public int setDeflateDictionary(byte dictionary[], int dictLength) {
        if(deflateState==null){
            return -2;
        }else{
            return deflateState.setDictionary(this, dictionary, dictLength);
        }
    }

    public int setInflateDictionary(byte dictionary[], int dictLength) {
        if(inflateState==null){
            return -2;
        }else{
            return inflateState.setDictionary(this, dictionary, dictLength);
        }
    }

    public int inflate(int flush) {
        if(inflateState==null){
            return -2;
        }else{
            return inflateState.inflate(this, flush);
        }
    }

    public int deflate(int flush) {
        if(deflateState==null){
            return -2;
        }else{
            return deflateState.deflate(this, flush);
        }
    }

    // Copies as much pending deflate output as fits into the output buffer
    public void flushPending() {
        // Copies min(pending, availOut) bytes. For example, pending 100 with availOut 40 copies 40
        // bytes and leaves 60 pending for a later call.
        int len = deflateState.pending;

        if (len > availOut){
            len = availOut;
        }
        if (len == 0){
            return;
        }
        // Prints the offsets to stdout when the copy would overrun either array. It does not stop
        // the arraycopy that follows.
        if (deflateState.pendingBuf.length <= deflateState.pendingOut ||
                outputBuffer.length <= nextOut ||
                deflateState.pendingBuf.length < (deflateState.pendingOut + len) ||
                outputBuffer.length < (nextOut + len)) {
            System.out.println(deflateState.pendingBuf.length + ", " + deflateState.pendingOut + ", " +
                    outputBuffer.length + ", " + nextOut + ", " + len);
            System.out.println("avail_out=" + availOut);
        }
        System.arraycopy(deflateState.pendingBuf, deflateState.pendingOut, outputBuffer, nextOut, len);

        // All counters move by the same len, which keeps nextOut+availOut and pendingOut+pending
        // unchanged.
        nextOut += len;
        deflateState.pendingOut += len;
        totalOut += len;
        availOut -= len;
        deflateState.pending -= len;
        // Once the pending data is drained, pendingOut rewinds to 0 so the pending buffer refills
        // from its start.
        if (deflateState.pending == 0) {
            deflateState.pendingOut = 0;
        }
    }

    public int endInflate() {
        if(inflateState==null){
            return -2;
        }else{
            int ret = inflateState.end(this);
            // The state is dropped after end, so a second end call returns -2.
            inflateState = null;
            return ret;
        }
    }

    public int endDeflate() {
        if(deflateState==null){
            return -2;
        }else{
            int ret = deflateState.end();
            deflateState = null;
            return ret;
        }
    }

    /**
     * Clears the buffer references and the message but leaves positions, counters and any state
     * object as they are.
     */
    public void clearBuffers() {
        inputBuffer = null;
        outputBuffer = null;
        message = null;
    }

    public int initInflateWindow(int wbits) {
        return initInflateBits(wbits, JZlib.WrapperType.ZLIB);
    }

    /**
     * Replaces any previous InflateState. wrapper must be a JZlib.WrapperType for the cast to
     * succeed.
     */
    public int initInflateBits(int wbits, Enum wrapper) {
        inflateState = new InflateState();
        return inflateState.init(this, wbits, (JZlib.WrapperType) wrapper);
    }

    public int initInflateWrapper(Enum<?> wrapper) {
        return initInflateBits(15, wrapper);
    }

    // Reads up to offset bytes of input into buf, updating the checksum of the deflate wrapper
    public int readOutput(byte[] buf, int start, int offset) {
        // offset acts as the byte limit. For example, availIn 500 and offset 128 copy 128 bytes
        // from nextIn and leave 372 available.
        int len = availIn;

        if (len > offset) {
            len = offset;
        }
        if (len == 0){
            return 0;
        }

        availIn -= len;

        // Requires deflateState. The checksum covers exactly the bytes about to be copied: adler32
        // for ZLIB, crc32 for GZIP and none for any other wrapper.
        switch (deflateState.wrapper) {

            case ZLIB:
                adler = AdlerChecksum.update(adler, inputBuffer, nextIn, len);
                break;

            case GZIP:
                crc = CrcChecksum.update(crc, inputBuffer, nextIn, len);
                break;
            default:
                break;
        }
        System.arraycopy(inputBuffer, nextIn, buf, start, len);
        nextIn += len;
        totalIn += len;
        return len;
    }

}

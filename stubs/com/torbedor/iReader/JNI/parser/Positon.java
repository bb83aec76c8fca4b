package com.torbedor.iReader.JNI.parser;

/** Stand-in for the native engine's parsed position: chapter index and character offset. */
public class Positon {
    public int chapIndex;
    public int offset;

    public Positon(int chapIndex, int offset) {
        this.chapIndex = chapIndex;
        this.offset = offset;
    }
}

package com.torbedor.iReader.View.box;

/**
 * One side button of a Line_SeekBar: its text and icon (0 for none) and the step it adds to the
 * value (mAliquotValue, negative on the left).
 */
public class Aliquot {
    public int mTextId;
    public int mIconId;
    public int mType;
    public int mAliquotValue;

    public Aliquot(int textId, int iconId, int type) {
        mTextId = textId;
        mIconId = iconId;
        mType = type;
    }
}

package com.torbedor.iReader.View.box.listener;

/**
 * Told when a side button of a Line_SeekBar is clicked: the new value and the step taken, and
 * whether the step went past the end (next chapter) or the start (previous chapter).
 */
public interface ListenerSeekBtnClick {
    void onClick(int nowValue, int delta, boolean isNextChap, boolean isPreChap);
}

package com.torbedor.iReader.ui.view.widget.titlebar;

/** A view placed in a TitleBar that takes the bar's icon colour. */
public interface ITitlebarMenu {
    void setColorFilter(int color);
}

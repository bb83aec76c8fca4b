package com.torbedor.iReader.ui.window;

/**
 * Told by the font window when the font size, the font family, the language or the layout
 * direction is changed, and when more settings or more fonts are asked for.
 */
public interface ListenerFont {
    void onChangeFontSize(int fontSize);

    void onChangeFont(String fontFamily);

    boolean changeLanguage(boolean traditional);

    boolean changeHVLayout(boolean toVerticalLayout);

    void gotoSettings();

    void tryLoadFont();
}

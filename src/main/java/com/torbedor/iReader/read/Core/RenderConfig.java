package com.torbedor.iReader.read.Core;

/**
 * How the page is drawn, as the reading settings work it out (Config_Read.buildRenderConfig):
 * the page and text colours or the page picture, text sizes, the blanks round the text (px).
 */
public class RenderConfig {

    public int bgColor;
    public String bgImgPath;
    public boolean useBgImgPath;
    public int fontColor;
    public String fontFamily;
    public int fontSize;
    public int defFontSize;
    public int infobarFontSize;
    public int infoBarHeight;
    public int marginLeft;
    public int marginTop;
    public int marginRight;
    public int marginBottom;
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;

    public int getBgColor() {
        return bgColor;
    }

    public String getBgImgPath() {
        return bgImgPath;
    }

    public boolean isUseBgImgPath() {
        return useBgImgPath;
    }

    public int getFontColor() {
        return fontColor;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getDefFontSize() {
        return defFontSize;
    }

    public int getInfobarFontSize() {
        return infobarFontSize;
    }

    public int getInfoBarHeight() {
        return infoBarHeight;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }
}

package reader;

import theme.StyleItem;

/**
 * Told when the font window picks a theme (type 1) or a style (type 2).
 */
public interface StyleItemListener {
    void onStyleItemClick(StyleItem data, int type);
}

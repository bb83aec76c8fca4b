package com.torbedor.iReader.ui.view.widget.titlebar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * A title bar item that is a word ("完成", ...), built with its Builder.
 */
public class TextMenu extends Menu {

    public CharSequence text;
    public int padding;
    public float textSize;
    public ColorStateList textColor;

    @Override
    protected View createView(Context context) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding, 0, padding, 0);
        if (textSize > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }
        if (textColor != null) {
            view.setTextColor(textColor);
        }
        return view;
    }

    public static class Builder {

        public final TextMenu menu = new TextMenu();

        public Builder setText(CharSequence text) {
            menu.text = text;
            return this;
        }

        public Builder setPadding(int padding) {
            menu.padding = padding;
            return this;
        }

        public Builder setTextSize(float size) {
            menu.textSize = size;
            return this;
        }

        public Builder setTextColor(ColorStateList color) {
            menu.textColor = color;
            return this;
        }

        public Builder setOnMenuClickListener(OnMenuClickListener listener) {
            menu.onMenuClickListener = listener;
            return this;
        }

        public TextMenu build() {
            return menu;
        }
    }
}

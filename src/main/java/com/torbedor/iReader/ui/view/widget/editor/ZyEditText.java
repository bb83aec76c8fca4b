package com.torbedor.iReader.ui.view.widget.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The idea editor's text field: it reads and writes its text in the stored (HTML) form.
 */
public class ZyEditText extends EditText {

    public ZyEditText(Context context) {
        super(context);
    }

    public ZyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getTextFormated() {
        return ZyEditorHelper.toHtml(getText());
    }

    public void setTextFormated(String html) {
        setText(ZyEditorHelper.fromHtml(html));
        setSelection(getText().length());
    }
}

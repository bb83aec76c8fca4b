package com.torbedor.iReader.ui.view.widget.editor;

import android.content.res.Configuration;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;

/**
 * The idea editor's text format: what the reader writes is kept as HTML (characters escaped, line
 * breaks as &lt;br&gt;), and shown again from it.
 */
public class ZyEditorHelper {

    /** What the editor's buttons ask of the page that holds it. */
    public interface IInteractListener {
        void submit(ZyEditorView zyEditorView, String html);

        void insertBook(ZyEditorView zyEditorView, String html);

        void insertImg(ZyEditorView zyEditorView);
    }

    /** The text a reader typed, in the stored form. */
    public static String toHtml(CharSequence text) {
        return text == null ? "" : TextUtils.htmlEncode(text.toString()).replace("\n", "<br>");
    }

    /** The stored form as text to show; empty for null. */
    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html == null ? "" : html);
    }

    /** The stored form as plain text, for exporting notes. */
    public static String fromHtmlOnlyHandleEmot(String html) {
        return fromHtml(html).toString();
    }

    public static boolean isLandscape() {
        return APP.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}

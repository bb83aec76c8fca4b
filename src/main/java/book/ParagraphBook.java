package book;

import com.torbedor.iReader.JNI.runtime.BookHighLight;

/**
 * A book whose paragraphs carry ideas: a whole paragraph can be highlighted at once.
 */
public abstract class ParagraphBook extends ChapterBook {

    public ParagraphBook(String file) {
        super(file);
    }

    /**
     * Highlights the paragraph the engine has selected (highlightParagraph). Returns the
     * highlight, or the one already saved for the same passage.
     */
    public BookHighLight addParagraphHighLight(String remark, int color, boolean privateIdea) {
        if (layoutCore == null || layoutCore.getHighlightPosition(true) == null) {
            return null;
        }
        String start = layoutCore.getHighlightPosition(true);
        String end = layoutCore.getHighlightPosition(false);
        for (BookHighLight h : getHighLights()) {
            if (start.equals(h.positionS) && end.equals(h.positionE)) {
                return h;
            }
        }
        long id = addHighlight(remark, color);
        for (BookHighLight h : getHighLights()) {
            if (h.id == id) {
                h.mIdea = new idea.model.HighLightIdea();
                h.mIdea.type = privateIdea ? 1 : 2;
                return h;
            }
        }
        return null;
    }
}

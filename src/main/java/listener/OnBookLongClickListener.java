package listener;

import com.torbedor.iReader.bookshelf.ui.BookImageView;

/**
 * Told of a long press on a shelf item (position 1 inside an open folder); a secondary long press
 * comes while the shelf is already being edited.
 */
public interface OnBookLongClickListener {

    void onLongClick(BookImageView cover, int position);

    void onSecondaryLongClick(BookImageView cover, int position);
}

package catalog;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cherry.entertainment.R;
import com.torbedor.iReader.JNI.parser.ChapterItem;

import java.util.ArrayList;

import book.BookBase;
import book.EpubReadBook;

/**
 * The chapter list of the chapter panel: each chapter's name, indented by its level; the chapter
 * being read is shown bold.
 */
public class ChapterListAdapter extends CatalogBaseAdapter {

    /** A row: the chapter it shows and its name view. */
    public static class ChapHolder {
        public ChapterItem chapter;
        public TextView nameView;
        public ChapterListAdapter adapter;

        /**
         * Shows the chapter again (its name and whether it is the one being read); a serial book's
         * chapter whose file has not come is dimmed.
         */
        public void refresh() {
            nameView.setText(chapter.getName());
            boolean missing = adapter.book instanceof EpubReadBook && ((EpubReadBook) adapter.book).isChapterMissing(chapter.getId());
            nameView.setTextColor(missing ? adapter.fontColor & 0x00FFFFFF | 0x66000000 : adapter.fontColor);
            nameView.setPadding(chapter.mLevel * 24, 0, 0, 0);
            boolean current = adapter.currentChapter != null && adapter.currentChapter.getId() == chapter.getId();
            nameView.setTypeface(null, current ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    public ChapterItem currentChapter;
    public BookBase book;

    public ChapterListAdapter(ArrayList<ChapterItem> chapters, ChapterItem currentChapter, int fontColor, BookBase book) {
        super(chapters, fontColor);
        this.currentChapter = currentChapter;
        this.book = book;
    }

    public void setCurrentChapter(ChapterItem currentChapter) {
        this.currentChapter = currentChapter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.catalog_chapter_item, parent, false);
            ChapHolder holder = new ChapHolder();
            holder.adapter = this;
            holder.nameView = (TextView) convertView.findViewById(R.id.catalog_chapter_name);
            convertView.setTag(holder);
        }
        ChapHolder holder = (ChapHolder) convertView.getTag();
        holder.chapter = (ChapterItem) getItem(position);
        holder.refresh();
        return convertView;
    }
}

/*
 * Feeds a list of book notes: highlights and ideas from a BookNoteInfo are merged into one sorted
 * list, and each entry is drawn either as a date label row or as a note card. A card shows the
 * quoted summary and the user's remark, and each can be collapsed or expanded; the expanded state
 * is stored on the NoteIdea, so a recycled row comes back in the same state. Share, edit and
 * delete taps are passed to a NoteActionListener with an action code. removeItem, updateRemark and
 * setData change the list in place.
 */
package app.cloud;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cloud3.ui.BookNoteListFragment;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.widget.BookNoteFrameLayout;
import com.torbedor.iReader.widget.BookNoteCardLinearLayout;

import com.cherry.entertainment.R;

import app.notebook.BookNoteInfo;
import app.notebook.NoteActionListener;

import java.util.ArrayList;
import java.util.Collections;

import util.StringUtil;

import app.notesync.NotePathUtil;

import idea.model.NoteIdea;
import notemodel.NoteLabel;

/**
 * 书摘adapter
 **/
public class BookNoteAdapter extends BaseAdapter {

    /**
     * View type ids returned by getItemViewType; they must stay in the range 0 to
     * getViewTypeCount() - 1.
     */
    public static final int TYPE_LABEL = 0;
    public static final int TYPE_NOTE = 1;
    /**
     * Line counts a collapsed remark or summary is limited to; bindNoteCard passes the same 3 and
     * 2 to SpreadClickListener so that collapsing a block gives it back this height.
     */
    public static final int COLLAPSED_REMARK_LINES = 3;
    public static final int COLLAPSED_SUMMARY_LINES = 2;


    public BookNoteInfo data;
    /**
     * Merged and sorted rows built by reloadItems; positions used by getView, updateRemark and
     * SpreadClickListener are indexes into this list.
     */
    public ArrayList<NoteIdea> items = new ArrayList<NoteIdea>();
    public Context context;
    public NoteActionListener listener;
    /**
     * Pixel margins converted once from 6, 8 and 17 dp, so each bind only assigns them.
     */
    public int smallMargin;
    public int bigMargin;
    public int largeMargin;

    public BookNoteAdapter(Context context, BookNoteInfo data) {
        this.data = data;
        this.context = context;
        this.smallMargin = Util.dipToPixel(context, 6);
        this.bigMargin = Util.dipToPixel(context, 8);
        this.largeMargin = Util.dipToPixel(context, 17);
        // Builds items right away so getCount is correct before the first layout pass.
        reloadItems();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // A position outside items throws from ArrayList.get; only a null list yields null.
        return (items == null) ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getViewTypeCount() {
        // Two row kinds, so a label view is never handed back as convertView for a note card, or
        // the other way round.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        NoteIdea item = (NoteIdea) getItem(position);
        // A null item is counted as a label, which keeps the result inside the two declared view
        // types.
        if (item == null || item instanceof NoteLabel) {
            return TYPE_LABEL;
        } else {
            return TYPE_NOTE;
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        NoteIdea item = (NoteIdea) getItem(position);
        // Returning convertView unchanged may return null when no recycled view exists.
        if (item == null) {
            return convertView;
        }

        int type = getItemViewType(position);
        switch (type) {
            case TYPE_LABEL:
                DateHolder holder;
                if (convertView == null) {
                    holder = new DateHolder();
                    // Label rows are inflated from XML, while note rows are built as a
                    // BookNoteCardLinearLayout. getViewTypeCount keeps the two kinds from being
                    // recycled into each other.
                    convertView = LayoutInflater.from(context).inflate(R.layout.cloud_note_book_list_item_label, null);
                } else {
                    // A recycled view always carries the holder set by an earlier call, because
                    // setTag runs on every pass.
                    holder = (DateHolder) convertView.getTag();
                }
                convertView.setTag(holder);
                bindDateView(holder, convertView, item);
                break;
            case TYPE_NOTE:
                NoteHolder nholder;
                if (convertView == null) {
                    nholder = new NoteHolder();
                    convertView = new BookNoteCardLinearLayout(context);
                } else {
                    nholder = (NoteHolder) convertView.getTag();
                }
                convertView.setTag(nholder);
                bindNoteCard(nholder, convertView, item, position);
                break;
        }
        return convertView;
    }

    public void setData(BookNoteInfo data) {
        // reloadItems does not call notifyDataSetChanged, so the list on screen changes only when
        // the caller does that.
        this.data = data;
        reloadItems();
    }

    /**
     * Removes a note and, when that leaves its label with no notes below it, the label too.
     */
    public void removeItem(NoteIdea note) {
        if (data == null) {
            return;
        }
        // indexOf uses equals, so the first matching entry is removed.
        int position = items.indexOf(note);
        if (position >= 0) {
            items.remove(position);

            // a label (blank position) left without notes after it is removed as well
            int labelPosition = position - 1;
            // gone is true when the row just before the removed note is a label, that is, has a
            // blank positionS.
            boolean gone = false;
            if (labelPosition >= 0) {
                gone = StringUtil.isBlank(items.get(labelPosition).positionS);
            }
            // The label is dropped when the row that moved into position is also a label, or when
            // nothing follows it. Example: [L, N, L, N], removing index 1 gives [L, L, N]; index 0
            // is blank and index 1 is blank, so index 0 is removed, leaving [L, N].
            if (position < getCount() ? gone & StringUtil.isBlank(items.get(position).positionS) : gone) {
                items.remove(labelPosition);
            }
        }
    }


    /**
     * Clears and refills items from both lists of data; a null data or null lists leave it empty
     * or partial.
     */
    private void reloadItems() {
        items.clear();
        if (data != null) {
            if (data.highLights != null) {
                items.addAll(data.highLights);
            }
            if (data.ideas != null) {
                items.addAll(data.ideas);
            }
            // Sorting is skipped for zero or one entries, where the order cannot change.
            if (items.size() > 1) {
                Collections.sort(items, NotePathUtil.comparator());
            }
        }
    }

    /**
     * 查找item索引
     */
    public int indexOfItem(NoteIdea data) {
        // Returns -1 for an empty list, otherwise the equals-based index.
        return (items == null || items.size() == 0) ? -1 : items.indexOf(data);
    }

    /**
     * 编辑
     */
    public void updateRemark(int position, NoteIdea idea) {
        // position must be valid in items; an empty list makes the call do nothing.
        if (items != null && items.size() != 0) {
            NoteIdea item = items.get(position);
            item.remark = idea.remark;
            // remarkFormat is rebuilt from the HTML remark because bindNoteCard displays
            // remarkFormat, not remark.
            item.remarkFormat = ZyEditorHelper.fromHtml(idea.remark);
        }
    }

    public void setListener(NoteActionListener listener) {
        this.listener = listener;
    }

    private void bindDateView(DateHolder holder, View convertView, NoteIdea item) {
        holder.date = (TextView) convertView.findViewById(R.id.cloudnoteDate);
        // The label text is the item's style value formatted by Util.getyyyy_MM_dd.
        holder.date.setText(Util.getyyyy_MM_dd(item.style));
        Drawable bgDrawable = context.getResources().getDrawable(R.drawable.note_tittle);
        // SRC_ATOP tints the visible pixels of the title background with the theme color and keeps
        // its shape.
        bgDrawable.setColorFilter(APP.getResources().getColor(R.color.theme_image_color2), PorterDuff.Mode.SRC_ATOP);
        holder.date.setBackgroundDrawable(bgDrawable);
    }

    private void bindNoteCard(NoteHolder holder, View convertView, NoteIdea item, int position) {
        // Views are looked up again on every bind, so the holder only keeps references for the
        // current item.
        holder.note = item;

        holder.remarkContainer = (BookNoteFrameLayout) convertView.findViewById(R.id.id_card_note_remark_container);
        holder.originContainer = (BookNoteFrameLayout) convertView.findViewById(R.id.id_card_note_origin_container);
        holder.time = (TextView) convertView.findViewById(R.id.id_card_note_time);
        holder.chapterName = (TextView) convertView.findViewById(R.id.id_card_chapter_name);
        holder.summary = (TextView) convertView.findViewById(R.id.id_card_note_summary);
        holder.content = (TextView) convertView.findViewById(R.id.id_card_note_content);

        holder.delButton = (ImageView) convertView.findViewById(R.id.id_card_topic_del);
        holder.editButton = (ImageView) convertView.findViewById(R.id.id_card_topic_edit);
        holder.shareButton = (ImageView) convertView.findViewById(R.id.id_card_topic_share);

        holder.descIcon = (ImageView) convertView.findViewById(R.id.id_card_note_desc_iv);
        holder.originDescIcon = (ImageView) convertView.findViewById(R.id.id_card_note_origin_desc_iv);

        holder.time.setText(Util.getyyyy_MM_dd(item.style));

        // chapter name
        boolean emptyChapterName = TextUtils.isEmpty(item.chapterName);
        holder.chapterName.setVisibility(emptyChapterName ? View.GONE : View.VISIBLE);
        if (!emptyChapterName) {
            holder.chapterName.setText(item.chapterName);
        }
        RelativeLayout.LayoutParams originParams = (RelativeLayout.LayoutParams) holder.originContainer.getLayoutParams();
        // Without the chapter line the quoted block moves down by the larger 17 dp margin; with
        // it, by 6 dp.
        originParams.topMargin = emptyChapterName ? largeMargin : smallMargin;
        // origin
        final boolean emptySummary = TextUtils.isEmpty(item.summary);
        // 99 lines shows the whole text when expanded; 2 matches COLLAPSED_SUMMARY_LINES.
        holder.summary.setMaxLines(item.mIsSummarySpread ? 99 : 2);
        holder.summary.setVisibility(emptySummary ? View.GONE : View.VISIBLE);
        holder.summary.setText(stripLineBreaks(item.summary));
        // A new listener per bind captures this row's views and position, so a recycled row never
        // toggles an older item.
        SpreadClickListener summarySpreadClickListener = new SpreadClickListener(holder.originContainer, holder.summary,
                holder.originDescIcon, 2, position);
        holder.summary.setOnClickListener(summarySpreadClickListener);
        holder.originDescIcon.setOnClickListener(summarySpreadClickListener);
        // The container is told the stored state so its expand icon matches the line limit set
        // above.
        holder.originContainer.setSpread(item.mIsSummarySpread);
        holder.originContainer.setCollapsedLines(COLLAPSED_SUMMARY_LINES);
        holder.originContainer.setEmpty(emptySummary);


        // content
        boolean emptyContent = TextUtils.isEmpty(item.remarkFormat);
        // Same scheme for the remark: full text when expanded, otherwise COLLAPSED_REMARK_LINES.
        holder.content.setMaxLines(item.mIsRemarkSpread ? 99 : 3);
        holder.content.setVisibility(emptyContent ? View.GONE : View.VISIBLE);
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) holder.remarkContainer.getLayoutParams();
        // An empty remark removes the 8 dp gap below its container so the card has no blank space.
        contentParams.bottomMargin = emptyContent ? 0 : bigMargin;
        holder.content.setText(item.remarkFormat);
        SpreadClickListener remarkSpreadClickListener = new SpreadClickListener(holder.remarkContainer, holder.content,
                holder.descIcon, 3, position);
        holder.content.setOnClickListener(remarkSpreadClickListener);
        holder.descIcon.setOnClickListener(remarkSpreadClickListener);
        holder.remarkContainer.setSpread(item.mIsRemarkSpread);
        holder.remarkContainer.setEmpty(emptyContent);
        holder.remarkContainer.setCollapsedLines(COLLAPSED_REMARK_LINES);

        // button
        holder.shareButton.setOnClickListener(itemClickListener);
        holder.editButton.setOnClickListener(itemClickListener);
        holder.delButton.setOnClickListener(itemClickListener);

        // The NoteIdea is stored as each button's tag; itemClickListener reads it back to know
        // which note was tapped.
        holder.shareButton.setTag(item);
        holder.editButton.setTag(item);
        holder.delButton.setTag(item);
        // INVISIBLE keeps the edit button's space, so the share and delete buttons stay in place
        // on public notes.
        holder.editButton.setVisibility(item.isPrivate() ? View.VISIBLE : View.INVISIBLE);

    }

    private String stripLineBreaks(String str) {
        // Trims, then drops every newline, carriage return and tab, so " a\nb\t " becomes "ab";
        // null or empty gives "".
        return !TextUtils.isEmpty(str) ? str.trim().replaceAll("\n", "").replaceAll("\r", "").replaceAll("\t", "") : "";
    }

    /**
     * Shared by all cards; it reads the note from the tapped view's tag and maps the view id to an
     * action code for the listener.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            NoteIdea note = (NoteIdea) view.getTag();
            // Delete maps to 1, edit to 2, and any other id, such as share, to 0.
            int type = R.id.id_card_topic_del == view.getId() ? 1
                    : R.id.id_card_topic_edit == view.getId() ? 2 : 0;
            if (R.id.id_card_topic_del == view.getId()) {
                type = 1;
            } else if (R.id.id_card_topic_edit == view.getId()) {
                type = 2;
            }

            if (listener != null) {
                // With no listener set, button taps are ignored.
                listener.onAction(note, type);
            }
        }
    };

    /**
     * Recycling holder for a label row, kept as the row view's tag.
     */
    public class DateHolder {
        public TextView date;
    }

    /**
     * Recycling holder for a note card; its fields are refilled by bindNoteCard on each bind.
     */
    public class NoteHolder {
        public NoteIdea note;
        public BookNoteFrameLayout originContainer;
        public BookNoteFrameLayout remarkContainer;
        public TextView time;
        public TextView chapterName;
        public TextView summary;   // 引用内容
        public TextView content; // 用户评论

        public ImageView delButton;
        public ImageView editButton;
        public ImageView shareButton;

        public ImageView descIcon;
        public ImageView originDescIcon;
    }

    /**
     * Toggles one collapsible block of a card and records the new state on the item at position.
     */
    public class SpreadClickListener implements View.OnClickListener {

        public TextView textView;
        public ImageView icon;
        public BookNoteFrameLayout container;
        /**
         * Line limit restored when collapsing: 2 for the summary, 3 for the remark.
         */
        public int collapsedLines;
        public int position;


        public SpreadClickListener(BookNoteFrameLayout container, TextView textView, ImageView icon, int collapsedLines, int position) {
            this.textView = textView;
            this.icon = icon;
            this.collapsedLines = collapsedLines;
            this.position = position;
            this.container = container;
        }

        @Override
        public void onClick(View v) {
            // The icon's visibility is the state: GONE means the block is expanded.
            boolean isSpread = icon.getVisibility() == View.GONE;
            container.setSpread(!isSpread);
            // Collapsing restores collapsedLines and expanding allows 99 lines, the same values
            // bindNoteCard uses.
            textView.setMaxLines(isSpread ? collapsedLines : 99);

            icon.setVisibility(isSpread ? View.VISIBLE : View.GONE);
            String hostInfo = null;
            // The clicked view id decides which flag is updated, because text and icon of both
            // blocks share this class.
            if (v.getId() == R.id.id_card_note_content || v.getId() == R.id.id_card_note_desc_iv) {
                items.get(position).mIsRemarkSpread = !isSpread;
                hostInfo = isSpread ? null : "open";
            } else if (v.getId() == R.id.id_card_note_summary || v.getId() == R.id.id_card_note_origin_desc_iv) {
                items.get(position).mIsSummarySpread = !isSpread;
                hostInfo = isSpread ? null : "bk";
            }

            // Only expanding is tracked, with "open" for the remark and "bk" for the summary as
            // hostInfo.
            if (!isSpread) {
                BookNoteListFragment.trackNoteClick("note_list", data.bookId,
                        data.bookName, hostInfo, String.valueOf(items.get(position).getUnique()));
            }
        }

    }
}

package com.torbedor.iReader.ui.window;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cherry.entertainment.R;
import com.torbedor.iReader.View.box.IreaderViewPager;

import java.util.ArrayList;
import java.util.List;

import book.BookBase;
import notes.TabListener;

/**
 * The chapter panel over the reader: the book's name, the tabs and pages of its lists (bookmarks,
 * notes, chapters), and under them the buttons to download the chapters (1) and export the notes
 * (2), with the download's progress. The tab and the list places are kept for the next opening.
 */
public class WindowUIChapList extends AbsWindow {

    /** Told when a chapter's download moved on, so its row can show it. */
    public interface InvalidateChapCacheProgress {
        void onProgress(int index);
    }

    public static final int MARK_INDEX = 0;
    public static final int NOTES_INDEX = 1;
    public static final int CHAPTER_INDEX = 2;
    public static int gTabIndex = CHAPTER_INDEX;
    public static int gMarkLastIndex;
    public static int gMarkLastOffset;
    public static int gNotesLastIndex;
    public static int gNotesLastOffset;

    public Activity activity;
    public BookBase book;
    public int panelWidth;
    public int panelHeight;
    public boolean noPaddingTop;
    public boolean noPaddingBottom;
    public List<View> pagers = new ArrayList<>();
    public int[] tabTitles = new int[0];
    public String bookName;
    public int bgColor = Color.WHITE;
    public int fontColor = Color.BLACK;
    public String bgImgPath;
    public TabListener tabListener;
    public InvalidateChapCacheProgress progressListener;
    public LinearLayout panel;
    public TextView nameView;
    public LinearLayout tabRow;
    public IreaderViewPager pager;
    public TextView downloadButton;
    public TextView exportButton;

    public WindowUIChapList(Activity activity, BookBase book, int width, int height) {
        super(activity);
        this.activity = activity;
        this.book = book;
        panelWidth = width;
        panelHeight = height;
    }

    public void setPagers(List<View> pagers) {
        this.pagers = pagers;
    }

    /** the panel's page and text colours, and its page picture ("" for none) */
    public void initShowInfor(int bgColor, int fontColor, String bgImgPath) {
        this.bgColor = bgColor;
        this.fontColor = fontColor;
        this.bgImgPath = bgImgPath;
    }

    public void intTab(int[] titles) {
        tabTitles = titles;
    }

    public void setBookName(String name) {
        bookName = name;
        if (nameView != null) {
            nameView.setText(name);
        }
    }

    public void setOnBottomClickListener(TabListener listener, InvalidateChapCacheProgress progress) {
        tabListener = listener;
        progressListener = progress;
    }

    @Override
    public void build(int type) {
        super.build(type);
        panel = new LinearLayout(getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setClickable(true);
        if (bgImgPath != null && bgImgPath.length() > 0) {
            panel.setBackground(new BitmapDrawable(getResources(), bgImgPath));
        } else {
            panel.setBackground(new ColorDrawable(bgColor));
        }
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        nameView = text(bookName, 17);
        nameView.setPadding(pad, noPaddingTop ? pad / 2 : pad, pad, pad / 2);
        panel.addView(nameView);
        tabRow = new LinearLayout(getContext());
        for (int i = 0; i < tabTitles.length; i++) {
            final int index = i;
            TextView tab = text(getContext().getString(tabTitles[i]), 15);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, pad / 2, 0, pad / 2);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(index);
                }
            });
            tabRow.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        panel.addView(tabRow);
        pager = new IreaderViewPager(getContext());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pagers.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = pagers.get(position);
                if (page.getParent() instanceof ViewGroup) {
                    ((ViewGroup) page.getParent()).removeView(page);
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                gTabIndex = position;
                selectTab(position);
            }
        });
        panel.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bottom = new LinearLayout(getContext());
        downloadButton = text(getContext().getString(R.string.chap_list_download), 15);
        exportButton = text(getContext().getString(R.string.chap_list_export), 15);
        for (final TextView button : new TextView[]{downloadButton, exportButton}) {
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, pad / 2, 0, noPaddingBottom ? pad / 2 : pad);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tabListener != null) {
                        tabListener.onTab(button == downloadButton ? 1 : 2);
                    }
                }
            });
            bottom.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        panel.addView(bottom);
        LayoutParams lp = new LayoutParams(panelWidth > 0 ? panelWidth : LayoutParams.MATCH_PARENT,
                panelHeight > 0 ? panelHeight : LayoutParams.MATCH_PARENT);
        addView(panel, lp);
        int tab = Math.max(0, Math.min(gTabIndex, pagers.size() - 1));
        pager.setCurrentItem(tab, false);
        selectTab(tab);
    }

    private TextView text(String s, int sp) {
        TextView t = new TextView(getContext());
        t.setText(s);
        t.setTextSize(sp);
        t.setTextColor(fontColor);
        t.setSingleLine(true);
        return t;
    }

    private void selectTab(int index) {
        for (int i = 0; i < tabRow.getChildCount(); i++) {
            ((TextView) tabRow.getChildAt(i)).setTextColor(i == index ? 0xFFE8554D : fontColor);
        }
    }

    @Override
    public boolean contains(float x, float y) {
        return panel != null && x < panel.getRight() && y < panel.getBottom();
    }

    /** the lists changed: the pages are shown again */
    public void notifyDataSetChanged() {
        if (pager != null && pager.getAdapter() != null) {
            pager.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * A chapter download moved on: the button shows how far it is, and the chapter's row is
     * redrawn.
     */
    public void updateChapDownloadProgress(boolean complete, int progress, int state, int chapIndex) {
        if (downloadButton != null) {
            downloadButton.setText(complete ? getContext().getString(R.string.chap_list_download)
                    : getContext().getString(R.string.chap_list_downloading, progress));
        }
        if (progressListener != null) {
            progressListener.onProgress(chapIndex + 1);
        }
    }
}

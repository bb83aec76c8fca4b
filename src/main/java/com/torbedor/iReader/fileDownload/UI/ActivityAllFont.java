/*
 * Shows two pages of fonts, a Chinese list (tab 0) and an English list (tab 1), and lets the user
 * download, apply or switch fonts for the reader. FontPagerAdapter creates one ListView per page
 * on demand. Each page is filled by buildFontList, which merges FileDownloadManager records with
 * fonts saved in FontConfigManager, and then a FontDownloadTask runs whose callback rebuilds the
 * same list. Row clicks in FontItemHolder do one of three things: apply a font by name through
 * ConfigChanger, parse and save a downloaded file, or hand the file path to
 * FileDownloadManager.changeStatus. onResume relies on initViews having already set mViewPager,
 * mTabStrip and mConfigChanger, and most list updates require mPagerAdapter, which the first
 * onResume creates.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cherry.entertainment.R;

import font.FontConfigManager;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.iReader.ui.view.widget.slidingBar.SlidingTabStrip;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;

import java.util.ArrayList;
import java.util.Map;

import com.torbedor.iReader.fileDownload.DownloadInfo;

import font.FontDownloadTask;

import com.torbedor.iReader.fileDownload.FileDownloadProperty;

import font.FontFileParser;

import config.GlobalFlags;

import util.BitmapUtil;

import util.FontTypeChecker;

public class ActivityAllFont extends ActivityPluginBase {
    /**
     * Ten dp converted to pixels in initViews. Lists use half of it as side padding and all of it
     * as divider height and as the icon's top and bottom margin.
     */
    public int mPadding;

    /**
     * Name of the first Chinese-tab row and the value written to slot 0 when fonts are reset.
     * buildFontList skips it among locally saved fonts so the row is not listed twice.
     */
    public static final String DEFAULT_FONT_NAME = "系统默认";
    /**
     * Name of the first English-tab row. Applying it writes the current Chinese font name to slot
     * 1, and getFontFamily(1) reports that state back as this name.
     */
    public static final String FALLBACK_FONT_NAME = "跟随中文";

    public ZYViewPager mViewPager;
    public SlidingTabStrip mTabStrip;
    public View mHeaderView;
    public RelativeLayout mRootLayout;

    /**
     * Inflated only in initViews, when the tip flag is set and an auto-download property has
     * status 1.
     */
    public ViewStub mWifiTipViewStub;

    /**
     * Page index, 0 or 1, kept current by both tab clicks and page swipes so that onResume checks
     * the visible tab.
     */
    public int mCurrentTab;
    /**
     * Set by isFontInUse when a Chinese row matches the current font: the row's iconUrl here and
     * its icon name in mEnFontName. bindProgress reads both for the English fallback row.
     * initViews resets both to empty.
     */
    public String mCnFontName;
    public String mEnFontName;

    /**
     * Every font-family change in this screen goes through this instance. Slot 0 is Chinese and
     * slot 1 is English.
     */
    public ConfigChanger mConfigChanger;
    /**
     * Null until the first onResume. updateAdapterList, applyFontFamily and updateItemStatus use
     * it without a null check.
     */
    public FontPagerAdapter mPagerAdapter;
    /**
     * Holds only the most recently started task. The progress dialog's cancel callback cancels
     * whichever task is stored here at that moment.
     */
    public FontDownloadTask mFontTask;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Expects the view tag to be a string of decimal digits and passes its value to startFontTask
     * as the tab type. Any nonzero value means tab 1.
     */
    public View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object obj = v.getTag();
            String headId = obj == null ? "" : obj.toString();
            if (obj != null && TextUtils.isDigitsOnly(headId)) {
                // An empty tag passes isDigitsOnly but makes Integer.decode throw, which is
                // swallowed here. decode reads a leading zero as octal, so "010" gives 8 and "08"
                // is rejected.
                try {
                    int headType = Integer.decode(headId);
                    startFontTask(headType);
                } catch (NumberFormatException e) {
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // First resume: builds a two-page adapter and binds the tab strip to the pager. Pages
        // themselves are created lazily by instantiateItem.
        if (mPagerAdapter == null) {
            mPagerAdapter = new FontPagerAdapter(2);
            mViewPager.setAdapter(mPagerAdapter);
            mTabStrip.setViewPager(mViewPager);
            mCurrentTab = 0;
        } else {
            // Tab 0 maps to download type 1 and list 0; any other tab maps to type 7 and list 1.
            int fontType = mCurrentTab == 0 ? 1 : 7;
            int tabType = mCurrentTab == 0 ? 0 : 1;

            // If the font directory has gone, both slots are reset, but only the current tab's
            // list is rebuilt. buildFontList then recreates the directory because it is still
            // missing.
            if (!FILE.isDirExist(PATH.getFontDir())) {
                applyDefaultFont(0);
                applyDefaultFont(1);
                ArrayList<FileDownloadProperty> list = buildFontList(tabType);
                updateAdapterList(list, tabType);
                return;
            }

            boolean isFontExist = FontTypeChecker.isFontExist(fontType);
            // A missing font of this tab's type resets only this tab's slot before its list is
            // rebuilt.
            if (!isFontExist) {
                applyDefaultFont(tabType);
                ArrayList<FileDownloadProperty> list = buildFontList(tabType);
                updateAdapterList(list, tabType);
            }
        }
    }

    @Override
    public void initViews() {
        // Computed before any adapter exists, because instantiateItem and findViews read it.
        mPadding = Util.dipToPixel(getApplicationContext(), 10);
        setContentView(R.layout.font_manager);

        TitleBar titleBar = (TitleBar) findViewById(R.id.public_title);
        titleBar.setNavigationIcon(R.drawable.titlebar_navi_back_icon);
        titleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setImmersive(ActivityAllFont.this.isTransparentStatusBarAble());
        titleBar.setTitle(R.string.title_font);
        mRootLayout = (RelativeLayout) findViewById(R.id.rl_root);
        mHeaderView = findViewById(R.id.rl_header);
        mHeaderView.setBackgroundDrawable(ThemeUtil.getTitleBarBackground());

        // Clearing the flag after showing the tip means the tip appears at most once while the
        // flag stays false.
        if (GlobalFlags.showFontAutoDownloadTip) {
            boolean isWifi = false;
            // Both auto-download lists, types 1 and 7, are scanned. A null list counts as empty,
            // and any property with status 1 triggers the tip.
            ArrayList<FileDownloadProperty> list = FileDownloadManager.getInstance().getFileAutoDownloadPropertys(1);
            int size = list == null ? 0 : list.size();
            for (int loop = 0; loop < size; loop++) {
                FileDownloadProperty property = list.get(loop);
                if (property.downloadInfo.downloadStatus == 1) {
                    isWifi = true;
                }
            }

            ArrayList<FileDownloadProperty> enList = FileDownloadManager.getInstance().getFileAutoDownloadPropertys(7);
            int enSize = enList == null ? 0 : enList.size();
            for (int loop = 0; loop < enSize; loop++) {
                FileDownloadProperty property = enList.get(loop);
                if (property.downloadInfo.downloadStatus == 1) {
                    isWifi = true;
                }
            }

            if (isWifi) {
                GlobalFlags.showFontAutoDownloadTip = false;
                mWifiTipViewStub = (ViewStub) findViewById(R.id.font_wifi_auto_download_viewstub);
                mWifiTipViewStub.inflate();
                ImageView tip_close = (ImageView) findViewById(R.id.font_wifi_auto_download_colse_botton);
                tip_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mWifiTipViewStub.setVisibility(View.GONE);
                    }
                });
            }
        }

        // Must be created before ensureFontFamilies, which writes through it.
        mConfigChanger = new ConfigChanger();
        ensureFontFamilies();

        mTabStrip = (SlidingTabStrip) findViewById(R.id.sliding_tab);
        mViewPager = (ZYViewPager) findViewById(R.id.fm_view_pager);

        mTabStrip.setDelegateTabClickListener(new SlidingTabStrip.TabClickCallback() {
            @Override
            public void onTabClick(int position) {
                mCurrentTab = position;
                mViewPager.setCurrentItem(position);
            }
        });
        mTabStrip.setDelegatePageListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentTab = position;

                if (position == 0) {
                    BEvent.event("font.Chinese");
                } else {
                    BEvent.event("font.English");
                }
            }
        });

        mEnFontName = "";
        mCnFontName = "";
    }

    /**
     * Page position, list index in pageViews and tab type all coincide: 0 is Chinese and 1 is
     * English. Pages are built on first request and then cached.
     */
    public class FontPagerAdapter extends PagerAdapter {
        public ArrayList<ListView> pageViews;
        public int pageCount;

        public FontPagerAdapter(int count) {
            pageCount = count;
            pageViews = new ArrayList<ListView>(pageCount);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Creates every missing page up to the requested position, in order. For example,
            // instantiateItem(1) with no pages builds page 0 (tab 0) and then page 1 (tab 1), each
            // filling its list and starting a font task.
            while (position >= pageViews.size()) {
                ListView listView = new ListView(ActivityAllFont.this);
                int tabType = pageViews.size() == 0 ? 0 : 1;
                listView.setPadding(mPadding / 2, 0, mPadding / 2, 0);
                pageViews.add(listView);
                listView.setDivider(new ColorDrawable(0));
                listView.setDividerHeight(mPadding);

                listView.setVerticalScrollBarEnabled(false);
                listView.setHorizontalScrollBarEnabled(false);
                listView.setScrollingCacheEnabled(false);
                listView.setSelector(new ColorDrawable(0));
                listView.setFadingEdgeLength(0);
                listView.setScrollbarFadingEnabled(false);

                // The adapter is attached to the view and also stored as its tag; getListAdapter
                // finds it through that tag.
                FontListAdapter adapter = new FontListAdapter(tabType);
                listView.setAdapter(adapter);
                listView.setTag(adapter);
                // Runs after the ListView is added and tagged, so getListAdapter(tabType) can find
                // the new adapter.
                updateAdapterList(buildFontList(tabType), tabType);
                startFontTask(tabType);
            }
            // Returns the view itself as the page key, which matches the identity test in
            // isViewFromObject.
            View view = pageViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // The view is only detached; it stays in pageViews and is re-added on the next
            // instantiateItem without being rebuilt.
            if (position < pageViews.size()) {
                container.removeView(pageViews.get(position));
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position other than 0 or 1 gets an empty title.
            String title = "";
            switch (position) {
                case 0:
                    title = getResources().getString(R.string.font_cn);
                    break;
                case 1:
                    title = getResources().getString(R.string.font_en);
                    break;
            }
            return title;
        }

        /**
         * Returns null for a page that has not been created yet.
         */
        public ListView getListView(int position) {
            ListView listView = null;
            if (position < pageViews.size()) {
                listView = pageViews.get(position);
            }

            return listView;
        }

        public FontListAdapter getListAdapter(int tabType) {
            // Any nonzero tab type maps to page 1. Returns null when that page is not built yet.
            int pageIndex = tabType == 0 ? 0 : 1;
            FontListAdapter adapter = null;
            if (pageIndex < pageViews.size()) {
                ListView listView = pageViews.get(pageIndex);
                adapter = (FontListAdapter) listView.getTag();
            }
            return adapter;
        }
    }

    @Override
    public void updateItemStatus(FileDownloadProperty fdp) {
        // Only types 1 and 7 go on to the row scan.
        if (fdp != null && fdp.fileType != 1 && fdp.fileType != 7) {
            return;
        }

        // Only rows currently attached to each list are scanned, matched by downloadInfo.filePath.
        // The first match is refreshed and the scan stops. Rows off screen pick up changes when
        // getView binds them again.
        int pageCount = mPagerAdapter.getCount();
        for (int loop = 0; loop < pageCount; loop++) {
            ListView listView = mPagerAdapter.getListView(loop);
            if (listView != null) {
                int itemCount = listView.getChildCount();
                for (int index = 0; index < itemCount; index++) {
                    View itemView = listView.getChildAt(index);
                    Object obj = itemView.getTag();
                    if (obj != null && obj instanceof FontItemHolder) {
                        FontItemHolder itemHolder = (FontItemHolder) obj;
                        if (itemHolder.item != null
                                && itemHolder.item.downloadInfo.filePath.equals(fdp.downloadInfo.filePath)) {
                            itemHolder.refreshStatus();
                            return;
                        }
                    }
                }
            }
        }
    }

    private void updateAdapterList(final ArrayList<FileDownloadProperty> items, final int tabType) {
        // The adapter is looked up when the runnable executes; if that page is not created yet,
        // the list is dropped. runOnUiThread runs at once when already on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FontListAdapter adaper = mPagerAdapter.getListAdapter(tabType);
                if (adaper != null) {
                    adaper.setItems(items);
                    adaper.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Returned order: the default row, then kept records, then saved fonts that no record matched.
     */
    private ArrayList<FileDownloadProperty> buildFontList(int tabType) {
        int fontType = tabType == 0 ? 1 : 7;
        // If the directory is missing, it is created and both slots are reset to their default
        // names.
        if (!FILE.isDirExist(PATH.getFontDir())) {
            FILE.createDir(PATH.getFontDir());
            mConfigChanger.fontFamilyTo(ActivityAllFont.DEFAULT_FONT_NAME, 0);
            mConfigChanger.fontFamilyTo(ActivityAllFont.FALLBACK_FONT_NAME, 1);
        }

        ArrayList<FileDownloadProperty> list = FileDownloadManager.getInstance().getFilePropertys(fontType);

        // Maps file path to font name, so download records can be matched by their path.
        ArrayMap<String, String> fontNames = buildReverseFontMap(tabType);

        ArrayList<FileDownloadProperty> returnList = new ArrayList<FileDownloadProperty>();
        ArrayList<FileDownloadProperty> otherPropertys = new ArrayList<FileDownloadProperty>();

        int size = list == null ? 0 : list.size();
        if (size > 0) {
            for (int loop = 0; loop < size; loop++) {
                FileDownloadProperty property = list.get(loop);
                ////已缓存但是没有处理记录的字体,修改为已下载
                if (fontNames != null && !fontNames.isEmpty() && fontNames.containsKey(property.downloadInfo.filePath)) {
                    // Marks the matched record with status 4 and removes its path from the map, so
                    // the loop below does not add the same font a second time.
                    property.downloadInfo.downloadStatus = 4;
                    fontNames.remove(property.downloadInfo.filePath);
                }


                // Records outside FileDownloadConfig.DOWNLOAD_ROOT_PATH are kept. Those inside it
                // are dropped from the list and their task is removed from the manager.
                if (property.downloadInfo == null
                        || property.downloadInfo.filePath == null
                        || !property.downloadInfo.filePath.startsWith(FileDownloadConfig.DOWNLOAD_ROOT_PATH)) {
                    otherPropertys.add(property);
                } else {
                    FileDownloadManager.getInstance().removeTask(property.downloadInfo.filePath);
                }
            }
        }

        if (!otherPropertys.isEmpty()) {
            returnList.addAll(otherPropertys);
        }

        ////没在数据库的字体，但是在本地有已下载的字体放上去
        if (fontNames != null && !fontNames.isEmpty()) {
            for (Map.Entry<String, String> e : fontNames.entrySet()) {
                String fontName = e.getValue();
                String fontPath = e.getKey();
                if (ActivityAllFont.DEFAULT_FONT_NAME.equals(fontName)) {
                    continue;
                }

                // Type 4096 makes a row click apply the font by name through applyFontFamily,
                // without starting any download.
                FileDownloadProperty property = new FileDownloadProperty(
                        4096,
                        fontPath,
                        "",
                        "",
                        "",
                        "",
                        0,
                        fontName, false
                );
                property.downloadInfo.downloadStatus = 4;
                returnList.add(property);
            }
        }

        ////默认字体放在第一位
        String fontDefaultName = tabType == 0 ? ActivityAllFont.DEFAULT_FONT_NAME : ActivityAllFont.FALLBACK_FONT_NAME;
        // The empty path makes getFontName fall back to fileName, so isFontInUse compares this row
        // by its name.
        FileDownloadProperty defaultProperty = new FileDownloadProperty(
                4096,
                "",
                "",
                "",
                "",
                "",
                0,
                fontDefaultName, false
        );
        defaultProperty.downloadInfo.downloadStatus = 4;
        returnList.add(0, defaultProperty);

        return returnList;
    }

    private void startFontTask(int tabType) {
        int fontType = tabType == 0 ? 1 : 7;
        int listTabType = tabType == 0 ? 0 : 1;

        // Each call opens a progress dialog. FontTaskCallback closes it for states 0 and 5.
        APP.showProgressDialog(getString(R.string.dealing_tip),
                new APP.DialogCancelListener() {

                    @Override
                    public void onCancel(Object object) {
                        if (mFontTask != null) {
                            mFontTask.cancel();
                        }
                    }
                }, null);
        // The callback rebuilds the list for listTabType (0 or 1) when the task reports state 5.
        mFontTask = new FontDownloadTask(new FontTaskCallback(listTabType));

        if (tabType != 0) {
            fontType = 7;
        }

        mFontTask.start(fontType);
    }

    /**
     * Tab 0 returns the configured family, or DEFAULT_FONT_NAME if empty. Tab 1 returns
     * FALLBACK_FONT_NAME when the English family is empty or equals the Chinese one. For example,
     * if both are "A", tab 1 reports following and the fallback row shows as in use.
     */
    private String getFontFamily(int tabType) {
        String fontFamily;
        if (tabType == 0) {
            fontFamily = ConfigMgr.getInstance().getReadConfig().mFontFamily;
            if (TextUtils.isEmpty(fontFamily)) {
                fontFamily = ActivityAllFont.DEFAULT_FONT_NAME;
            }
        } else {
            fontFamily = ConfigMgr.getInstance().getReadConfig().mFontEnFamily;
            if (TextUtils.isEmpty(fontFamily) || fontFamily.equals(getFontFamily(0))) {
                fontFamily = ActivityAllFont.FALLBACK_FONT_NAME;
            }
        }

        return fontFamily;
    }

    private void applyFontFamily(String fontFamily, int tabType) {
        // Empty names are ignored, so nothing changes and no event is logged.
        if (TextUtils.isEmpty(fontFamily)) {
            return;
        }

        if (mConfigChanger == null) {
            mConfigChanger = new ConfigChanger();
        }

        // Following is stored as the Chinese name itself. Choosing FALLBACK_FONT_NAME writes the
        // current Chinese family to slot 1.
        if (tabType == 1) {
            if (fontFamily.equals(ActivityAllFont.FALLBACK_FONT_NAME))
                fontFamily = getFontFamily(0);
        }

        // If English currently follows, the new Chinese font is also written to slot 1 so it keeps
        // following. This check must run before slot 0 changes, because getFontFamily(1) compares
        // against the current Chinese family.
        if (tabType == 0) {
            String fallbackFont = getFontFamily(1);
            if (ActivityAllFont.FALLBACK_FONT_NAME.equals(fallbackFont)) {
                mConfigChanger.fontFamilyTo(fontFamily, 1);
            }
        }

        BEvent.event("mu050102", fontFamily);
        mConfigChanger.fontFamilyTo(fontFamily, tabType);

        BaseAdapter adapter = mPagerAdapter.getListAdapter(tabType);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // A Chinese change also refreshes the English list, because its fallback row's icon and
        // in-use state depend on the Chinese font.
        if (tabType == 0) {
            adapter = mPagerAdapter.getListAdapter(1);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void applyDefaultFont(int tabType) {
        if (tabType == 0) {
            mConfigChanger.fontFamilyTo(ActivityAllFont.DEFAULT_FONT_NAME, 0);
        } else {
            mConfigChanger.fontFamilyTo(ActivityAllFont.FALLBACK_FONT_NAME, 1);
        }
    }

    ////当前字体的文件不存在时恢复默认字体
    private void ensureFontFamilies() {
        if (!FILE.isDirExist(PATH.getFontDir())) {
            mConfigChanger.fontFamilyTo(ActivityAllFont.DEFAULT_FONT_NAME, 0);
            mConfigChanger.fontFamilyTo(ActivityAllFont.FALLBACK_FONT_NAME, 1);
        } else {
            SimpleArrayMap<String, String> cnFonts = FontConfigManager.getInstance().getFontMap(0);
            String cnFont = getFontFamily(0);
            if (cnFonts == null || !cnFonts.containsKey(cnFont) || !FILE.isExist(cnFonts.get(cnFont))) {
                mConfigChanger.fontFamilyTo(ActivityAllFont.DEFAULT_FONT_NAME, 0);
            }
            SimpleArrayMap<String, String> enFonts = FontConfigManager.getInstance().getFontMap(1);
            String enFont = getFontFamily(1);
            if (enFonts == null || !enFonts.containsKey(enFont) || !FILE.isExist(enFonts.get(enFont))) {
                mConfigChanger.fontFamilyTo(ActivityAllFont.FALLBACK_FONT_NAME, 1);
            }
        }
    }

    /**
     * State 0 only closes the dialog. State 5 rebuilds and reloads this tab's list, sets the
     * "KEY_FONT_LIST" flag and closes the dialog. Other states change nothing, and the dialog
     * stays open.
     */
    public class FontTaskCallback implements FontDownloadTask.FontDownloadListener {
        public int tabType;

        public FontTaskCallback(int tabType) {
            this.tabType = tabType;
        }

        @Override
        public void onFontTaskResult(int state, ArrayList<FileDownloadProperty> list) {
            switch (state) {
                case 0: {
                    APP.hideProgressDialog();
                }
                break;

                case 5: {
                    ArrayList<FileDownloadProperty> fontList = buildFontList(tabType);
                    updateAdapterList(fontList, tabType);
                    SPHelperTemp.getInstance().setBoolean("KEY_FONT_LIST", true);
                    APP.hideProgressDialog();
                }
                break;
            }
        }
    }

    public class FontListAdapter extends BaseAdapter {
        public int tabType;
        /**
         * Null until setItems is called; getCount then returns 0. setItems stores the caller's
         * list by reference, and updateAdapterList follows it with notifyDataSetChanged.
         */
        public ArrayList<FileDownloadProperty> items;

        public FontListAdapter(int tabType) {
            this.tabType = tabType;
        }

        private void setItems(ArrayList<FileDownloadProperty> list) {
            this.items = list;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FontItemHolder holder = null;
            // A recycled row reuses its holder from the tag. findViews still runs on every bind,
            // looking views up again and resetting listeners and icon size.
            if (convertView == null) {
                convertView = View.inflate(
                        ActivityAllFont.this.getApplicationContext(),
                        R.layout.download_list_status_item_layout,
                        null);
                holder = new FontItemHolder();
            } else {
                holder = (FontItemHolder) convertView.getTag();
            }
            holder.tabType = tabType;
            convertView.setTag(holder);
            holder.findViews(convertView);
            holder.bindItem(items.get(position));
            return convertView;
        }
    }

    /**
     * One holder per row view. item is replaced on each bind, so clickListener always acts on the
     * row's current item.
     */
    public class FontItemHolder {
        public int tabType;
        public ImageView iconView;
        public TextView nameView;
        public UIDownloadStatuTextView statusView;
        public TextView sizeView;
        public FileDownloadProperty item;

        /**
         * Checks in order: type 4096 applies by name; status 5 is ignored; status 4 logs if the
         * font is in use, otherwise parses and applies the file. Anything else logs an event and
         * toggles the download.
         */
        public View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (item != null) {
                    if (item.fileType == 4096) {
                        applyFontFamily(item.fileName, tabType);
                        ArrayMap<String, String> pras = new ArrayMap<String, String>();
                        pras.put("val", item.fileName);
                        BEvent.event("use_font", pras);
                        return;
                    }

                    if (item.downloadInfo.downloadStatus == 5) {
                        return;
                    }

                    String mURL = item.downloadInfo.filePath;
                    if (item.downloadInfo.downloadStatus == 4) {
                        if (isFontInUse(item, tabType)) {
                            ArrayMap<String, String> pras = new ArrayMap<String, String>();
                            pras.put("val", item.fileName);
                            BEvent.event("font_in_use", pras);
                            return;
                        } else {
                            saveAndApplyFont(mURL, tabType);
                            ArrayMap<String, String> pras = new ArrayMap<String, String>();
                            pras.put("val", item.fileName);
                            BEvent.event("use_font", pras);
                            return;
                        }
                    }

                    // Event name by status: 0 logs a download, 1 logs a suspend, and any other
                    // status logs a continue.
                    if (item.downloadInfo.downloadStatus == 0
                            || item.downloadInfo.downloadStatus == 4) {

                        BEvent.event("down_font", item.fileName);
                    } else if (item.downloadInfo.downloadStatus == 1) {
                        BEvent.event("suspend_down_font", item.fileName);
                    } else

                    {
                        BEvent.event("continue_down_font", item.fileName);
                    }
                    // The directory is created first and then checked. If it still does not exist,
                    // a toast is shown and the download status is left unchanged.
                    FILE.createDir(PATH.getFontDir());
                    boolean testFontDir = FILE.isDirExist(PATH.getFontDir());
                    if (testFontDir) {
                        FileDownloadManager.getInstance().changeStatus(mURL);
                    } else {
                        APP.showToast(getString(R.string.create_folder_fail));
                    }
                }
            }
        };

        private void findViews(View view) {
            iconView = (ImageView) view.findViewById(R.id.download_item_Icon);
            nameView = (TextView) view.findViewById(R.id.download_item_Name);
            statusView = (UIDownloadStatuTextView) view
                    .findViewById(R.id.tv_download_item_Status);
            sizeView = (TextView) view.findViewById(R.id.download_item_Size);
            // Every row's icon is sized to the default typeface bitmap, so all icons share one
            // size. The cast below requires the icon's parent in the row layout to be a
            // LinearLayout.
            Bitmap bitmap = VolleyLoader.getInstance().get(getApplicationContext(), R.drawable.typeface_default);
            iconView.getLayoutParams().width = bitmap.getWidth();
            iconView.getLayoutParams().height = bitmap.getHeight();

            statusView.setOnClickListener(clickListener);
            view.setOnClickListener(clickListener);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iconView.getLayoutParams();
            params.bottomMargin = mPadding;
            params.topMargin = mPadding;
        }

        /**
         * Only types 1 and 7 are checked against the disk. Status 4 with no file becomes -1.
         * Status 5 gives progress 100. Other statuses become 4 with progress 1 when the file
         * exists, or take size-based progress when the temp file exists. These changes modify the
         * item held in the adapter's list.
         */
        private void bindItem(FileDownloadProperty item) {
            this.item = item;
            if (item == null) {
                return;
            }
            sizeView.setVisibility(View.VISIBLE);
            double progress = 0;
            if (item.fileType == 1 || item.fileType == 7) {
                boolean isHave = FILE.isExist(item.downloadInfo.filePath);
                if (item.downloadInfo.downloadStatus == 4) {
                    if (!isHave) {
                        item.downloadInfo.downloadStatus = -1;
                    }
                } else if (item.downloadInfo.downloadStatus == 5) {
                    progress = 100;
                } else {
                    if (isHave) {
                        progress = 1;
                        item.downloadInfo.downloadStatus = 4;
                    } else if (FILE.isExist(item.downloadInfo.tempFilePath)) {
                        progress = DownloadInfo.getProgress(item.downloadInfo.downloadSize, item.downloadInfo.fileTotalSize);
                    }
                }

            }

            bindProgress(progress);
        }

        private void bindProgress(double per) {
            nameView.setText(item.fileName);
            if (!TextUtils.isEmpty(item.fileSize)) {
                sizeView.setVisibility(View.VISIBLE);
                sizeView.setText(item.fileSize);
            } else {
                sizeView.setVisibility(View.GONE);
            }

            statusView.setStatus(item.downloadInfo.downloadStatus, per, isFontInUse(item, tabType));

            // Tab 0: the default name gets the default icon, one named font gets its own icon, and
            // all others get a generic icon. Tab 1: the fallback row mirrors the Chinese font's
            // icon, one named English font gets its own icon, and all others keep the default
            // English icon.
            int fontIconSrc = R.drawable.typeface_default_en;

            if (tabType == 0) {
                if (DEFAULT_FONT_NAME.equals(item.fileName)) {
                    fontIconSrc = R.drawable.typeface_default;
                } else if ("方正悠黑".equals(item.fileName)) {
                    fontIconSrc = R.drawable.typeface_font_youhei;
                } else {
                    fontIconSrc = R.drawable.typeface_other_icon;
                }
            } else {
                if (FALLBACK_FONT_NAME.equals(item.fileName)) {
                    String cnFont = getFontFamily(0);
                    if ("方正悠黑".equals(cnFont)) {
                        fontIconSrc = R.drawable.typeface_font_youhei;
                    } else if (DEFAULT_FONT_NAME.equals(cnFont)) {
                        fontIconSrc = R.drawable.typeface_default;
                    }
                } else {
                    if ("Noto Serif".equals(item.fileName)) {
                        fontIconSrc = R.drawable.typeface_font_notoserif;
                    }
                }
            }

            iconView.setBackgroundResource(fontIconSrc);
            iconView.setImageResource(fontIconSrc);

            // The fallback row borrows the in-use Chinese row's remote icon URL and icon name,
            // which isFontInUse captured. If no Chinese row has matched yet, both are empty
            // strings.
            boolean isCnFollow = FALLBACK_FONT_NAME.equals(item.fileName);
            if (isCnFollow) {
                item.iconUrl = mCnFontName;
            }
            String iconPath = FileDownloadConfig.getDownloadFullIconPath(isCnFollow ? mEnFontName : item.getIconName());
            // The tag holds the expected icon path. A response is shown only if its bitmap is
            // valid and its cache key equals both this path and the current tag, so late responses
            // for a recycled row are dropped.
            iconView.setTag(iconPath);
            VolleyLoader.getInstance().get(item.iconUrl, iconPath, new ImageListener() {
                        @Override
                        public void onResponse(ImageContainer container, boolean isImmediate) {
                            String url = (String) iconView.getTag();
                            if (!BitmapUtil.isInvalidBitmap(container.mBitmap) && container.mCacheKey.equals(iconPath) && url.equals(container.mCacheKey)) {
                                iconView.setImageBitmap(container.mBitmap);
                                iconView.postInvalidate();
                            }
                        }

                        @Override
                        public void onErrorResponse(ErrorVolley volleyError) {
                        }
                    }
            );
        }

        /**
         * Called only from updateItemStatus, which has already checked that item is non-null.
         * Status 5 forces 100. Status -1 with some progress already recorded switches to 1.
         */
        private void refreshStatus() {
            double progress = DownloadInfo.getProgress(item.downloadInfo.downloadSize, item.downloadInfo.fileTotalSize);
            if (item.downloadInfo.downloadStatus == 5) {
                progress = 100;
            } else if (item.downloadInfo.downloadStatus == -1 && progress > 0) {
                item.downloadInfo.downloadStatus = 1;
            }
            statusView.setStatus(item.downloadInfo.downloadStatus, progress, isFontInUse(item, tabType));
        }

        /**
         * Compares the row's font name with the current family of the tab. Example: the default
         * row has an empty path, so its name is DEFAULT_FONT_NAME; with an empty Chinese config,
         * getFontFamily(0) also gives DEFAULT_FONT_NAME, so the row is in use.
         */
        private boolean isFontInUse(FileDownloadProperty property, int tabType) {
            String fontFamily = getFontFamily(tabType);
            String fontName = getFontName(property);

            if (TextUtils.isEmpty(fontName) || TextUtils.isEmpty(fontFamily)) {
                return false;
            }

            boolean isInUse = fontName.equals(fontFamily);
            if (isInUse) {
                // Side effect: a Chinese match records this row's icon fields, which bindProgress
                // later uses for the English fallback row.
                if (tabType == 0) {
                    mCnFontName = property.iconUrl;
                    mEnFontName = property.getIconName();
                }
            }

            return isInUse;
        }

        private String getFontName(FileDownloadProperty property) {
            String fontName = property.fileName;
            // With a path, the name comes from FontConfigManager's lookup. An empty result makes
            // isFontInUse return false.
            if (!TextUtils.isEmpty(property.downloadInfo.filePath)) {
                fontName = FontConfigManager.getInstance().getFontName(property.downloadInfo.filePath);
            }

            return fontName;
        }

        private void saveAndApplyFont(final String fontPath, int tabType) {
            FontFileParser parser = new FontFileParser();
            String fontName = "";
            // Any exception is logged. If parsing succeeds but saving throws, the parsed name is
            // still applied. If parsing fails, DEFAULT_FONT_NAME is applied instead.
            try {
                fontName = parser.parseFontName(fontPath);
                FontConfigManager.getInstance().saveFont(fontName, fontPath, tabType);
            } catch (Exception e) {
                LOG.e(e);
            }

            if (TextUtils.isEmpty(fontName)) {
                fontName = DEFAULT_FONT_NAME;
            }
            applyFontFamily(fontName, tabType);
        }
    }

    /**
     * Inverts the name-to-path map into path-to-name. If two names share a path, the one iterated
     * last wins. The result is never null; it is empty when no fonts are saved.
     */
    private ArrayMap<String, String> buildReverseFontMap(int tabType) {
        ArrayMap<String, String> keyMap = FontConfigManager.getInstance().getFontMap(tabType);
        ArrayMap<String, String> reverseMap = new ArrayMap<>();

        if (keyMap != null && !keyMap.isEmpty()) {
            for (Map.Entry<String, String> e : keyMap.entrySet()) {
                reverseMap.put(e.getValue(), e.getKey());
            }
        }

        return reverseMap;
    }
}

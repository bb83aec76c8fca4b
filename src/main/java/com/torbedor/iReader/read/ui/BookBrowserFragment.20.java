package com.torbedor.iReader.read.ui;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.window.AbsWindow;

import book.BookBase;
import book.ParagraphBook;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

import app.magazine.BookBrowserCallback;

import app.http.HttpEventListener;
import http.HttpRequest;

import net.HttpChannel;

import popwindow.WindowActionManager;

import util.BitmapUtil;
import util.StringUtil;

import note.HighLightBase;
import idea.model.NoteIdea;

import audio.BookAudioHelper;

import app.reading.fee.FeeOrderPresenter;

import ui.idea.IdeaDialog;

import popwindow.ChapterLoader;

import idea.IdeaBase;

import notepath.NotePathUtil;

import com.cherry.entertainment.R;

/**
 * Reading-page fragment that opens the idea dialog and idea lists, sends error feedback and starts
 * pack ordering; it also serves as the font, JNI event, token and magazine callback.
 */
public class BookBrowserFragment extends BaseFragment<FeeOrderPresenter> implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, BookBrowserCallback {
    public BookBase bookHelper;
    public IdeaDialog ideaDialog;
    public ChapterLoader ideaManager;
    /**
     * Holds the next idea page to request; loadIdeaPage post-increments it on every request.
     */
    public int ideaPageIndex = 1;
    public ArrayMap<String, String> extraParams = new ArrayMap<>();
    public boolean ideaListShown = false;
    public BookHighLight currentHighLight;
    public LayoutCore layoutCore;
    public BookAudioHelper adHolder;
    public long highLightId;
    public String bookId;
    public int currentPage;
    public AbsWindow activeWindow;
    public boolean stateFlag;
    public boolean modeFlag;
    public Searcher searcher;
    public boolean chapterOrderPending;

    public interface ChapterListListener {
        void onChapterListLoaded(ListView listView, ArrayList<IdeaBase> arrayList);

        void onChapterListClosed();
    }

    /**
     * Shows the default avatar at once and tags the view with the head-picture path, so a late
     * response for another user is ignored; the remote load runs only when the account has a user
     * id, and errors keep the default.
     */
    private void loadAvatar(final ImageView imageView, String userId) {
        imageView.setImageResource(R.drawable.idea_default_avatar);
        String usrHeadPicPath = PATH.getUsrHeadPicPath(userId);
        imageView.setTag(R.id.bitmap_str_key, usrHeadPicPath);
        if (!StringUtil.isEmpty(Account.getInstance().getUserId())) {
            VolleyLoader.getInstance().get(userId, usrHeadPicPath, new ImageListener() {
                @Override
                public void onErrorResponse(ErrorVolley error) {
                }

                @Override
                public void onResponse(ImageContainer response, boolean immediate) {
                    // Only apply the bitmap if the view still waits for this image
                    if (!BitmapUtil.isInvalid(response.mBitmap) && response.mCacheKey.equals(imageView.getTag(R.id.bitmap_str_key))) {
                        imageView.setImageBitmap(response.mBitmap);
                    }
                }
            });
        }
    }

    /**
     * keyType decides what paragraph means: 1 turns a highlight key id into its group id, -3 keeps
     * the value as given, any other value becomes -1; without a stored highlight the first idea's
     * group id is used, or -1 for a null or empty list.
     */
    private void showNoteIdeaDialog(ArrayList<IdeaBase> arrayList, final boolean enterHighLightMode, String chapterName, int paragraph, int keyType) {
        String highlightContent;
        boolean isEmpty;
        String paragraphNote;
        boolean isEnable;
        if (enterHighLightMode) {
            if (keyType == 1) {
                BookHighLight highLight = DBAdapter.getInstance().queryHighLightByKeyID((long) paragraph);
                if (highLight != null) {
                    paragraph = (int) highLight.getGroupId();
                } else if (arrayList == null || arrayList.size() <= 0) {
                    paragraph = -1;
                } else {
                    paragraph = (int) arrayList.get(0).getGroupId();
                }
            } else if (keyType != -3) {
                paragraph = -1;
            }
            this.layoutCore.highlightParagraph(paragraph);
            highlightContent = this.layoutCore.getHighlightContent(-1, 0);
            // The layout core's chapter index is shifted by one here, as in every other
            // ideaManager call in this class.
            paragraphNote = this.ideaManager.getParagraphNote(this.layoutCore.getHighlightParagraphChapterIndex() + 1, paragraph);
            isEmpty = TextUtils.isEmpty(paragraphNote);
            isEnable = ConfigMgr.getInstance().getReadConfig().mEnableSendIdeaOnlyForself;
            ArrayMap<String, String> arrayMap = new ArrayMap<>();
            arrayMap.put("way", "1");
            BEvent.event("ps_note", arrayMap);
        } else {
            highlightContent = this.layoutCore.getPageContent();
            isEnable = ConfigMgr.getInstance().getReadConfig().mEnableSendIdeaOnlyForself;
            ArrayMap<String, String> arrayMap2 = new ArrayMap<>();
            arrayMap2.put("way", "1");
            BEvent.event("bkmu_idea", arrayMap2);
            paragraphNote = "";
            paragraph = -1;
            isEmpty = true;
        }
        // The last argument is true only when bookHelper has a book item with a positive id.
        Bundle a = IdeaDialog.createArguments(highlightContent, chapterName, paragraphNote, isEnable, this.bookHelper != null && this.bookHelper.getBookItem() != null && this.bookHelper.getBookItem().mBookID > 0);
        prepareIdeaBundle(a);
        final int index = paragraph;
        final boolean needSendIdea = isEnable;
        // Despite its name, this carries whether the paragraph note was empty.
        final boolean isChapterNameEmpty = isEmpty;
        this.ideaDialog = new IdeaDialog(getActivity(), new IdeaDialog.SubmitListener() {
            @Override
            public void onSubmit(String remark, String selectContent, boolean isPrivate) {
                BookBrowserFragment.setBookInfo(BookBrowserFragment.this, remark, selectContent, isPrivate);
                if (enterHighLightMode) {
                    // The colour is read at submit time, so a change made while the dialog was
                    // open still applies.
                    int highLightColor = SPHelper.getInstance().getInt("HighlightColor", -36352);
                    long lastUpdate = 0;
                    boolean insertSuccess = false;
                    if (BookBrowserFragment.this.bookHelper instanceof ParagraphBook) {
                        // Select the paragraph captured when the dialog opened before adding the
                        // highlight.
                        BookBrowserFragment.this.layoutCore.highlightParagraph(index);
                        BookBrowserFragment.setCurrentHighLight(BookBrowserFragment.this, ((ParagraphBook) BookBrowserFragment.this.bookHelper).addParagraphHighLight(null, highLightColor, false));
                        // Read before lastUpdate is reassigned; true only when the added highlight
                        // already carries a remark.
                        insertSuccess = BookBrowserFragment.getCurrentHighLight(BookBrowserFragment.this) != null && BookBrowserFragment.getCurrentHighLight(BookBrowserFragment.this).hasRemark;
                        lastUpdate = BookBrowserFragment.setLastUpdateTime(BookBrowserFragment.this, BookBrowserFragment.getCurrentHighLight(BookBrowserFragment.this).id);
                        if (lastUpdate == -1) {
                            // The highlight already exists: reuse the stored record
                            HighLightBase bookHighLight = DBAdapter.getInstance().queryHighLightByUnique(BookBrowserFragment.this.bookHelper.getBookItem().mBookID, BookBrowserFragment.this.bookHelper.getBookItem().mBookID + "_" + BookBrowserFragment.this.layoutCore.getHighlightPosition(true) + BookBrowserFragment.this.layoutCore.getHighlightPosition(false));
                            if (bookHighLight != null) {
                                lastUpdate = BookBrowserFragment.getCurrentHighLight(BookBrowserFragment.this).id = bookHighLight.id;
                                if (BookBrowserFragment.getCurrentHighLight(BookBrowserFragment.this) != null) {
                                    BookBrowserFragment.getCurrentHighLight(BookBrowserFragment.this).remark = bookHighLight.remark;
                                }
                                DBAdapter.getInstance().updateHighLight(BookBrowserFragment.getCurrentHighLight(BookBrowserFragment.this));
                            }
                        }
                    } else {
                        lastUpdate = BookBrowserFragment.setLastUpdateTime(BookBrowserFragment.this, BookBrowserFragment.this.bookHelper.addHighLight(remark, highLightColor));
                    }
                    BookBrowserFragment.applyDrawState(BookBrowserFragment.this, true);
                    TaskMgr.getInstance().addFeatureTask(16);
                    // With -1 there is no id to reload, so neither the reload nor openPage runs.
                    if (lastUpdate != -1) {
                        BookBrowserFragment.setCurrentHighLight(BookBrowserFragment.this, DBAdapter.getInstance().queryHighLightByKeyID(lastUpdate));
                        // The reloaded copy gets a non-empty placeholder remark when the added
                        // highlight already had one.
                        if (insertSuccess && BookBrowserFragment.getCurrentHighLight(BookBrowserFragment.this) != null) {
                            BookBrowserFragment.getCurrentHighLight(BookBrowserFragment.this).remark = "remark";
                        }
                        BookBrowserFragment.openPage(BookBrowserFragment.this, remark, isPrivate, selectContent, needSendIdea, isChapterNameEmpty);
                    }
                } else {
                    // In page mode an empty remark ends the submit with nothing saved.
                    if (TextUtils.isEmpty(remark)) {
                        return;
                    }
                    BookBrowserFragment.setLocalPath(BookBrowserFragment.this, remark, selectContent, isPrivate);
                }
            }
        }, a);
        ideaDialog.show();
        mControl.dissmiss(900000002);
        // page_key dereferences bookHelper's book item, so both must be non-null here, unlike the
        // guarded check above.
        ArrayMap<String, String> arrayMap3 = new ArrayMap<>();
        arrayMap3.put("page_type", "reading");
        arrayMap3.put("page_name", "书籍阅读页");
        arrayMap3.put("page_key", String.valueOf(bookHelper.getBookItem().mBookID));
        arrayMap3.put("cli_res_type", "take_note");
        arrayMap3.put("cli_res_name", "写想法");
        arrayMap3.put("block_type", "window");
        arrayMap3.put("block_name", "想法弹窗");
        BEvent.clickEvent(arrayMap3, true, null);
    }

    public void showUgcList(ListView listView, final TextView titleTextView, final boolean isParagraphMode, final int highLightKey, final int chapterIndex, final int keyType, final String focusIdeaId, final boolean enableChapterSwitch, final View footerView) {
        // With the UGC switch off nothing is marked shown and nothing loads.
        if (!PluginRely.getUGCSwitch()) {
            return;
        }
        this.ideaListShown = true;
        final UgcListPresenter ugcListPresenter = new UgcListPresenter(listView, titleTextView, getResources(), footerView, isParagraphMode);
        loadIdeaPage(isParagraphMode, highLightKey, chapterIndex, keyType, focusIdeaId, ugcListPresenter);
        ugcListPresenter.setChapterListListener(new ChapterListListener() {
            @Override
            public void onChapterListLoaded(ListView listView, ArrayList<IdeaBase> arrayList) {
                BookBrowserFragment.updateChapterList(BookBrowserFragment.this, listView, enableChapterSwitch);
            }

            @Override
            public void onChapterListClosed() {
                BookBrowserFragment.decrementIdeaPageIndex(BookBrowserFragment.this);
                // The footer goes back to the loading image before the reload is issued.
                footerView.findViewById(R.id.idea_list_view_foot_loading_img).setVisibility(View.VISIBLE);
                footerView.findViewById(R.id.idea_list_view_foot_fail_txt).setVisibility(View.INVISIBLE);
                BookBrowserFragment.handleResult(BookBrowserFragment.this, isParagraphMode, highLightKey, chapterIndex, keyType, focusIdeaId, ugcListPresenter);
            }
        });
    }

    /**
     * Paragraph mode asks for 15 ideas per page, page mode for 3. With keyType 1 the highlight
     * must exist, since its group id is read without a null check.
     */
    private void loadIdeaPage(boolean isParagraphMode, int highLightKey, int chapterIndex, int keyType, String focusIdeaId, UgcListPresenter uselessChapterListListener) {
        if (isParagraphMode) {
            double viewProgress = -1.0d;
            BookHighLight queryHighLightByKeyID;
            if (keyType == 1) {
                queryHighLightByKeyID = DBAdapter.getInstance().queryHighLightByKeyID((long) highLightKey);
                viewProgress = queryHighLightByKeyID.getGroupId();
            } else {
                if (keyType == -3) {
                    viewProgress = (double) highLightKey;
                }
                queryHighLightByKeyID = null;
            }
            ideaManager.loadParagraphIdeas(chapterIndex, viewProgress, queryHighLightByKeyID, ideaPageIndex++, 15, focusIdeaId, uselessChapterListListener);
        } else {
            // Only the minimum chapter is sent; the maximum is used only to detect a page that
            // crosses chapters.
            int pageMinChapterIndex = this.layoutCore.getPageMinChapterIndex() + 1;
            int pageMaxChapterIndex = this.layoutCore.getPageMaxChapterIndex() + 1;
            float pageMinPercentInChapter = this.layoutCore.getPageMinPercentInChapter();
            float pageMaxPercentInChapter = this.layoutCore.getPageMaxPercentInChapter();
            // A page spanning two chapters covers the rest of the first chapter
            if (pageMaxChapterIndex != pageMinChapterIndex) {
                pageMaxPercentInChapter = 1.0f;
            }
            ideaManager.loadPageIdeas(pageMinChapterIndex, pageMinPercentInChapter, pageMaxPercentInChapter, ideaPageIndex++, 3, focusIdeaId, uselessChapterListListener);
        }
        // ideaPageIndex starts at 1, so the first request leaves it at 2 and logs nothing; the
        // second request leaves it at 3 and logs the load event.
        if (ideaPageIndex > 2) {
            ArrayMap<String, String> arrayMap = new ArrayMap<>();
            arrayMap.put("page_type", "reading");
            arrayMap.put("page_name", "书籍阅读页");
            arrayMap.put("page_key", String.valueOf(bookHelper.getBookItem().mBookID));
            arrayMap.put("cli_res_type", "load");
            arrayMap.put("cli_res_name", "加载");
            arrayMap.put("block_type", "window");
            arrayMap.put("block_name", "想法弹窗");
            BEvent.clickEvent(arrayMap, true, null);
        }
    }

    /**
     * All five arrays are parallel to viewArr and must be at least as long, and each view must
     * have RelativeLayout.LayoutParams. A pair of zeros for margin or height leaves that property
     * alone, and a null viewArr does nothing.
     */
    private void animateViews(final View[] viewArr, final int[] viewHeights, final int[] viewHeights2, final int[] topMargins, final int[] topMargins2, int duration) {
        if (viewArr != null) {
            // View.setFrame is hidden, so it is called through reflection
            final Method method = Util.getMethod(View.class, "setFrame", new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE});
            ValueAnimator ofFloat = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
            ofFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float floatValue = (Float) animation.getAnimatedValue();
                    for (int i = 0; i < viewArr.length; i++) {
                        View view = viewArr[i];
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        if (!(topMargins[i] == 0 && topMargins2[i] == 0)) {
                            // From 10 to 20 at fraction 0.35, f is 3.5, rounded up to 4, giving
                            // 14; a negative step is only truncated, so 20 to 10 at 0.35 gives 16.
                            float f = ((float) (topMargins2[i] - topMargins[i])) * floatValue;
                            // Round partial pixel steps up
                            if (f > 0.0f && f % 1.0f != 0.0f) {
                                f += 1.0f;
                            }
                            layoutParams.topMargin = (int) (((float) topMargins[i]) + f);
                        }
                        if (!(viewHeights[i] == 0 && viewHeights2[i] == 0)) {
                            float f2 = ((float) (viewHeights2[i] - viewHeights[i])) * floatValue;
                            if (f2 > 0.0f && f2 % 1.0f != 0.0f) {
                                f2 += 1.0f;
                            }
                            layoutParams.height = (int) (((float) viewHeights[i]) + f2);
                        }
                        // The layout params are changed without requesting layout, so the frame
                        // set here is what moves the view on each tick; if the method lookup
                        // failed, only the params change.
                        try {
                            if (method != null) {
                                method.invoke(view, new Object[]{Integer.valueOf(view.getLeft()), Integer.valueOf(layoutParams.topMargin), Integer.valueOf(view.getRight()), Integer.valueOf(layoutParams.topMargin + layoutParams.height)});
                            }
                        } catch (IllegalAccessException e) {
                            LOG.e(e);
                        } catch (InvocationTargetException e2) {
                            LOG.e(e2);
                        }
                    }
                }
            });
            ofFloat.setDuration((long) duration).start();
        }
    }

    /**
     * Returns the adapter already on the list, unwrapping the HeaderViewListAdapter that ListView
     * puts around it once headers or footers exist; the new adapter is returned only when neither
     * is present and is not attached.
     */
    private IdeaAdapter getIdeaAdapter(ListView listView, boolean enableChapterSwitch) {
        IdeaAdapter chapterListAdapter = new IdeaAdapter(null, false, enableChapterSwitch);
        if (listView.getAdapter() instanceof IdeaAdapter) {
            return (IdeaAdapter) listView.getAdapter();
        }
        if (listView.getAdapter() instanceof HeaderViewListAdapter) {
            return (IdeaAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
        }
        return chapterListAdapter;
    }

    private void showFooterLoading(ListView lv, View footer) {
        // Acts only when exactly one footer is attached.
        if (lv.getFooterViewsCount() == 1) {
            footer.findViewById(R.id.root_view).setVisibility(View.VISIBLE);
            ((TextView) footer.findViewById(R.id.idea_list_view_foot_fail_txt)).setVisibility(View.INVISIBLE);
            ImageView img = (ImageView) footer.findViewById(R.id.idea_list_view_foot_loading_img);
            img.setVisibility(View.VISIBLE);
            Drawable drawable = img.getDrawable();
            // Without an AnimationDrawable the footer is removed rather than shown with a still
            // image.
            if (drawable == null || !(drawable instanceof AnimationDrawable)) {
                lv.removeFooterView(footer);
            } else {
                ((AnimationDrawable) drawable).start();
            }
        }
    }

    private void showFooterError(ListView lv, View footer, String message) {
        // Does nothing unless a footer is attached.
        if (lv.getFooterViewsCount() > 0) {
            footer.findViewById(R.id.idea_list_view_foot_loading_img).setVisibility(View.GONE);
            TextView tv = (TextView) footer.findViewById(R.id.idea_list_view_foot_fail_txt);
            tv.setVisibility(View.VISIBLE);
            tv.setText(message);
        }
    }

    private void setFooterRetry(ListView lv, final View footer, final ChapterListListener listener) {
        if (lv.getFooterViewsCount() > 0) {
            footer.findViewById(R.id.idea_list_view_foot_loading_img).setVisibility(View.INVISIBLE);
            TextView tv = (TextView) footer.findViewById(R.id.idea_list_view_foot_fail_txt);
            tv.setVisibility(View.VISIBLE);
            // Tapping the failure text retries through the listener, or hides the footer when
            // there is none.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onChapterListClosed();
                    } else {
                        footer.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Posts a form-style body in UTF-8 with chap always 0; toasts report the result.
     */
    private void sendFeedback(int feedbackType, String errorContent) {
        String strBookName = bookHelper.getBookItem().mName;
        StringBuffer sb = new StringBuffer();
        sb.append("time=" + System.currentTimeMillis());
        sb.append("&user=" + Account.getInstance().getUserName());
        sb.append("&book=" + strBookName);
        sb.append("&bookid=" + bookHelper.getBookItem().mBookID);
        sb.append("&chap=" + 0);
        sb.append("&type=" + feedbackType);
        sb.append("&message=" + errorContent);
        HttpChannel channel = new HttpChannel();
        channel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(HttpRequest httpRequest, int i, Object obj) {
                // Event 0 shows the failure toast; event 5 is a response whose text counts as
                // success when it contains "ok" in any case; other events are ignored.
                if (i != 0) {
                    if (i == 5) {
                        if (((String) obj).toLowerCase().indexOf("ok") >= 0) {
                            APP.showToast(R.string.feedback_ok);
                        } else {
                            APP.showToast(R.string.feedback_false);
                        }
                    }
                } else {
                    APP.showToast(R.string.feedback_false);
                }
            }
        });
        try {
            channel.post(URL.appendURLParam(URL.URL_FIND_ERROR), sb.toString().getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required of every Java platform, so this catch does not fire in
            // practice.
            e.printStackTrace();
        }
        // Runs as soon as the request is queued, not after the response.
        clearHighLight();
    }

    private void saveIdea(String idea, boolean isAdd, String selectString, boolean remark, boolean needSendIdea) {
        // Nothing to save when both texts are empty.
        if (TextUtils.isEmpty(idea) && TextUtils.isEmpty(selectString)) {
            return;
        }
        // An idea equal to the selection with remark matching isAdd is treated as unchanged.
        if (!TextUtils.isEmpty(idea) && idea.equals(selectString) && remark == isAdd) {
            return;
        }
        // True when idea is empty.
        boolean hasIdea2 = TextUtils.isEmpty(idea);
        if (!TextUtils.isEmpty(idea)) {
            BEvent.event("ps_note01");
        }
        if (this.currentHighLight == null) {
            // Falls back to the stored highlight for highLightId when none is cached.
            this.currentHighLight = DBAdapter.getInstance().queryHighLightByKeyID(this.highLightId);
        }
        if (!(this.currentHighLight == null || this.currentHighLight.mIdea == null)) {
            this.currentHighLight.mIdea.shareType = isAdd ? 1 : 2;
            this.currentHighLight.unique = NotePathUtil.buildUnique(NotePathUtil.getBookKey(this.bookHelper.getBookItem()), this.currentHighLight.positionS, this.currentHighLight.positionE);
            NoteIdea noteIdea = this.currentHighLight.mIdea;
            // Fill in the paragraph location the first time the idea is saved
            if (noteIdea.chapterId == 0) {
                noteIdea.chapterId = this.layoutCore.getHighlightParagraphChapterIndex() + 1;
                this.currentHighLight.mIdea.paragraphId = this.layoutCore.getHighlightParagraphID();
                this.currentHighLight.mIdea.paragraphOffset = this.layoutCore.getHighlightParagraphSrcOff();
                this.currentHighLight.mIdea.noteId = this.currentHighLight.id;
                // With no current chapter name, the name is built from the one-based chapter
                // index.
                this.currentHighLight.mIdea.chapterName = TextUtils.isEmpty(this.layoutCore.getChapterNameCur()) ? String.format(APP.getString(R.string.idea_from_chapter), new Object[]{Integer.valueOf(bookHelper.getChapIndex() + 1)}) : this.layoutCore.getChapterNameCur();
                this.ideaManager.syncIdea(this.currentHighLight);
            }
        }
        this.bookHelper.saveHighLightRemark(this.currentHighLight, idea);
        // The sync branch runs only when isAdd holds and at least one of remark, an empty idea or
        // needSendIdea is true; otherwise the idea is deleted or published.
        if ((!remark && !TextUtils.isEmpty(idea) && !needSendIdea) || !isAdd) {
            if (TextUtils.isEmpty(idea)) {
                // With needSendIdea set, an empty idea is neither deleted nor published here.
                if (!needSendIdea) {
                    this.ideaManager.deleteIdea(this.currentHighLight);
                    if (!remark) {
                        this.ideaManager.updateIdeaState(this.currentHighLight, false);
                    }
                }
            } else if (!isAdd) {
                // Idea is non-empty here, so hasIdea is needSendIdea or remark.
                boolean hasIdea = (needSendIdea && !hasIdea2) || remark;
                this.ideaManager.publishIdea(this.currentHighLight, !hasIdea, null);
            } else {
                // Reached only with needSendIdea false and a non-empty idea, so this always passes
                // true and always updates the state.
                this.ideaManager.publishIdea(this.currentHighLight, hasIdea2 == needSendIdea, null);
                if (!hasIdea2) {
                    this.ideaManager.updateIdeaState(this.currentHighLight, false);
                }
            }
        } else {
            this.ideaManager.syncIdea(this.currentHighLight);
        }
        clearHighLight();
        scheduleRefresh();
        mControl.dissmiss(900000002);
    }

    public void refreshPage(boolean backward, int originChapterIndex, int originOffset) {
        // Posted to the UI thread so it can be called from any thread.
        IreaderApplication.getInstance().runOnUiThread(new VipBuyDialogRunnable(this, originChapterIndex, originOffset, backward));
    }

    public void openPackOrder(int defaultStartPage, boolean isFromDownloadChapter) {
        // -1 from getNetType stops ordering with a network-error toast.
        if (Device.getNetType() == -1) {
            APP.showToast(R.string.tip_net_error);
            return;
        }
        Intent intent = new Intent(getActivity(), ActivityFee.class);
        intent.putExtra("start_from", 1);
        int bookID = this.layoutCore.getBookProperty().getBookId();
        String url;
        if (!isSerialBook()) {
            // Starts at the current chapter index plus one; with no chapter directory ordering
            // stops.
            int i = core.getPositionChapIndex(this.layoutCore.getPosition()) + 1;
            String chapDir = PATH.getChapDir();
            if (!new File(chapDir).exists()) {
                APP.showToast(APP.getString(R.string.pack_accept_fail));
                return;
            }
            // Stop at the first missing chapter that has not been downloaded
            for (; this.bookHelper.getChapterCount() > i; i++) {
                String chapPathName = PATH.getChapPathName(bookID, i);
                LOG.I("LOG", "bookID:" + bookID + " chapID:" + i);
                if (this.layoutCore.isMissingChap(i) && !new File(chapPathName).exists()) {
                    break;
                }
            }
            url = URL.URL_PACKORDER + "&bid=" + bookID + "&cid=" + (i + 1) + "&pk=client_bkOrder&pca=ReadMenu" + "&vBuy=" + defaultStartPage;
        } else {
            int chapIndex = this.bookHelper.getChapIndex() + 1;
            // Serial books order from the current chapter and mark an order as pending.
            chapterOrderPending = true;
            String pk = isFromDownloadChapter ? "client_downchapter" : "client_bkOrder";
            url = URL.URL_PACKORDER + "&bid=" + bookID + "&cid=" + chapIndex + "&pk=" + pk + "&pca=ReadMenu" + "&vBuy=" + defaultStartPage;
        }
        // Registered before the fee page starts so its results reach jsonListener.
        WindowActionManager.getInstance().addCallback(jsonListener);
        intent.putExtra("feeUrl", url);
        this.startActivityForResult(intent, 4096);
        Util.overridePendingTransition(getActivity(), R.anim.slide_in_bottom_500, 0);
        Map<String, String> map = new ArrayMap<>();
        map.put("page_type", "reading");
        // page_key uses the bookId field here, not the book item's id.
        map.put("page_key", bookId);
        map.put("cli_res_type", "buy");
        BEvent.clickEvent(map, true, null);
    }
}

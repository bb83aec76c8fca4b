/*
 * Builds and runs the reader's three-tab side panel of bookmarks, ideas (notes) and the chapter
 * catalog. The first call to show inflates the pages, attaches the adapters and list listeners,
 * and hands the window to the window control. Later calls only rebind the chapter list to fresh
 * data. Taps and long presses go to the NotesPanelCallback. Menu actions delete or clear entries
 * in the database, the book source and the note sync manager, then post app messages. The bottom
 * tabs start chapter downloads or open the note export menu.
 */
package notes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.SerialEpubChapterItem;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.serializedEpub.bean.ChapPackFeeInfo;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ListDialogHelper;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.ui.window.IWindowControl;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowUIChapList;

import app.download.ChapDownloadManager;
import app.idea.UniqueNoteManager;
import com.cherry.entertainment.R;
import book.BookBase;
import catalog.BookMarkAdapter;
import catalog.ChapterListAdapter;
import catalog.CatalogBaseAdapter;
import catalog.NotesPanelCallback;
import book.ChapFileChecker;
import book.EpubReadBook;
import check.BookCheck;
import download.DownloadCallbacks;
import download.DownloadCenter;
import download.ReadStatistics;
import downloadstatus.DownloadStatusUtil;
import idea.model.NoteIdea;
import idea.model.HighLightIdea;
import idea.model.UniqueNote;
import ideas.IdeaExtras;
import idea.IdeaManager;
import app.notesync.NoteManager;
import app.notesync.NotePathUtil;
import pack.PackAcceptListener;
import pack.PackResult;
import util.StringUtil;
import util.TemplateUtils;
import ui.idea.IdeaDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 小说阅读器目录面板管理类
 */
public final class ChapListNotesPanel {

	/*------------ 面板 ------------*/
	public ViewGroup notePager;

	/**
	 * Page holding the bookmark list; setupNoteList fills it, and updateEmptyState refreshes it
	 * after bookmarks are deleted or cleared.
	 */
	public ViewGroup mainPager;
	/**
	 * Page holding the chapter catalog; the refresh branch of show and the cache progress listener
	 * both look up its list_id ListView.
	 */
	public ViewGroup extPager;

	/**
	 * Last menu dialog built here; the edit, confirm and delete paths dismiss it first so that
	 * only one dialog stays on screen.
	 */
	public ZYDialog dialog;
	public WindowUIChapList chapList;
	/**
	 * Owns the idea page and its list; the export, edit, clear and delete paths read and update
	 * ideas through it.
	 */
	public ChapListNotesPage noteManager;

	/*------------ 数据源 ------------*/
	public BookBase chapSource;         // 章节列表数据源
	/**
	 * Created in setupChapList and reused by later show calls, downloadChapters and updateTime.
	 */
	public CatalogBaseAdapter chapAdapter;
	public BookMarkAdapter markAdapter;     // 书签列表

	/*------------ 状态 ------------*/
	public ListenerWindowStatus windowStatusListener;
	/**
	 * Stays false until the saved bookmark scroll position has been applied, so scroll events
	 * fired during the first layout cannot overwrite that saved position.
	 */
	public boolean restoreScroll = false;
	/**
	 * Last scroll state reported by either list view; refreshNotes redraws ideas only while this
	 * is idle.
	 */
	public int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

	public Activity activity;

	/**
	 * Helper of the most recent list menu; onConfigurationChanged dismisses its dialog.
	 */
	public ListDialogHelper listDialogHelper;
	/**
	 * Optional. When null, an idea edit still updates the book source and the idea page, but
	 * nothing is published and no message is sent.
	 */
	public IdeaManager noteListener;

	/**
	 * HTML block for one exported idea. The HTML export builder replaces its $$chaptername$$,
	 * $$time$$, $$source$$ and $$note$$ placeholders once per idea.
	 */
	public String noteTemplate = "<div style=\"font-size:10pt;padding:0 1em;\">"
			+ "<div style=\"border-bottom:1px dotted #ebebeb; padding:0.6em 0\">"
			+ "<div style=\"color:#999; font-size:9pt; margin-left:-11px; margin-bottom:5px; position:relative\"><em style=\"color:#e8554d; font-style:normal; margin-right:3px; font-size:9pt\">●</em>$$chaptername$$<span class=\"time\" style=\"position:absolute; right:0; top:2px;font-size:9pt\">$$time$$</span>"
			+ "</div>"
			+ "<div><div style=\"display:table-cell; padding:5px 0; vertical-align:top\"><span style=\"width:3em; color:#999;\">原文：</span>$$source$$</div></div>"
			+ "<div><div style=\"display:table-cell; padding:5px 0; vertical-align:top\"><span style=\"width:3em; color:#999;\">想法：</span>$$note$$</div></div>"
			+ "</div></div>";
	public RenderConfig renderConfig;
	/**
	 * Receives item taps and long presses from the bookmark and chapter lists. When it is null, a
	 * tap only closes the panel.
	 */
	public NotesPanelCallback callback;

	/**
	 * Only stores the activity; no views exist until show is called.
	 */
	public ChapListNotesPanel(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Returns silently when the activity is missing or finishing. The fields renderConfig and
	 * chapSource are set here, and the setup methods read them afterwards.
	 */
	@SuppressLint("InflateParams")
	public void show(IWindowControl windowControl, BookBase chapSource, core mCore, RenderConfig renderConfig, int width, int heigh, int bottomStatusHeight) {
		if (activity == null || activity.isFinishing())
			return;

		this.chapSource = chapSource;
		this.renderConfig = renderConfig;
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ArrayList<ChapterItem> chapItems = chapSource.getChapters(true);
		ChapterItem currChapItem = (ChapterItem) mCore.getCatalogItemCur();
		// Falls back to the first chapter when the core reports none. With an empty list it stays
		// null, and findChapterPosition then yields 0.
		if (currChapItem == null && chapItems != null && chapItems.size() > 0) {
			currChapItem = chapItems.get(0);
		}

		// chapList is never cleared in this class, so the first call builds everything and every
		// later call takes the refresh branch.
		if (chapList == null) {// 初始化

			int bookType = chapSource.getBookItem().mType;
			chapList = new WindowUIChapList(activity, chapSource, width, heigh);
			noteManager = new ChapListNotesPage(activity, chapSource, this);
			List<View> pagers = new ArrayList<View>();
			extPager = (ViewGroup) inflater.inflate(R.layout.pop_read_chap_list_pager_ext, null);
			mainPager = (ViewGroup) inflater.inflate(R.layout.pop_read_chap_list_pager, null);
			notePager = noteManager.getPagerView();

			// The page order must match the tab labels passed to intTab below: bookmarks, ideas,
			// chapters.
			pagers.add(mainPager);
			pagers.add(notePager);
			pagers.add(extPager);
			// chapList must already exist here because updateEmptyState, reached from both setup
			// methods, calls chapList.notifyDataSetChanged.
			setupNoteList(chapSource, chapSource.getBookMarks(), mainPager);
			setupChapList(chapSource, currChapItem, chapItems, extPager);

			chapList.setPagers(pagers);

			// The background image path is passed only when the config uses one; otherwise an
			// empty string is passed.
			chapList.initShowInfor(renderConfig.getBgColor(), renderConfig.getFontColor(),
					renderConfig.isUseBgImgPath() ? renderConfig.getBgImgPath() : "");

			chapList.intTab(new int[]{R.string.read_mark, R.string.read_idea, R.string.read_chap});
			chapList.setBookName(chapSource.getBookItem().mName);
			chapList.noPaddingTop = true;
			chapList.noPaddingBottom = true;
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// Keeps the panel clear of the bottom status area.
			params.bottomMargin = bottomStatusHeight;
			windowControl.show(900000008, chapList, params);
			chapList.setOnBottomClickListener(tabListener, cacheProgressListener);
		} else {

			// 已创建过面板时只刷新章节列表
			ListView lv = (ListView) extPager.findViewById(R.id.list_id);
			// Refresh branch: it acts only when the list's adapter is a ChapterListAdapter, and it
			// feeds the data through chapAdapter as the adapter set in setupChapList. The empty
			// state is re-evaluated in every case.
			CatalogBaseAdapter adapter = (CatalogBaseAdapter) lv.getAdapter();
			if (adapter instanceof ChapterListAdapter) {
				chapAdapter.setData(chapItems);
				((ChapterListAdapter) adapter).setCurrentChapter(currChapItem);
				lv.setSelection(findChapterPosition(currChapItem, chapItems));
				chapAdapter.notifyDataSetChanged();
			}

			updateEmptyState(chapAdapter, extPager);
		}
		// Re-applied on every call, so a listener set after the first show still takes effect; the
		// window is shown again if it was closed.
		chapList.setListenerWindowStatus(windowStatusListener);
		if (!windowControl.isShowing(900000008)) {
			windowControl.show(900000008, chapList);
		}
	}

	/**
	 * Binds the chapter catalog page: adapter, tap, long-press and scroll listeners, initial
	 * selection and empty state.
	 */
	private void setupChapList(BookBase book, final ChapterItem currChapItem, final ArrayList<ChapterItem> chapItems, ViewGroup pager) {
		ArrayList<ChapterItem> tempChapList = chapItems;
		// For book type 10 the adapter gets its own copy of the list, which is empty when
		// chapItems is null. Changes to the adapter's list then leave chapItems untouched. Other
		// types share the list.
		if (book.getBookItem().mType == 10) {
			tempChapList = new ArrayList<ChapterItem>();
			if (chapItems != null) {
				tempChapList.addAll(chapItems);
			}
		}

		int fontColor = renderConfig.getFontColor();
		chapAdapter = new ChapterListAdapter(tempChapList, currChapItem, fontColor, chapSource);
		final ListView listView = (ListView) pager.findViewById(R.id.list_id);
		listView.setAdapter(chapAdapter);
		chapAdapter.notifyDataSetChanged();
		pager.setTag(chapAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				// The panel closes when the chapter id is within the unlock count, when there is
				// no unlock limit (0 or less), or when the "video_book" ad is off. Example: with
				// unlock at 20, tapping id 25 while ads show keeps the panel open. The callback
				// still gets the tap in every case.
				if (((ChapterItem) chapAdapter.getItem(arg2)).getId() <= chapSource.getUnlockChap()
						|| chapSource.getUnlockChap() <= 0
						|| !AdUtil.isShowAd(ProxyFactory.createProxy(AdProxy.class), "video_book")) {
					chapList.close();
				}
				if (callback != null) {
					callback.onItemClick(chapAdapter.getItem(arg2), chapAdapter, arg2);
				}

			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (callback != null) {
					callback.onItemLongClick(chapAdapter.getItem(arg2), chapAdapter, arg2);
				}
				// Returning true consumes the long press, so no click follows it.
				return true;
			}

		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				ChapListNotesPanel.this.scrollState = scrollState;
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			}
		});
		// Posted so that the selection runs after the list has the adapter attached. The position
		// is looked up in chapItems, which has the same order as any copy the adapter holds.
		listView.post(new Runnable() {

			@Override
			public void run() {
				listView.setSelection(findChapterPosition(currChapItem, chapItems));
			}
		});

		updateEmptyState(chapAdapter, pager);
	}

	/**
	 * Binds the bookmark page. Its scroll position is saved in static fields on WindowUIChapList,
	 * so it survives the panel being rebuilt.
	 */
	private void setupNoteList(BookBase book, final ArrayList markList, ViewGroup pager) {
		int fontColor = renderConfig.getFontColor();
		markAdapter = new BookMarkAdapter(markList, fontColor);
		final ListView listView = (ListView) pager.findViewById(R.id.list_id);
		listView.setAdapter(markAdapter);
		markAdapter.notifyDataSetChanged();
		pager.setTag(markAdapter);
		restoreScroll = false;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				chapList.close();
				if (callback != null) {
					callback.onItemClick(markAdapter.getItem(arg2), markAdapter, arg2);
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (callback != null) {
					callback.onItemLongClick(markAdapter.getItem(arg2), markAdapter, arg2);
				}
				return true;
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				ChapListNotesPanel.this.scrollState = scrollState;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Records the top row index and its pixel offset only after the restore below has
				// run.
				if (view != null && view.getChildCount() != 0 && restoreScroll) {
					WindowUIChapList.gMarkLastIndex = firstVisibleItem;
					WindowUIChapList.gMarkLastOffset = view.getChildAt(0).getTop();
				}
			}
		});
		// Applies the saved index and offset after the current message, then turns on recording
		// through restoreScroll.
		IreaderApplication.getInstance().getHandler().post(new Runnable() {

			@Override
			public void run() {
				listView.setSelectionFromTop(WindowUIChapList.gMarkLastIndex, WindowUIChapList.gMarkLastOffset);
				restoreScroll = true;
			}
		});

		updateEmptyState(markAdapter, pager);
	}

	/**
	 * Shows the list when the adapter has rows; otherwise it hides the list and shows the
	 * list_scrooll empty view. Bookmark and chapter adapters get their own icon and text, tinted
	 * in night mode. Other adapters only have their visibility toggled.
	 */
	private void updateEmptyState(CatalogBaseAdapter adapter, ViewGroup pager) {
		TextView tv_show_content_id = (TextView) pager.findViewById(R.id.list_null_show_content_id);
		ImageView list_null_show_img_id = (ImageView) pager.findViewById(R.id.list_null_show_img_id);
		if (adapter.getCount() == 0) {
			pager.findViewById(R.id.list_id).setVisibility(View.GONE);
			pager.findViewById(R.id.list_scrooll).setVisibility(View.VISIBLE);

			if (adapter instanceof BookMarkAdapter) {
				list_null_show_img_id.setImageResource(R.drawable.bookmarks_empty_icon);
				if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
					list_null_show_img_id.setColorFilter(Util.getNightShadowColor());
				}
				tv_show_content_id.setText(R.string.tip_book_no_mark);
			} else if (adapter instanceof ChapterListAdapter) {
				list_null_show_img_id.setImageResource(R.drawable.book_directory_empty_icon);
				if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
					list_null_show_img_id.setColorFilter(Util.getNightShadowColor());
				}
				tv_show_content_id.setText(R.string.tip_book_no_chap);
			}
		} else {
			pager.findViewById(R.id.list_id).setVisibility(View.VISIBLE);
			pager.findViewById(R.id.list_scrooll).setVisibility(View.GONE);
		}
		// The window is notified whichever page changed.
		chapList.notifyDataSetChanged();
	}

	/**
	 * Menu offering bookmark delete (id 1) and clear-all (id 2). Clearing opens a confirmation
	 * dialog before anything is removed.
	 */
	public void showBookMarkMenu(final Activity activity, final Object object) {

		Map<Integer, String> options = new ArrayMap<Integer, String>();
		options.put(1, APP.getString(R.string.mark_delete));
		options.put(2, APP.getString(R.string.mark_clear));
		listDialogHelper = new ListDialogHelper(activity, options);
		OnZYItemClickListener listener = new OnZYItemClickListener() {
			@Override
			public void onItemClick(ZYDialog zyDialog, AdapterView<?> adapterView, View view, int index, long itemid) {
				listDialogHelper.updateView(index);

				// Switches on the option id, which is the map key, not on the row index.
				switch ((int) itemid) {
				case 1:
					// Bookmarks ignore the position argument, so 0 is passed.
					deleteItem(object, 0);
					break;
				case 2:
					showConfirmDialogWith(APP.getString(R.string.mark_clear), object, APP.getString(R.string.tanks_tip_all_delete_mark));

					break;

				default:
					break;
				}
				if (zyDialog!=null&&zyDialog.isShowing()) {
					zyDialog.dismiss();
				}
			}
		};
		dialog = listDialogHelper.buildDialog(activity, listener);
		dialog.show();
	}

	/**
	 * Menu for one idea with rename (id 3), delete (id 1) and clear-all (id 2). Rename works only
	 * for private ideas or ideas with an empty remark.
	 */
	public void showNoteMenu(final Activity activity, final Object object, final int index) {
		final NoteIdea mark = (NoteIdea) object;
		if(mark == null)
		{
			return;
		}
		// 私有笔记或没有想法内容时才可编辑
		final boolean isAIdea = mark.isPrivate() || TextUtils.isEmpty(mark.remark);

		// A LinkedHashMap keeps insertion order, so rename is row 0, the row
		// setUnEnbalePosition(0) disables when the idea is not editable.
		Map<Integer, String> options = new LinkedHashMap<Integer, String>();

		options.put(3, APP.getString(R.string.notes_rename));
		options.put(1, APP.getString(R.string.notes_delete));
		options.put(2, APP.getString(R.string.notes_clear));
		listDialogHelper = new ListDialogHelper(activity, options);
		OnZYItemClickListener listener = new OnZYItemClickListener() {
			@Override
			public void onItemClick(ZYDialog zyDialog, AdapterView<?> adapterView, View view, int position, long itemid) {
				listDialogHelper.updateView(position);

				switch ((int) itemid) {
				case 1:
					deleteItem(object, position);
					// Logs an analytics event tagged set=2 for a single idea deletion.
					HashMap<String,String> map = new HashMap<String,String>();
					map.put("set", "2");
					BEvent.event("", map);
					break;
				case 2:
					showConfirmDialogWith(APP.getString(R.string.notes_clear), object, APP.getString(R.string.tanks_tip_all_delete_note));
					break;
				case 3:
					// When the idea is not editable, tapping rename only dismisses the menu.
					if(isAIdea)
					{
						showNoteEditDialog(activity, object);
						HashMap<String,String> map2 = new HashMap<String,String>();
						map2.put("set", "1");
						BEvent.event("", map2);
					}
					break;
				default:
					break;
				}
				if (zyDialog!=null&&zyDialog.isShowing()) {
					zyDialog.dismiss();
				}
			}
		};

		if(!isAIdea)
		{
			listDialogHelper.setUnEnbalePosition(0);
		}

		dialog = listDialogHelper.buildDialog(activity, listener);
		dialog.show();
	}

	/**
	 * Opens the idea editor prefilled with the summary and the current remark. On submit it saves
	 * the text, adjusts the type and routes publish or sync calls through noteListener according
	 * to the old and new privacy.
	 */
	private void showNoteEditDialog(final Activity activity, final Object object) {
		if (dialog!=null) {
			dialog.dismiss();
		}

		final NoteIdea mark = (NoteIdea)object;
		if(mark == null)
		{
			return;
		}

		String summary = mark.summary;
		// The summary is passed through core.convertStrFanJian only when the read config's
		// mLanguage flag is set and there is text.
		if(ConfigMgr.getInstance().getReadConfig().mLanguage && !TextUtils.isEmpty(summary))
		{
			summary = core.convertStrFanJian(summary, 1);
		}
		final boolean isPublic = !mark.isPrivate();
		final boolean remarkEmpty = TextUtils.isEmpty(mark.getRemark());
		final String defaultReamark = mark.getRemark();

		// The final argument is true only when the book item exists and has a positive book id.
		Bundle bundle = IdeaDialog.createArguments(summary, defaultReamark, !isPublic, null != chapSource && null != chapSource.getBookItem() && chapSource.getBookItem().mBookID > 0);
		if (null != chapSource && null != chapSource.getBookItem())
		{
			final String bookId = String.valueOf(chapSource.getBookItem().mBookID);
			IdeaDialog.putBookInfo(bundle, bookId, chapSource.getBookItem().mName);
		}
		new IdeaDialog(activity, new IdeaDialog.SubmitListener() {
			@Override
			public void onSubmit(String idea, String remark, boolean isPrivate)
			{
				// The type is written only for marks with a positive chapter id: 1 when private, 2
				// when public. It goes on the UniqueNote itself, or on a highlight's idea when one
				// exists.
				if(mark.getChapterId() > 0)
				{
					int type = isPrivate ? 1 : 2;
					if(mark instanceof UniqueNote)
					{
						((UniqueNote)mark).type = type;
					}
					else if(mark instanceof BookHighLight)
					{
						HighLightIdea a1 = ((BookHighLight)mark).mIdea;
						if(a1 != null)
						{
							a1.type = type;
						}
					}
				}

				// The remark is saved and the idea page redrawn before the null-listener check, so
				// a local edit persists even when noteListener is missing.
				chapSource.updateIdeaRemark(mark, idea);
				noteManager.notifyIdeasChanged();

				boolean noteContentIsEmpty = TextUtils.isEmpty(idea);
				if (noteListener == null) {
					return;
				}

				// Highlights are pushed to the listener before any publish call.
				if (mark instanceof BookHighLight) {

					noteListener.updateHighlight((BookHighLight) mark);

				}

				// Private before and private now: no publish or type call is made.
				if (isPublic == false && isPrivate == true)
				{
					// do nothing
				}
				else
				{
					if(isPrivate == false)// 设置为公开笔记
					{
						// Example: a public idea with remark "a" edited to "b" gives false, so
						// publishIdea gets true. An idea that was private gives true, so
						// publishIdea gets false, and a UniqueNote also has its type set to 1.
						boolean isEmptyIdea = (remarkEmpty && !noteContentIsEmpty) || !isPublic;
						noteListener.publishIdea(mark, !isEmptyIdea, null);

						if (mark instanceof UniqueNote && !isPublic) {

							noteListener.setUniqueType((UniqueNote) mark, 1);

						}
					}
					else
					{
						// Public before, private now: it always publishes with true, updates state
						// only when both the old remark and the new text are non-empty, and sets a
						// UniqueNote's type to 2.
						noteListener.publishIdea(mark, true, null);// 设置为个人笔记

						if(!remarkEmpty && !noteContentIsEmpty)
							noteListener.updateIdeaState(mark, false);// 更新笔记

						if (mark instanceof UniqueNote) {

							noteListener.setUniqueType((UniqueNote) mark, 2);

						}
					}

				}

				// Message 300 is sent only when noteListener is non-null, because of the early
				// return above.
				APP.sendEmptyMessage(300);

			}
		}, bundle).show();
	}

	/**
	 * 清空书签或笔记前的确认框
	 *
	 * @param title
	 * @param object
	 * @param content
	 */
	private void showConfirmDialogWith(String title, final Object object, String content) {
		if (dialog!=null) {
			dialog.dismiss();
		}
		// Only the right-hand button acts; any other button just closes the dialog.
		APP.showDialog_custom(title, content, R.array.alert_btn_d, new IDefaultFooterListener() {
			@Override
			public void onEvent(int which, Object tag) {
				switch (which) {
				case IDefaultFooterListener.EVENT_RIGHT:
					if (object instanceof BookMark) {
						BookMark mark = (BookMark) object;
						// The sync must run before the database delete, because it builds its keys
						// from the bookmark rows still stored for this book.
						syncBookMarks();
						DBAdapter.getInstance().deleteBookMarkByBookId(mark.mBookID);
						markAdapter.clear();
						markAdapter.notifyDataSetChanged();
						updateEmptyState(markAdapter, mainPager);
						HashMap<String,String> map3 = new HashMap<String,String>();
						map3.put("set", "3");
						BEvent.event("", map3);

						// Message 309 follows bookmark changes; message 300 below follows either
						// kind.
						APP.sendEmptyMessage(309);
					} else if (object instanceof NoteIdea) {
						long bookId = ((NoteIdea) object).bookId;
						if (noteListener != null) {
							noteListener.deleteBookIdeas(chapSource.getBookItem());
						}
						// Same ordering: sync keys are collected from highlights and unique notes
						// before both stores are cleared for the book.
						syncHighLights();
						UniqueNoteManager.getInstance().deleteByBookId(bookId);
						DBAdapter.getInstance().deleteHighLightByBookId(bookId);
						chapSource.clearHighLights();
						if (noteManager != null) {
							noteManager.onIdeasCleared();
						}
					}
					APP.sendEmptyMessage(300);
					break;

				default:
					break;
				}

			}
		}, false, null);
	}

	/**
	 * 删除一个备注
	 *
	 * @param obj
	 * @param position
	 */
	private void deleteItem(Object obj, int position) {
		// Removes one bookmark or idea from the sync records, the store and the visible list, then
		// posts message 300 whatever the type of obj.
		if (dialog!=null) {
			dialog.dismiss();
		}

		if (obj instanceof BookMark) {
			BookMark mark = (BookMark) obj;
			// Reports the deletion to the note sync manager under category 1, then deletes the
			// database row by the mark's mID.
			removeBookMarkRecord(mark);
			DBAdapter.getInstance().deleteBookMark(mark.mID);
			markAdapter.removeItem(obj);
			markAdapter.notifyDataSetChanged();
			updateEmptyState(markAdapter, mainPager);

			APP.sendEmptyMessage(309);

		} else if (obj instanceof NoteIdea) {
			NoteIdea mark = (NoteIdea) obj;
			// Reports the deletion under category 2, then removes the idea from the book source
			// and from the idea page.
			removeNoteRecord(mark);
			chapSource.deleteIdea(mark);
			if (noteManager != null) {
				noteManager.removeItem(obj, position);
			}
		}

		APP.sendEmptyMessage(300);
	}

	////////////////////////////////////////////////////////////////
	//////////////////////// 其它具体业务相关处理  ///////////////////
	////////////////////////////////////////////////////////////////

	/**
	 * 筛选出 level 为 0 的一级章节
	 * @param chapterList
	 * @return
	 */
	private ArrayList<ChapterItem> filterTopChapters(ArrayList<ChapterItem> chapterList) {

		// Keeps only non-null chapters with mLevel 0. Example: levels 0, 1, 0 give the first and
		// third chapters.
		ArrayList<ChapterItem> chapList = new ArrayList<ChapterItem>();

		for (ChapterItem chapter : chapterList) {
			if(chapter != null && chapter.mLevel == 0)
			{
				chapList.add(chapter);
			}
		}

		return chapList;
	}

	private void removeBookMarkRecord(BookMark mark) {
		// Returns without reporting when the book has no sync path. The key is derived from the
		// path and the bookmark position.
		String path = NotePathUtil.getBookPath(chapSource.getBookItem());
		if (StringUtil.isEmpty(path)) {
			return;
		}
		String key = NotePathUtil.getMarkKey(path, mark.mPositon);
		ArrayList<String> tagIds = new ArrayList<String>();
		tagIds.add(key);
		NoteManager.getInstance().deleteNotes(1, path, tagIds);
	}

	private void removeNoteRecord(NoteIdea mark) {
		String path = NotePathUtil.getBookPath(chapSource.getBookItem());
		if (StringUtil.isEmpty(path)) {
			return;
		}
		// Percent-positioned ideas are keyed by their unique string; others by the path plus start
		// and end positions, the same keys syncHighLights collects.
		String key = mark.isPercent() ? mark.unique : NotePathUtil.getIdeaKey(path, mark.positionS, mark.positionE);

		ArrayList<String> tagIds = new ArrayList<String>();
		tagIds.add(key);
		NoteManager.getInstance().deleteNotes(2, path, tagIds);
	}

	/**
	 * Builds the HTML export. Ideas are visited from last to first, and each one is cast to
	 * BookHighLight. Ideas without a start position are skipped. Each remaining idea fills
	 * noteTemplate, and the joined blocks go into a raw-resource page template with the book name
	 * and author. Returns null when the activity is gone or reading or filling throws.
	 */
	private String buildYoudaoNoteHtml() {
		if (activity == null || activity.isFinishing()) {
			return null;
		}

		Set<String> markSet = TemplateUtils.findPlaceholders(noteTemplate, "$$");
		List<IdeaExtras> marks = noteManager.getIdeaList();
		int N = noteManager.getIdeaList().size();
		BookHighLight mark;
		HashMap<String, String> noteTagMap = new HashMap<String, String>();
		StringBuilder sb = new StringBuilder();
		for (int i = N - 1; i >= 0; i--) {
			noteTagMap.clear();
			mark = (BookHighLight) marks.get(i);

			if (StringUtil.isEmpty(mark.positionS)) {
				continue;
			}

			noteTagMap.put("chaptername", chapSource.chapterName(mark.positionS));
			// mark.style is passed to DateFormat.format as the time and rendered as yyyy-MM-dd.
			noteTagMap.put("time", (String) android.text.format.DateFormat.format("yyyy-MM-dd", mark.style));
			noteTagMap.put("source", mark.summary);
			noteTagMap.put("note", mark.remark);

			String html = TemplateUtils.replacePlaceholders(noteTemplate, noteTagMap, markSet);
			sb.append(html);
		}
		String result = sb.toString();

		String template = null;
		InputStream inputStream = activity.getResources().openRawResource(R.raw.youdaonote_templete);
		if (inputStream != null) {
			try {
				template = Util.readString(inputStream);
				if (!TextUtils.isEmpty(template)) {
					noteTagMap.clear();
					noteTagMap.put("bookname", Util.getClearBookName(chapSource.getBookItem().mName));
					noteTagMap.put("author", chapSource.getBookItem().mAuthor);
					noteTagMap.put("content", result);
				}
				return TemplateUtils.fillTemplate(template, noteTagMap);
			} catch (Exception e) {
			}
		}

		return null;

	}

	/**
	 * Does nothing when there are no ideas or the content is empty. I/O errors are logged, and the
	 * stream is closed in finally.
	 */
	private void writeNotesFile(String content) {
		FileOutputStream out = null;
		try {
			if (noteManager.getIdeaList().size() == 0 || StringUtil.isEmpty(content)) {
				return;
			}
			String folder = PATH.getNoteBook();
			if (!FILE.isDirExist(folder)) {
				FILE.createDir(folder);
			}
			// Example: a book file "abc.epub" gives "abc-" plus the read_bz string plus ".txt" in
			// the notebook folder.
			String bookName = FILE.getNameNoPostfix(chapSource.getBookItem().mFile);
			bookName = bookName + "-" + APP.getString(R.string.read_bz);
			String fileName = folder + bookName + ".txt";
			File exportFile = new File(fileName);
			// FileOutputStream truncates an existing file, so a repeat export replaces the earlier
			// one.
			exportFile.createNewFile();
			out = new FileOutputStream(exportFile);
			out.write(content.getBytes("utf-8"));
			// Shown path for the success dialog; it has a fixed prefix and omits the .txt
			// extension.
			String path = "iReader/NoteBook/" + bookName;
			String showMsg = String.format(APP.getString(R.string.cloud_my_notebook_Export_SUC), path);
			APP.showDialog_OK(APP.getString(R.string.cloud_my_notebook_edit_daochu), showMsg, null, null);
		} catch (Exception e) {
			LOG.e(e);
		} finally {
			FILE.close(out);
		}
	}

	/**
	 * Plain-text export with four lines per idea: date, summary, remark and a blank line. Entries
	 * are visited from last to first. Any exception stops the loop, and the text built so far is
	 * returned.
	 */
	private String buildNotesText() {
		StringBuilder sb = new StringBuilder();
		try {
			List<IdeaExtras> marks = noteManager.getIdeaList();
			for (int i = noteManager.getIdeaList().size() - 1; i >= 0; i--) {
				NoteIdea mark = (NoteIdea) marks.get(i);

				// An idea is skipped when it has no start position unless it is
				// percent-positioned.
				if (StringUtil.isEmpty(mark.positionS) && !mark.isPercent()) {
					continue;
				}


				sb.append((String) android.text.format.DateFormat.format("yyyy-MM-dd", mark.style));
				sb.append("\r\n");

				sb.append("" + mark.summary);
				sb.append("\r\n");


				// The remark's HTML is turned into plain text, with only emoticons handled
				// specially; an empty remark gives an empty line.
				sb.append("" + (!StringUtil.isEmpty(mark.remark) ? ZyEditorHelper.fromHtmlOnlyHandleEmot(mark.remark) : ""));
				sb.append("\r\n");

				sb.append("\r\n");

			}
		} catch (Exception e) {
		}
		return sb.toString();
	}

	/**
	 * Sends the text through the system chooser as text/plain, with an optional subject. Empty
	 * content is ignored, and launch failures are logged.
	 */
	private void shareTextIntent(String sharetitle, String content) {// 分享到其他第三方
		if (StringUtil.isEmpty(content)) {
			return;
		}
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(android.content.Intent.EXTRA_TEXT, content);
		if (sharetitle != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, sharetitle);
		}
		try {
			// Launched from the app's current activity rather than the stored one.
			APP.getCurrActivity().startActivity(Intent.createChooser(intent, APP.getString(R.string.choose_title)));
		} catch (Throwable e) {
			LOG.e(e);
		}
	}

	//////////////////////////// UI 事件监听  //////////////////////////

	public TabListener tabListener = new TabListener() {
		@Override
		public void onTab(int tab) {
			// Tab 1 starts chapter downloads and tab 2 opens the export menu; other values are
			// ignored.
			switch (tab) {
			case 1:
				downloadChapters();
				break;
			case 2:
				showExportDialog();
				break;
			}
		}
	};
	public WindowUIChapList.InvalidateChapCacheProgress cacheProgressListener = new WindowUIChapList.InvalidateChapCacheProgress() {
		@Override
		public void onProgress(int index) {
			// Redraws visible chapter rows as cache progress arrives, without rebinding the
			// adapter.
			ListView lv = (ListView) extPager.findViewById(R.id.list_id);
			int childCount = lv.getChildCount();
			boolean isSerialEpub = false;
			boolean isfirst = true;
			for (int i = 0; i < childCount; i++) {
				View row = lv.getChildAt(i);
				// Each visible row's tag is read as a ChapHolder.
				ChapterListAdapter.ChapHolder vh = (ChapterListAdapter.ChapHolder) row.getTag();
				if (vh.chapter != null) {
					// The first row with a chapter decides the mode for all rows in this pass.
					if (isfirst) {
						if (vh.chapter instanceof SerialEpubChapterItem) {
							isSerialEpub = true;
						} else {
							isSerialEpub = false;
						}
						isfirst = false;
					}
					if (isSerialEpub) {
						// Serial EPUB refreshes only the matching row, for example index 5
						// refreshes the row whose chapter id is 4; otherwise every visible row is
						// refreshed.
						if (vh.chapter.getId() + 1 == index) {
							vh.refresh();
						}
					}else {
						vh.refresh();
					}
				}
			}

		}
	};

	private void downloadChapters() {
		// Starts downloading from the first chapter at or after the current one that still needs
		// downloading. A toast is shown instead when a download for this book is already running.
		final BookItem book = chapSource.getBookItem();
		int bookId = book.mBookID;

		// The download status is recorded before any of the checks below can return.
		DownloadStatusUtil.record(String.valueOf(bookId));

		boolean isDownload;
		// Type 24 books count as downloading when either the chapter key or the whole-book key is
		// active in the download center; other types check the chapter download manager by file.
		if (book.mType == 24)
		{
			isDownload = DownloadCenter.getInstance().isDownloading(BookCheck.getChapterDownloadKey("" + bookId));
			if (!isDownload){
				isDownload = DownloadCenter.getInstance().isDownloading(BookCheck.getBookDownloadKey("" + bookId));
			}
		}
		else
		{
			isDownload = ChapDownloadManager.getInstance().containsTask(book.mFile);
		}

		if (isDownload) {
			APP.showToast(R.string.chap_download_ing);
			return;
		}
		// Only ChapFileChecker or EpubReadBook sources can be scanned; any other source returns
		// here.
		if (!(chapSource instanceof ChapFileChecker) && !(chapSource instanceof EpubReadBook)) {
			return;
		}

		// 从当前章节往后找到第一个需要下载的章节
		int downLoadIndex;
		// Empty-bodied scan. Example: current index 3, where chapters 3 and 4 are done and 5 needs
		// downloading, stops at 5. When none needs it, the scan stops at the chapter count.
		for (downLoadIndex = chapSource.getChapIndex(); downLoadIndex < chapSource.getChapterCount()
				&& (book.mType == 24 ? !((EpubReadBook) chapSource).needDownloadChap(downLoadIndex)
						: !((ChapFileChecker) chapSource).needDownloadChap(downLoadIndex)); downLoadIndex++) {
		}
		// The start index passed on is one past the index found, so 5 becomes 6.
		downLoadIndex++;

		if (book.mType == 24) {
			// Type 24 redraws the catalog, then requests the pack through ReadStatistics with the
			// lazily created listeners.
			chapAdapter.notifyDataSetChanged();
			ChapPackFeeInfo info = new ChapPackFeeInfo();
			info.bookId = bookId;
			info.bookName = book.mName;
			info.startIndex = downLoadIndex;
			String downloadUrl = URL.URL_EBK3_KEY_DOWNLOAD + bookId;
			downloadUrl = URL.appendURLParam(downloadUrl);

			ReadStatistics.getInstance().startDownload(1, downloadUrl, info, getPackAcceptListener(), getDownloadListener());
		} else {
			// Other types queue a task with the start index and the total chapter count.
			ChapDownloadManager.getInstance().addTask(bookId, downLoadIndex, book.mFile, chapSource.getChapterCount());
		}
	}

	public PackAcceptListener packAcceptListener;
	/**
	 * Created on first use and reused afterwards; it reacts only to failure by hiding the progress
	 * dialog and showing a toast.
	 */
	public PackAcceptListener getPackAcceptListener() {
		if (packAcceptListener == null) {
			packAcceptListener = new PackAcceptListener() {

				@Override
				public void onResult(PackResult result, boolean success, Object tag) {
					if (!success) {
						APP.hideProgressDialog();
						APP.showToast(APP.getString(R.string.pack_accept_fail));
					}
				}

			};
		}
		return packAcceptListener;
	}

	public DownloadCallbacks.ProgressListener downloadListener;
	/**
	 * Created on first use and reused; it forwards progress to the panel window when one exists.
	 */
	public DownloadCallbacks.ProgressListener getDownloadListener() {
		if (downloadListener == null) {
			downloadListener = new DownloadCallbacks.ProgressListener() {

				@Override
				public void onEventProgress(DownloadCallbacks.DownloadEvent event, boolean isComplete) {
					if (chapList != null) {
						// The event's chapter index is reduced by one before reaching the window.
						chapList.updateChapDownloadProgress(isComplete, event.progress, event.state, event.chapIndex - 1);
					}
				}
			};
		}
		return downloadListener;
	}

	/**
	 * 笔记、标注同步处理
	 */
	private void syncBookMarks() {
		// Sends the note sync manager every bookmark key still stored for this book under category
		// 1. Returns early when the book has no sync path.
		String path = NotePathUtil.getBookPath(chapSource.getBookItem());
		if (StringUtil.isEmpty(path)) {
			return;
		}
		ArrayList<String> tagIds = new ArrayList<String>();
		// Rows are queried by the book item's mID, and each key is built from the path and the
		// bookmark position.
		ArrayList<BookMark> bookMarks = DBAdapter.getInstance().queryBookMarksA(chapSource.getBookItem().mID);
		int N = bookMarks == null ? 0 : bookMarks.size();
		for (int i = 0; i < N; i++) {
			String key = NotePathUtil.getMarkKey(path, bookMarks.get(i).mPositon);
			tagIds.add(key);
		}
		NoteManager.getInstance().syncNotes(path, 1, tagIds);
	}

	private void syncHighLights() {
		// Sends every highlight and unique-note key for this book under category 2. Returns early
		// when the book has no sync path.
		String path = NotePathUtil.getBookPath(chapSource.getBookItem());
		if (StringUtil.isEmpty(path)) {
			return;
		}
		ArrayList<String> tagIds = new ArrayList<String>();
		ArrayList<BookHighLight> bookHightLights = DBAdapter.getInstance().queryHighLightsList(chapSource.getBookItem().mID);

		int N = bookHightLights == null ? 0 : bookHightLights.size();
		String key;
		BookHighLight mark;
		for (int i = 0; i < N; i++) {
			mark = bookHightLights.get(i);
			key = NotePathUtil.getIdeaKey(path, mark.positionS, mark.positionE);
			tagIds.add(key);
		}

		// Unique notes are keyed by their unique string, matching the percent case in
		// removeNoteRecord.
		ArrayList<UniqueNote> uniqueNotes = UniqueNoteManager.getInstance().getUniqueIdeas(chapSource.getBookItem().mID);
		N = uniqueNotes == null ? 0 : uniqueNotes.size();
		for (int i = 0; i < N; i++) {
			tagIds.add(uniqueNotes.get(i).unique);
		}
		NoteManager.getInstance().syncNotes(path, 2, tagIds);
	}

	private void showExportDialog() {
		// Logs an event with the book id and name, then offers the local file (id 5) or share (id
		// 6) exports.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("", String.valueOf(chapSource.getBookItem().mBookID));
		hashMap.put("name", chapSource.getBookItem().mName);
		BEvent.event("", hashMap);

		//备注数量为空给予提示，不跳转
		if(noteManager != null && noteManager.getIdeaList() != null && noteManager.getIdeaList().size() <= 0) {
			// An existing but empty idea list ends with a toast. A null list, or a null
			// noteManager, falls through to the menu.
			APP.showToast(R.string.export_note_null);
			return;
		}

		Map<Integer, String> options = new ArrayMap<Integer, String>();
		options.put(5, APP.getString(R.string.cloud_my_notebook_daochu_local));
		options.put(6, APP.getString(R.string.cloud_my_notebook_daochu_other));
		listDialogHelper = new ListDialogHelper(activity, options);
		OnZYItemClickListener listener = new OnZYItemClickListener() {
			@Override
			public void onItemClick(ZYDialog zyDialog, AdapterView<?> adapterView, View view, int index, long id) {
				listDialogHelper.updateView(index);
				// Both choices rebuild the plain text at tap time, so ideas edited since the menu
				// opened are included.
				switch ((int) id) {
				case 5:
					String notes = buildNotesText();
					writeNotesFile(notes);
					break;
				case 6:
					String title = chapSource.getBookItem().mName + "" + APP.getString(R.string.read_bz);
					shareTextIntent(title, buildNotesText());
					break;
				default:
					break;
				}
				if (zyDialog != null && zyDialog.isShowing()) {
					zyDialog.dismiss();
				}
			}
		};
		// Built on the current activity and not stored in dialog, so the dismiss calls on dialog
		// elsewhere do not close it.
		listDialogHelper.buildDialog(APP.getCurrActivity(), listener).show();
	}

	/**
	 * 屏幕切换
	 * @param newConfig
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		// Only the dialog of the latest helper is dismissed on a configuration change.
		if (listDialogHelper!=null) {
			listDialogHelper.tryDimissAlertDialog();
		}
	}

	/** The clock moved on: the lists shown are drawn again. */
	public void updateTime() {
		if (chapAdapter != null) {
			chapAdapter.notifyDataSetChanged();
		}
		if (markAdapter != null) {
			markAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Does nothing before show has created the idea page.
	 */
	public void refreshNoteView() {
		if (noteManager != null) {
			noteManager.refreshView();
		}
	}

	////////////////////////////////////////////////////////////////
	//////////////////////// 定义一些辅助方法  ///////////////////
	////////////////////////////////////////////////////////////////

	public void setNoteListener(IdeaManager noteListener) {
		// Used by the idea edit and clear paths.
		this.noteListener = noteListener;
	}

	public void setCallback(NotesPanelCallback callback) {
		this.callback = callback;
	}

	public NotesPanelCallback getCallback() {
		return callback;
	}

	public RenderConfig getRenderConfig() {
		return renderConfig;
	}

	/**
	 * Linear search by chapter id. Returns 0 when either argument is null or no id matches.
	 * Example: ids 7, 8, 9 and a current id of 9 give 2.
	 */
	private int findChapterPosition(ChapterItem chapItem, ArrayList<ChapterItem> chapList) {
		if (chapItem == null || chapList == null) {
			return 0;
		}

		int size = chapList.size();
		for (int i = 0; i < size; i++) {
			if (chapList.get(i).getId() == chapItem.getId()) {
				return i;
			}
		}

		return 0;
	}

	/**
	 * Redraws ideas only when some exist and no list is scrolling; noteManager must already exist,
	 * so call this only after show.
	 */
	public void refreshNotes() {
		if (noteManager.getIdeaList() == null || noteManager.getIdeaList().size() <= 0) {
			return;
		}
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			noteManager.notifyIdeasChanged();
		}
	}

	public WindowUIChapList getChapList()
	{
		return chapList;
	}

	/**
	 * Takes effect on the next show call, which passes it to the window.
	 */
	public void setWindowStatusListener(ListenerWindowStatus listener) {
		windowStatusListener = listener;
	}
}

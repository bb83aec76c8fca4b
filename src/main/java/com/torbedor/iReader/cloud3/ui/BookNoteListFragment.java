/*
 * A fragment that lists one book's highlights and ideas, lets the user delete or edit each one,
 * and animates deleted rows out of the list. A NoteListPresenter, created in the constructor, owns
 * the book data (noteBook, noteData, bookName) and does the deletes, while this fragment owns the
 * BookNoteAdapter and ListView that show it. A delete goes from itemActionListener to the
 * presenter, which calls slideOutNote back here; the animation's end callback then removes the
 * item and lowers the book's counters. An edit opens an editor page, and its result comes back
 * through handleEditResult, which writes the new remark to the adapter and the database and then
 * syncs it. The file can also build a plain-text export of all notes, to write to a file or hand
 * to a share chooser.
 */
package com.torbedor.iReader.cloud3.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.cherry.entertainment.R;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.dialog.OnZYItemClickListener;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ListDialogHelper;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;

import app.cloud.BookNoteAdapter;
import app.cloud.NoteListPresenter;

import app.notebook.BookNoteInfo;
import app.notebook.NoteActionListener;

import app.idea.UniqueNoteManager;

import idea.model.NoteIdea;
import idea.model.UniqueNote;

import util.StringUtil;

import app.notesync.NoteManager;
import app.notesync.NotePathUtil;

import router.ActivityRouter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The presenter is set in the constructor, so mPresenter is ready before onCreateView reads
 * bookName and before any list callback runs.
 */
public class BookNoteListFragment extends BaseFragment<NoteListPresenter> {
    /**
     * Keys and values for the click-tracking map built in trackNoteClick; the last five are the
     * action names sent as cli_res_type.
     */
    public static final String PAGE_TYPE = "page_type";
    public static final String PAGE_NAME = "page_name";
    public static final String PAGE_KEY = "page_key";
    public static final String NOTE_LIST = "note_list";
    public static final String CLI_RES_TYPE = "cli_res_type";
    public static final String CLI_RES_ID = "cli_res_id";
    public static final String OPEN = "open";
    public static final String BK = "bk";
    public static final String DELETE = "delete";
    public static final String EDIT = "edit";
    public static final String SHARE = "share";

    /**
     * Length in milliseconds of every slide animation in this fragment, both the row sliding right
     * and the rows below it sliding up.
     */
    public static final int ANIM_DURATION = 300;

    public View rootView;
    public BookNoteAdapter adapter;
    public ListView listView;
    public TitleBar titleBar;

    /**
     * Adapter index of the note being edited. It is set when the editor opens and read back in
     * handleEditResult, so it must still point to the same note when the editor returns.
     */
    public int selectedPosition;
    /**
     * Kept in a field so the export dialog's click listener can reach the helper that built it and
     * call updateView on it.
     */
    public ListDialogHelper mListDialogHelper;

    public BookNoteListFragment() {
        setPresenter(new NoteListPresenter(this));
    }

    /**
     * Both finish and onDestroy call finishWithResult, so the presenter is asked for its result on
     * either way out of the page.
     */
    @Override
    public void finish() {
        mPresenter.finishWithResult();
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleEditResult(resultCode, data);
    }

    /**
     * Back press closes the page through finish, so the presenter's result is handed over before
     * the default back handling runs.
     */
    @Override
    public boolean onBackPress() {
        finish();
        return super.onBackPress();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.cloud_note_book_list, container, false);

        listView = rootView.findViewById(R.id.cloudNoteBookList);

        View viewById = rootView.findViewById(R.id.top_shadow_view);
        // The top shadow strip gets its background and height from resources, and both are set in
        // code.
        Drawable drawable = APP.getResources().getDrawable(R.drawable.cloud_slid_bar_layer);
        viewById.setBackgroundDrawable(drawable);
        viewById.getLayoutParams().height = APP.getResources().getDimensionPixelSize(R.dimen.theme_shadow_up_height);

        // The adapter is attached here with no data. Rows appear only once the presenter calls
        // updateNotes.
        initAdapter();

        titleBar = rootView.findViewById(R.id.public_title);
        titleBar.setNavigationIconDefault();
        titleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setImmersive(getIsImmersive());
        // With no book name, the title falls back to the generic highlight-and-notes string
        // resource.
        if (TextUtils.isEmpty(mPresenter.bookName)) {
            titleBar.setTitle(R.string.high_line_note);
        } else {
            titleBar.setTitle(mPresenter.bookName);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        mPresenter.finishWithResult();
        super.onDestroy();
    }

    /**
     * Results delivered to the fragment and to its activity both go to handleEditResult, so an
     * edit result is handled whichever path brings it back.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        handleEditResult(resultCode, data);
    }

    /**
     * Handles row actions from the adapter: which is 1 for delete and 2 for edit, and any other
     * value does nothing. extMap is filled with the book id and name but is never passed on.
     */
    public NoteActionListener itemActionListener = new NoteActionListener() {
        @Override
        public void onAction(NoteIdea note, int which) {
            SimpleArrayMap extMap = new ArrayMap();
            extMap.put("bid", mPresenter.noteBook.bookId);
            extMap.put("name", mPresenter.noteBook.bookName);

            // The id for tracking comes from the book path plus start and end positions for a
            // highlight, and from the note's own getUnique for any other note.
            String unique = "";
            if (note instanceof BookHighLight) {
                unique = NotePathUtil.createUnique(mPresenter.noteData.bookPath, note.positionS, note.positionE);
            } else {
                unique = note.getUnique();
            }

            switch (which) {
                case 1: {
                    // The presenter does the delete. The row animation and the removal from the
                    // list come later, through slideOutNote.
                    mPresenter.deleteNote(note);
                    trackNoteClick(NOTE_LIST, mPresenter.noteBook.bookName, mPresenter.noteBook.bookId, DELETE, unique);
                    break;
                }

                case 2: {
                    // The row index is saved before the editor opens, because the result only
                    // holds the new remark and not which note it belongs to.
                    selectedPosition = adapter.indexOfItem(note);

                    CharSequence content = note.remarkFormat;

                    Bundle bundle = new Bundle();
                    bundle.putInt("supportEntrance", 4);
                    bundle.putInt("maxCount", 500);
                    bundle.putCharSequence("remark", content);
                    bundle.putString("unique", note.unique);

                    // The request code 8455 passed here is the same value handleEditResult checks
                    // as the result code.
                    ActivityRouter.open(getActivity(), ActivityRouter.getPluginPath("pluginwebdiff_bookdetail") + "/BookCommentFragmentNew", bundle, 8455, false);

                    trackNoteClick(NOTE_LIST, mPresenter.noteBook.bookName, mPresenter.noteBook.bookId, EDIT, unique);
                    break;
                }
            }
        }
    };

    private void initAdapter() {
        adapter = new BookNoteAdapter(getContext(), null);
        listView.setAdapter(adapter);
        adapter.setListener(itemActionListener);
    }

    /**
     * Replaces the adapter's whole data set with the given book and redraws the list.
     */
    public void updateNotes(BookNoteInfo book) {
        adapter.setData(book);
        adapter.notifyDataSetChanged();
    }

    /**
     * Posted to the handler, so the search below runs against the list's child views as they are
     * after the current layout pass.
     */
    public void slideOutNote(final NoteIdea note) {
        this.getHandler().post(new Runnable() {
            @Override
            public void run() {
                // index counts only visible child views, not adapter positions, so a note that has
                // scrolled out of view is not found here.
                int index;
                int visibleCount = listView.getChildCount();

                // 找到对应的Item，隐藏并播放动画

                for (index = 0; index < visibleCount; index++) {
                    View child = listView.getChildAt(index);

                    if (child.getTag() instanceof BookNoteAdapter.NoteHolder) {
                        BookNoteAdapter.NoteHolder holder =
                                (BookNoteAdapter.NoteHolder) listView.getChildAt(index).getTag();
                        // A row matches only if the note is equal and its start and end positions
                        // are equal too.
                        if (holder.note.equals(note)) {
                            if (holder.note.positionS.equals(note.positionS)
                                    && holder.note.positionE.equals(note.positionE)) {
                                break;
                            }
                        }
                    }
                }

                // Fall back to the first child when the note is not among the visible items
                if (index >= visibleCount) {
                    index = 0;
                }

                // The row to hide and the row just below it. With no row below, the deleted row
                // was the last visible one.
                View hideView = listView.getChildAt(index);
                View nextView = listView.getChildAt(index + 1);

                boolean isLastView = false;
                if (null == nextView) {
                    isLastView = true;
                }

                // The deleted row always slides right. Which animation removes the item depends on
                // isLastView: slideOutView does it when nothing is below, and slideOutViews does
                // it otherwise, so the item is removed once.
                slideOutView(hideView, isLastView, note);

                if (isLastView) {
                    return;
                }

                //固定Header和相邻的Item同时滑开
                if (nextView.getTag() instanceof BookNoteAdapter.DateHolder) {
                    final View nextNextView = listView.getChildAt(index + 2);
                    // When the next row is a date header, the row after it becomes the top view
                    // that carries the removal listener and the header moves with it as the bottom
                    // view. If the header is the last child, it alone moves and carries the
                    // listener.
                    slideOutViews(nextNextView != null ? nextNextView : nextView, nextNextView != null ? nextView : null, hideView.getMeasuredHeight(), note);
                } else {
                    slideOutViews(nextView, null, hideView.getMeasuredHeight(), note);
                }
            }
        });
    }

    /**
     * Slides the view right by its own measured width. The end-of-animation listener is attached
     * only when no row below it will animate.
     */
    private void slideOutView(View view, boolean isLastView, final NoteIdea note) {
        if (view == null)
            return;

        TranslateAnimation translateAnimation =
                new TranslateAnimation(0, view.getMeasuredWidth(), 0, 0);
        translateAnimation.setInterpolator(getContext(), R.anim.interpolator_decelerate);
        translateAnimation.setDuration(ANIM_DURATION);

        view.startAnimation(translateAnimation);

        if (isLastView) {
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The adapter and the book counters are updated only after the animation ends,
                    // so the row stays bound to its note while it moves.
                    adapter.removeItem(note);
                    decrementNoteCount(note);
                    adapter.notifyDataSetChanged();
                    // Once the last note is gone the page closes.
                    if (adapter.getCount() == 0) {
                        finish();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * Moves the rows below the deleted one up by its height, which closes the gap while the
     * deleted row slides away.
     */
    private void slideOutViews(View topView, View bottomView, int height, final NoteIdea note) {
        if (topView == null)
            return;

        if (bottomView != null) {
            TranslateAnimation translateBottomAnimation = new TranslateAnimation(0, 0, 0, -height);
            translateBottomAnimation.setInterpolator(getContext(), R.anim.interpolator_decelerate);
            translateBottomAnimation.setDuration(ANIM_DURATION);
            bottomView.startAnimation(translateBottomAnimation);
        }

        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -height);
        translateAnimation.setInterpolator(getContext(), R.anim.interpolator_decelerate);
        translateAnimation.setDuration(ANIM_DURATION);
        topView.startAnimation(translateAnimation);

        // Only the top view's animation has a listener. Both animations share the same duration
        // and interpolator, so they end together.
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                adapter.removeItem(note);
                decrementNoteCount(note);

                // When the list is empty it closes without a redraw. Otherwise
                // notifyDataSetChanged rebinds rows to their new positions.
                if (adapter.getCount() == 0) {
                    finish();
                } else {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Lowers the highlight count for a BookHighLight and the idea count for any other note, and
     * always lowers the total by one.
     */
    private void decrementNoteCount(NoteIdea mIdea) {
        if (mIdea instanceof BookHighLight) {
            mPresenter.noteBook.highLightCount = mPresenter.noteBook.highLightCount - 1;
        } else {
            mPresenter.noteBook.ideaCount = mPresenter.noteBook.ideaCount - 1;
        }
        mPresenter.noteBook.noteCount = (mPresenter.noteBook.noteCount - 1);
        // Only the total is floored at zero; for example, a total of 0 becomes -1 and is then
        // reset to 0.
        if (mPresenter.noteBook.noteCount < 0) {
            mPresenter.noteBook.noteCount = 0;
        }

    }

    /**
     * Empty content returns before any intent is built, so a book with nothing to export opens no
     * chooser.
     */
    private void sendText(String title, String content) {
        if (StringUtil.isEmpty(content)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        if (title != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        // The chooser is started from the app's current activity. Any failure to start it is
        // logged and not shown to the user.
        try {
            APP.getCurrActivity().startActivity(
                    Intent.createChooser(intent, APP.getString(R.string.choose_title)));
        } catch (Throwable ex) {
            LOG.E("log", ex.getMessage());
        }
    }

    /**
     * Builds the plain-text body shared by the file export and the share action. Any exception is
     * caught, and the text built up to that point is returned.
     */
    private String buildNoteText(BookNoteInfo noteBook) {
        StringBuilder sb = new StringBuilder();
        try {
            if (noteBook == null
                    || ((noteBook.highLights == null || noteBook.highLights.size() == 0)
                            && (noteBook.ideas == null || noteBook.ideas.size() == 0))) {
                return sb.toString();
            }
            ArrayList<NoteIdea> all = new ArrayList<>();

            if (noteBook.highLights != null) {
                all.addAll(noteBook.highLights);
            }

            if (noteBook.ideas != null) {
                all.addAll(noteBook.ideas);
            }

            // Sorts by style in descending order. The style field holds a millisecond timestamp,
            // set in handleEditResult and formatted as a date below.
            Collections.sort(all, new Comparator<NoteIdea>() {
                @Override
                public int compare(NoteIdea lhs, NoteIdea rhs) {
                    if (lhs.style > rhs.style) {
                        return -1;
                    } else if (lhs.style < rhs.style) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });

            // Walking the descending list from its end writes the notes oldest first; for example,
            // styles 300, 100 and 200 sort to 300, 200, 100 and come out as 100, 200, 300.
            for (int i = all.size() - 1; i >= 0; i--) {
                NoteIdea mIdea = all.get(i);
                String remarkText = ZyEditorHelper.fromHtmlOnlyHandleEmot(mIdea.remark);
                // Notes with an empty start position are skipped entirely. Each note that is
                // written becomes a date line, an original-text line and a thought line, with a
                // blank line after them, using CRLF line endings.
                if (!StringUtil.isEmpty(mIdea.positionS)) {
                    // time
                    sb.append(DateFormat.format("yyyy-MM-dd", mIdea.style) + "\r\n");
                    // 原文
                    sb.append("原文：" + mIdea.summary + "\r\n");
                    // 想法
                    sb.append("想法：" + (StringUtil.isEmpty(remarkText) ? "" : remarkText) + "\r\n");
                    sb.append("\r\n");
                }
            }

        } catch (Exception er) {
        }
        return sb.toString();
    }

    /**
     * The subject is the book name joined by a hyphen to the reading-notes label, the same base
     * that exportToFile uses for the file name.
     */
    private void shareNotes(BookNoteInfo noteBook) {
        String subject = noteBook.bookName + "-" + APP.getString(R.string.read_bz);
        sendText(subject, buildNoteText(noteBook));
    }

    /**
     * Writes the export text as UTF-8 to a .txt file in the notebook directory, which is created
     * if missing. It then shows a dialog with the full path, or the exception message if anything
     * failed.
     */
    private void exportToFile(final BookNoteInfo noteBook) {

        if (noteBook == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            // The method returns with nothing written only when both the highlight and idea lists
            // are null or empty.
            if (noteBook.highLights == null || noteBook.highLights.size() == 0) {
                if (noteBook.ideas == null || noteBook.ideas.size() == 0)
                    return;
            }
            String path = PATH.getNoteBook();
            if (!FILE.isDirExist(path)) {
                FILE.createDir(path);
            }
            String bookName = noteBook.bookName + "-" + APP.getString(R.string.read_bz);
            String filePath = path + bookName + ".txt";
            File file = new File(filePath);
            // createNewFile keeps an existing file, and the stream then truncates it, so a second
            // export of the same book overwrites the first.
            file.createNewFile();
            out = new FileOutputStream(file);

            // 构建内容
            String content = buildNoteText(noteBook);

            out.write(content.getBytes("UTF-8"));

            String msg = String.format(
                    APP.getString(R.string.cloud_my_notebook_Export_SUC), filePath);
            APP.showDialog_OK(APP.getString(R.string.cloud_my_notebook_edit_daochu), msg, null,
                    null);
            // 显示对话框
        } catch (Exception er) {
            LOG.E("log", er.getMessage());
            APP.showDialog_OK(APP.getString(R.string.cloud_my_notebook_edit_daochu),
                    String.valueOf(er.getMessage()), null, null);
        } finally {
            // The stream is closed whether or not the write succeeded. A failure to close is only
            // logged.
            try {
                if (out != null)
                    out.close();
            } catch (Exception e) {
                LOG.E("log", e.getMessage());
            }
        }
    }

    /**
     * Keys for the two options in the export dialog. The click handler switches on the item id as
     * if it were this key.
     */
    private static final int EXPORT_FILE = 5;
    private static final int EXPORT_SHARE = 6;

    private void showExportDialog(final BookNoteInfo noteBook) {

        // Uses the same emptiness test as buildNoteText, but shows a toast here instead of
        // silently doing nothing.
        if (noteBook == null
                || ((noteBook.highLights == null || noteBook.highLights.size() == 0)
                        && (noteBook.ideas == null || noteBook.ideas.size() == 0))) {
            APP.showToast(R.string.cloud_tip_note_none);
            return;
        }

        // A LinkedHashMap keeps the order in which entries are added, so the dialog lists "local"
        // before "other".
        Map<Integer, String> mapData = new LinkedHashMap<Integer, String>();
        mapData.put(EXPORT_FILE, APP.getResources().getString(R.string.cloud_my_notebook_daochu_local));
        mapData.put(EXPORT_SHARE, APP.getResources().getString(R.string.cloud_my_notebook_daochu_other));
        mListDialogHelper = new ListDialogHelper(getActivity(), mapData);
        OnZYItemClickListener listener = new OnZYItemClickListener() {
            @Override
            public void onItemClick(ZYDialog dialog, AdapterView<?> parent, View view, int position, long id) {
                int key = (int) id;
                mListDialogHelper.updateView(position);
                switch (key) {
                case EXPORT_FILE:
                    exportToFile(noteBook);
                    break;
                case EXPORT_SHARE:
                    shareNotes(noteBook);
                    break;
                }
                // The dialog is dismissed after either action, and also for any other key.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        };
        mListDialogHelper.buildDialog(getActivity(), listener).show();
    }

    /**
     * Applies an edited remark to the note at selectedPosition. It acts only when the result code
     * is 8455, the extras are present and the remark is non-empty.
     */
    private void handleEditResult(int resultCode, Intent data) {
        if (resultCode == 8455) {
            if (data != null && data.getExtras() != null) {
                String remark = data.getExtras().getString("remark");
                boolean isPublish = data.getExtras().getBoolean("noteType");

                if (!TextUtils.isEmpty(remark)) {
                    // The note is looked up again by the saved index, so this relies on the list
                    // not having changed while the editor was open.
                    NoteIdea item = (NoteIdea) adapter.getItem(selectedPosition);
                    boolean isHightlight = false;

                    // The noteType flag becomes type 1 when true and 2 when false. For a highlight
                    // it is set on its attached idea, if there is one, and otherwise on the
                    // UniqueNote itself.
                    if (item instanceof BookHighLight) {
                        isHightlight = true;
                        BookHighLight bhl = (BookHighLight) item;
                        if (bhl.mIdea != null) {
                            bhl.mIdea.type = isPublish ? 1 : 2;
                        }
                    } else if (item instanceof UniqueNote) {
                        ((UniqueNote) item).type = isPublish ? 1 : 2;
                    }

                    // Setting style to the current time makes the edit time the date shown and
                    // sorted on in the export text.
                    item.style = System.currentTimeMillis();
                    item.remark = remark;
                    adapter.updateRemark(selectedPosition, item);
                    adapter.notifyDataSetChanged();
                    listView.setSelection(selectedPosition);
                    // db update
                    if (isHightlight) {
                        // Before the highlight is saved, its idea's note id is looked up from the
                        // database by the highlight's start and end positions.
                        BookHighLight hl = (BookHighLight) item;
                        if (hl.mIdea != null) {
                            hl.mIdea.noteId = DBAdapter.getInstance().queryNoteIdByUnique(hl.positionS, hl.positionE);
                        }

                        DBAdapter.getInstance().updateHighLightByPostion(hl, false);
                    } else {
                        UniqueNoteManager.getInstance().updateIdea((UniqueNote) item);
                    }
                    // The device id sent with the sync is the brand and model strings joined with
                    // no separator.
                    String deviceIdFull = DeviceInfor.mBrand + DeviceInfor.mModelNumber;
                    NoteManager.getInstance().syncNote(mPresenter.noteBook, item, deviceIdFull);
                }
            }
        }
    }

    /**
     * Sends one click event. The page type is always put in the map, even when null, while each of
     * the other four keys is left out when its value is null.
     */
    public static void trackNoteClick(String page_type, String page_name, String page_key, String cli_res_type, String cli_res_id) {
        ArrayMap map = new ArrayMap();
        map.put(PAGE_TYPE, page_type);
        if (page_name != null) {
            map.put(PAGE_NAME, page_name);
        }
        if (page_key != null) {
            map.put(PAGE_KEY, page_key);
        }
        if (cli_res_type != null) {
            map.put(CLI_RES_TYPE, cli_res_type);
        }
        if (cli_res_id != null) {
            map.put(CLI_RES_ID, cli_res_id);
        }
        PluginRely.clickEvent(map, true, null);
    }
}

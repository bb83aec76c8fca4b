/*
 * Loads one book's cloud notes, shows them, lets the user delete single notes and reports the
 * outcome to the caller. onCreate reads the book identity from the fragment arguments.
 * onViewCreated shows a cancellable progress dialog and schedules loadTask on the view's handler.
 * That request answers through loadCallback, which fills noteData, builds noteBook if the
 * arguments gave none, and passes the data to the view. deleteNote relies on that loaded state,
 * and each confirmed deletion raises the counters that finishWithResult sends back.
 */
package app.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cloud3.ui.BookNoteListFragment;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import com.cherry.entertainment.R;
import app.note.CloudNote;
import app.notebook.BookNoteInfo;
import app.notebook.CloudRecordCallback;
import app.notesync.NoteManager;
import app.notesync.NotePathUtil;
import app.notesync.NoteTask;
import idea.model.NoteIdea;

import java.io.Serializable;
import java.util.ArrayList;

public class NoteListPresenter extends FragmentPresenter<BookNoteListFragment> {
    /**
     * 书籍笔记条数上限key
     */
    public static final String KEY_MAX_COUNT = "maxCount";
    /**
     * 是否需要入口
     */
    public static final String KEY_SUPPORT_ENTRANCE = "supportEntrance";

    /**
     * Stays empty if the fragment has no arguments, and the load then runs with the empty value.
     */
    public String       bookUuid = "";
    public CloudNote noteBook    = null;
    public String       bookName;
    /**
     * The in-flight load returned by NoteManager, kept so that cancelling the progress dialog can
     * stop it; only that cancel path clears it.
     */
    public NoteTask request;
    /**
     * Set on the view handler's thread once loading succeeds; deleteNote reads its bookPath, so
     * deleting a highlight needs a finished load.
     */
    public BookNoteInfo noteData;

    public boolean actionDel = false;//是否有对列表操作删除
    /**
     * Raised once for each deletion the server confirms while the view is attached; two successful
     * deletes report DelCount 2.
     */
    public int deleteCount = 0;

    public NoteListPresenter(BookNoteListFragment view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getView().getArguments();
        if (bundle != null) {
            // A serialized CloudNote under "NoteBook" takes precedence; otherwise getString
            // returns null when "BookUuid" is missing too.
            Serializable sz = bundle.getSerializable("NoteBook");
            if (sz != null) {
                noteBook = (CloudNote) sz;
                bookUuid = noteBook.bookUuid;
                bookName = noteBook.bookName;
            } else {
                bookUuid = bundle.getString("BookUuid");
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The load is posted to the view's handler, so without a view or handler nothing is shown
        // or scheduled.
        if (getView() == null || getView().getHandler() == null)
            return;

        APP.showProgressDialog(APP.getString(R.string.cloud_load_my_notebook),
                new APP.DialogCancelListener() {

                    @Override
                    public void onCancel(Object dialog) {
                        if (isViewAttached()) {
                            // Removing the pending loadTask covers a cancel inside the 800 ms
                            // delay, before any request exists; once it has run, the request is
                            // cancelled instead.
                            getView().getHandler().removeCallbacks(loadTask);
                            if (request != null) {
                                request.cancel();
                                request = null;
                            }
                        }
                    }
                }, null);

        getView().getHandler().postDelayed(loadTask, 800);
    }

    private void buildNoteBook() {
        noteBook = new CloudNote();
        noteBook.bookUuid = bookUuid;
        // Name, id, type, cover and author come from the loaded data; only the uuid comes from the
        // arguments.
        noteBook.bookName = noteData.bookName;
        noteBook.bookId = noteData.bookId;
        noteBook.bookType = noteData.bookType;
        noteBook.markCount = noteData.marks == null ? 0 : noteData.marks.size();
        // highLights also holds one date label per day: only the highlights are counted.
        noteBook.highLightCount = 0;
        // Counts only BookHighLight entries: five items of which three are highlights give
        // highLightCount 3.
        for (int i = 0; noteData.highLights != null && i < noteData.highLights.size(); i++) {
            noteBook.highLightCount += noteData.highLights.get(i) instanceof BookHighLight ? 1 : 0;
        }
        noteBook.coverUrl = noteData.coverUrl;
        noteBook.author = noteData.author;
    }

    /**
     * Sets result code 5 with the uuid, delete flag and delete count, adding the CloudNote only
     * when one exists.
     */
    public void finishWithResult() {
        if (isViewAttached()){
            Intent intent = new Intent();
            if (noteBook != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("NoteBook", noteBook);
                intent.putExtras(bundle);
            }
            intent.putExtra("BookUuid", bookUuid);
            intent.putExtra("ActionDel",actionDel);
            LOG.D("YY",deleteCount+"");
            intent.putExtra("DelCount",deleteCount);
            getView().setResult(5, intent);
        }
        
    }

    public Runnable loadTask = new Runnable() {
        public void run() {
            request = NoteManager.getInstance().loadNoteBook(bookUuid, loadCallback);
        }
    };

    public CloudRecordCallback loadCallback = new CloudRecordCallback() {

        @Override
        public void onSuccess(ArrayList result) {
            // The dialog is hidden on whatever thread delivers the callback; the list work is then
            // posted to the view's handler.
            APP.hideProgressDialog();
            if (isViewAttached()){
                getView().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first result element is read, and it must be a BookNoteInfo.
                        noteData = (BookNoteInfo) result.get(0);
                        if (noteBook == null) {
                            buildNoteBook();
                        }
                        getView().updateNotes(noteData);
                    }
                });
            }

        }

        @Override
        public void onFail(int error) {
            // On failure noteData keeps its old value and the view is not updated.
            APP.showToast(R.string.tip_net_error);
            APP.hideProgressDialog();
        }
    };

    public void deleteNote(final NoteIdea note) {
        // A highlight is keyed by a value built from the book path and its start and end
        // positions; any other note uses its own getUnique value.
        String unique = (note instanceof BookHighLight) ? NotePathUtil.createUnique(noteData.bookPath, note.positionS, note.positionE) : note.getUnique();
        final ArrayList<String> list = new ArrayList<String>();
        list.add(unique);

        APP.showDialog(APP.getString(R.string.notes_delete),// 毁灭性操作提示
                APP.getString(R.string.cloud_my_notebook_delete), new IDefaultFooterListener() {

                    @Override
                    public void onEvent(int whichButton, Object data) {
                        // Only the right footer button starts the deletion; other events do
                        // nothing here.
                        if (whichButton == IDefaultFooterListener.EVENT_RIGHT) {
                            // Type 2 is sent for highlights and 3 for any other note, with the
                            // one-element key list.
                            int delType = (note instanceof BookHighLight) ? 2 : 3;
                            NoteManager.getInstance().delete(delType, noteBook.bookUuid, list, new CloudRecordCallback() {
                                @Override
                                public void onSuccess(ArrayList result) {
                                    // The toast, counters and removal from the list happen only
                                    // while the view is attached, so a deletion that finishes
                                    // after the view is gone is not counted.
                                    if (isViewAttached()){
                                        APP.showToast(R.string.delete_bookNote_SUCC);
                                        actionDel=true;
                                        deleteCount++;
                                        getView().slideOutNote(note);
                                        APP.hideProgressDialog();
                                    }

                                }

                                @Override
                                public void onFail(int error) {
                                    APP.showToast(R.string.tip_net_error);
                                    APP.hideProgressDialog();
                                }
                            });
                        }
                    }
                }, null);
    }
}

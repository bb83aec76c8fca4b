/*
 * Shows the user's cloud notebooks in a list and opens a chosen notebook on another screen.
 * onCreate finds the views and calls loadNoteBooks, which shows a cancellable progress dialog,
 * installs a CloudNoteAdapter and posts loadRunnable to fetch the notebooks. Fetch results go
 * through showNoteBooks, which switches between the list and the empty view. Opening a notebook
 * saves the scroll position, and a returned notebook is written back into the adapter, after which
 * that position is restored.
 */
package com.torbedor.iReader.cloud3.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cherry.entertainment.R;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;

import app.cloud.CloudNoteAdapter;

import app.note.CloudNote;

import app.notebook.CloudRecordCallback;

import app.notesync.NoteManager;
import app.notesync.NoteTask;

import router.ActivityRouter;

import java.util.ArrayList;

public class ActivityMyCloudNoteList extends ActivityBase {

	public ListView noteList;
	public LinearLayout emptyView;
	/**
	 * Null until loadRunnable runs, and reset to null when the dialog is cancelled.
	 */
	public NoteTask loadTask;
	public TitleBar titleBar;
	public View contentView;
	public View topShadowView;
	public CloudNoteAdapter adapter;
	/**
	 * Saved in openNoteBook and reapplied in onActivityResult, so the list returns to the same
	 * scroll position.
	 */
	public int firstVisiblePosition;

	public Runnable loadRunnable = new Runnable() {

		@Override
		public void run() {
			loadTask = NoteManager.getInstance().fetchNoteBooks(new CloudRecordCallback() {

				@Override
				public void onSuccess(ArrayList bookshelfResult) {
					showNoteBooks(bookshelfResult);
					// Success and failure both send message 4, so whatever handles it runs
					// whatever the outcome.
					getHandler().sendEmptyMessage(4);
				}

				@Override
				public void onFail(int errorCode) {
					APP.showToast(R.string.tip_net_error);
					getHandler().sendEmptyMessage(4);
				}
			});
		}
	};

	private void loadNoteBooks() {
		APP.showProgressDialog(getString(R.string.cloud_load_my_notebook),
				new APP.DialogCancelListener() {

					@Override
					public void onCancel(Object extra) {
						// Covers both cancel cases: the pending runnable is removed if it has not
						// run yet, and a task that has started is cancelled and its reference
						// cleared.
						getHandler().removeCallbacks(loadRunnable);
						if (loadTask != null) {
							loadTask.cancel();
							loadTask = null;
						}
					}
				}, null);
		// The adapter is created here, before any fetch is posted, so showNoteBooks and
		// onActivityResult always find it set.
		adapter = new CloudNoteAdapter(getApplicationContext());
		noteList.setAdapter(adapter);
		adapter.setBookClickListener(new CloudNoteAdapter.BookClickListener() {

			@Override
			public void onBookClick(CloudNote notebook) {
				openNoteBook(notebook);
			}
		});
		// The fetch starts 800 ms after the progress dialog appears, and loadTask stays null until
		// then, so cancelling earlier removes the pending start instead.
		getHandler().postDelayed(loadRunnable, 800);
	}

	private void openNoteBook(CloudNote notebook) {
		firstVisiblePosition = noteList.getFirstVisiblePosition();
		Bundle b = new Bundle();
		b.putSerializable("NoteBook", notebook);
		// request code 5 is matched by the result code checked in onActivityResult
		ActivityRouter.open(this, ActivityRouter.buildUrl("BookNoteListFragment"), b, 5, false);
		Util.overridePendingTransition(this, R.anim.push_left_in,
				R.anim.push_left_out);

	}

	/**
	 * Posts the work to the activity's handler, so the view changes run on that handler's thread
	 * whichever thread the callback came from.
	 */
	private void showNoteBooks(final ArrayList<CloudNote> noteBooks) {
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				// A null list counts as zero, so null and empty both show the empty view and leave
				// the adapter unchanged.
				if ((noteBooks == null ? 0 : noteBooks.size()) == 0) {
					noteList.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.GONE);
					noteList.setVisibility(View.VISIBLE);
					adapter.addBooks(noteBooks);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void initTitleBar() {
		titleBar = (TitleBar)findViewById(R.id.public_title);
		titleBar.setTitle(R.string.high_line_note);
		titleBar.setNavigationIconDefault();
		titleBar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.setImmersive(isTransparentStatusBarAble());
	}

	@Override
	public void finish() {
		// Because this override runs on every finish, including the title-bar back arrow, the
		// right-push animation is applied on each exit.
		super.finish();
		Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on result code 5 with a returned intent; any other result leaves the list as
		// it was.
		if (resultCode == 5 && data != null) {
			CloudNote noteBook = (CloudNote) data.getSerializableExtra("NoteBook");
			adapter.updateBook(noteBook);
			adapter.notifyDataSetChanged();
			noteList.setSelection(firstVisiblePosition);
			// If the update leaves no notebooks, passing null to showNoteBooks swaps the list for
			// the empty view.
			if (adapter.getCount() == 0)
				showNoteBooks(null);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = View.inflate(this, R.layout.cloud_my_note_book, null);
		setContentView(contentView);
		noteList = (ListView) contentView.findViewById(R.id.cloudNoteBookList);
		emptyView = (LinearLayout) contentView.findViewById(R.id.mynoteNull);
		topShadowView = contentView.findViewById(R.id.top_shadow_view);
		topShadowView.setBackgroundDrawable(APP.getResources().getDrawable(R.drawable.cloud_slid_bar_layer));
		topShadowView.getLayoutParams().height = APP.getResources().getDimensionPixelSize(
				R.dimen.theme_shadow_up_height);
		APP.setPauseOnScrollListener(noteList);
		loadNoteBooks();
		initTitleBar();
		BEvent.event("uc01");
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}

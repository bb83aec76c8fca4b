/*
 * Downloads a book file and keeps its database record and the app's message stream in step with
 * the task. The lifecycle overrides look up the book by mDownloadInfo.filePathName, update its
 * stored size or status, and post numbered app messages, with extra ones when extraMessages is
 * set. After pausing or finishing, they refresh the download manager's view on the UI thread.
 */
package app.download;

import android.os.Bundle;
import android.os.Message;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.read.Book.BookItem;

import app.account.login.LoginBase;
import app.bookshelf.BookShelfDataManager;
import download.DownloadTask;
import download.DownloadCenter;
import download.DownloadManager;

import java.util.Iterator;

public final class BookDownloadTask extends DownloadTask {
	public boolean extraMessages = false;

	public BookDownloadTask(boolean extraMessages) {
		this.extraMessages = extraMessages;
		setRecvBufSize(4096);
	}

	private void sendDownloadInfoMessage() {
		// Without a database record for the file, message 121 is not posted.
		BookItem bk = DBAdapter.getInstance().queryBook(mDownloadInfo.filePathName);
		if (bk == null) {
			return;
		}
		Message m = new Message();
		m.what = 121;
		Bundle data = new Bundle();
		data.putSerializable("downloadInfo", mDownloadInfo);
		data.putInt("fromSerializedEpub", 1);
		m.setData(data);
		APP.sendMessage(m);
	}

	@Override
	public void onStart() {
		// pause() runs first and queues a view refresh before the start messages go out and the
		// base start logic runs.
		pause();
		APP.sendMessage(124, mDownloadInfo.filePathName);
		if (extraMessages) {
			APP.sendMessage(120, mDownloadInfo.filePathName);
		}
		super.onStart();
	}

	@Override
	public void updateDownloadSize() {
		BookItem book = DBAdapter.getInstance().queryBook(mDownloadInfo.filePathName);
		if (book == null)
			return;
		// The long total size is narrowed to int to fit the record's field.
		book.mDownTotalSize = (int) mDownloadInfo.fileTotalSize;
		DBAdapter.getInstance().updateBook(book);
	}

	@Override
	public void onFinish() {
		mDownloadInfo.status = 4;

		DownloadCenter.getInstance().getManager().finishTask(mDownloadInfo.filePathName);
		BookItem book = DBAdapter.getInstance().queryBook(mDownloadInfo.filePathName);
		// With no record in the database, only message 120 is posted; listeners, shelf flag and
		// view are left alone.
		if (book == null) {
			APP.sendMessage(120, mDownloadInfo.filePathName);
			return;
		}

		book.mDownStatus = 0;
		DBAdapter.getInstance().updateBook(book);
		BookShelfDataManager.getInstance().dirty = true;
		if (mListeners != null && !mListeners.isEmpty()) {
			IDownloadListener tmpListener;
			for (Iterator<IDownloadListener> iterator = mListeners.iterator(); iterator.hasNext();) {
				tmpListener = iterator.next();
				tmpListener.onStop();
			}
		}
		APP.sendMessage(122, mDownloadInfo.filePathName);
		if (extraMessages) {
			APP.sendMessage(123, mDownloadInfo.filePathName);
		}

		// For a sync book that has a task under mCloudTmpPath, finishing is handed to that task;
		// otherwise the view is refreshed here.
		if (mIsDownloadSyncBook && DownloadManager.getInstance().getTask(mCloudTmpPath) != null) {
			DownloadManager.getInstance().getTask(mCloudTmpPath).finish();
		} else {
			IreaderApplication.getInstance().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					DownloadCenter.getInstance().getManager().refreshView();
				}
			});
		}

	}

	@Override
	public void cancel() {
		pause();
	}

	@Override
	public void onSuccess() {
		super.onSuccess();
		sendDownloadInfoMessage();
	}

	@Override
	public void pause() {
		super.pause();

		IreaderApplication.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DownloadCenter.getInstance().getManager().refreshView();
			}
		});
	}

	@Override
	public void start() {
		super.start();
		LoginBase.refreshAccountState();
		// onSuccess is called directly after the base start, so message 121 follows whenever the
		// book record exists.
		onSuccess();
	}

}

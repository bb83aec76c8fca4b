package app.download;

import android.os.Bundle;
import android.os.Message;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.read.Book.BookItem;

import app.account.login.LoginBase;
import download.DownloadTask;
import download.DownloadCenter;
import download.DownloadManager;

import java.util.Iterator;

/**
 * Book download that keeps the book's database record in step and reports progress to the app by
 * message code.
 */
public final class BookDownloadTask extends DownloadTask {
	/**
	 * When true, stopping also sends message 120 and completing also sends 123.
	 */
	public boolean extraMessages = false;

	public BookDownloadTask(boolean extraMessages) {
		this.extraMessages = extraMessages;
		setRecvBufSize(4096);
	}

	private void sendDownloadInfoMessage() {
		// Message 121 is sent only for books already in the database.
		BookItem bk = DBAdapter.getInstance().queryBook(mDownloadInfo.filePath);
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
	public void onStop() {
		// pause() also refreshes the download view before message 124 goes out.
		pause();
		APP.sendMessage(124, mDownloadInfo.filePath);
		if (extraMessages) {
			APP.sendMessage(120, mDownloadInfo.filePath);
		}
		super.onStop();
	}

	@Override
	public void updateDownloadSize() {
		BookItem book = DBAdapter.getInstance().queryBook(mDownloadInfo.filePath);
		if (book == null)
			return;
		book.mDownTotalSize = mDownloadInfo.fileTotalSize;
		DBAdapter.getInstance().updateBook(book);
	}

	@Override
	public void onComplete() {
		// Status 4 is set before the manager is told the task is finished.
		mDownloadInfo.downloadStatus = 4;

		DownloadCenter.getInstance().getManager().finishTask(mDownloadInfo.filePath);
		BookItem book = DBAdapter.getInstance().queryBook(mDownloadInfo.filePath);
		// A book with no database record gets only message 120. Listeners are not notified.
		if (book == null) {
			APP.sendMessage(120, mDownloadInfo.filePath);
			return;
		}

		book.mDownStatus = 0;
		DBAdapter.getInstance().updateBook(book);
		if (mListeners != null && !mListeners.isEmpty()) {
			IDownloadListener2 tmpListener;
			for (Iterator<IDownloadListener2> iterator = mListeners.iterator(); iterator.hasNext();) {
				tmpListener = iterator.next();
				tmpListener.onStop();
			}
		}
		APP.sendMessage(122, mDownloadInfo.filePath);
		if (extraMessages) {
			APP.sendMessage(123, mDownloadInfo.filePath);
		}

		// A sync-book download finishes its companion task at mCloudTmpPath instead of refreshing
		// the download view.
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
		// Cancelling only pauses the download.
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
		// Success is reported right after starting, so message 121 follows every start.
		super.start();
		LoginBase.refreshAccountState();
		onSuccess();
	}

}

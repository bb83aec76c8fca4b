/*
 * Tracks download tasks in a map keyed by each task's taskKey and drives them by status codes,
 * where 1 is downloading, 2 paused and 3 waiting. init must run first; until then lookups return
 * null, false or zero and addTask rejects tasks. getMaxConcurrent caps downloads at one:
 * toggleTask sends a paused task to waiting when the cap is reached, and startNextWaiting starts
 * one waiting task when a slot is free. The pausing flag is set while pauseAll runs and keeps
 * startNextWaiting from starting tasks in that window.
 */
package downloadmanager;

import com.torbedor.iReader.tools.LOG;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import app.bookshelf.cover.BookShelfManager;
import download.DownloadTask;
import download.DownloadInfo2;

public class DownloadTaskManager {

	public ConcurrentHashMap<String, DownloadTask> tasks;

	public boolean pausing;

	public int getMaxConcurrent() {
		return 1;
	}

	public int getRunningCount() {
		if (tasks == null) {
			return 0;
		}
		int running = 0;
		// Counts tasks with status 1; tasks without download info are skipped.
		Iterator<String> it = tasks.keySet().iterator();
		while (it.hasNext()) {
			String url = it.next();
			DownloadTask task = getTask(url);
			if (task != null && task.mDownloadInfo != null) {
				// 1: downloading
				if(task.mDownloadInfo.status == 1){
					running++;
				}
			}
		}

		return running;
	}

	public synchronized boolean addTask(DownloadTask task) {
		if (task == null || task.mDownloadInfo == null || task.mDownloadInfo.taskKey == null || tasks == null) {
			return false;
		}
		// A task with the same key replaces the earlier one.
		tasks.put(task.mDownloadInfo.taskKey, task);
		return true;
	}

	public void setUrl(String url, String newUrl) {
		DownloadTask task = getTask(url);
		if (task != null) {
			task.setURL(newUrl);
		}
	}

	public synchronized DownloadTask getTask(String url) {
		if(tasks != null){
			return tasks.get(url);
		}
			return null;
	}

	public DownloadInfo2 getDownloadInfo(String url) {
		DownloadTask task = getTask(url);
		if (task != null) {
			return task.mDownloadInfo;
		}else {
			return null;
		}
	}

	public synchronized boolean containsTask(String url) {
		return tasks != null && tasks.get(url) != null;
	}

	public void init() {
		if (tasks == null) {
			tasks = new ConcurrentHashMap<String, DownloadTask>();
			pausing = false;
		}
	}

	public void pauseAll() {
		pausing = true;

		if (tasks != null) {
			Iterator<String> iterator = tasks.keySet().iterator();
			while (iterator.hasNext()) {
				DownloadTask task = getTask(iterator.next());
				// Tasks already paused (2) or with status 4 are left alone.
				if (task != null && task.mDownloadInfo != null && task.mDownloadInfo.status != 2
						&& task.mDownloadInfo.status != 4) {
					task.pause();
				}
			}
		}

		pausing = false;
	}

	public synchronized void clear() {
		if (tasks != null) {
			tasks.clear();
		}
	}

	/**
	 * Pauses the task for the given key.
	 */
	public void pauseTask(String url) {
		DownloadTask task = getTask(url);

		if (null != task) {
			task.pause();
		}
	}

	public synchronized void removeTask(String url) {
		if (tasks != null) {
			tasks.remove(url);
		}
	}

	/**
	 * Saves the task for the given key.
	 */
	public void saveTask(String url) {
		DownloadTask task = getTask(url);
		if (task != null) {
			task.save();
		}
	}

	public void startTask(String url) {
		DownloadTask task = getTask(url);
		if (task != null) {

			task.start();
		}
	}

	public void waitTask(String url) {
		DownloadTask task = getTask(url);
		if (task != null) {
			task.waiting();
		}
	}

	public void restartTask(String url, String newUrl) {
		DownloadTask task = getTask(url);
		if (task != null) {
			if (newUrl != null) {
				// Unlike updateUrlAndSave, an empty string is applied here; only null keeps the
				// old URL.
				task.setURL(newUrl);
			}
			task.start();
		}
	}
	
	public synchronized int size(){
		if(tasks == null){
			return 0;
		}
		return tasks.size();
	}
	
	public void cancelTask(String down) {
		DownloadTask task = null;
		synchronized (this) {
			// The bookshelf is told before the entry is removed; the task's own cancel runs after
			// the lock is released.
			BookShelfManager.getInstance().cancelDownload(down);
			if (tasks != null) {
				task = tasks.get(down);
				tasks.remove(down);
			}
		}
		if (task != null) {
			task.cancel();
		}
	}

	/**
	 * Toggles the task: a paused task starts, or waits when the running limit
	 * is reached; a downloading or waiting task pauses.
	 */
	public void toggleTask(String url) {
		DownloadTask task = getTask(url);
		if (null == task) {
			return;
		}
		// 1: downloading, 2: paused, 3: waiting
		switch (task.mDownloadInfo.status) {
		case 2:
			// Example: with one task downloading and a limit of one, a paused task moves to
			// waiting instead of starting.
			if (getRunningCount() >= getMaxConcurrent()) {
				task.waiting();
			} else {
				task.start();
			}
			break;
		case 1:
		case 3:
			task.pause();
			break;
		}
		LOG.I("ireader2", "changeTaskStatus end");
	}

	/**
	 * whether the task status is waiting
	 */
	public boolean isWaiting(String url) {

		DownloadTask task = getTask(url);
		return task != null && task.mDownloadInfo.status == 3;

	}

	/**
	 * start the first task in the waiting list
	 */
	public void startNextWaiting() {
		if (pausing) {
			return;
		}

		if (getRunningCount() >= getMaxConcurrent()) {
			return;
		}

		if (tasks == null) {
			return;
		}

		DownloadTask task;
		// ConcurrentHashMap has no fixed iteration order, so the waiting task started need not be
		// the one added first; at most one starts per call.
		Iterator<String> iterator = tasks.keySet().iterator();
		while (iterator.hasNext()) {
			task = getTask(iterator.next());
			if (task == null) {
				continue;
			}
			if (task.mDownloadInfo != null && task.mDownloadInfo.status == 3) {

				task.start();
				
				break;
			}
		}
	}

	public boolean isPaused(String url) {
		DownloadTask task = getTask(url);

		return task != null && task.mDownloadInfo.status == 2;
	}

	public DownloadTask getDownloadingTask() {
		if (tasks == null) {
			return null;
		}
		Iterator<String> iterator = tasks.keySet().iterator();
		String tempURL = null;
		while (iterator.hasNext()) {
			tempURL = iterator.next();
			DownloadTask task = getTask(tempURL);
			if (task != null) {
				if (task.mDownloadInfo != null && task.mDownloadInfo.status == 1) {
					return task;
				}
			}
		}

		return null;
	}

	public boolean isDownloading(String url) {
		DownloadTask task = getTask(url);

		return task != null && task.mDownloadInfo.status == 1;

	}

	public synchronized void cancelAll() {
		if (tasks == null) {
			return;
		}
		Iterator<String> iterator = tasks.keySet().iterator();
		DownloadTask task = null;
		String tempLocalPath = null;
		while (iterator.hasNext()) {
			tempLocalPath = iterator.next();
			task = tasks.get(tempLocalPath);
			if (null != task) {
				task.cancel();
				task = null;
			}
		}
		// Every task is cancelled under this manager's lock before the map is emptied.
		tasks.clear();
	}

	public void updateUrlAndSave(String url, String newUrl) {
		DownloadTask task = getTask(url);
		if (task != null) {
			// A null or empty new URL keeps the old one, but the task is still saved.
			if (newUrl != null && !newUrl.equals("")) {
				task.setURL(newUrl);
			}
			task.save();
		}
	}
	public synchronized int countResource(int resourceId) {
		if (tasks == null) {
			return 0;
		}
		int count = 0;
		Iterator<String> iterator = tasks.keySet().iterator();
		DownloadTask task = null;
		String tempLocalPath = null;
		//说明：统计该id下载的书籍数量，有下载中的和等待队列中的，其他状态的下载不算
		int[] taskStatus = {1, 3};
		while (iterator.hasNext()) {
			tempLocalPath = iterator.next();
			task = tasks.get(tempLocalPath);
			if (task == null) {
				continue;
			}
			Object obj = task.getParamByKey("resourceId");
			if (obj != null && obj instanceof Integer && task != null && task.mDownloadInfo != null) {
				for(int i:taskStatus){
					// A task's status matches at most one entry, so each task adds at most one.
					// For example, three tasks with resourceId 7 in statuses 1, 2 and 3 give a
					// count of 2.
					if(task.mDownloadInfo.status == i && (Integer)obj==resourceId){
						count++;
					}
				}
				task = null;
			}
		}
		return count;
	}
}

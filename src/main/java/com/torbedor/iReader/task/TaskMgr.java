/*
 * Records reading sessions and feature values for the signed-in user and uploads them to the task
 * report endpoint. While an upload is running, the uploading flag is set and new records go into
 * the three in-memory queues instead of the task database. Every way an upload ends runs
 * drainQueues, which writes the queued entries to the database and clears the flag. uploadTasks
 * sets the flag and calls doUpload on the TaskRunner, so records taken during the request reach
 * the database only after the request ends.
 */
package com.torbedor.iReader.task;

import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.Date;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.Map;
import java.util.Queue;

import app.http.ChannelListener;
import app.http.ChannelHttpRequest;

import task.TaskRunner;

import database.TaskDatabase;

import tasks.FeatureTask;
import tasks.ReadTask;
import tasks.TaskUtil;

public class TaskMgr {
    public static final String TAG = "TaskMgr";
    public static TaskMgr instance = new TaskMgr();
    /**
     * True from the start of an upload until drainQueues empties the feature queue; the save
     * methods check it to choose between queue and database.
     */
    public volatile boolean uploading;
    /**
     * Read tasks held back during an upload, written to the database in order by drainQueues.
     */
    public Queue<ReadTask> readTaskQueue = new ConcurrentLinkedQueue<>();
    public Queue<ReadTask> recordQueue = new ConcurrentLinkedQueue<>();
    public Queue<FeatureTask> featureTaskQueue = new ConcurrentLinkedQueue<>();

    public static TaskMgr getInstance() {
        return instance;
    }

    /**
     * Stamps the feature value with the fixed timestamp and stores or queues it at once on the
     * caller's thread. Any failure from TaskUtil is only logged, so the value is dropped.
     */
    public void addFeatureTask(int feature) {
        Date date = new Date(getFixedTimestamp());
        FeatureTask featureTask = new FeatureTask(date, TaskDatabase.FEATURES.length);
        try {
            int featureValue = TaskUtil.getFeatureValue(feature);
            featureTask.setFeature(TaskUtil.getFeatureName(feature), featureValue);
            saveFeatureTask(featureTask, this.uploading);
        } catch (Throwable throwable) {
            LOG.E(TAG, throwable.getMessage());
        }
    }

    /**
     * Does nothing when no user is signed in, and an empty book id is stored as "0". The work runs
     * on TaskRunner, so the caller never waits on the database.
     */
    public void addReadTask(String bookId, final String source, int duration, final String type) {
        final String userName = Account.getInstance().getUserName();
        if (TextUtils.isEmpty(userName)) {
            return;
        }
        final String bookIdOrDefault = TextUtils.isEmpty(bookId) ? "0" : bookId;
        final int readDuration = duration;
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Read once so that every save in this run takes the same path, even if an
                    // upload ends midway.
                    final boolean deferred = uploading;
                    long fixedTimestamp = getFixedTimestamp();
                    Date date = new Date(fixedTimestamp);
                    int totalDuration = readDuration;
                    // Seconds elapsed since the start of the fixed timestamp's day, which is the
                    // most that today's row can hold.
                    int secendOfToday = (int) ((fixedTimestamp - DATE.getDayBegin(fixedTimestamp)) / 1000);
                    ReadTask readTask = new ReadTask(date, userName, bookIdOrDefault, type, source, readDuration);
                    // Outside an upload, the duration already stored for this task is added, so
                    // the row holds the running total. A queued task keeps only this session's
                    // seconds.
                    if (!deferred) {
                        totalDuration += TaskDatabase.getInstance().queryDuration(readTask);
                    }
                    int overflow = 0;
                    // Example: at 00:10 secendOfToday is 600. With 900 seconds in total, today's
                    // row gets 600 and overflow is 300.
                    if (totalDuration > secendOfToday) {
                        readTask.setDuration(secendOfToday);
                        readTask.setDurationKey(TaskUtil.getDurationKey(secendOfToday));
                        overflow = totalDuration - secendOfToday;
                    } else {
                        readTask.setDuration(totalDuration);
                        readTask.setDurationKey(TaskUtil.getDurationKey(totalDuration));
                    }
                    saveReadTask(readTask, deferred);
                    // The part that does not fit into today is booked on the previous day
                    if (overflow != 0) {
                        // 86400000 ms is one day, so the overflow row is dated exactly 24 hours
                        // earlier.
                        Date date2 = new Date(fixedTimestamp - 86400000);
                        saveReadTask(new ReadTask(date2, userName, bookIdOrDefault, type, source, overflow), deferred);
                    }
                    // The daily record takes only this session's duration, capped at
                    // secendOfToday, and never the stored total. It always goes straight to the
                    // database, even during an upload.
                    TaskDatabase.getInstance().updateDailyRecord(new ReadTask(date, userName, bookIdOrDefault, type, source, readDuration > secendOfToday ? secendOfToday : readDuration));
                } catch (Throwable throwable) {
                    LOG.E(TAG, throwable.getMessage(), throwable);
                }
            }
        });
    }

    /**
     * Empties the queues in order (read tasks, then records, then features) and writes each entry
     * straight to the database. The flag is cleared only once the feature queue is empty, so saves
     * keep queuing until then.
     */
    private void drainQueues() {
        while (true) {
            ReadTask readTask = this.readTaskQueue.poll();
            if (readTask == null) {
                break;
            }
            saveReadTask(readTask, false);
        }
        while (true) {
            ReadTask record = this.recordQueue.poll();
            if (record == null) {
                break;
            }
            savePendingRecord(record, false);
        }
        while (true) {
            FeatureTask featureTask = this.featureTaskQueue.poll();
            if (featureTask != null) {
                saveFeatureTask(featureTask, false);
            } else {
                this.uploading = false;
                return;
            }
        }
    }

    private void clearTaskDb(String userName, String date, String json) {
        TaskDatabase.getInstance().clearByDate(date);
        TaskDatabase.getInstance().clearUploaded(json, userName);
        LOG.I(TAG, "task.db clear");
    }

    /**
     * Builds the payload from the stored tasks and posts it. The flag set by uploadTasks is
     * released through drainQueues on failure, on a response, on an empty payload or on an
     * exception.
     */
    private void doUpload(final String userName) {
        try {
            // The date is taken before the request, so clearByDate gets the day the upload started
            // even if the response arrives after midnight.
            final String timeFormatStr = Util.getTimeFormatStr(new Date(getFixedTimestamp()), "yyyy-MM-dd");
            final String json = TaskUtil.buildJson(userName);
            if (TextUtils.isEmpty(json)) {
                drainQueues();
                LOG.I(TAG, "postJson is empty");
                return;
            }
            LOG.I(TAG, "postJson \n" + json);
            Map<String, String> params = TaskUtil.buildParams(userName, json);
            new ChannelHttpRequest(new ChannelListener() {
                @Override
                public void onHttpEvent(int event, Object obj) {
                    // 0: request failed, 5: response received
                    switch (event) {
                        // On failure nothing is cleared, and the stored tasks stay for the next
                        // upload.
                        case 0:
                            drainQueues();
                            LOG.E(TAG, "doUpload fail");
                            return;
                        case 5:
                            String response = (String) obj;
                            // Stored tasks are cleared only when TaskUtil accepts the response;
                            // the queues are drained in both cases.
                            if (TaskUtil.isSuccess(response)) {
                                clearTaskDb(userName, timeFormatStr, json);
                            }
                            drainQueues();
                            LOG.I(TAG, "do Uploading success\n");
                            return;
                        // Other events leave the flag set; only events 0 and 5 end the upload
                        // here.
                        default:
                            return;
                    }
                }
            }).postForm(URL.appendURLParamNoSign(URL.URL_ACCOUNT_TASK_REPORT), params);
            LOG.I(TAG, "do Uploading");
        } catch (Exception e) {
            drainQueues();
            LOG.E(TAG, e.getMessage(), e);
        }
    }

    private long getFixedTimestamp() {
        return DATE.getFixedTimeStamp();
    }

    /**
     * The three save methods share one rule: when deferred, the entry goes to its queue; otherwise
     * it is inserted into the database.
     */
    private void saveFeatureTask(FeatureTask featureTask, boolean deferred) {
        if (deferred) {
            this.featureTaskQueue.add(featureTask);
        } else {
            TaskDatabase.getInstance().insertFeatureTask(featureTask);
        }
    }

    private void saveReadTask(ReadTask readTask, boolean deferred) {
        if (deferred) {
            this.readTaskQueue.add(readTask);
        } else {
            TaskDatabase.getInstance().insertReadTask(readTask);
        }
    }

    private void savePendingRecord(ReadTask readTask, boolean deferred) {
        if (deferred) {
            this.recordQueue.add(readTask);
        } else {
            TaskDatabase.getInstance().insertRecord(readTask);
        }
    }

    public void uploadTasks() {
        uploadTasks(Account.getInstance().getUserName());
    }

    /**
     * The flag is checked here to skip scheduling, and again on the runner thread just before it
     * is set. A null or empty user name starts nothing.
     */
    public void uploadTasks(final String userName) {
        if (!this.uploading && !TextUtils.isEmpty(userName)) {
            TaskRunner.execute(new Runnable() {
                @Override
                public void run() {
                    if (!uploading && !TextUtils.isEmpty(userName)) {
                        uploading = true;
                        doUpload(userName);
                    }
                }
            });
        }
    }
}

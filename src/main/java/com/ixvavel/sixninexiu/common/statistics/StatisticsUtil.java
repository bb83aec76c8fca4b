package com.ixvavel.sixninexiu.common.statistics;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Usage statistics, kept on the device: every event, page and ad click is recorded in order with
 * its time; nothing is sent anywhere. At most MAX_EVENTS records are kept, the oldest go first.
 */
public class StatisticsUtil {

	public static final int MAX_EVENTS = 1000;

	/** One record: "kind:name", e.g. "event:8802" or "page_end:LiveHall 1200ms". */
	public static final List<String> events = new ArrayList<>();
	/** Start time of each open page. */
	public static final Map<String, Long> pageStarts = new HashMap<>();

	public static synchronized void record(String kind, String name) {
		if (events.size() >= MAX_EVENTS) {
			events.remove(0);
		}
		events.add(kind + ":" + name);
	}

	public static void onEvent(String eventId) {
		record("event", eventId);
	}

	public static void onEvent(Context context, String eventId) {
		onEvent(eventId);
	}

	public static synchronized void onPageStart(String page) {
		pageStarts.put(page, SystemClock.elapsedRealtime());
		record("page_start", page);
	}

	/** Records the page with the time it was shown. */
	public static synchronized void onPageEnd(String page) {
		Long start = pageStarts.remove(page);
		record("page_end", start == null ? page : page + " " + (SystemClock.elapsedRealtime() - start) + "ms");
	}

	public static void onPageStart(Activity activity) {
		onPageStart(activity.getClass().getSimpleName());
	}

	public static void onPageEnd(Activity activity) {
		onPageEnd(activity.getClass().getSimpleName());
	}

	public static void onResume(Activity activity) {
		record("resume", activity.getClass().getSimpleName());
	}

	public static void onPause(Activity activity) {
		record("pause", activity.getClass().getSimpleName());
	}

	/** A click on an ad or game entry: its kind, id and how many clicks. */
	public static void submitAdClickEvent(int type, String id, int count) {
		record("ad_click", type + "," + id + "," + count);
	}
}

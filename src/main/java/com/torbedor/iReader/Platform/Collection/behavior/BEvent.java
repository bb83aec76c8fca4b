package com.torbedor.iReader.Platform.Collection.behavior;

import com.torbedor.iReader.Platform.Collection.behavior.repair.EventConfig;
import com.torbedor.iReader.tools.LOG;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Behaviour statistics of the reading SDK. Events are kept locally: the last MAX_EVENTS events
 * stay in memory in the order they came, and each is written to the log.
 */
public class BEvent {

    public static final int MAX_EVENTS = 500;

    private static final List<String> sEvents = Collections.synchronizedList(new ArrayList<String>());

    public static void event(String key) {
        record(key, null);
    }

    public static void event(String key, String value) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("value", value);
        record(key, map);
    }

    public static void event(String key, int value) {
        event(key, String.valueOf(value));
    }

    public static void event(String key, Map<String, String> params) {
        record(key, params);
    }

    public static void clickEvent(Map<String, String> params, boolean realTime, EventConfig config) {
        record("click", params);
    }

    public static void showEvent(Map<String, String> params, boolean realTime, EventConfig config) {
        record("show", params);
    }

    /** The kept events, oldest first, each as "key {params}". */
    public static List<String> getEvents() {
        synchronized (sEvents) {
            return new ArrayList<String>(sEvents);
        }
    }

    private static void record(String key, Map<String, String> params) {
        String line = params == null ? key : key + " " + params;
        synchronized (sEvents) {
            if (sEvents.size() >= MAX_EVENTS) sEvents.remove(0);
            sEvents.add(line);
        }
        LOG.D("BEvent", line);
    }
}

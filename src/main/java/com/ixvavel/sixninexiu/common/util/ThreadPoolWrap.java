package com.ixvavel.sixninexiu.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for the socket connects and other background tasks of the live SDK.
 */
public class ThreadPoolWrap {

	public static ThreadPoolWrap instance;

	public final ExecutorService executor = Executors.newCachedThreadPool();

	public static synchronized ThreadPoolWrap getThreadPool() {
		if (instance == null) {
			instance = new ThreadPoolWrap();
		}
		return instance;
	}

	public void executeTask(Runnable task) {
		executor.execute(task);
	}
}

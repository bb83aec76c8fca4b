/*
 * Runs a background thread that takes requests from the shared queue and loads the cache file at
 * each request's cache path. It then either delivers the cached result through the request's
 * ResultCallback or hands the request to the network. Cancelled requests are skipped before
 * loading and again before delivery.
 */
package cache;

import android.os.Process;

import com.torbedor.iReader.tools.LOG;

import java.util.concurrent.BlockingQueue;

import http.Listener.DataSource;
import http.Request;
import http.ResultType;

/**
 * 在硬盘中加载缓存文件的线程
 */
public class PageDiskDispatcher extends Thread {

	public final BlockingQueue<Request> queue;
	public boolean stopped;
	public final DiskCache cache;

	public PageDiskDispatcher(BlockingQueue<Request> q) {
		super("Thread-PageDiskDispatcher");
		queue = q;
		cache = new DiskCache();
	}
	
	public void quit() {
		// Only sets the flag. run checks it only after take is interrupted, so the thread also
		// needs an interrupt to stop.
		stopped = true;
	}
	
	
	
	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		while (true) {
			try {
				Request request = queue.take();
				if (request != null && !request.isCanceled()) {
					request.setDiskCache(cache);
					CacheEntry en = cache.load(request.getCachePath());
					if (en == null) {
						// 把所有未加载的请求唤醒 分发请求
						request.sendToNetwork();
					}else{
						// The checks run in order: cache use off, expired with updates wanted,
						// cancelled, null result. Cancellation drops the request; the other three
						// send it to the network.
						if (!request.useCache) {
								request.sendToNetwork();
							continue;
						}
						
						Object result;
						if (request.resultType == ResultType.Strings) {
							result = decode(en);
						} else {
							result = en.data;
						}
						if (request.updateCache && en.isExpired()) {
							// Expired: load it from the network.
							request.sendToNetwork();
							continue;
						}
						if(request.isCanceled()){
							continue;
						}
						
						if (result != null) {
							deliver(request, result);
						}else{
							request.sendToNetwork();
						}
					}
					
					
				}
				
			} catch (InterruptedException e) {
				
				LOG.E("log",e.getMessage());
				if (stopped) {
					break;
				}
			}

		}
	}

	/**
	 * Gunzips when the headers say gzip, then decodes with their charset. Any failure yields an
	 * empty string, never null, so a string result always passes the null check in run.
	 */
	private Object decode(CacheEntry entry) {
		// 根据encoding 找对应的解码器
		String s = "";
		try {
			boolean b = CacheIo.isGzip(entry.headers);
			LOG.I("HttpChannelCache", "Cache By Disk isGzip"+ b);
			byte[] cs = b ? CacheIo.gunzip(entry.data) : entry.data;
			s = new String(cs, CacheIo.getCharset(entry.headers));
		} catch (Exception e) {
		}
		return s;
		
	}


	private void deliver(final Request request, final Object result) {
		ResultCallback callback = request.getResultCallback();
		if (callback == null){
			return ;
		}
		try {
			// A null result, or any exception from the callback, leads to a second call that
			// reports ResultType.Error with no data.
			if(result == null){
				throw new NullPointerException("---Result is Null---");
			}
			callback.onResult(request, request.resultType, result,DataSource.Cache);
		} catch (Exception e) {
			callback.onResult(request, ResultType.Error, null,DataSource.Cache);
			// 不关心回调逻辑
		}
	}

}

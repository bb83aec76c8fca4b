/*
 * Collapses requests by tag: the first request for a tag is put on the priority queue read by
 * PageDiskDispatcher, and later ones with the same tag only join its pending list. When the queued
 * request's ResultCallback fires, every listener in that list gets the same result and the list is
 * removed, so the next request for the tag is queued again. All access to pending is synchronized
 * on the map itself.
 */
package cache;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import http.Listener;
import http.Listener.DataSource;
import http.Request;
import http.ResultType;

public class RequestQueue {

	/** 从网络或者磁盘缓存中取到数据后  唤醒等待的请求 */
	public final Map<String, LinkedList<Request>> pending;
	public final PriorityBlockingQueue<Request> queue;
	public final AtomicInteger sequence;
	/**
	 * Double-checked lazy singleton; volatile makes the constructed instance visible to other
	 * threads.
	 */
	public static volatile RequestQueue instance;

	public static RequestQueue getInstance() {
		if (instance == null) {
			synchronized (RequestQueue.class) {
				if (instance == null) {
					instance = new RequestQueue();
				}
			}
		}
		return instance;
	}
	
	public RequestQueue() {
		this.pending = new HashMap<String, LinkedList<Request>>();
		this.queue = new PriorityBlockingQueue<Request>();
		this.sequence = new AtomicInteger();
		// Each construction starts its own dispatcher thread on this queue.
		new PageDiskDispatcher(queue).start();	
	}

	// Delivers the result to all pending requests with the same tag.
	private ResultCallback createCallback(){
		return  new ResultCallback() {

			@Override
			public void onResult(Request rq, ResultType rt, Object result,DataSource ds) {
				synchronized (pending) {
					// Removing the list means a later result for the same tag finds nothing.
					// Every waiting request's listener is notified, and each listener is
					// then cleared.
					LinkedList<Request> ls = pending.remove(rq.tag);
					if (ls != null) {
						for (Request rqq : ls) {
						Listener listener = rqq.getListener();
						if (listener != null) {
							listener.onUIHttpEvent(rqq.url, rqq.tag, rt, result,ds);
						}
						rqq.setListener(null);
						}
						ls.clear();
					}
				}
			}
		};
	}

	private int nextSequence() {
		// The first request gets 1, since the counter begins at 0.
		return sequence.incrementAndGet();
	}

	/**
	 * 默认取缓存  更新缓存
	 */
	public final void request(String url, String tag, ResultType rt, Listener cb) {
		request(url, tag, true, true, rt, cb);
	}
	
	public final void request(String url, String tag,boolean isUC,boolean isUpC,  ResultType rt, Listener cb) {
		Request req = new Request(url,tag,isUC,isUpC, rt);
		req.setListener(cb);
		enqueue(req);
	}
	
	public final void cancel(final String tag) {
		LinkedList<Request> erfs;
		synchronized (pending) {
			erfs = pending.remove(tag);
			if (erfs != null) {
				// Only the first request in the list was put on the queue, so only it is
				// cancelled; the others are just dropped with the list.
				Request rq = erfs.getFirst();
				erfs.clear();
				rq.cancel();
			}
		}
	}

	private void enqueue(Request req) {
		req.setResultCallback(this.createCallback());
		// Tag the request with a sequence number.
		req.setSequence(nextSequence());
		synchronized (pending) {
			// If there is outstanding requests, 挂起不同的请求，接受同样的结果
			if (pending.containsKey(req.tag)) {

				 LinkedList<Request> temp = pending.get(req.tag);
				if (temp == null) {
					temp = new LinkedList<Request>();
				}
				temp.add(req);
				pending.put(req.tag, temp);
				
			} else {
				// It's queued.
				 LinkedList<Request> temp = new LinkedList<Request>();
				temp.add(req);
				pending.put(req.tag, temp);
				queue.add(req);
			}
		}
	}

}

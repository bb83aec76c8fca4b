/*
 * Sorts incoming gift chat messages and hands them one at a time to a main-thread Handler, using
 * two background Looper threads. handlerMsg posts each message to the filing thread, which puts it
 * into a per-key continuation queue if one exists for that key, and otherwise into the shared
 * msgQueue. dispatcherMsgTo asks the dispatch thread to pull one message, first from the key's
 * queue and then from msgQueue, and to send it with the given what code to mDispatcherHandler.
 * initDispatcher must run first. releaseData stops both loopers and empties the queues. Both queue
 * stores are touched only under sPoolSync.
 */
package com.ixvavel.sixninexiu.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.collection.LruCache;

import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.common.util.NSLog;

import java.util.concurrent.LinkedBlockingQueue;

public class LiveGiftMsgDispatcher {

	public static LiveGiftMsgDispatcher instance;
	public static LiveGiftMsgDispatcher getInstance() {
		// Lazily created without synchronization, so the first call is expected from a single
		// thread.
		if (instance == null) {
			instance = new LiveGiftMsgDispatcher();
		}
		return instance;
	}

	/**
	 * Unbounded shared fallback queue, filled by the filing thread and drained by the dispatch
	 * thread.
	 */
	public LinkedBlockingQueue<ChatMessage> msgQueue = new LinkedBlockingQueue<ChatMessage>();
	/**
	 * The size of the save pool
	 */
	public static final int CONTINU_QUEUES_MAX_SIZE = 30;
	public static final Object sPoolSync = new Object();
	
	/**
	 * Holds at most 30 keys; adding a 31st evicts the least recently used key along with any
	 * messages still queued under it.
	 */
	public LruCache<String, LinkedBlockingQueue<ChatMessage>> continuateQueues = new LruCache<String, LinkedBlockingQueue<ChatMessage>>(
			CONTINU_QUEUES_MAX_SIZE);

	public MsgHandlerTask mHandlerMsgTask = null;
	public MsgDispatcherTask mMsgDispatcherTask;
	public Handler mDispatcherHandler = null;

	public static final int MSG_WHAT_HANDLER_CHATMSG  = 101;
	public static final int MSG_WHAT_DISPATCHER_CHATMSG = 102;
	
	public static final int MSG_WHAT_HANDLER_REMOVE_QUE = 103;
	
	public static final int MESSAGE_GIFT_VIEW_DOWN = 3910;
	public static final int MESSAGE_GIFT_VIEW_UP = 3911;
	
	
	/**
	 * mHandler is assigned later on the new thread, so right after start it can still be null, and
	 * handlerMsg then drops messages silently.
	 */
	private void initHandlerMsgTask(){
		mHandlerMsgTask = new MsgHandlerTask();
		new Thread(mHandlerMsgTask).start();
	}
	private void initMsgDispatcherTask(){
		mMsgDispatcherTask = new MsgDispatcherTask();
		new Thread(mMsgDispatcherTask).start();
	}

	/**
	 * 处理接收到的礼物消息的线程runnable
	 */
	public class MsgHandlerTask implements Runnable {
		
		public Handler mHandler;
		
		@Override
		public void run() {
			// Must come before the no-argument Handler constructor, which binds to the current
			// thread's Looper.
			Looper.prepare();
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case MSG_WHAT_HANDLER_CHATMSG: // 收到消息
						synchronized (sPoolSync) {
							ChatMessage cm = (ChatMessage) msg.obj;
							try {
								LinkedBlockingQueue<ChatMessage> queue = continuateQueues
										.get(makeMsgKey(cm));
								if (queue != null) {
									queue.put(cm);
								} else {
									// Example: the first group gift (isGroup 1) for a key finds no
									// queue, so an empty queue is created for that key while this
									// message itself goes to msgQueue; later gifts for the same
									// key land in the key queue. A non-group message with no
									// existing queue goes only to msgQueue.
									if (cm.getIsGroup()==1) {
										queue = new LinkedBlockingQueue<ChatMessage>();
										continuateQueues.put(makeMsgKey(cm), queue);
									}
									msgQueue.put(cm);
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						break;
						
					case MSG_WHAT_HANDLER_REMOVE_QUE:
						synchronized (sPoolSync) {
							String key = (String) msg.obj;
							NSLog.i("MBLiveGiftViewManager", " 移除 -- MSG_WHAT_HANDLER_REMOVE_QUE   Key = " + key);
							// Any messages still waiting in that key's queue are discarded with
							// it.
							continuateQueues.remove(key);
						}
						break;
					}
				}
			};
			Looper.loop();
		}
		
	}

	/**
	 * 礼物添加到队列或者从队列中取出的消息派发线程
	 * 
	 */
	public class MsgDispatcherTask implements Runnable {
		
		public Handler mHandler;
		
		@Override
		public void run() {
			Looper.prepare();
			mHandler = new Handler() {
				public String downKey  = null;
				public String upKey    = null;
				
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
						case MESSAGE_GIFT_VIEW_DOWN:
							downKey = (String) msg.obj;
							NSLog.i("MBLiveGiftViewManager", "MESSAGE_GIFT_VIEW_DOWN   downKey = " + downKey);
							// Can be null when both queues are empty; the null is still sent on,
							// so the main handler must accept a null obj.
							ChatMessage message = obtainChatMessage(downKey);
							sendMsgToMainThread(message, MESSAGE_GIFT_VIEW_DOWN);
							break;
						case MESSAGE_GIFT_VIEW_UP:
							upKey = (String) msg.obj;
							NSLog.i("MBLiveGiftViewManager", "MESSAGE_GIFT_VIEW_UP   upKey = " + upKey);
							ChatMessage upMessage = obtainChatMessage(upKey);
							sendMsgToMainThread(upMessage, MESSAGE_GIFT_VIEW_UP);
							break;
					}
				}
			};
			Looper.loop();
		}
		
		private void sendMsgToMainThread(ChatMessage message , int what){
			// Without a main handler the pulled message is already out of its queue and is lost.
			if (mDispatcherHandler!=null) {
				Message msg = mDispatcherHandler.obtainMessage();
				msg.what = what;
				msg.obj = message;
				mDispatcherHandler.sendMessage(msg);
			}
		}

	}

	private ChatMessage obtainChatMessage(String key) {
		synchronized (sPoolSync) {
			ChatMessage chatMessage = null;
			// With no key, only the shared queue is read.
			if (TextUtils.isEmpty(key)) {
				chatMessage = msgQueue.poll();
			} else {
				chatMessage = getMsgFromGroup(key);
				if (chatMessage == null) {
					chatMessage = msgQueue.poll();
				}
			}
			return chatMessage;
		}
	}

	/**
	 * 消息分发线程开始消息处理
	 */
	private void startDispatcherTask() {
		initHandlerMsgTask();
		initMsgDispatcherTask();
	}

	/**
	 * Pending messages are cleared, the loopers quit and the references dropped.
	 */
	private void stopDispatcherTask() {
		if (mMsgDispatcherTask != null) {
			if (mMsgDispatcherTask.mHandler != null) {
				mMsgDispatcherTask.mHandler.removeCallbacksAndMessages(null);
				// Quitting ends Looper.loop, so that thread's run returns; the task reference is
				// cleared afterwards, so later calls start a new thread.
				mMsgDispatcherTask.mHandler.getLooper().quit();
			}
			mMsgDispatcherTask = null;
		}
		if (mHandlerMsgTask != null) {
			if (mHandlerMsgTask.mHandler != null) {
				mHandlerMsgTask.mHandler.removeCallbacksAndMessages(null);
				mHandlerMsgTask.mHandler.getLooper().quit();
			}
			mHandlerMsgTask = null;
		}
	}

	/**
	 * 消息添加到消息处理线程中
	 * 
	 * @param msg
	 */
	public void handlerMsg(ChatMessage msg) {
		if (mHandlerMsgTask != null) {
			if (mHandlerMsgTask.mHandler != null) {
				Message message = mHandlerMsgTask.mHandler.obtainMessage();
				message.what = MSG_WHAT_HANDLER_CHATMSG;
				message.obj = msg;
				mHandlerMsgTask.mHandler.sendMessage(message);
			}
		} else {
			// When the filing thread is not running, this call only starts it, and the message
			// passed in is not filed.
			initHandlerMsgTask();
		}
	}

	/**
	 * 根据标识去礼物队列中取出消息
	 * 
	 * @param key
	 *            消息标识
	 */

	public void dispatcherMsgTo(int what , String key) {
		if (mMsgDispatcherTask != null) {
			if (mMsgDispatcherTask.mHandler != null) {
				final Message msg = mMsgDispatcherTask.mHandler.obtainMessage();
				msg.what = what;
				msg.obj = key;
				// Handed on through the filing thread, so that a gift given to handlerMsg just before is
				// filed before this pulls: straight to the other thread, the pull could come first and miss it.
				final Handler dispatcher = mMsgDispatcherTask.mHandler;
				if (mHandlerMsgTask != null && mHandlerMsgTask.mHandler != null) {
					// The message was obtained from the dispatcher handler, so its target stays
					// that handler even though it is sent from the filing thread.
					mHandlerMsgTask.mHandler.post(new Runnable() {
						@Override
						public void run() {
							dispatcher.sendMessage(msg);
						}
					});
				} else {
					dispatcher.sendMessage(msg);
				}
			}
		} else {
			// When no dispatch thread exists, this call only starts one, and the pull request is
			// not sent.
			initMsgDispatcherTask();
		}
	}

	/**
	 * 在队列中间取出消息
	 */
	public ChatMessage getMsgFromGroup(String msgKey) {
		if (TextUtils.isEmpty(msgKey)) {
			return null;
		}
		// LruCache.get also marks this key as recently used, which delays its eviction.
		LinkedBlockingQueue<ChatMessage> queues = continuateQueues.get(msgKey);
		if(queues != null){
			return queues.poll();
		}
		return null;
	}

	/**
	 * 初始化消息分发线程
	 * 
	 * @param handler
	 *            主线程的Handler
	 */
	public void initDispatcher(Handler handler) {
		// Stored before the threads start, so dispatched messages have a destination from the
		// first pull.
		mDispatcherHandler = handler;
		startDispatcherTask();
	}

	/**
	 * 主线程手动释放线程资源
	 */
	public void releaseData() {
		stopDispatcherTask();
		if (mDispatcherHandler != null) {
			mDispatcherHandler.removeCallbacksAndMessages(null);
		}
		msgQueue.clear();
		// Drops every key queue; the main handler reference itself is kept.
		continuateQueues.evictAll();
	}

	public void removeQueWithKey(String key){
		// If the filing thread is not running, the removal request is ignored.
		if (mHandlerMsgTask != null && mHandlerMsgTask.mHandler != null) {
			Message message = mHandlerMsgTask.mHandler.obtainMessage();
			message.what = MSG_WHAT_HANDLER_REMOVE_QUE;
			message.obj = key;
			mHandlerMsgTask.mHandler.sendMessage(message);
		}
	}
	/**
	 * 礼物标识符
	 * @param msg
	 * @return
     */
	public String makeMsgKey(ChatMessage msg) {
		if (msg!=null) {
			StringBuffer stringBuffer = new StringBuffer();
			// The key is the uid text followed directly by the streamer id text; for example, uid
			// 1001 and streamer 2002 give "10012002".
			stringBuffer.append(msg.getUid()).append(msg.getStreamerId());
			return stringBuffer.toString();
		}
		return null;

	}
	
	
}

/*
 * A named worker thread that lazily creates a single BaseHandler on its own looper. It forwards
 * post, delayed post and removal calls to that handler.
 */
package com.tencent.qqmusic.openapisdk.core.thread.handler;

import android.os.Handler;

public class TaskHandlerThread extends BaseHandlerThread {

	private BaseHandler handler;

	public TaskHandlerThread(String name) {
		super(name);
	}

	public TaskHandlerThread(String name, int priority) {
		super(name, priority);
	}

	public Handler getHandler() {
		if (handler == null) {
			handler = new BaseHandler(getLooper());
		}
		return handler;
	}
	
	/**
	 * Each method creates the handler on first use, so callers need not call getHandler first. All
	 * of them share the same instance.
	 */
	public synchronized void post(Runnable r) {
		if (handler == null) {
			handler = new BaseHandler(getLooper());
		}
		handler.post(r);
	}

	public synchronized void postDelayed(Runnable r, long delayMillis) {
		if (handler == null) {
			handler = new BaseHandler(getLooper());
		}
		handler.postDelayed(r, delayMillis);
	}

	public synchronized void removeCallbacks(Runnable r) {
		if (handler == null) {
			handler = new BaseHandler(getLooper());
		}
		handler.removeCallbacks(r);
	}

	public synchronized void removeCallbacksAndMessages(Runnable r) {
		if (handler == null) {
			handler = new BaseHandler(getLooper());
		}
		// The argument acts as a token: passing r removes callbacks and messages whose obj is r,
		// while passing null clears the whole queue.
		handler.removeCallbacksAndMessages(r);
	}
}

/*
 * Runs compute() on a new thread and posts the result, tagged with the index given at
 * construction, to the listener on the Handler's thread, so one listener can tell several tasks
 * apart.
 */
package com.quaralia.frame.core.task;

import android.os.Handler;

@Deprecated
public abstract class IndexedBackgroundTask implements Runnable {

	/**
	 * Captures the constructing thread's looper; refresh runs there.
	 */
	Handler handler = new Handler();

	int index;

	IndexedResultListener listener;

	public IndexedBackgroundTask(int index, IndexedResultListener listener) {
		this.index = index;
		this.listener = listener;
	}

	public void start() {
		new Thread(this).start();
	}

	public abstract Object compute();

	public void run() {
		final Object result = compute();

		// 通知用户后台数据获取的结果
		handler.post(new Runnable() {
			public void run() {
				listener.refresh(index, result);
			}
		});
	}

	public static interface IndexedResultListener {
		void refresh(int index, Object result);
	}
}

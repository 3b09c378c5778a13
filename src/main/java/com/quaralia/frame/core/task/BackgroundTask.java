/*
 * Runs compute() on a new thread, then posts its result to listener on the Handler's thread; if
 * listener is null when the post runs, the result is dropped.
 */
package com.quaralia.frame.core.task;

import android.os.Handler;

public abstract class BackgroundTask implements Runnable {

    /**
     * Bound to the looper of the thread that constructs the task, so build tasks on the UI thread
     * to get results there.
     */
    Handler handler = new Handler();

    public ResultListener listener;

    public BackgroundTask() {
    }

    public void start() {
        new Thread(this).start();
    }

    public abstract Object compute();

    @Override
    public void run() {
        final Object result = compute();

        // 通知用户后台数据获取的结果
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.refresh(result);
                }
            }
        });
    }

    public interface ResultListener {
        void refresh(Object result);
    }

}

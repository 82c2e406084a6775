package com.evradex.network.http;

import android.os.Handler;
import android.os.Looper;

/**
 * 后台任务：doWork() 在工作线程执行，completeWork() 回到主线程
 */
public abstract class MyTask {
    /**
     * Bound to the main looper, so completeWork runs on the UI thread whichever thread calls
     * start.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Each call spawns a new thread; completeWork is posted only after doWork returns normally, so
     * an exception in doWork skips it, and start never calls cancelWork.
     */
    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                doWork();
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        completeWork();
                    }
                });
            }
        }).start();
    }

    protected abstract void doWork();

    protected abstract void completeWork();

    protected abstract void cancelWork();
}

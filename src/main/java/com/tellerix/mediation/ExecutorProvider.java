/*
 * Bundles three executors (background, network and main thread) so callers choose where each task
 * runs. The executors are fixed at construction and never replaced.
 */
package com.tellerix.mediation;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorProvider {

    private final Executor backgroundExecutor;
    private final Executor mainExecutor;
    private final Executor networkExecutor;

    public ExecutorProvider(Executor backgroundExecutor, Executor networkExecutor,
            Executor mainExecutor) {
        this.backgroundExecutor = backgroundExecutor;
        this.networkExecutor = networkExecutor;
        this.mainExecutor = mainExecutor;
    }

    public Executor getBackgroundExecutor() {
        return backgroundExecutor;
    }

    public Executor getMainExecutor() {
        return mainExecutor;
    }

    public Executor getNetworkExecutor() {
        return networkExecutor;
    }

    /**
     * Defaults: one serial background thread, six threads for network work, and main-thread
     * posting. Idle threads end after a minute, so an ad that is no longer used keeps none.
     */
    public ExecutorProvider() {
        this (idleEnding(1), idleEnding(6), new MainThreadExecutor());
    }

    /**
     * Core and maximum sizes are equal, so the pool never grows past threads and the unbounded
     * queue holds any extra tasks. With threads = 1, tasks run one at a time in submission order.
     */
    private static Executor idleEnding(int threads) {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(threads, threads, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    /**
     * Posts each task to a Handler, so execute() returns at once and tasks run on the UI thread in
     * the order they were posted.
     */
    private static class MainThreadExecutor implements Executor {

        private Handler handler;

        private MainThreadExecutor() {
            // The Handler is bound to the main Looper, not the calling thread's, so this executor
            // can be built on any thread.
            handler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    }
}

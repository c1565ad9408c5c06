/*
 * Process-wide holder for one cached thread pool, which starts threads as tasks arrive and reuses
 * idle ones. getInstance creates it once under double-checked locking.
 */
package com.qs.sdk.gamesdk.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 执行网络请求的线程池
 */
public class TaskExecutor {
    private static volatile TaskExecutor instance = null;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private TaskExecutor() {}

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }

        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}

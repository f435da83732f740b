/*
 * Runs background work on two thread pools, each created on first use: a two-thread pool for
 * independent tasks and a one-thread pool that runs tasks in submission order. Both pools name
 * their threads with the "AppSdk" prefix. Each entry point checks that prefix, so a task submitted
 * from such a thread runs inline instead of being queued.
 */
package com.app.core.tools;

import androidx.annotation.Nullable;

import java.util.Locale;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class SdkExecutors {
    @Nullable
    public static final ParallelHolder parallelHolder = new ParallelHolder();
    public static final SerialHolder serialHolder = new SerialHolder();

    public static void runParallel(Runnable task) {
        if (parallelHolder == null) {
            task.run();
        } else if (Thread.currentThread().getName().startsWith("AppSdk")) {
            // Already on an SDK thread: run inline.
            task.run();
        } else {
            // Only the first caller gets false from getAndSet, so only that caller builds the
            // pool. Core and maximum size are both 2 and the queue is unbounded, so extra tasks
            // wait rather than adding threads.
            synchronized (ParallelHolder.class) {
                if (!ParallelHolder.started.getAndSet(true)) {
                    ParallelHolder.executor = new ThreadPoolExecutor(2, 2, 0L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new SdkThreadFactory());
                }
            }
            ParallelHolder.executor.execute(task);
        }
    }

    public static void runSerial(Runnable task) {
        if (Thread.currentThread().getName().startsWith("AppSdk")) {
            task.run();
        } else {
            synchronized (SerialHolder.class) {
                if (!serialHolder.started.getAndSet(true)) {
                    SerialHolder.executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(), new SdkThreadFactory());
                }
            }

            // When the queue is backed up, run on the caller's thread instead.
            int size = SerialHolder.executor.getQueue().size();
            // Example: with 100 tasks already waiting, the next task runs on the calling thread
            // and can finish before the queued ones.
            if (size < 100) {
                SerialHolder.executor.execute(task);
            } else {
                task.run();
            }
        }
    }

    public static final class SdkThreadFactory implements ThreadFactory {
        public final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public final Thread newThread(Runnable task) {
            Thread thread = new Thread(task);
            // %02d pads to two digits, so the first thread is AppSdk-01 and the tenth is
            // AppSdk-10. The shared prefix is what runParallel and runSerial test.
            thread.setName(String.format(Locale.getDefault(), "AppSdk-%02d", counter.getAndIncrement()));
            return thread;
        }
    }

    public static final class ParallelHolder {
        public static final AtomicBoolean started = new AtomicBoolean(false);
        public static ThreadPoolExecutor executor;
    }

    public static final class SerialHolder {
        public static final AtomicBoolean started = new AtomicBoolean(false);
        public static ThreadPoolExecutor executor;
    }
}

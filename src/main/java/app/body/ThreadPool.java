/*
 * Runs submitted tasks on one static executor shared by the package; execute is its only entry
 * point. Threads are named with a decoded prefix plus a counter that starts at 1.
 */
package app.body;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.logging.Logger;
import app.codec.StringDecoder;

/**
 * 线程池
 */
class ThreadPool {

    private static final int cpuCount = Runtime.getRuntime().availableProcessors();  //获得当前设备的CPU 核数。

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, StringDecoder.decode(new byte[]{}, new byte[]{}) + threadNumber.getAndIncrement());
        }
    };
    /**
     * With 8 cores this gives 4 core and 17 maximum threads; with 2 cores, 2 and 5. Threads beyond
     * the core count start only once the 128-slot queue is full.
     */
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(
            Math.max(2, Math.min(cpuCount - 1, 4)),
            cpuCount * 2 + 1,
            60L,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(128),
            threadFactory);

    static {
        // Idle core threads also end after 60 seconds.
        executor.allowCoreThreadTimeOut(true);
        // A rejected task is only logged and never runs, so its own callbacks are never reached.
        executor.setRejectedExecutionHandler(new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
                Logger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));

            }
        });
    }

    static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}

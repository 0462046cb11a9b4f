// Stand-in for the YCThreadPool library (cn.ycbjie.ycthreadpoollib): only the members this app calls.
package cn.ycbjie.ycthreadpoollib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import cn.ycbjie.ycthreadpoollib.callback.ThreadCallback;

/**
 * A pool of a fixed number of threads of one priority.
 */
public final class PoolThread {

    private final ExecutorService mPool;

    private PoolThread(ThreadBuilder builder) {
        final AtomicInteger count = new AtomicInteger();
        final int priority = builder.mPriority;
        mPool = Executors.newFixedThreadPool(builder.mSize, runnable -> {
            Thread thread = new Thread(runnable, "PoolThread-" + count.incrementAndGet());
            thread.setPriority(priority);
            return thread;
        });
    }

    /**
     * Shuts the pool down.
     */
    public void close() {
        mPool.shutdown();
    }

    public static final class ThreadBuilder {
        private final int mSize;
        private int mPriority = Thread.NORM_PRIORITY;

        private ThreadBuilder(int size) {
            mSize = size;
        }

        public static ThreadBuilder createFixed(int size) {
            return new ThreadBuilder(size);
        }

        /** A java.lang.Thread priority, e.g. Thread.MAX_PRIORITY. */
        public ThreadBuilder setPriority(int priority) {
            mPriority = priority;
            return this;
        }

        /** Not kept: the app gives the pool no task, so there is nothing to tell the callback. */
        public ThreadBuilder setCallback(ThreadCallback callback) {
            return this;
        }

        public PoolThread build() {
            return new PoolThread(this);
        }
    }
}

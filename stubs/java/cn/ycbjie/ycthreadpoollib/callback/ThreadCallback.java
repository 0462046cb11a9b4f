// Stand-in for the YCThreadPool library (cn.ycbjie.ycthreadpoollib): only the members this app calls.
package cn.ycbjie.ycthreadpoollib.callback;

/**
 * The library tells this about each task its pool runs; the app gives PoolThread no task, so
 * nothing here is called.
 */
public interface ThreadCallback {

    /** The task threw. */
    void onError(String threadName, Throwable t);

    /** The task ended normally. */
    void onCompleted(String threadName);

    /** The task is about to run. */
    void onStart(String threadName);
}

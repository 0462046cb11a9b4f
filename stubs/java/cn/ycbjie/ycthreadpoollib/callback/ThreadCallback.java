// Stand-in for the YCThreadPool library (cn.ycbjie.ycthreadpoollib): only the members this app calls.
package cn.ycbjie.ycthreadpoollib.callback;

/**
 * Told about each task a PoolThread runs, on the thread that runs it.
 */
public interface ThreadCallback {

    /** The task threw; it is not rethrown. */
    void onError(String threadName, Throwable t);

    /** The task ended normally. */
    void onCompleted(String threadName);

    /** The task is about to run. */
    void onStart(String threadName);
}

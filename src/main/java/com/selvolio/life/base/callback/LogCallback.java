/*
 * Reports the thread pool's start, completion and error events for a named thread to LogUtils,
 * errors at error level together with the Throwable and the others at debug level.
 */
package com.selvolio.life.base.callback;

import com.blankj.utilcode.util.LogUtils;

import cn.ycbjie.ycthreadpoollib.callback.ThreadCallback;

/**
 * @description: 线程池回调，只打日志
 */
public class LogCallback implements ThreadCallback {

    @Override
    public void onError(String threadName, Throwable t) {
        LogUtils.e("LogCallback------onError", threadName, t);
    }

    @Override
    public void onCompleted(String threadName) {
        LogUtils.d("LogCallback------onCompleted", threadName);
    }

    @Override
    public void onStart(String threadName) {
        LogUtils.d("LogCallback------onStart", threadName);
    }
}

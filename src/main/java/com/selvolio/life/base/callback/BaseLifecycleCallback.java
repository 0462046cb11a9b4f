/*
 * Logs through LogUtils the simple class name of each activity as it is created and destroyed,
 * once init has registered the single shared instance with the Application. The other five
 * callbacks do nothing. Because the constructor is private and INSTANCE is created eagerly, every
 * caller of getInstance gets the same object.
 */
package com.selvolio.life.base.callback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.blankj.utilcode.util.LogUtils;

/**
 * @description: Activity生命周期监听，只打日志
 */
public class BaseLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    private static final BaseLifecycleCallback INSTANCE = new BaseLifecycleCallback();

    private BaseLifecycleCallback() {
    }

    public static BaseLifecycleCallback getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Passes the callback name and the activity's simple class name to LogUtils at debug
        // level.
        LogUtils.d("onActivityCreated", activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        LogUtils.d("onActivityDestroyed", activity.getClass().getSimpleName());
    }
}

/*
 * Hands the whole application to AppConfig once at process start, after the framework's own
 * onCreate has run.
 */
package com.selvolio.life.base.app;

import android.app.Application;

import com.selvolio.life.base.config.AppConfig;

/**
 * 应用入口：初始化工具类、线程池、吐司和生命周期回调
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig.INSTANCE.initConfig(this);
    }
}

/*
 * Enum singleton for app-wide setup. initConfig takes the Application once at startup: it
 * initializes the utility, toast and lifecycle libraries and creates the thread pool. It then
 * loads the login flag, and the goods count only when logged in, from the preference file named by
 * Constant.SP_NAME. The getters read that file on every call; the setters write it and then
 * refresh the cached fields. The pool is shared until closeExecutor clears it, and the next
 * getExecutor builds a new one.
 */
package com.selvolio.life.base.config;

import android.app.Application;

import cn.ycbjie.ycthreadpoollib.PoolThread;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.pedaily.yc.ycdialoglib.toast.ToastUtils;
import com.selvolio.life.base.callback.BaseLifecycleCallback;
import com.selvolio.life.base.callback.LogCallback;
import com.selvolio.life.base.constant.Constant;

public enum AppConfig {
  //定义一个枚举的元素，它就代表了Singleton的一个实例。
  INSTANCE;
  //单例可以有自己的操作
  private PoolThread executor;
  private boolean isLogin;
  private int goodCount;

  public void initConfig(Application context) {
    //UtilCodeUtils工具类初始化
    Utils.init(context);
    //初始化线程池
    initThreadPool();
    ToastUtils.init(context);
    //生命周期监听初始化
    BaseLifecycleCallback.getInstance().init(context);
    isLogin = SPUtils.getInstance(Constant.SP_NAME).getBoolean(Constant.KEY_IS_LOGIN, false);
    if (isLogin) {
      // When logged out the count is not read, so the field keeps its prior value, which is 0 on a
      // fresh start.
      goodCount = SPUtils.getInstance(Constant.SP_NAME).getInt(Constant.KEY_GOOD_COUNT, 0);
    }
  }

  public boolean isLogin() {
    return SPUtils.getInstance(Constant.SP_NAME).getBoolean(Constant.KEY_IS_LOGIN, false);
  }

  public void setLogin(boolean login) {
    SPUtils.getInstance(Constant.SP_NAME).put(Constant.KEY_IS_LOGIN, login);
    isLogin = login;
  }

  public int getGoodCount() {
    return SPUtils.getInstance(Constant.SP_NAME).getInt(Constant.KEY_GOOD_COUNT, 0);
  }

  public void setGoodCount(int goodCount) {
    SPUtils.getInstance(Constant.SP_NAME).put(Constant.KEY_GOOD_COUNT,goodCount);
    this.goodCount = goodCount;
  }

  private void initThreadPool() {
    if (executor == null) {
      // The null check means only one pool exists at a time: six fixed threads at top priority,
      // with a LogCallback attached.
      executor = PoolThread.ThreadBuilder.createFixed(6)
        //设置优先级
        .setPriority(Thread.MAX_PRIORITY)
        .setCallback(new LogCallback())
        .build();
    }
  }

  public PoolThread getExecutor() {
    initThreadPool();
    return executor;
  }

  public void closeExecutor() {
    if (executor != null) {
      executor.close();
      executor = null;
    }
  }
}

package com.selvolio.life.base.mvp;

/**
 * 描述：MVP父类接口
 *
 */
public interface BasePresenter {
    /**
     * 获取数据
     */
    void subscribe();

    /**
     * 释放资源
     */
    void unSubscribe();
}

package com.selvolio.life.base.mvp;

/**
 * 描述：MVP父类接口
 *
 */
public interface BaseView {
}

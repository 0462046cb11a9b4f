package com.selvolio.life.base.refresh;

/**
 * Refresh values follow the pull-down gesture and load values the pull-up; DEFAULT is idle.
 */
public enum RefreshStatus {
    DEFAULT,//默认状态
    REFRESH_BEFORE,//下拉状态
    REFRESH_AFTER,//释放状态，准备开始更新数据，更新完毕后，变为DEFAULT状态
    REFRESH_READY,//释放状态，准备开始更新数据
    REFRESH_DOING,//开始更新数据,更新完毕后，变为DEFAULT状态
    REFRESH_COMPLETE,//刷新完成
    REFRESH_CANCEL,//刷新被取消
    LOAD_BEFORE,//上拉状态
    LOAD_AFTER,//松手状态，准备开始加载，加载完毕后，变为DEFAULT状态
    LOAD_READY,//松手状态，准备开始加载，
    LOAD_DOING,//开始加载
    LOAD_COMPLETE,//加载完成
    LOAD_CANCEL//加载被取消
}

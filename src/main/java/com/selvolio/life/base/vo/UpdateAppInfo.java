package com.selvolio.life.base.vo;

/**
 * @description: 版本检查结果，由fastjson解析
 */
public class UpdateAppInfo {

    /**
     * The server's version code; 0 when the answer has none.
     */
    private int appCode;

    public int getAppCode() {
        return appCode;
    }

    public void setAppCode(int appCode) {
        this.appCode = appCode;
    }
}

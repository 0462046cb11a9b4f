package com.selvolio.life.util.update;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.selvolio.life.base.constant.HttpConstant;
import com.selvolio.life.base.http.YjReqUtils;
import com.selvolio.life.base.vo.UpdateAppInfo;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class CheckUpdateUtils {

    /**
     * 检查更新
     * @param code 当前版本号
     * @param callBack 检查结果回调
     */
    public static void checkUpdate(final int code, String name, final CheckCallBack callBack){

        YjReqUtils.getData(HttpConstant.BASE_URL_VERSION_CHECK, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("检查更新异常~");
                callBack.onError();
            }

            @Override
            public void onResponse(String response, int id) {
                if(!TextUtils.isEmpty(response)){
                    UpdateAppInfo updateAppInfo = JSON.parseObject(response, UpdateAppInfo.class);
                    // Only a strictly higher server code counts as an update. An equal or lower
                    // code goes to onError, as do an empty response and a failed request.
                    if(updateAppInfo.getAppCode()  > code){
                        callBack.onSuccess(updateAppInfo);
                    }else{
                        callBack.onError();
                    }
                }else{
                    callBack.onError();
                }
            }
        });

    }

    public interface CheckCallBack{

        void onSuccess(UpdateAppInfo updateAppInfo);

        void onError();

    }

}

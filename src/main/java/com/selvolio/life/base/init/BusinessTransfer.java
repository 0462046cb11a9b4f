package com.selvolio.life.base.init;

import com.blankj.utilcode.util.SPUtils;
import com.selvolio.life.base.constant.Constant;

/**
 * @description: 业务中转，取登录信息
 */
public class BusinessTransfer {

    private static final BusinessTransfer INSTANCE = new BusinessTransfer();

    private final UserManager userManager = new UserManager();

    private BusinessTransfer() {
    }

    public static BusinessTransfer $() {
        return INSTANCE;
    }

    public UserManager getUserManager() {
        return userManager;
    }

    /**
     * Reads what MeLoginActivity saves at login, on every call, so a new login or a logout is seen
     * at once. Before any login the token is "" and both numbers are 0.
     */
    public static class UserManager {

        /** "bearer" + access token, sent as the Authorization header */
        public String getToken() {
            return SPUtils.getInstance(Constant.SP_NAME).getString(Constant.KEY_TOKEN, "");
        }

        /** login time in milliseconds */
        public long getTime() {
            return SPUtils.getInstance(Constant.SP_NAME).getLong(Constant.KEY_LTIME, 0L);
        }

        /** session lifetime in seconds */
        public long getExpires() {
            return SPUtils.getInstance(Constant.SP_NAME).getLong(Constant.KEY_EXPIRES, 0L);
        }
    }
}

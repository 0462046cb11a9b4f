/*
 * Shared constants: the external-storage root path with a trailing slash, computed once when the
 * class loads; integer view-type codes 1 to 7; and the preference file name and keys passed to
 * SPUtils, as AppConfig does.
 */
package com.selvolio.life.base.constant;

import android.os.Environment;

public class Constant {

  //sd卡 目录
  public static final String EXTERNAL_STORAGE_DIRECTORY =
      Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
  //=====视图类型====
  public interface viewType {
    /**
     * The seven codes are distinct, so each maps to exactly one branch when a view type is
     * switched on.
     */
    int typeSearch = 1;
    int typeBanner = 2;
    int typeTitle = 3;
    int typeGv = 4;
    int typeMarquee = 5;
    int typeSticky = 6;
    int typeGvSecond = 7;
  }

  //===== SharePreferences key ====
  public static final String SP_NAME = "yjkj";//SP FileName
  public static final String KEY_IS_LOGIN = "is_login";//是否登录
  public static final String KEY_AVATAR = "avatar";//头像地址
  public static final String KEY_WORD = "key";//搜索关键字
  public static final String KEY_HISTORY_SEARCH = "historyList";//搜索历史
  public static final String KEY_FIRST_SPLASH = "first_splash";//第一次进启动页
  public static final String KEY_FIRST_CHAT = "first_chat";//第一次进入聊天
  public static final String KEY_UID = "uid";
  /**
   * This is the same string as HttpConstant.KEY_TOKEN, so changing one without the other makes
   * them differ.
   */
  public static final String KEY_TOKEN = "Authorization";
  public static final String KEY_EXPIRES = "expires";
  public static final String KEY_LTIME= "login_time";

  public static final String KEY_GOOD_COUNT = "goodCount";//商品数量

}

/*
 * Gathers the server addresses the app requests as string constants: a shop API base, a
 * card-service base, and HTTP and WebSocket addresses for customer-service chat, plus a support
 * phone number and a token key name. Nearly every endpoint is a path appended to BASE_URL, grouped
 * by feature from home and categories through login, search, product detail, cart, addresses and
 * orders to personal center, cards, device shopping links, repair feedback and version checks.
 * Only the chat paths use NETTY_URL instead.
 */
package com.selvolio.life.base.constant;

/**
 * BASE_URL, NETTY_URL, WS_URL and CARD_URL read the Java system properties selvolio.base_url,
 * selvolio.netty_url, selvolio.ws_url and selvolio.card_url, with the written values as defaults.
 * The other URLs are built from them when the class loads, so one setting moves them all.
 */
@SuppressWarnings("ALL")
public final class HttpConstant {


  //http
  public static final String BASE_URL = System.getProperty("selvolio.base_url", "https://www.shop.example/api");

  //HOME
  public static final String HOME_URL = BASE_URL + "/shop/index/indexData";

  /**
   * Each path starts with a slash because BASE_URL has none at its end, so a base property must
   * also be given without one: a value ending in /api/ would turn this into /api//shop/ad/adImgs.
   */
  public static final String AD_URL = BASE_URL + "/shop/ad/adImgs";
  //CARD
  public static final String CARD_URL = System.getProperty("selvolio.card_url", "http://card.shop.example/");

  //========= 客服服务 ===============//
  public static final String KEFU_PHONE = "10000000000";
  //第三方服务地址（聊天）
  public static final String NETTY_URL = System.getProperty("selvolio.netty_url", "http://192.168.191.1:8088");
  /**
   * WS_URL stands alone and is joined to nothing, while the HTTP chat paths below use NETTY_URL;
   * the two properties are read separately, so moving the chat server means setting both.
   */
  public static final String WS_URL = System.getProperty("selvolio.ws_url", "ws://192.168.191.1:8087/ws");
  /**
   * The four customer-service paths follow selvolio.netty_url and ignore selvolio.base_url, so
   * chat can point at a different host from the shop API.
   */
  public static final String BASE_URL_INIT_FRIEND = NETTY_URL + "/kefu/init";
  /**
   * Each value is fixed when HttpConstant initializes, so a system property set after the class is
   * first touched changes neither it nor any URL built from it.
   */
  public static final String BASE_URL_KEFU_ID = NETTY_URL + "/kefu/getKf";
  public static final String BASE_URL_SEND_RECORD = NETTY_URL + "/kefu/send";
  /**
   * KEFU_PHONE, KEY_TOKEN and WS_URL are the only values in this class that are not HTTP or HTTPS
   * addresses; every other constant is a base or an endpoint under one.
   */
  public static final String BASE_URL_GET_RECORD = NETTY_URL + "/kefu/initChat";

  //=========分类列表============//
  public static final String TITLE_CATE_URL = BASE_URL + "/category/categoryInfoAll";
  /**
   * Like HOME_URL, the search paths and the /prod detail paths, these have no /p/ segment. By
   * contrast, all cart and address paths carry one, as do most order and personal-center paths.
   */
  public static final String PROD_CATE_URL = BASE_URL + "/prod/pageProd";
  /**
   * Paths are case-sensitive and sent as written, so mixed-case segments such as pageProdByBrandId
   * must match the server exactly.
   */
  public static final String BRAND_CATE_URL = BASE_URL + "/prod/pageProdByBrandId";

  //==================业务接口===================//
  //业务获取验证码接口
  public static final String BASE_URL_CODE = BASE_URL + "/app/user/getCode";
  //校验验证码注册登录业务接口
  public static final String BASE_URL_LOGIN = BASE_URL + "/appLogin";
  //业务上传 TOKEN
  public static final String KEY_TOKEN = "Authorization";
  //获取任何级别地域的下级地域对象集合
  public static final String BASE_URL_AREA = BASE_URL + "/p/area/listByPid";

  // 协议信息
  public static final String BASE_URL_Agree = BASE_URL + "/app/agree/all";
  /**
   * Agreement and privacy texts both sit under /app with an /all suffix. That /app prefix is
   * shared with the verification-code path but not with login, which is /appLogin directly under
   * the base.
   */
  public static final String BASE_URL_Privacy = BASE_URL + "/app/privacy/all";

  //===============查询搜索提示词=================//
  public static final String BASE_URL_HOT_SEARCH = BASE_URL + "/search/hotSearchByShopId";
  //已登录对搜索商品分页查询
  public static final String BASE_URL_PAGE_SEARCH = BASE_URL + "/search/searchProdPage";


  //=======================属性详情页================================//
  //查询商品的所有属性
  public static final String BASE_URL_SKU = BASE_URL + "/prod/prodInfo";
  //判断商品是否被收藏
  public static final String BASE_URL_COLLECT_PROD = BASE_URL + "/p/user/collection/isCollection";
  //收藏商品或取消收藏
  public static final String BASE_URL_CHGCOL_PROD = BASE_URL + "/p/user/collection/addOrCancel";
  //查询能否当前商品
  public static final String BASE_URL_PROD_NFC = BASE_URL + "/prod/nfcProd";

  //=======================购物车信息=========================
  //获取购物车商品总数
  public static final String BASE_URL_NUM_CART = BASE_URL + "/p/shopCart/prodCount";
  //新增商品到购物车
  public static final String BASE_URL_ADD_CART = BASE_URL + "/p/shopCart/changeItem";
  //删除购物车商品
  public static final String BASE_URL_DEL_CART = BASE_URL + "/p/shopCart/deleteItem";
  //查询登录用户的购物车信息
  public static final String BASE_URL_SEL_CART = BASE_URL + "/p/shopCart/info";

  //=======================用户地址信息管理===================//
  //查询用户的地址信息列表
  public static final String BASE_URL_USERADDR = BASE_URL + "/p/address/list";
  //新增用户的地址信息
  public static final String BASE_URL_INSADDR = BASE_URL + "/p/address/addAddr";
  //修改用户的地址信息
  public static final String BASE_URL_EDITADDR = BASE_URL + "/p/address/updateAddr";
  //删除用户的地址信息
  public static final String BASE_URL_DELADDR = BASE_URL + "/p/address/deleteAddr";
  //设置用户的默认地址信息
  public static final String BASE_URL_DEFAULTADDR = BASE_URL + "/p/address/defaultAddr";
  //查询用户的默认地址信息
  public static final String BASE_URL_CART_ADDR = BASE_URL + "/p/address/cartAddr";

  //=================订单====================//
  //获取加入购物车的商品信息列表
  public static final String BASE_URL_CART_ORDER = BASE_URL + "/p/order/confirm";
  //提交生成订单任务
  public static final String BASE_URL_PUT_ORDER = BASE_URL + "/p/order/submit";
  //支付宝支付
  public static final String BASE_URL_PAY_ORDER = BASE_URL + "/p/order/alipay";
  //工资保险支付
  public static final String BASE_URL_PAY_GZBX = BASE_URL + "/p/order/payByGzbx";
  //首页查询订单数量
  public static final String BASE_URL_COUNT_ORDER = BASE_URL + "/p/myOrder/orderCount";
  //用户查询订单
  public static final String BASE_URL_MY_ORDER = BASE_URL + "/p/myOrder/myOrder";
  //确认收货
  public static final String BASE_URL_CONFIRM_ORDER = BASE_URL + "/p/myOrder/receipt";
  //删除订单
  public static final String BASE_URL_DEL_ORDER = BASE_URL + "/p/myOrder/del";
  //查询订单详情(不能批量查询)
  public static final String BASE_URL_DETAIL_ORDER = BASE_URL + "/p/myOrder/orderDetail";
  //取消待支付订单
  public static final String BASE_URL_CANCEL_ORDER = BASE_URL + "/p/myOrder/cancel";
  //获取物流面单详情
  public static final String BASE_URL_CHECK_DVY = BASE_URL + "/delivery/check";

  //===========个人中心=============//
  //上传用户的头像
  public static final String BASE_URL_UPLOAD = BASE_URL + "/p/user/upload";
  //修改用户的昵称
  public static final String BASE_URL_NICKNAME = BASE_URL + "/p/user/setNickName";
  //退出登录
  public static final String BASE_URL_ACCOUT_LOGOUT = BASE_URL + "/p/user/logout";
  //删除用户
  public static final String BASE_URL_ACCOUT_DEL = BASE_URL + "/p/user/del";
  //查询用户的信息
  public static final String BASE_URL_USERINFO = BASE_URL + "/p/user/selUserInfo";
  //获取卡片列表
  public static final String BASE_URL_CARD_INIT = BASE_URL + "/card/cardAppList";
  //判断当前设备是否存在卡片列表
  public static final String BASE_URL_CARD_EXIST = BASE_URL + "/p/card/exist";
  //查询并更新卡片(激活)
  public static final String BASE_URL_CARD_SEL = BASE_URL + "/p/card/sel";
  //删除卡片
  public static final String BASE_URL_CARD_DEL = BASE_URL + "/p/card/del";
  //新增卡片到设备
  public static final String BASE_URL_CARD_ADD = BASE_URL + "/p/card/ins";
  //获取我的收藏
  public static final String BASE_URL_ME_COOLECT_PROD = BASE_URL + "/p/user/collection/prods";
  //查询增加我的收藏数量
  public static final String BASE_URL_ME_COOLECT_NUM = BASE_URL + "/p/user/collection/count";
  //获取系统消息
  public static final String BASE_URL_SYS_NOTIFY = BASE_URL + "/shop/notify/page";
  //获取系统消息是否存在未读类型
  public static final String BASE_URL_TOTAL_NOTIFY = BASE_URL + "/shop/notify/total";

  //=======IOT功能口================
  //保存设备购物链接
  public static final String BASE_URL_KSYY_JTZW = BASE_URL + "/p/jtzw/ins";
  //分页查询用户设备购物链接
  public static final String BASE_URL_PAGE_JTZW = BASE_URL + "/p/jtzw/page";

  //保存设备购物链接
  public static final String BASE_URL_KSYY_QWDZ = BASE_URL + "/p/qwdz/ins";
  //分页查询用户设备购物链接
  public static final String BASE_URL_PAGE_QWDZ = BASE_URL + "/p/qwdz/page";

  //保存反馈信息
  public static final String BASE_URL_SAVE_FEEDBACK = BASE_URL + "/p/user/repair/save";
  //反馈上传图片
  public static final String BASE_URL_UPLOAD_FEEDBACK = BASE_URL + "/p/user/repair/upload";
  //分页查询维修信息
  public static final String BASE_URL_PAGE_GZBX = BASE_URL + "/p/user/repair/page";
  //删除维修信息
  public static final String BASE_URL_DEL_FEEDBACK = BASE_URL + "/p/user/repair/delete";
  //确认维修信息
  public static final String BASE_URL_CONFIRM_GZBX = BASE_URL + "/p/user/repair/confirm";

  //===========升级功能========================
  //版本升级检测
  public static final String BASE_URL_VERSION_CHECK = BASE_URL + "/version/check";

}

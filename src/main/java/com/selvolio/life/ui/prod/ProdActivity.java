/*
 * Shows one product's detail page: an image banner, name, brief, price, an HTML description in a
 * WebView, and a bottom bar for chat, favorite, cart and add-to-cart. initView binds views and
 * registers a cart-count receiver; initData starts a staged delayed load that reads prod_id from
 * the intent and requests the product with its SKU list, then sets the cart badge, then asks
 * whether the product is a favorite. A popup picks skuId and a quantity into the shared prodInfo,
 * and addCart posts them. On success the cart count in AppConfig is raised and an action is
 * broadcast that this activity's own receiver also hears.
 */
package com.selvolio.life.ui.prod;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.pedaily.yc.ycdialoglib.toast.ToastUtils;
import com.yc.cn.ycbannerlib.banner.BannerView;
import com.selvolio.life.base.constant.HttpConstant;
import com.selvolio.life.R;
import com.selvolio.life.base.activity.BaseActivity;
import com.selvolio.life.base.adapter.BaseObjectPagerAdapter;
import com.selvolio.life.base.bean.ProdInfo;
import com.selvolio.life.base.bean.SkuInfo;
import com.selvolio.life.base.config.AppConfig;
import com.selvolio.life.base.http.YjReqUtils;
import com.selvolio.life.ui.cart.activity.CartActivity;
import com.selvolio.life.ui.common.NumberAddSubView;
import com.selvolio.life.ui.common.SkuAdapter;
import com.selvolio.life.ui.kefu.activity.ChatActivity;
import com.selvolio.life.util.badge.BadgeView2;
import com.selvolio.life.util.delay.SubstepDelayedLoad;
import com.selvolio.life.util.image.ImageLoaderManager;
import com.selvolio.life.util.loading.PromptDialog;
import com.selvolio.life.util.window.WindowUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ProdActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout llTitleMenu;
    private TextView toolbarTitle;
    private FrameLayout ll_search;
    private ImageView iv_right_img;
    private BannerView mBanner;
    private TextView tv_name;
    private TextView tv_desc;
    private TextView tv_price;
    private TextView tv_style;
    private WebView mWebView;
    private ImageView tv_call;
    private ImageView tv_collect;
    private BadgeView2 tv_cart;
    private Button btn_addcart;
    private ProdInfo prodInfo;
    /**
     * Banner pages built from the comma-separated imgs string, typed as Object for
     * BaseObjectPagerAdapter.
     */
    private List<Object> bimgs;
    /**
     * Read from the prod_id extra; when it is null, loading stops before any request.
     */
    private Long prodId;
    /**
     * SKU sent by addCart; the popup sets it to the first SKU on opening and item taps change it.
     */
    private Long skuId;
    private IntentFilter filter;
    /**
     * Favorite state mirrored by the collect icon; set from the server query and flipped after
     * each toggle response.
     */
    private boolean isCollect = false;
    /**
     * Parsed from skuList; showPopWindow reads index 0, so this must be loaded and non-empty
     * before the popup can open.
     */
    private List<SkuInfo> skuInfos;

    /**
     * Becomes true the first time the popup opens; until then checkCart opens the popup instead of
     * adding to the cart.
     */
    private Boolean isClick = false;

    /**
     * Runs the staged startup steps; onDestroy clears its pending runnables.
     */
    private SubstepDelayedLoad delayedLoad = new SubstepDelayedLoad();
    private PromptDialog promptDialog;
    private int goodCount;



    /**
     * Refreshes the badge from AppConfig whenever the add-cart action arrives, including the
     * broadcast this activity sends itself; a count of zero or less leaves the badge as it was.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            goodCount = AppConfig.INSTANCE.getGoodCount();
            if (goodCount > 0) {
                tv_cart.setBadgeNum(goodCount);
                tv_cart.redraw();
            }
        }
    };

    @Override
    public int getContentView() {
        return R.layout.activity_prod;
    }

    @Override
    public void initView() {
        findViews();
    }

    /**
     * Besides binding views, this registers the receiver, so the unregister in onDestroy relies on
     * findViews having run.
     */
    private void findViews() {
        llTitleMenu =  findViewById(R.id.ll_title_menu);
        toolbarTitle= findViewById(R.id.toolbar_title);
        ll_search =  findViewById(R.id.ll_search);
        iv_right_img = findViewById(R.id.iv_right_img);

        mBanner = findViewById(R.id.bv_image);
        tv_name = findViewById(R.id.tv_name);
        tv_desc = findViewById(R.id.tv_desc);
        tv_price = findViewById(R.id.tv_price);
        tv_style = findViewById(R.id.tv_style);
        mWebView = findViewById(R.id.webView);
        tv_call = findViewById(R.id.tv_call);
        tv_collect = findViewById(R.id.tv_collect);
        tv_cart = findViewById(R.id.tv_cart);
        btn_addcart = findViewById(R.id.btn_addcart);

        ll_search.setVisibility(View.VISIBLE);
        toolbarTitle.setText("商品详情");
        // Must match the action string that addCart broadcasts, or the badge refresh never fires.
        filter = new IntentFilter("addCart.broadcast.action");
        registerReceiver(broadcastReceiver, filter);
        promptDialog = new PromptDialog(this);

    }

    /**
     * Chains three steps, each behind its own delay of 100, 200 and 100 ms: load the product, set
     * the badge, then query favorite state. isCollection comes last because it sends prodId, which
     * initIntentData sets.
     */
    private void delayed() {
        delayedLoad.delayed(100)
                .run(new Runnable() {
                    @Override
                    public void run() {
                        initIntentData();
                    }
                })
                .delayed(200)
                .run(new Runnable() {
                    @Override
                    public void run() {
                        initBadge();
                    }
                })
                .delayed(100)
                .run(new Runnable() {
                    @Override
                    public void run() {
                        isCollection();
                    }
                })
                .start();
    }

    /**
     * Returns quietly on a missing intent or extra; otherwise it shows the loading dialog, which
     * both getSku callbacks dismiss.
     */
    public void initIntentData() {
        Intent intent = getIntent();
        if(null == intent){
            return;
        }
        // The extra must be a Long, since the cast throws ClassCastException for any other type.
        prodId = (Long)(intent.getSerializableExtra("prod_id"));

        if(null == prodId){
            return;
        }
        promptDialog.showLoading("详情加载中");
        this.getSku();
    }

    @Override
    public void initListener() {
        llTitleMenu.setOnClickListener((v)->{finish();});
        tv_style.setOnClickListener(this);
        btn_addcart.setOnClickListener(this);
        tv_collect.setOnClickListener(this);
        iv_right_img.setOnClickListener(this);
        tv_cart.setOnClickListener(this);
        tv_call.setOnClickListener(this);
    }

    @Override
    public void initData() {
        delayed();
    }

    /**
     * Parses the body with Boolean.parseBoolean, so only "true" in any letter case marks a
     * favorite. Errors are only logged and the icon keeps its current drawable.
     */
    private void isCollection() {
        YjReqUtils.getDatasByProdIdAndHeader(HttpConstant.BASE_URL_COLLECT_PROD, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("获取商品是否收藏失败~"+e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                // Icon updates are posted through runOnUiThread so they run on the main thread
                // whichever thread delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isCollect = Boolean.parseBoolean(response);
                        if (isCollect) {
                            tv_collect.setImageResource(R.drawable.prod_col_red);
                        } else {
                            tv_collect.setImageResource(R.drawable.prod_col);
                        }
                    }
                });
            }
        }, prodId);
    }


    /**
     * 通过id获取商品信息
     */

    private void getSku() {
        // Only a code of "200" passes obj on to parseData; any other code just dismisses the
        // dialog and leaves the page unfilled. An error shows a toast and dismisses the dialog.
        YjReqUtils.getDatasByProdId(HttpConstant.BASE_URL_SKU, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast("获取颜色分类失败");
                        promptDialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(String response, int id) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonBody = JSON.parseObject(response);
                        String code = jsonBody.getString("code");
                        if("200".equals(code)){
                            String obj = jsonBody.getString("obj");
                            parseData(obj);
                        }
                        promptDialog.dismiss();
                    }
                });
            }
        }, prodId);
    }

    /**
     * 解析数据
     * @param str
     */
    private void parseData(String str){
        // Builds a fresh prodInfo, replacing any earlier one, and parses skuList into skuInfos
        // before rendering, so the popup and addCart see the latest data.
        JSONObject jsonBody = JSON.parseObject(str);
        prodInfo = new ProdInfo();
        prodInfo.setProdId(jsonBody.getLong("prodId"));
        prodInfo.setProdName(jsonBody.getString("prodName"));
        prodInfo.setPrice(jsonBody.getDouble("price"));
        prodInfo.setContent(jsonBody.getString("content"));
        prodInfo.setBrief(jsonBody.getString("brief"));
        prodInfo.setImgs(jsonBody.getString("imgs"));
        prodInfo.setPic(jsonBody.getString("pic"));

        String skuStr = jsonBody.getString("skuList");
        skuInfos = JSON.parseArray(skuStr, SkuInfo.class);

        setProdData(prodInfo);
    }

    /**
     * 设置内容
     * @param prodInfo
     */
    private void setProdData(ProdInfo prodInfo) {
        // Ignores its argument and renders from the prodInfo field that parseData has just set.
        setProdInfo();
    }


    /**
     * 页面内容
     */
    private void setProdInfo() {
        bimgs = new ArrayList<Object>();
        // Splitting on commas turns "a.jpg,b.jpg" into two banner pages; imgs must be non-null
        // here.
        String[] imgs = prodInfo.getImgs().split(",");
        for (int i = 0;i<imgs.length;i++){
            bimgs.add(imgs[i]);
        }
        mBanner.setHintGravity(2);

        // One-second page animation and two seconds between pages, with the indicator raised 10 dp
        // from the bottom.
        mBanner.setAnimationDuration(1000);

        mBanner.setPlayDelay(2000);

        mBanner.setHintPadding(0, 0, 0, SizeUtils.dp2px(10));

        mBanner.setAdapter(new BaseObjectPagerAdapter(ProdActivity.this, bimgs));

        tv_name.setText(prodInfo.getProdName());

        tv_desc.setText(prodInfo.getBrief());

        // The price is joined to the currency sign by string concatenation, so its text is
        // whatever the value's toString gives.
        tv_price.setText("￥" + prodInfo.getPrice());
        setWebViewData(prodInfo.getContent());
    }

    private void setWebViewData(String htmlDataString) {
        // Does nothing for null content, leaving the WebView blank.
        if (htmlDataString != null) {

            // JavaScript is turned on so the appended image-sizing script can run; file access is
            // turned off and the layout fits one column to the screen width.
            WebSettings mWebSettings = mWebView.getSettings();
            mWebSettings.setJavaScriptEnabled(true);
            mWebSettings.setAllowFileAccess(false);
            mWebSettings.setAllowFileAccessFromFileURLs(false);
            mWebSettings.setAllowUniversalAccessFromFileURLs(false);
            mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            mWebSettings.setDisplayZoomControls(false);
            mWebSettings.setUseWideViewPort(true);
            mWebSettings.setLoadWithOverviewMode(true);
            // 页面的图片根据页面大小自适应
            mWebView.loadDataWithBaseURL(null, htmlDataString + "<script type=\"text/javascript\">var imgs = document.getElementsByTagName('img');" +
                    "for(var i = 0; i<imgs.length; i++){" +
                    "imgs[i].style.width = '100%';imgs[i].style.height = 'auto';}" +
                    "</script>", "text/html", "utf-8", null);
            // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
            // handing it to another app.
            mWebView.setWebViewClient(new WebViewClient());
            mWebView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onProgressChanged(WebView view,
                                              int progress) {
                    super.onProgressChanged(view, progress);
                }

            });
        }
    }

    /**
     * Only logged-in users get a badge, showing AppConfig's stored cart count.
     */
    private void initBadge() {
        if(AppConfig.INSTANCE.isLogin()){
            tv_cart.setBadgeNum(AppConfig.INSTANCE.getGoodCount());
            tv_cart.redraw();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_style){
            showPopWindow();
        }else if (id == R.id.btn_addcart){
            if(AppConfig.INSTANCE.isLogin()){
                // checkCart checks the login again and opens the SKU popup on the first tap
                // instead of adding.
                if(checkCart()){
                    addCart();
                }
            }else{
                ToastUtils.showToast("请到个人中心先登录");
            }
        }else if (id == R.id.tv_collect){
            if(AppConfig.INSTANCE.isLogin()){
                addOrCannelCollection();
            }else{
                ToastUtils.showToast("请到个人中心先登录");
            }
        }else if (id == R.id.iv_right_img){
            shareProd();
        }else if (id == R.id.tv_cart){
            if(AppConfig.INSTANCE.isLogin()){
                toCart();
            }else{
                ToastUtils.showToast("请到个人中心先登录");
            }
        }else if (id == R.id.tv_call){
            if(AppConfig.INSTANCE.isLogin()){
                this.startActivity(ChatActivity.class);
            }else{
                ToastUtils.showToast("请到个人中心先登录");
            }
        }
    }

    private void shareProd() {
        return;
    }

    private void toCart() {
        this.startActivity(CartActivity.class);
    }

    /**
     * Toggles on the server, then flips the icon, the toast and isCollect locally for any response
     * without reading the body; it uses prodInfo's id, so the product must already be loaded.
     */
    private void addOrCannelCollection() {
        YjReqUtils.postDatasByProdId(HttpConstant.BASE_URL_CHGCOL_PROD,
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast("收藏失败");
                            }
                        });
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isCollect) {
                                    tv_collect.setImageResource(R.drawable.prod_col);
                                    ToastUtils.showToast("取消收藏");
                                } else {
                                    tv_collect.setImageResource(R.drawable.prod_col_red);
                                    ToastUtils.showToast("收藏成功");
                                }
                                isCollect = !isCollect;
                            }
                        });
                    }
                }, prodInfo.getProdId());

    }

    /**
     * 检查数据
     */
    private boolean checkCart(){
        if(!AppConfig.INSTANCE.isLogin()){
            ToastUtils.showToast("请先到个人中心登录~");
            return false;
        }else if(!isClick){
            showPopWindow();
            return false;
        }
        return true;
    }

    /**
     * 添加到购物车
     */
    private void addCart() {
        // Sends the product id, the chosen skuId and the quantity held in prodInfo.
        YjReqUtils.addCart(HttpConstant.BASE_URL_ADD_CART, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast("加入购物车失败~"+e.getMessage());
                    }
                });

            }

            @Override
            public void onResponse(String response, int id) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The stock-shortage reply is matched on the exact body text; any other
                        // body counts as success.
                        if("库存不足".equals(response)){
                            ToastUtils.showToast("库存不足");
                        }else{
                            // Adds the chosen quantity to the stored count, for example 3 stored
                            // plus 2 chosen gives a badge of 5, and saves it before broadcasting
                            // so the receiver reads the same number.
                            goodCount = AppConfig.INSTANCE.getGoodCount() + prodInfo.getNumber();
                            tv_cart.setBadgeNum(goodCount);
                            tv_cart.redraw();
                            AppConfig.INSTANCE.setGoodCount(goodCount);
                            Intent intent = new Intent("addCart.broadcast.action");
                            sendBroadcast(intent);//发送广播
                            ToastUtils.showToast("添加购物车成功~");
                        }
                    }
                });
            }
        }, prodInfo.getProdId(), skuId, prodInfo.getNumber());
    }


    /**
     * Pauses banner autoplay while the page is hidden; the null check covers the banner after
     * onDestroy has cleared it.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(null != mBanner){
            mBanner.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears mBanner so the pause and resume checks skip it, then releases the WebView,
        // unregisters the receiver and drops pending delayed steps so none runs on a destroyed
        // activity.
        mBanner = null;
        if(null != mWebView){
            mWebView.destroy();
        }
        unregisterReceiver(broadcastReceiver);
        delayedLoad.clearAllRunable();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(null != mBanner){
            mBanner.resume();
        }
    }


    /**
     * Each call builds a new popup and resets it to the first SKU at quantity 1, overwriting
     * skuId, the style row and the page price no matter what was chosen before. The window is
     * dimmed to half alpha while the popup is open, and cancel, confirm and dismissal restore full
     * alpha.
     */
    private void showPopWindow(){
        isClick = true;
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popupwindow_add_product, null);
        final PopupWindow window = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        //改变背景颜色透明度
        WindowUtils.setBackgroundAlpha(ProdActivity.this, 0.5f);

        // 添加弹出和消失动画
        window.setAnimationStyle(R.style.popwindow_anim_style);

        final ImageView iv_goodinfo_photo = popupView.findViewById(R.id.iv_goodinfo_photo);//图片
        final ImageView ivCancel = popupView.findViewById(R.id.image_cancel);//取消
        final TextView tv_goodinfo_name = popupView.findViewById(R.id.tv_goodinfo_name);//名称：分类一
        final TextView tv_goodinfo_price = popupView.findViewById(R.id.tv_goodinfo_price);//价格
        final TextView tv_goodinfo_num = popupView.findViewById(R.id.tv_goodinfo_num);//数量
        final TextView tv_goodinfo_stock = popupView.findViewById(R.id.tv_goodinfo_stock);//库存
        final NumberAddSubView nasGoodinfoNum = popupView.findViewById(R.id.nas_goodinfo_num);//+ - 键
        final Button button = popupView.findViewById(R.id.bt_goodinfo_confim);//确定按钮

        //分类
        final RecyclerView rvCategory = popupView.findViewById(R.id.rv_catetory);
        skuId = skuInfos.get(0).getSkuId();
        tv_style.setText(skuInfos.get(0).getProperties()+ "  1个");
        tv_price.setText("￥"+ skuInfos.get(0).getPrice());
        ImageLoaderManager.loadImage(ProdActivity.this, skuInfos.get(0).getPic(), iv_goodinfo_photo);
        tv_goodinfo_name.setText(skuInfos.get(0).getProperties());
        tv_goodinfo_price.setText("￥"+ skuInfos.get(0).getPrice());
        tv_goodinfo_num.setText("1个");
        tv_goodinfo_stock.setText("库存"+skuInfos.get(0).getStocks());

        rvCategory.setLayoutManager(new GridLayoutManager(ProdActivity.this, 2));
        //设置适配器
        SkuAdapter adapter = new SkuAdapter(skuInfos,this);
        rvCategory.setAdapter(adapter);
        // A SKU tap updates only the popup views and skuId; the page's style and price rows change
        // only on confirm.
        adapter.setOnRecyclerItemClickListener(new SkuAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onRecyclerItemClick(int position) {
                ImageLoaderManager.loadImage(ProdActivity.this, skuInfos.get(position).getPic(), iv_goodinfo_photo);
                tv_goodinfo_name.setText(skuInfos.get(position).getProperties());
                tv_goodinfo_price.setText("￥"+skuInfos.get(position).getPrice());
                tv_goodinfo_stock.setText("库存"+skuInfos.get(position).getStocks());
                skuId = skuInfos.get(position).getSkuId();
            }
        });


        //数量
        nasGoodinfoNum.setMaxValue(8);
        // The stepper starts at 1 and is capped at 8, and prodInfo's number starts with it.
        nasGoodinfoNum.setValue(1);
        prodInfo.setNumber(1);
        // Both directions copy the new count into the popup label and into prodInfo, where addCart
        // reads it.
        nasGoodinfoNum.setOnNumberChangeListener(new NumberAddSubView.OnNumberChangeListener() {
            @Override
            public void addNumber(View view, int changeNum) {
                tv_goodinfo_num.setText(changeNum+"个");
                prodInfo.setNumber(changeNum);
            }

            @Override
            public void subNumber(View view, int changeNum) {
                tv_goodinfo_num.setText(changeNum+"个");
                prodInfo.setNumber(changeNum);
            }
        });

        //取消
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //改变背景颜色透明度
                WindowUtils.setBackgroundAlpha(ProdActivity.this, 1.0f);
                window.dismiss();
            }
        });
        //确定
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the popup's chosen name and quantity label, joined by two spaces, and its
                // price onto the page before adding.
                tv_style.setText(tv_goodinfo_name.getText()+"  "+tv_goodinfo_num.getText());
                tv_price.setText(tv_goodinfo_price.getText());
                //改变背景颜色透明度
                WindowUtils.setBackgroundAlpha(ProdActivity.this, 1.0f);
                window.dismiss();

                // Confirm adds straight away and skips checkCart, because opening the popup has
                // already set isClick.
                addCart();
            }
        });

        // Restores full alpha on any dismissal, including ones that do not come from the two
        // buttons.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //改变背景颜色透明度
                WindowUtils.setBackgroundAlpha(ProdActivity.this, 1.0f);
                window.dismiss();
            }
        });
        // Slides the popup in at the bottom of the page root with no offset.
        window.showAtLocation((View) findViewById(R.id.ll_goods_root), Gravity.BOTTOM,0,0);
    }

}

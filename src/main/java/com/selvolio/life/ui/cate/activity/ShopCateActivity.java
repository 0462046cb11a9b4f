/*
 * Shows one brand's products grouped by category: categories on the left and the chosen category's
 * products for that brand on the right, each pane backed by a list shared with its adapter.
 * initData reads the brand id from the intent, sets the title for it, and runs a timed chain that
 * loads the categories and then the first category's products. getCate opens the loading dialog
 * and fills the left list. getProd sends the category id together with brandId, replaces the right
 * list and closes the dialog. Tapping a category reloads the right pane; tapping a product opens
 * its detail screen.
 */
package com.selvolio.life.ui.cate.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.selvolio.life.base.constant.HttpConstant;
import com.selvolio.life.R;
import com.selvolio.life.base.activity.BaseActivity;
import com.selvolio.life.base.bean.LoveInfo;
import com.selvolio.life.base.bean.ProdInfo;
import com.selvolio.life.base.http.YjReqUtils;
import com.selvolio.life.ui.cate.adapter.LeftAdapter;
import com.selvolio.life.ui.cate.adapter.RightAdapter;
import com.selvolio.life.ui.prod.ProdActivity;
import com.selvolio.life.util.delay.SubstepDelayedLoad;
import com.selvolio.life.util.loading.PromptDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 品牌商户
 */
public class ShopCateActivity extends BaseActivity {
    private LeftAdapter leftAdapter;
    private RightAdapter rightAdapter;
    private TextView toolbarTitle;
    private RecyclerView rv_left;
    private RecyclerView rv_right;
    private List<LoveInfo> loveInfoList;
    private List<ProdInfo> prodInfoList;
    private FrameLayout llTitleMenu;
    private ImageView iv_empty;
    /**
     * Sent with every product request alongside the category id. It is read from the intent once,
     * in initIntent, and no other code changes it.
     */
    private int brandId = 0;
    private PromptDialog promptDialog;
    private SubstepDelayedLoad delayedLoad = new SubstepDelayedLoad();
    /**
     * Set by step two once it has requested products, so step three does not request them a second
     * time.
     */
    private boolean ok = false;
    /**
     * Set when the third step found no categories yet, so the category answer requests the
     * products itself when it comes.
     */
    private boolean late = false;

    @Override
    public void initView() {
        llTitleMenu = findViewById(R.id.ll_title_menu);
        toolbarTitle = findViewById(R.id.toolbar_title);

        rv_left = findViewById(R.id.rv_left);
        rv_right = findViewById(R.id.rv_right);
        iv_empty = findViewById(R.id.iv_empty);
        initRecyclerView();
    }

    /**
     * The lists are created here and handed to the adapters, so later addAll and clear calls on
     * these fields change what the adapters show.
     */
    private void initRecyclerView() {
        // 创建数据
        loveInfoList = new ArrayList<>();
        prodInfoList = new ArrayList<>();
        // 实例化适配器
        leftAdapter = new LeftAdapter(loveInfoList, this);
        rightAdapter = new RightAdapter(prodInfoList, this);
        // 创建帮助类
        LinearLayoutManager leftLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        LinearLayoutManager rightLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        // 设置帮助类
        rv_left.setLayoutManager(leftLayoutManager);
        rv_right.setLayoutManager(rightLayoutManager);
        // 设置适配器
        rv_left.setAdapter(leftAdapter);
        rv_right.setAdapter(rightAdapter);
    }

    @Override
    public void initListener() {
        llTitleMenu.setOnClickListener(view -> finish());
        // A category tap loads that category's products for the same brand and moves the
        // highlight. The index must be inside loveInfoList.
        leftAdapter.setOnItemClickListener(new LeftAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                getProd(position);
                leftAdapter.changeSelected(position);
            }
        });
        rightAdapter.setOnItemClickListener(new RightAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Only the product id goes to the detail screen, under the key prod_id, through
                // the base class's startActivity overload.
                Bundle bundle = new Bundle();
                bundle.putSerializable("prod_id", prodInfoList.get(position).getProdId());
                startActivity(ProdActivity.class, bundle);
            }
        });

    }

    @Override
    public void initData() {
        promptDialog = new PromptDialog(this);
        initIntent();
        delay();
    }

    /**
     * The brand_id extra must be present as an Integer, because the cast unboxes it into an int.
     * Ids 1, 2 and 3 each set their own shop title. Any other id leaves the title as it was, but
     * it is still sent with product requests. toolbarTitle comes from initView, which must have
     * run first.
     */
    private void initIntent() {
        brandId = (Integer) getIntent().getSerializableExtra("brand_id");
        switch (brandId) {
            case 1:
                toolbarTitle.setText("云起商铺");
                break;
            case 2:
                toolbarTitle.setText("小米商铺");
                break;
            case 3:
                toolbarTitle.setText("云米商铺");
                break;
        }


    }

    /**
     * Categories arrive asynchronously, so products wait. Step two requests the first category
     * only if categories are present, and step three requests it only if step two did not and
     * categories are present; otherwise the category answer requests it when it comes.
     */
    private void delay() {
        delayedLoad.delayed(100)
                .run(new Runnable() {
                    @Override
                    public void run() {
                        getCate();
                    }
                }).delayed(100)
                .run(new Runnable() {
                    @Override
                    public void run() {
                        // The first load always uses category index 0, because the intent carries
                        // no starting category for this screen.
                        if (loveInfoList.size() > 0) {
                            getProd(0);
                            ok = true;
                        }
                    }
                }).delayed(300)
                .run(new Runnable() {
                    @Override
                    public void run() {
                        // Example: if categories arrive between step two and this step, ok is
                        // false and the list is filled, so category 0 is requested here. If they
                        // arrive later, late is set instead.
                        if (!ok && loveInfoList.size() > 0) {
                            getProd(0);
                        } else if (!ok) {
                            late = true;
                        }
                    }
                })
                .start();
    }

    /**
     * Sends the category id at position and brandId to BRAND_CATE_URL, so position must be below
     * the number of loaded categories. The answer is parsed as a bare JSON array of products.
     */
    private void getProd(int position) {
        YjReqUtils.brandData(HttpConstant.BRAND_CATE_URL, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure the right list keeps its earlier products; only the dialog closes and
                // the empty image appears.
                promptDialog.dismiss();
                iv_empty.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(String response, int id) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing first makes each answer replace the previous category's
                        // products instead of adding to them.
                        prodInfoList.clear();
                        List<ProdInfo> dataList = JSON.parseArray(response, ProdInfo.class);
                        if (dataList.size() > 0) {
                            iv_empty.setVisibility(View.GONE);
                            prodInfoList.addAll(dataList);
                            rightAdapter.notifyDataSetChanged();
                        } else {
                            iv_empty.setVisibility(View.VISIBLE);
                        }
                        // Closes the dialog getCate opened.
                        promptDialog.dismiss();
                    }
                });
            }
        }, loveInfoList.get(position).getCategoryId(), brandId);
    }

    /**
     * The loading dialog opened here stays open on success, and the product answer closes it. The
     * failure branches close it themselves.
     */
    private void getCate() {
        // 获取商品分类
        promptDialog.showLoading("加载中...");
        YjReqUtils.getData(HttpConstant.TITLE_CATE_URL, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed category load closes the loading dialog and shows the empty view.
                LogUtils.e("获取分类失败~" + e.getMessage());
                promptDialog.dismiss();
                iv_empty.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jsonObject = JSON.parseObject(response);
                String code = jsonObject.getString("code");
                // Only the code "200" counts as success; the categories are then parsed from the
                // obj field.
                if ("200".equals(code)) {
                    String obj = jsonObject.getString("obj");
                    List<LoveInfo> dataList = JSON.parseArray(obj, LoveInfo.class);
                    // Categories are appended, not replaced. getCate runs once from delay, so the
                    // list starts empty.
                    loveInfoList.addAll(dataList);
                    leftAdapter.notifyDataSetChanged();
                    if (late) {
                        getProd(0);
                    }
                } else {
                    promptDialog.dismiss();
                    iv_empty.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    @Override
    public int getContentView() {
        return R.layout.activity_shop_cate;
    }
}

/*
 * Shows a two-pane product catalogue: categories on the left and the products of the selected
 * category on the right, each pane backed by a list shared with its adapter. initView creates the
 * views and adapters. initData reads the starting category index from the intent and runs a timed
 * chain that loads the categories and then the products at that index. getCate opens the loading
 * dialog and fills the left list, and getProd replaces the right list with one category's products
 * and closes the dialog. Tapping a category reloads the right pane; tapping a product opens its
 * detail screen.
 */
package com.selvolio.life.ui.cate.activity;

import android.os.Bundle;
import android.text.TextUtils;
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
 * 商品分类
 */
public class CategoryActivity extends BaseActivity {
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
     * Index of the category loaded first. Only the intent sets it; later taps pass their own index
     * to getProd and leave this field unchanged.
     */
    private int position = 0;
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
        toolbarTitle.setText("商品分类");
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
        // A category tap loads that category's products and moves the highlight. The tapped index
        // must be inside loveInfoList, because getProd reads the category id from it.
        leftAdapter.setOnItemClickListener(new LeftAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                getProd(pos);
                leftAdapter.changeSelected(pos);
            }
        });
        rightAdapter.setOnItemClickListener(new RightAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                // Only the product id goes to the detail screen, under the key prod_id, through
                // the base class's startActivity overload.
                Bundle bundle = new Bundle();
                bundle.putSerializable("prod_id", prodInfoList.get(pos).getProdId());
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
     * The extra is read as a String holding a decimal number; for example "2" selects the third
     * category. A missing or empty extra keeps index 0, and any text that is not an integer makes
     * Integer.parseInt throw. changeSelected needs leftAdapter, which initView creates.
     */
    private void initIntent() {
        String pos = (String) getIntent().getSerializableExtra("position");
        if (!TextUtils.isEmpty(pos)) {
            position = Integer.parseInt(pos);
            leftAdapter.changeSelected(position);
        }
    }

    /**
     * Categories arrive asynchronously, so products wait. Step two requests them only if
     * categories are already present, and step three requests them only if step two did not and
     * categories are present; otherwise the category answer requests them when it comes.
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
                        if (loveInfoList.size() > 0) {
                            getProd(position);
                            ok = true;
                        }
                    }
                }).delayed(300)
                .run(new Runnable() {
                    @Override
                    public void run() {
                        // Example: if categories arrive after step two but before this step, ok is
                        // still false and the list is filled, so products are requested here. If
                        // they arrive only after this step, late is set instead.
                        if (!ok && loveInfoList.size() > 0) {
                            getProd(position);
                        } else if (!ok) {
                            late = true;
                        }
                    }
                })
                .start();
    }

    /**
     * The category id is read from loveInfoList at the given index, so the index must be below the
     * number of loaded categories. The product answer is parsed as a bare JSON array, unlike the
     * category answer with its code and obj fields.
     */
    private void getProd(int position) {
        YjReqUtils.cateData(HttpConstant.PROD_CATE_URL, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure the right list keeps what it held before; only the dialog closes and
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
        }, loveInfoList.get(position).getCategoryId());
    }

    /**
     * The loading dialog opened here stays open on success, and the product answer closes it. The
     * failure branches below close it themselves.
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
                    // Categories are appended, not replaced. delay calls getCate once, so the list
                    // starts empty.
                    loveInfoList.addAll(dataList);
                    leftAdapter.notifyDataSetChanged();
                    if (late) {
                        getProd(position);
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
        return R.layout.activity_category;
    }
}

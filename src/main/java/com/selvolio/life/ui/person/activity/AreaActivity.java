/*
 * Shows the signed-in user's delivery addresses in a list and lets them add one, edit one, mark
 * one as default, or pick one to return to the calling screen. initData creates the loading dialog
 * and reads the optional "path" extra. onResume then calls getUserAddr, which uses that dialog, so
 * initData must have run before the first resume. getUserAddr fetches the list from the server and
 * builds a fresh adapter. The adapter's row callbacks read userAddrs by position and start the
 * edit screen or the default-address request.
 */
package com.selvolio.life.ui.person.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pedaily.yc.ycdialoglib.toast.ToastUtils;
import com.selvolio.life.base.constant.HttpConstant;
import com.selvolio.life.R;
import com.selvolio.life.base.activity.BaseActivity;
import com.selvolio.life.base.bean.UserAddr;
import com.selvolio.life.base.http.YjReqUtils;
import com.selvolio.life.ui.person.adapter.MyAreaAdapter;
import com.selvolio.life.util.click.OnClickUtil;
import com.selvolio.life.util.loading.PromptDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 *
 * 收货地址
 */
public class AreaActivity extends BaseActivity {

    FrameLayout llTitleMenu;
    TextView toolbarTitle;
    FrameLayout ll_search;
    ImageView iv_right_img;

    ListView lv_area;
    TextView tv_empty;
    MyAreaAdapter adapter;
    PromptDialog promptDialog;
    List<UserAddr> userAddrs;
    /**
     * When non-empty, tapping a row returns that address's id to the caller and closes the screen;
     * when empty, tapping a row does nothing.
     */
    String path="";

    @Override
    public void initView() {
        llTitleMenu=findViewById(R.id.ll_title_menu);
        toolbarTitle=findViewById(R.id.toolbar_title);
        toolbarTitle.setText("收货地址");
        ll_search=findViewById(R.id.ll_search);
        ll_search.setVisibility(View.VISIBLE);
        iv_right_img=findViewById(R.id.iv_right_img);
        iv_right_img.setBackgroundResource(R.drawable.ins);

        lv_area=findViewById(R.id.lv_area);
        tv_empty=findViewById(R.id.tv_empty);
    }

    @Override
    public void initListener() {
        llTitleMenu.setOnClickListener(view->{
            finish();
        });
        iv_right_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns early on a repeated tap that OnClickUtil reports as too fast, so the add
                // screen is not started twice.
                if(OnClickUtil.isTooFast()){
                    return;
                }
                startActivity(InsAreaActivity.class);
            }
        });
    }

    @Override
    public void initData() {
        promptDialog=new PromptDialog(this);
        // Without a "path" extra this is null, which TextUtils.isEmpty treats the same as an empty
        // string, so rows are not selectable.
        path=(String) getIntent().getSerializableExtra("path");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in initData means that coming back from the add or edit screen
        // reloads the list with the server's current addresses.
        getUserAddr();
    }

    private void getUserAddr() {
        promptDialog.showLoading("加载中...");
        YjReqUtils.getDataByHeader(HttpConstant.BASE_URL_USERADDR, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        promptDialog.dismiss();
                        ToastUtils.showToast("获取用户地址异常！");
                    }
                });

            }

            @Override
            public void onResponse(String s, int i) {
                // userAddrs is replaced on every load, and each callback below reads it by
                // position, so a tapped position always indexes the list that is currently shown.
                userAddrs= JSON.parseArray(s,UserAddr.class);
                if(userAddrs.size()>0){
                    // A new adapter is built on each non-empty load instead of the old one being
                    // refilled.
                    adapter=new MyAreaAdapter(AreaActivity.this,R.layout.layout_area,userAddrs);
                    lv_area.setAdapter(adapter);
                   adapter.setOnItemClickListener(new MyAreaAdapter.onAreaClickListener() {
                       @Override
                       public void onClick(int position) {
                           // For example, when opened with a path extra, tapping row 2 puts row
                           // 2's addrId under "addressId" with RESULT_OK and finishes.
                           if(!TextUtils.isEmpty(path)){
                               Intent intent=new Intent();
                               intent.putExtra("addressId",userAddrs.get(position).getAddrId());
                               setResult(Activity.RESULT_OK,intent);
                               finish();
                           }
                       }

                       @Override
                       public void onEdit(int position) {
                           if(OnClickUtil.isTooFast()){
                               return;
                           }
                           Bundle bundle=new Bundle();
                           // The whole UserAddr goes to the edit screen as the "addr" extra, so
                           // that screen starts from the row's current values.
                           bundle.putSerializable("addr",userAddrs.get(position));
                           startActivity(EditAreaActivity.class,bundle);
                       }

                       @Override
                       public void onDefault(UserAddr addr, int position) {
                           // The tapped row's addrId is sent to the default-address endpoint. The
                           // list is not reloaded afterwards.
                           YjReqUtils.addr(HttpConstant.BASE_URL_DEFAULTADDR,new StringCallback(){
                               @Override
                               public void onError(Call call, Exception e, int i) {
                                   runOnUiThread(new Runnable() {
                                       @Override
                                       public void run() {
                                           ToastUtils.showToast("修改默认地址失败！");
                                       }
                                   });
                               }

                               @Override
                               public void onResponse(String s, int i) {
                                   runOnUiThread(new Runnable() {
                                       @Override
                                       public void run() {
                                           // Only after the server answers does adapter.change
                                           // receive the new default's position. On error the rows
                                           // stay as they were and a failure toast is shown.
                                           adapter.change(position);
                                           ToastUtils.showToast("设置成功！");
                                       }
                                   });

                               }
                           },addr.getAddrId());
                       }
                   });

                   // The loading dialog is dismissed in both branches here and in onError, closing
                   // it whether the load succeeds, returns nothing or fails.
                   promptDialog.dismiss();
                }
                else {
                   // With no addresses, the old rows go and tv_empty is shown in place of the list.
                   lv_area.setAdapter(null);
                   lv_area.setEmptyView(tv_empty);
                   promptDialog.dismiss();
                }
            }
        });
    }

    @Override
    public int getContentView() {
        // The layout handed to BaseActivity must contain every view id looked up in initView.
        return R.layout.activity_area;
    }
}

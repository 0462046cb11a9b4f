/*
 * Shows the delivery steps for one order. initView wires up the list and the loading dialog.
 * initData reads order_no from the intent, shows it and calls getDvyData, which sends the order
 * number to the delivery check and refills the list from the answer. dvyList is the one list
 * shared with DvyAdapter, so updates are made in it in place and followed by a notify.
 */
package com.selvolio.life.ui.dvy;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.pedaily.yc.ycdialoglib.toast.ToastUtils;
import com.selvolio.life.base.constant.HttpConstant;
import com.selvolio.life.R;
import com.selvolio.life.base.activity.BaseActivity;
import com.selvolio.life.base.bean.DeliveryInfoDto;
import com.selvolio.life.base.http.YjReqUtils;
import com.selvolio.life.util.loading.PromptDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 查看物流: the tracking steps of the parcel of the order passed in as "order_no". The delivery
 * check answers a JSON array of steps, newest first.
 */
public class DvyActivity extends BaseActivity {
    private FrameLayout llTitleMenu;
    private TextView toolbarTitle;
    private TextView tv_order_no;
    private RecyclerView rv_dvy;
    private TextView tv_empty;
    private PromptDialog promptDialog;
    private String order_no;
    /**
     * The same object is handed to DvyAdapter; assigning a new list here instead of clearing and
     * refilling would leave the adapter showing the old one.
     */
    private List<DeliveryInfoDto> dvyList = new ArrayList<>();
    private DvyAdapter adapter;

    @Override
    public int getContentView() {
        return R.layout.activity_dvy;
    }

    @Override
    public void initView() {
        llTitleMenu = findViewById(R.id.ll_title_menu);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("物流信息");
        tv_order_no = findViewById(R.id.tv_order_no);
        rv_dvy = findViewById(R.id.rv_dvy);
        tv_empty = findViewById(R.id.tv_empty);

        adapter = new DvyAdapter(dvyList);
        rv_dvy.setLayoutManager(new LinearLayoutManager(this));
        rv_dvy.setAdapter(adapter);
        promptDialog = new PromptDialog(this);
    }

    @Override
    public void initListener() {
        llTitleMenu.setOnClickListener(view -> {
            finish();
        });
    }

    @Override
    public void initData() {
        // The extra is cast to String, so an extra of any other type throws ClassCastException.
        order_no = (String) getIntent().getSerializableExtra("order_no");
        tv_order_no.setText("订单编号：" + order_no);
        getDvyData();
    }

    private void getDvyData() {
        promptDialog.showLoading("加载中...");
        YjReqUtils.order(HttpConstant.BASE_URL_CHECK_DVY, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The error path moves its view changes to the UI thread with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        promptDialog.dismiss();
                        tv_empty.setVisibility(View.VISIBLE);
                        ToastUtils.showToast("获取物流信息失败,请稍后重试~");
                    }
                });
            }

            @Override
            public void onResponse(String response, int id) {
                // Clearing first makes each answer replace the shown steps instead of adding to
                // them.
                dvyList.clear();
                dvyList.addAll(JSON.parseArray(response, DeliveryInfoDto.class));
                adapter.notifyDataSetChanged();
                // The empty text shows when the answer holds no steps, for example an empty array,
                // and hides as soon as at least one step arrives.
                tv_empty.setVisibility(dvyList.size() > 0 ? View.GONE : View.VISIBLE);
                promptDialog.dismiss();
            }
        }, order_no);
    }

    /**
     * Static, so it holds no reference to the activity; it reads the shared list each time it
     * binds.
     */
    private static class DvyAdapter extends RecyclerView.Adapter<DvyAdapter.ViewHolder> {
        private List<DeliveryInfoDto> data;

        DvyAdapter(List<DeliveryInfoDto> data) {
            this.data = data;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dvy, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            DeliveryInfoDto dto = data.get(position);
            holder.tv_context.setText(dto.getContext());
            holder.tv_location.setText(dto.getLocation());
            // Each row shows the step's text, its place and its time.
            holder.tv_time.setText(dto.getFtime());
        }

        @Override
        public int getItemCount() {
            // The list is never null here because the activity creates it when its field is
            // declared.
            return data.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tv_context;
            private TextView tv_location;
            private TextView tv_time;

            ViewHolder(View view) {
                super(view);
                tv_context = view.findViewById(R.id.tv_context);
                tv_location = view.findViewById(R.id.tv_location);
                tv_time = view.findViewById(R.id.tv_time);
            }
        }
    }
}

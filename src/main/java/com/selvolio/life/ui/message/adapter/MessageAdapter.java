/*
 * Binds Notify items into rows inflated from item_sys, each showing the title and the publish time
 * formatted as yyyy-MM-dd HH:mm:ss. A tap on a row's ll_sys_detail passes that row's Notify to the
 * listener set through setOnItemClick. That listener must be set before any row is tapped, because
 * it is called without a null check.
 */
package com.selvolio.life.ui.message.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvolio.life.R;
import com.selvolio.life.base.bean.Notify;

import java.text.SimpleDateFormat;

import org.calravio.ycrefreshviewlib.adapter.RecyclerArrayAdapter;
import org.calravio.ycrefreshviewlib.viewHolder.BaseViewHolder;

public class MessageAdapter extends RecyclerArrayAdapter<Notify> {
    private OnItemClick onItemClick;

    public MessageAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same holder, so all rows share the item_sys layout.
        return new MyViewHolder(parent);
    }


    private class MyViewHolder extends BaseViewHolder<Notify> {
        private LinearLayout ll_sys_detail;
        private TextView tv_title;
        private TextView tv_time;

        MyViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_sys);
            ll_sys_detail = getView(R.id.ll_sys_detail);
            tv_title = getView(R.id.tv_title);
            tv_time = getView(R.id.tv_time);
        }

        @Override
        public void setData(Notify data) {
            super.setData(data);
            tv_title.setText(data.getTitle());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = sdf.format(data.getPublishTime());
            tv_time.setText(time);

            // A new listener is attached on every bind so that it captures the Notify this
            // recycled row currently shows.
            ll_sys_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onItemClick is read when the click happens, so a listener set after the rows
                    // were bound still receives the tap.
                    onItemClick.click(data);
                }
            });

        }
    }

    public interface OnItemClick {
        void click(Notify msg);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }
}

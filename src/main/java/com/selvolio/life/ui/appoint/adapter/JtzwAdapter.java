/*
 * Binds each row of a RecyclerView list from a Jtzw item: its number, a two-state status label, a
 * fixed local picture and the type text. OnCreateViewHolder builds one holder per row, and setData
 * refills its four views whenever the row is bound.
 */
package com.selvolio.life.ui.appoint.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.life.R;
import com.selvolio.life.base.bean.Jtzw;
import com.selvolio.life.util.image.ImageLoaderManager;

import org.calravio.ycrefreshviewlib.adapter.RecyclerArrayAdapter;
import org.calravio.ycrefreshviewlib.viewHolder.BaseViewHolder;

public class JtzwAdapter extends RecyclerArrayAdapter<Jtzw> {

    public JtzwAdapter(Activity mContext) {
        super(mContext);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(parent);
    }

    private class MyViewHolder extends BaseViewHolder<Jtzw> {

        private TextView tv_order_no;
        private TextView tv_order_status;
        private ImageView iv_jtzw;
        private TextView tv_type;

        MyViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_me_jtzw);
            tv_order_no = getView(R.id.tv_order_no);
            tv_order_status = getView(R.id.tv_order_status);
            iv_jtzw = getView(R.id.iv_jtzw);
            tv_type = getView(R.id.tv_type);
        }

        @Override
        public void setData(Jtzw item) {
            super.setData(item);
            tv_order_no.setText(item.getJtNumber());

            // Only status 0 reads 预约中; any other value reads 预约成功 in green. Both branches set the
            // text and the color, so a recycled row never keeps an earlier color.
            if (item.getJtStatus() == 0) {
                tv_order_status.setText("预约中");
                tv_order_status.setTextColor(0xFF33B5E5);
            } else {
                tv_order_status.setText("预约成功");
                tv_order_status.setTextColor(Color.GREEN);
            }
            // The same drawable is loaded for every row, whatever the item holds.
            ImageLoaderManager.loadImageLocal(getContext(), R.drawable.jtzws, iv_jtzw);
            tv_type.setText(item.getJtType());
        }
    }
}

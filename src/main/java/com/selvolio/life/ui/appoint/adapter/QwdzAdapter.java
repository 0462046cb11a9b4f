/*
 * Binds each row of a RecyclerView list from a Qwdz item: its number, a two-state status label, a
 * brand picture chosen from three local drawables, the brand name and six figures, two of them
 * with unit suffixes. OnCreateViewHolder builds one holder per row, and that holder looks up its
 * ten views once. setData refills all ten every time the row is bound.
 */
package com.selvolio.life.ui.appoint.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvolio.life.R;
import com.selvolio.life.base.bean.Qwdz;
import com.selvolio.life.util.image.ImageLoaderManager;

import org.calravio.ycrefreshviewlib.adapter.RecyclerArrayAdapter;
import org.calravio.ycrefreshviewlib.viewHolder.BaseViewHolder;

public class QwdzAdapter extends RecyclerArrayAdapter<Qwdz> {

    public QwdzAdapter(Activity mContext) {
        super(mContext);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(parent);
    }

    private class MyViewHolder extends BaseViewHolder<Qwdz> {

        private TextView tv_order_no;
        private TextView tv_order_status;
        private ImageView iv_qwdz;
        private TextView tv_brand;
        private TextView tv_mbkgs;
        private TextView tv_jwo;
        private TextView tv_jc;
        private TextView tv_jt;
        private TextView tv_jw;
        private TextView tv_qwmj;

        MyViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_me_qwdz);
            tv_order_no = getView(R.id.tv_order_no);
            tv_order_status = getView(R.id.tv_order_status);
            iv_qwdz = getView(R.id.iv_qwdz);
            tv_brand = getView(R.id.tv_brand);
            tv_mbkgs = getView(R.id.tv_mbkgs);
            tv_jwo = getView(R.id.tv_jwo);
            tv_jc = getView(R.id.tv_jc);
            tv_jt = getView(R.id.tv_jt);
            tv_jw = getView(R.id.tv_jw);
            tv_qwmj = getView(R.id.tv_qwmj);
        }

        @Override
        public void setData(Qwdz item) {
            super.setData(item);
            tv_order_no.setText(item.getQwNumber());
            // Status 0 reads 预约中; any other value reads 预约成功 in green. Both branches set the text
            // and the color, so a recycled row does not keep an earlier color.
            if (item.getQwStatus() == 0) {
                tv_order_status.setText("预约中");
                tv_order_status.setTextColor(0xFF33B5E5);
            } else {
                tv_order_status.setText("预约成功");
                tv_order_status.setTextColor(Color.GREEN);
            }
            // The constant is compared first, so a null brand name skips the branches instead of
            // throwing. Matching is exact and case-sensitive. A name outside these three clears
            // the image, so a recycled row shows no earlier row's picture.
            if ("LifeSmart".equals(item.getBrandName())) {
                ImageLoaderManager.loadImageLocal(getContext(), R.drawable.lifesmart, iv_qwdz);
            } else if ("小米".equals(item.getBrandName())) {
                ImageLoaderManager.loadImageLocal(getContext(), R.drawable.xiaomi, iv_qwdz);
            } else if ("云米".equals(item.getBrandName())) {
                ImageLoaderManager.loadImageLocal(getContext(), R.drawable.yunmi, iv_qwdz);
            } else {
                Glide.with(getContext()).clear(iv_qwdz);
            }
            // The brand name is shown as received, including brands that have no picture.
            tv_brand.setText(item.getBrandName());
            // The count gets the suffix 个, so 3 reads 3个.
            tv_mbkgs.setText(item.getQwMbkgs() + "个");
            // Concatenating "" yields a String whatever the getter returns, so setText takes its
            // text overload. An int passed on its own would be taken as a resource id.
            tv_jwo.setText(item.getQwJwo() + "");
            tv_jc.setText(item.getQwJc() + "");
            tv_jt.setText(item.getQwJt() + "");
            tv_jw.setText(item.getQwJw() + "");
            // The area gets the suffix 平方, so 120 reads 120平方.
            tv_qwmj.setText(item.getQwMj() + "平方");
        }
    }
}

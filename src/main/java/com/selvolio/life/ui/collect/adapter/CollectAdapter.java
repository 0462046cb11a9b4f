/*
 * Binds saved products into a RecyclerArrayAdapter, one item_search_result row per ProdInfo
 * showing name, price and picture. CollectActivity adds and clears the items and reads them back
 * through getAllData.
 */
package com.selvolio.life.ui.collect.adapter;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.life.R;
import com.selvolio.life.base.bean.ProdInfo;
import com.selvolio.life.util.image.ImageLoaderManager;

import org.calravio.ycrefreshviewlib.adapter.RecyclerArrayAdapter;
import org.calravio.ycrefreshviewlib.viewHolder.BaseViewHolder;

public class CollectAdapter extends RecyclerArrayAdapter<ProdInfo> {

    public CollectAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new CollectAdapter.MyViewHolder(parent);
    }

    private class MyViewHolder extends BaseViewHolder<ProdInfo> {

        /**
         * These field initialisers run after super(parent, layout) returns, so the item layout is
         * already in place when the views are looked up.
         */
        TextView tv_name = getView(R.id.tv_name);
        TextView tv_price = getView(R.id.tv_price);
        ImageView iv_pic = getView(R.id.iv_pic);

        MyViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_search_result);
        }

        @Override
        public void setData(ProdInfo prodInfo) {
            super.setData(prodInfo);

            tv_name.setText(prodInfo.getProdName());
            // The price is shown after a ￥ sign in its plain string form.
            tv_price.setText("￥" + prodInfo.getPrice());
            ImageLoaderManager.loadImage(getContext(), prodInfo.getPic(), iv_pic);

        }
    }
}

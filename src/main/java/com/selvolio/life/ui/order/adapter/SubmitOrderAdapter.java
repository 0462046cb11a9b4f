/*
 * Lists the cart items being submitted as an order, showing picture, product name, SKU name, a ￥
 * price and an X-prefixed count for each ShopCartInfo. It holds the caller's list by reference and
 * binds each row by position, with no click handling.
 */
package com.selvolio.life.ui.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvolio.life.R;
import com.selvolio.life.base.bean.ShopCartInfo;
import com.selvolio.life.util.image.ImageLoaderManager;

import java.util.List;

public class SubmitOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context mContext;
    /**
     * Not copied: getItemCount reads this list's size live, so the caller must notify the adapter
     * after changing it.
     */
    private List<ShopCartInfo> shopCartItems;

    public SubmitOrderAdapter(Context mContext, List<ShopCartInfo> shopCartItems) {
        this.mContext = mContext;
        this.shopCartItems = shopCartItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so the row gets no parent layout params at inflation.
        return new ViewHolder(View.inflate(this.mContext, R.layout.item_submit_order,null));
    }

    /**
     * Every holder comes from onCreateViewHolder, which creates only ViewHolder, so the cast
     * always matches.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).setData(shopCartItems.get(position));
    }

    @Override
    public int getItemCount() {
        return shopCartItems.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_pic;
        private TextView tv_name;
        private TextView tv_brief;
        private TextView tv_price;
        private TextView tv_count;

        ViewHolder(View view) {
            super(view);
            iv_pic = view.findViewById(R.id.iv_pic);
            tv_name = view.findViewById(R.id.tv_name);
            tv_brief = view.findViewById(R.id.tv_brief);
            tv_price = view.findViewById(R.id.tv_price);
            tv_count = view.findViewById(R.id.tv_count);
        }

        /**
         * Fills every field on each bind, so a recycled row shows nothing from its previous item;
         * a count of 1 reads X1.
         */
        public void setData(ShopCartInfo shopCartInfo) {
            ImageLoaderManager.loadImage(mContext,shopCartInfo.getPic(),iv_pic);
            tv_name.setText(shopCartInfo.getProdName());
            tv_brief.setText(shopCartInfo.getSkuName());
            tv_price.setText("￥"+shopCartInfo.getPrice());
            tv_count.setText("X"+shopCartInfo.getProdCount());
        }
    }

}

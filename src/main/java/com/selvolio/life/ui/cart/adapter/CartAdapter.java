/*
 * Shows shopping-cart entries in a RecyclerView, one row per ShopCartInfo in the list given to the
 * constructor. onCreateViewHolder inflates a row and MyViewHolder looks up its child views once.
 * onBindViewHolder fills them from the entry at that position and wires the row tap and the
 * quantity control to the single OnItemClickListener. The adapter changes no entry itself; taps
 * and new quantities go to the listener with the row position and the entry.
 */
package com.selvolio.life.ui.cart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selvolio.life.R;
import com.selvolio.life.base.bean.ShopCartInfo;
import com.selvolio.life.ui.common.NumberAddSubView;
import com.selvolio.life.util.image.ImageLoaderManager;

import java.util.List;

/**
 * 购物车
 */
public class CartAdapter extends RecyclerView.Adapter<CartAdapter.MyViewHolder> {
    /**
     * 数据
     */
    private final List<ShopCartInfo> data;

    /**
     * Null until setOnItemClickListener is called. Every callback checks it when the event
     * happens, so a listener set after binding still receives events.
     */
    private OnItemClickListener onItemClickListener;
    private Context mContext;

    /**
     * The list is kept by reference, not copied, so the owner edits it and then calls a notify
     * method to refresh rows.
     */
    public CartAdapter(List<ShopCartInfo> data, Context context) {
        this.data = data;
        onItemClickListener = null;
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 创建视图
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_cart, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // 数据绑定
        final ShopCartInfo goodsBean = data.get(position);
        // Every view is set on every bind because holders are recycled; leaving one out would show
        // the previous entry's value.
        holder.cbGov.setChecked(goodsBean.isSelected());

        ImageLoaderManager.loadImage(mContext,goodsBean.getPic(),holder.ivGov);
        holder.tvDescGov.setText(goodsBean.getProdName());
        holder.tv_sku.setText(goodsBean.getSkuName());
        // The price is appended to the yen sign as it is, with no formatting.
        holder.tvPriceGov.setText("￥" + goodsBean.getPrice());

        // Each bind replaces the previous listener, so a recycled row reports its current entry.
        // getLayoutPosition is read at tap time.
        holder.ll_prod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(holder.getLayoutPosition(), goodsBean);
                }
            }
        });


        // 默认设置
        holder.numberAddSubView.setValue(goodsBean.getBasketCount());
        // 输入控件
        holder.numberAddSubView.setOnNumberChangeListener(new NumberAddSubView.OnNumberChangeListener() {
            // The control passes its new count. The adapter forwards it with the position and
            // entry and does not write it back into goodsBean.
            @Override
            public void addNumber(View view, int currentNumber) {
                if (onItemClickListener != null) {
                    onItemClickListener.onGoodsAdd(holder.getLayoutPosition(), currentNumber, goodsBean);
                }
            }

            @Override
            public void subNumber(View view, int currentNumber) {
                if (onItemClickListener != null) {
                    onItemClickListener.onGoodsSub(holder.getLayoutPosition(), currentNumber, goodsBean);
                }
            }

        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * 复选框
         */
        private CheckBox cbGov;
        /**
         * 产品图片
         */
        private ImageView ivGov;
        /**
         * 产品描述
         */
        private TextView tvDescGov;
        /**
         * 数字输入框
         */
        private NumberAddSubView numberAddSubView;
        /**
         * 产品价格
         */
        private TextView tvPriceGov;
        private TextView tv_sku;
        private LinearLayout ll_prod;

        /**
         * Finds each child once so that binding does not search the tree again. The ids must exist
         * in item_shop_cart, or the fields stay null.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            ll_prod = itemView.findViewById(R.id.ll_prod);
            cbGov = itemView.findViewById(R.id.cb_gov);
            ivGov = itemView.findViewById(R.id.iv_gov);
            tvDescGov = itemView.findViewById(R.id.tv_desc_gov);
            tv_sku = itemView.findViewById(R.id.tv_sku);
            tvPriceGov = itemView.findViewById(R.id.tv_price_gov);
            numberAddSubView = itemView.findViewById(R.id.ddSubView);
        }
    }

    /**
     * Implemented by the owner of the cart list. position is the layout position when the event
     * happens, and mCurrentNumbers is the count the quantity control reports after its change.
     */
    public interface OnItemClickListener {
        void onClick(int position, ShopCartInfo goodsBean);
        void onGoodsAdd(int position, int mCurrentNumbers, ShopCartInfo goodsBean);

        void onGoodsSub(int position, int mCurrentNumbers, ShopCartInfo goodsBean);
    }
}

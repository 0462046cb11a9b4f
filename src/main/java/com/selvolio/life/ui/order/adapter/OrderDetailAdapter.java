/*
 * Lists the products of one order from a ProductItemDto list supplied by the caller, showing
 * picture, product name, SKU name, a ￥ price and an X-prefixed count on each row. Rows are
 * inflated from item_detail_order and bound by position, and a tap on a row's container is
 * reported through an optional OnProdItemClickListener.
 */
package com.selvolio.life.ui.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvolio.life.R;
import com.selvolio.life.base.bean.ProductItemDto;
import com.selvolio.life.util.image.ImageLoaderManager;

import java.util.List;

public class OrderDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference, not copied: getItemCount reads its size directly, so the caller must call
     * a notify method after changing it.
     */
    private List<ProductItemDto> productItemDtos;
    /**
     * May be null. It is checked at click time, so it can be set before or after rows are bound.
     */
    private OnProdItemClickListener onProdItemClickListener;

    public OrderDetailAdapter(Context mContext, List<ProductItemDto> productItemDtos) {
        this.mContext = mContext;
        this.productItemDtos = productItemDtos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root means the row view gets no layout params from the parent at
        // inflation.
        return new ViewHolder(View.inflate(this.mContext,R.layout.item_detail_order,null));
    }

    /**
     * The cast holds because onCreateViewHolder creates only ViewHolder instances, whatever the
     * view type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).setData(productItemDtos.get(position));
    }

    @Override
    public int getItemCount() {
        return productItemDtos.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_order_detail;
        private ImageView iv_pic;
        private TextView tv_name;
        private TextView tv_brief;
        private TextView tv_price;
        private TextView tv_count;

        ViewHolder(View view) {
            super(view);
            ll_order_detail = view.findViewById(R.id.ll_order_detail);
            iv_pic = view.findViewById(R.id.iv_pic);
            tv_name = view.findViewById(R.id.tv_name);
            tv_brief = view.findViewById(R.id.tv_brief);
            tv_price = view.findViewById(R.id.tv_price);
            tv_count = view.findViewById(R.id.tv_count);
        }
        /**
         * Fills the row by string concatenation, so a count of 2 reads X2, and hands the picture
         * to ImageLoaderManager with the adapter's context.
         */
        public void setData(final ProductItemDto productItemDto){
            ImageLoaderManager.loadImage(mContext,productItemDto.getPic(),iv_pic);
            tv_name.setText(productItemDto.getProdName());
            tv_brief.setText(productItemDto.getSkuName());
            tv_price.setText("￥"+productItemDto.getPrice());
            tv_count.setText("X"+productItemDto.getProdCount());

            // Set again on every bind, replacing the listener left from the product this recycled
            // row showed before.
            ll_order_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onProdItemClickListener!=null){
                        onProdItemClickListener.onOnProdItemClick(productItemDto);
                    }
                }
            });
        }
    }

    public void setOnProdItemClickListener(OnProdItemClickListener onProdItemClickListener){
        this.onProdItemClickListener = onProdItemClickListener;
    }
    public interface OnProdItemClickListener{
        void onOnProdItemClick(ProductItemDto productItemDto);
    }
}

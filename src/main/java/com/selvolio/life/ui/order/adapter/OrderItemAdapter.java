/*
 * Shows the products of one order inside an OrderAdapter row. The layout is chosen once per
 * adapter by flag: 0 gives the single-product layout with text fields, and any other value a
 * layout where only the picture is bound.
 */
package com.selvolio.life.ui.order.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.life.R;
import com.selvolio.life.base.bean.MyOrderItemDto;
import com.selvolio.life.util.image.ImageLoaderManager;

import org.calravio.ycrefreshviewlib.adapter.RecyclerArrayAdapter;
import org.calravio.ycrefreshviewlib.viewHolder.BaseViewHolder;

public class OrderItemAdapter extends RecyclerArrayAdapter<MyOrderItemDto> {
    /**
     * Fixed at construction, so every holder this adapter creates uses the same layout.
     */
    private int flag;
    public OrderItemAdapter(Context context,int flag) {
        super(context);
        this.flag = flag;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(parent,flag);
    }

    /**
     * Static, so it cannot read the adapter's field; the flag is passed in explicitly.
     */
    private static class MyViewHolder extends BaseViewHolder<MyOrderItemDto> {
        ImageView iv_pic;
        TextView tv_name;
        TextView tv_brief;
        TextView tv_price;
        TextView tv_count;

        MyViewHolder(ViewGroup parent,int flag) {
            super(parent,flag==0?R.layout.item_order_prod_one:R.layout.item_order_prod_more);
            // Text views are looked up only for flag 0. Otherwise they stay null, and setData
            // relies on that to skip the text.
            if (flag==0){
               tv_name = getView(R.id.tv_name);
               tv_brief = getView(R.id.tv_brief);
               tv_price = getView(R.id.tv_price);
               tv_count = getView(R.id.tv_count);
            }

            iv_pic = getView(R.id.iv_pic);
        }

        @Override
        public void setData(MyOrderItemDto dto) {
            super.setData(dto);
            ImageLoaderManager.loadImage(getContext(),dto.getPic(),iv_pic);
            // Null text views mean the multi-product layout, where only the picture is shown. With
            // flag 0 a count of 3 reads X3.
            if (tv_name!=null && tv_price!=null && tv_count!=null) {
                tv_name.setText(dto.getProdName());
                tv_brief.setText(dto.getSkuName());
                tv_price.setText("￥" + dto.getPrice());
                tv_count.setText("X" + dto.getProdCount());
            }
        }
    }
}

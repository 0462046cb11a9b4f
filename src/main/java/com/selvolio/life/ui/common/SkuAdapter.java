/*
 * Shows a product's SKU options, each with its properties text and picture, and tracks one chosen
 * option in isClicks, a flag list that runs parallel to data. The first option starts chosen. A
 * tap clears every flag, sets the tapped row's flag and redraws all rows so only that row takes
 * the highlight colour. It then reports the position to OnRecyclerItemClickListener.
 */
package com.selvolio.life.ui.common;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selvolio.life.R;
import com.selvolio.life.base.bean.SkuInfo;
import com.selvolio.life.util.image.ImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

public class SkuAdapter extends RecyclerView.Adapter<SkuAdapter.MyViewHolder> {

    private List<SkuInfo> data;
    private Context mContext;
    /**
     * isClicks.get(i) is true for the chosen row. The list is sized from data when the adapter is
     * built, so its indices match data as it was passed in.
     */
    private List<Boolean> isClicks;

    private OnRecyclerItemClickListener onRecyclerItemClickListener;


    public SkuAdapter(List<SkuInfo> data, Context mContext) {
        this.data = data;
        this.mContext = mContext;

        isClicks = new ArrayList<>();
        isClicks.add(true);  // 设置默认选中下标
        // Starts at 1 because index 0 was just added as true, so 3 SKUs give [true, false, false].
        for (int i = 1; i < data.size(); i++) {
            isClicks.add(false);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.sku_item, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        holder.textView.setText(data.get(position).getProperties());

        ImageLoaderManager.loadImage(mContext, data.get(position).getPic(), holder.imageView);

        if (isClicks.get(position)) {
            holder.textView.setTextColor(Color.parseColor("#FF03DAC5"));
        } else {
            holder.textView.setTextColor(Color.parseColor("#FF000000"));
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;
        private ImageView imageView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.tv_name);
            imageView = itemView.findViewById(R.id.iv_sku_img);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener set, a tap changes nothing, not even the highlight.
                    if (onRecyclerItemClickListener != null) {
                        for (int i = 0; i < isClicks.size(); i++) {
                            isClicks.set(i, false);
                        }
                        // Tapping the third of three rows turns [true, false, false] into [false,
                        // false, true].
                        isClicks.set(MyViewHolder.this.getAdapterPosition(), true);

                        int position = MyViewHolder.this.getAdapterPosition();
                        // The position is read before the redraw and handed to the listener after
                        // it, so the callback runs with the new highlight state already stored.
                        notifyDataSetChanged();
                        onRecyclerItemClickListener.onRecyclerItemClick(position);
                    }
                }
            });
        }
    }

    public interface OnRecyclerItemClickListener {
        void onRecyclerItemClick(int position);
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener onRecyclerItemClickListener) {
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }
}

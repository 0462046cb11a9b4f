/*
 * Shows a list of products, each row with a picture loaded by ImageLoaderManager, the product name
 * and its price after a ￥ sign. The adapter keeps no selection state. A tap on a row's ll_cate
 * container is passed on as a position to OnItemClickListener, and the caller looks up the
 * matching ProdInfo in its own list.
 */
package com.selvolio.life.ui.cate.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selvolio.life.R;
import com.selvolio.life.base.bean.ProdInfo;
import com.selvolio.life.util.image.ImageLoaderManager;

import java.util.List;

public class RightAdapter extends RecyclerView.Adapter<RightAdapter.MyViewHolder> {

    private List<ProdInfo> data;
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public RightAdapter(List<ProdInfo> data, Context mContext) {
        this.data = data;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_line_cate, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        ImageLoaderManager.loadImage(mContext, data.get(position).getPic(), holder.iv_pic);
        holder.tv_name.setText(data.get(position).getProdName());
        // The price is appended after the ￥ sign in its plain string form, with no rounding or
        // decimal formatting done here.
        holder.tv_price.setText("￥" + data.get(position).getPrice());

        // getLayoutPosition is read at tap time, so a holder reused for another row reports that
        // row. With no listener set, the tap is ignored.
        holder.ll_cate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return data == null ? 0 : data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout ll_cate;
        private ImageView iv_pic;
        private TextView tv_name;
        private TextView tv_price;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            ll_cate = itemView.findViewById(R.id.ll_cate);
            iv_pic = itemView.findViewById(R.id.iv_pic);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_price = itemView.findViewById(R.id.tv_price);
        }
    }

    public interface OnItemClickListener {
        public void onClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}

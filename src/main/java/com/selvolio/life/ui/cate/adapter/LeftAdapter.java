/*
 * Shows a vertical list of category names from LoveInfo items and draws the row at index mSelect
 * in a highlight colour and every other row in a plain one. A tap on a row's text only reports its
 * position through OnItemClickListener. The highlight moves only when the owner then calls
 * changeSelected, which redraws the rows.
 */
package com.selvolio.life.ui.cate.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selvolio.life.R;
import com.selvolio.life.base.bean.LoveInfo;

import java.util.List;

public class LeftAdapter extends RecyclerView.Adapter<LeftAdapter.MyViewHolder> {

    private List<LoveInfo> data;
    private Context mContext;
    private OnItemClickListener onItemClickListener;
    /**
     * Index of the highlighted row. It starts at the first item and is changed only through
     * changeSelected.
     */
    private int mSelect = 0;  // 设置默认选中下标

    public LeftAdapter(List<LoveInfo> data, Context mContext) {
        this.data = data;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_left, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        holder.tv_cate.setText(data.get(position).getCategoryName());
        if (mSelect == position) {
            holder.tv_cate.setTextColor(Color.parseColor("#fd3f3f"));
        } else {
            holder.tv_cate.setTextColor(Color.parseColor("#323437"));
        }

        // The listener is set again on each bind. It reads getLayoutPosition when the tap happens,
        // so a recycled holder reports the row it shows now, not the one it was first bound to.
        holder.tv_cate.setOnClickListener(new View.OnClickListener() {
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
        return data == null ? 0 : data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_cate;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_cate = itemView.findViewById(R.id.tv_cate);
        }
    }


    public interface OnItemClickListener {
        public void onClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Passing the current position does nothing. Otherwise notifyDataSetChanged rebinds all rows,
     * so moving from 0 to 2 clears row 0's colour and highlights row 2.
     */
    public void changeSelected(int position) {
        if (position != mSelect) {
            mSelect = position;
            notifyDataSetChanged();
        }
    }

}

/*
 * Displays a list of plain search strings as tappable tags in a RecyclerView. Each row inflates
 * the tag_search layout, and its TextView gets the string at that position. A tap is sent through
 * the view holder to the OnListItemClickListener with the clicked view and its adapter position.
 * The listener is copied into each holder when the holder is created, so setOnItemClickListener
 * needs to run before rows are first built.
 */
package com.selvolio.life.ui.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvolio.life.R;
import com.selvolio.life.base.listen.OnListItemClickListener;

import java.util.List;

/**
 * @Description: 历史搜索
 */

public class HistorySearchAdapter extends RecyclerView.Adapter<HistorySearchAdapter.ViewHolder> {
    /**
     * Held by reference and public, so callers can change the list in place, but a change only
     * appears after a notify call on this adapter.
     */
    public List<String> data;
    private Context mContext;
    // 申明一个OnListItemClickListener变量
    private OnListItemClickListener mItemClickListener;

    public HistorySearchAdapter(Context mContext, List<String> data) {
        this.mContext = mContext;
        this.data = data;
    }

    // 重写的方法
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 实例化viewholder
        View view = View.inflate(mContext, R.layout.tag_search, null);
        // Passes the listener as it is at this moment, so a holder built before
        // setOnItemClickListener keeps null.
        return new ViewHolder(view, mItemClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // 赋值
        if (this.data != null && this.data.size() > 0) {
            holder.tvName.setText(this.data.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are created and onBindViewHolder is never
        // reached.
        return this.data != null ? this.data.size() : 0;
    }

    public void setOnItemClickListener(OnListItemClickListener listener) {
        this.mItemClickListener = listener;
    }


    // 建立ViewHolder
    class ViewHolder extends RecyclerView.ViewHolder {
        // 声明控件
        TextView tvName;
        private OnListItemClickListener listener;

        ViewHolder(View view, OnListItemClickListener listener) {
            super(view);
            // 绑定控件
            tvName = view.findViewById(R.id.tv_name);
            this.listener = listener;
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Requires a listener to have been set before this holder was created.
                    ViewHolder.this.listener.onItemClick(view, getAdapterPosition());
                }
            });
        }
    }
}

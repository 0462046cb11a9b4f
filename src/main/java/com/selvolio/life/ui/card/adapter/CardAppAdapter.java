/*
 * Binds a list of CardApp entries to item_card_app rows, setting each name and loading each icon
 * through ImageLoaderManager. Each row's holder reports a tap, as its adapter position, to a
 * listener of the SkuAdapter click interface set with setOnRecyclerItemClickListener. The
 * constructor keeps the list reference it is given, so later changes to that list show after a
 * notify call.
 */
package com.selvolio.life.ui.card.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selvolio.life.R;
import com.selvolio.life.base.bean.CardApp;
import com.selvolio.life.ui.common.SkuAdapter;
import com.selvolio.life.util.image.ImageLoaderManager;

import java.util.List;

/**
 * The card apps that can be added, each as its icon and name. A tap reports the position.
 */
public class CardAppAdapter extends RecyclerView.Adapter<CardAppAdapter.MyViewHolder> {

    private List<CardApp> data;
    private Context mContext;

    private SkuAdapter.OnRecyclerItemClickListener onRecyclerItemClickListener;

    public CardAppAdapter(List<CardApp> data, Context mContext) {
        this.data = data;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_card_app, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.tv_name.setText(data.get(position).getName());
        ImageLoaderManager.loadImage(mContext, data.get(position).getImage(), holder.iv_icon);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return data == null ? 0 : data.size();
    }

    /**
     * Non-static so the click handler can reach the adapter's listener field.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_name;
        private ImageView iv_icon;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_icon = itemView.findViewById(R.id.iv_icon);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read at tap time, so one set after the rows exist still
                    // works.
                    if (onRecyclerItemClickListener != null) {
                        // getAdapterPosition returns NO_POSITION, which is -1, when the row is no
                        // longer bound to an item, and that value is passed on as is.
                        onRecyclerItemClickListener.onRecyclerItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    public void setOnRecyclerItemClickListener(SkuAdapter.OnRecyclerItemClickListener onRecyclerItemClickListener) {
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }
}

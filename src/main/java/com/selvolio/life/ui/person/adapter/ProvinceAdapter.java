/*
 * RecyclerView adapter for the list of picker entries, and the base that CityAdapter and
 * AreaAdapter reuse unchanged. selection starts at -1, so no row is highlighted. setSelection does
 * not notify the adapter, so the caller must refresh the list for the colour to move. A tap
 * reports the row's position, name and area id through onItemClick.
 */
package com.selvolio.life.ui.person.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selvolio.life.R;
import com.selvolio.life.base.vo.PickerCityVo;

import java.util.List;

/**
 * Provinces of the area picker. The chosen one (setSelection) is drawn in the theme colour; a tap
 * reports the position, name and area id.
 */
public class ProvinceAdapter extends RecyclerView.Adapter<ProvinceAdapter.MyViewHolder> {

    private List<PickerCityVo> data;
    private int selection = -1;
    private onItemClick onItemClick;

    public ProvinceAdapter(List<PickerCityVo> data) {
        this.data = data;
    }

    public void setSelection(int selection) {
        this.selection = selection;
    }

    public void setOnItemListener(onItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_picker, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.tv_name.setText(data.get(position).getName());
        // Both colours are set on every bind, because a recycled holder would otherwise keep the
        // highlight of its previous row.
        holder.tv_name.setTextColor(position == selection ? 0xFFF66D19 : 0xFF333333);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return data == null ? 0 : data.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the row is tapped, not when it is bound, so it
                    // stays correct after items move.
                    int position = getAdapterPosition();
                    if (onItemClick != null) {
                        PickerCityVo vo = data.get(position);
                        onItemClick.onClick(position, vo.getName(), vo.getAreaId());
                    }
                }
            });
        }
    }

    public interface onItemClick {
        void onClick(int position, String name, Long id);
    }
}

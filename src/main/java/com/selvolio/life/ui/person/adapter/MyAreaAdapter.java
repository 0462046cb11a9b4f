/*
 * ListView adapter over the caller's list of UserAddr, which is read on every call rather than
 * copied, so changes to that list show after notifyDataSetChanged. Rows are recycled through a
 * ViewHolder kept in the view's tag. getView binds data and new listeners on every call, so a
 * recycled row reports its current position and address. An address is the default when commonAddr
 * equals 1; null counts as not default. The caller decides whether a default change happens and
 * then calls change.
 */
package com.selvolio.life.ui.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selvolio.life.R;
import com.selvolio.life.base.bean.UserAddr;

import java.util.List;

/**
 * The user's addresses: receiver, mobile, full address and the default mark. A tap on the row,
 * on "编辑" or on the default box is passed on to onAreaClickListener; change moves the default
 * mark once the server has accepted it.
 */
public class MyAreaAdapter extends BaseAdapter {

    private Context mContext;
    private int layoutRes;
    private List<UserAddr> userAddrs;
    /**
     * Optional; each click handler checks it for null, so taps do nothing until it is set.
     */
    private onAreaClickListener listener;

    public MyAreaAdapter(Context mContext, int layoutRes, List<UserAddr> userAddrs) {
        this.mContext = mContext;
        this.layoutRes = layoutRes;
        this.userAddrs = userAddrs;
    }

    public void setOnItemClickListener(onAreaClickListener listener) {
        this.listener = listener;
    }

    /**
     * Makes the address at position the only default one.
     */
    public void change(int position) {
        // For three addresses and position 2, commonAddr becomes 0, 0, 1; a position outside the
        // list clears every mark.
        for (int i = 0; i < userAddrs.size(); i++) {
            userAddrs.get(i).setCommonAddr(i == position ? 1 : 0);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return userAddrs.size();
    }

    @Override
    public Object getItem(int position) {
        return userAddrs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated only when there is no view to reuse; otherwise the holder comes back
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(layoutRes, parent, false);
            holder = new ViewHolder();
            holder.tv_receiver = convertView.findViewById(R.id.tv_receiver);
            holder.tv_mobile = convertView.findViewById(R.id.tv_mobile);
            holder.tv_addr = convertView.findViewById(R.id.tv_addr);
            holder.cb_default = convertView.findViewById(R.id.cb_default);
            holder.tv_edit = convertView.findViewById(R.id.tv_edit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final UserAddr addr = userAddrs.get(position);
        // The null check comes first so a missing commonAddr is not unboxed.
        final boolean isDefault = addr.getCommonAddr() != null && addr.getCommonAddr() == 1;
        holder.tv_receiver.setText(addr.getReceiver());
        holder.tv_mobile.setText(addr.getMobile());
        // The four address parts are joined with no separator.
        holder.tv_addr.setText(addr.getProvince() + addr.getCity() + addr.getArea() + addr.getAddr());
        holder.cb_default.setChecked(isDefault);

        final CheckBox cb_default = holder.cb_default;
        // Listeners are set on every bind because a recycled row would otherwise keep the position
        // of the row it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });
        holder.tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEdit(position);
                }
            }
        });
        cb_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mark moves only through change, after the server accepts the new default.
                cb_default.setChecked(isDefault);
                // Tapping the box of the address that is already the default does nothing.
                if (!isDefault && listener != null) {
                    listener.onDefault(addr, position);
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_receiver;
        TextView tv_mobile;
        TextView tv_addr;
        CheckBox cb_default;
        TextView tv_edit;
    }

    /**
     * onDefault receives the address and its position so the caller can send the request and then
     * call change(position).
     */
    public interface onAreaClickListener {
        void onClick(int position);

        void onEdit(int position);

        void onDefault(UserAddr addr, int position);
    }
}

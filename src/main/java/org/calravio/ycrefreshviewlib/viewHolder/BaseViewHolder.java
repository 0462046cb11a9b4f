package org.calravio.ycrefreshviewlib.viewHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder of RecyclerArrayAdapter: inflates its layout into the list and binds one item in
 * setData.
 */
public class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    public BaseViewHolder(ViewGroup parent, @LayoutRes int res) {
        super(LayoutInflater.from(parent.getContext()).inflate(res, parent, false));
    }

    /**
     * Subclasses override this to fill the row; it does nothing here.
     */
    public void setData(M data) {

    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T getView(int viewId) {
        return (T) itemView.findViewById(viewId);
    }

    protected Context getContext() {
        return itemView.getContext();
    }
}

/*
 * Lists product search results through the refresh library's RecyclerArrayAdapter, which holds the
 * SearchProdDto items. Each row is built from the item_search_result layout. The holder finds its
 * name, price and image views once, and in setData it fills them from the item, loading the
 * picture from getPic() through ImageLoaderManager.
 */
package com.selvolio.life.ui.search.adapter;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.life.R;
import com.selvolio.life.base.bean.SearchProdDto;
import com.selvolio.life.util.image.ImageLoaderManager;

import org.calravio.ycrefreshviewlib.adapter.RecyclerArrayAdapter;
import org.calravio.ycrefreshviewlib.viewHolder.BaseViewHolder;

public class SearchResultAdapter extends RecyclerArrayAdapter<SearchProdDto> {

    public SearchResultAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(parent);
    }

    private class MyViewHolder extends BaseViewHolder<SearchProdDto> {

        /**
         * Field initializers run after the super constructor has inflated the layout, so getView
         * can already find these views.
         */
        TextView tv_name = getView(R.id.tv_name);
        TextView tv_price = getView(R.id.tv_price);
        ImageView iv_pic = getView(R.id.iv_pic);

        MyViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_search_result);
        }

        @Override
        public void setData(SearchProdDto data) {
            super.setData(data);
            tv_name.setText(data.getProdName());
            // The price is shown after a full-width yen sign, in the value's plain string form.
            tv_price.setText("￥" + data.getPrice());
            ImageLoaderManager.loadImage(getContext(), data.getPic(), iv_pic);

        }
    }
}

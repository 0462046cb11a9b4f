/*
 * Displays a list of orders, each row showing the order number, the total prefixed with ￥, a
 * status label, a horizontal strip of the order's products and a set of action buttons chosen by
 * the order's numeric status. Each bind gives the row's nested RecyclerView a fresh
 * OrderItemAdapter, picking the single-product or multi-product layout from the item count. Taps
 * on the product strip and on the buttons go to one OnClickListener, along with the row's current
 * adapter position and the order. Each holder copies that listener when it is created, so
 * setOnClickListener has to be called before the list creates rows.
 */
package com.selvolio.life.ui.order.adapter;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvolio.life.R;
import com.selvolio.life.base.bean.MyOrderDto;

import org.calravio.ycrefreshviewlib.adapter.RecyclerArrayAdapter;
import org.calravio.ycrefreshviewlib.viewHolder.BaseViewHolder;

public class OrderAdapter extends RecyclerArrayAdapter<MyOrderDto> {
    /**
     * Set by setOnClickListener and read only in MyViewHolder's constructor, so a later change
     * does not reach holders that already exist.
     */
    private OnClickListener mItemClickListener;

    public OrderAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(parent);
    }

    /**
     * Row holder inflated from item_order. It looks up its views once and rebuilds the nested
     * product list, the gesture handling and the button wiring on every setData.
     */
    private class MyViewHolder extends BaseViewHolder<MyOrderDto> {
        RecyclerView recyclerView;
        GestureDetector gestureDetector;
        OrderItemAdapter orderItemAdapter;
        TextView tv_order_no;
        TextView tv_order_status;
        TextView tv_order_total;
        Button btn_del_order;
        Button btn_cancel_order;
        Button btn_again_buy;
        Button btn_pay_order;
        Button btn_sel_dvy;
        Button btn_confirm_order;
        /**
         * Copy of mItemClickListener taken at construction. Every callback below calls it without
         * a null check, so it must be non-null by the time any tap arrives.
         */
        private OnClickListener listener;

        MyViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_order);
            this.listener = mItemClickListener;
            tv_order_no = getView(R.id.tv_order_no);
            tv_order_status = getView(R.id.tv_order_status);
            recyclerView = getView(R.id.recyclerView);
            tv_order_total = getView(R.id.tv_order_total);

            btn_del_order = getView(R.id.btn_del_order);
            btn_cancel_order = getView(R.id.btn_cancel_order);
            btn_again_buy = getView(R.id.btn_again_buy);
            btn_pay_order = getView(R.id.btn_pay_order);
            btn_sel_dvy = getView(R.id.btn_sel_dvy);
            btn_confirm_order = getView(R.id.btn_confirm_order);

        }

        public void setData(final MyOrderDto item) {
            super.setData(item);
            // Exactly one product selects flag 0, the layout with name, SKU, price and count. Any
            // other count, zero included, selects flag 1, which binds pictures only. A new adapter
            // per bind starts empty, so a recycled row never keeps the previous order's products
            // after addAll.
            if (item.getOrderItemDtos().size() == 1) {
                orderItemAdapter = new OrderItemAdapter(getContext(), 0);
            } else {
                orderItemAdapter = new OrderItemAdapter(getContext(), 1);
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            // Horizontal, so an order with several products scrolls its pictures sideways inside
            // the row.
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(orderItemAdapter);
            // onSingleTapConfirmed fires only once a tap can no longer become a double tap, so a
            // quick double tap on the strip reports nothing and a single tap reports the whole
            // order through click.
            gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    listener.click(getAdapterPosition(), item);
                    return super.onSingleTapConfirmed(e);
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    return super.onDoubleTap(e);
                }
            });
            tv_order_total.setText("￥"+item.getActualTotal());
            tv_order_no.setText(item.getOrderNumber());

            // Rows are recycled, so every conditional button is hidden first. Without this, a
            // button shown for a previous order would stay visible for the new one.
            btn_del_order.setVisibility(View.GONE);
            btn_pay_order.setVisibility(View.GONE);
            btn_cancel_order.setVisibility(View.GONE);
            btn_sel_dvy.setVisibility(View.GONE);
            btn_confirm_order.setVisibility(View.GONE);
            // Status 1 shows cancel and pay, 2 shows no buttons, 3 shows btn_sel_dvy and confirm,
            // and 5 shows btn_sel_dvy and delete. Any other value, such as 4 or 0, takes the
            // default branch and shows only delete.
            switch(item.getStatus()){
                case 1:
                    tv_order_status.setText("待付款");
                    btn_cancel_order.setVisibility(View.VISIBLE);
                    btn_pay_order.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    tv_order_status.setText("待发货");
                    break;
                case 3:
                    tv_order_status.setText("待收货");
                    btn_sel_dvy.setVisibility(View.VISIBLE);
                    btn_confirm_order.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    tv_order_status.setText("已完成");
                    btn_sel_dvy.setVisibility(View.VISIBLE);
                    btn_del_order.setVisibility(View.VISIBLE);
                    break;
                default:
                    tv_order_status.setText("已取消");
                    btn_del_order.setVisibility(View.VISIBLE);
            }
            // Filled after the adapter is attached; notifyDataSetChanged makes the nested list
            // draw these items.
            orderItemAdapter.addAll(item.getOrderItemDtos());
            orderItemAdapter.notifyDataSetChanged();

            // Raw touches go to the gesture detector, but returning false lets the nested
            // RecyclerView still handle its own scrolling.
            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    gestureDetector.onTouchEvent(event);
                    return false;
                }
            });
            // Each button reads getAdapterPosition() at click time rather than at bind time, so
            // the reported position follows later moves; it is RecyclerView.NO_POSITION (-1) while
            // the row is being removed.
            btn_cancel_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.cancel(getAdapterPosition(),item);
                }
            });
            // btn_again_buy is wired to the chat callback.
            btn_again_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.chat(getAdapterPosition(),item);
                }
            });
            btn_pay_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.pay(getAdapterPosition(),item);
                }
            });
            btn_sel_dvy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.dvy(getAdapterPosition(),item);
                }
            });
            btn_confirm_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.confirm(getAdapterPosition(),item);
                }
            });
            btn_del_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.del(getAdapterPosition(),item);
                }
            });

        }
    }

    /**
     * Only holders created after this call receive the new listener, because each holder copies it
     * once.
     */
    public void setOnClickListener(OnClickListener listener){
        this.mItemClickListener = listener;
    }

    /**
     * A tap on the product strip arrives as click, and each other callback matches one button; all
     * of them get the adapter position and the bound order.
     */
    public interface OnClickListener {
        void click(int position, MyOrderDto item);
        void cancel(int position, MyOrderDto item);
        void pay(int position, MyOrderDto item);
        void del(int position, MyOrderDto item);
        void confirm(int position, MyOrderDto item);
        void dvy(int position, MyOrderDto item);
        void chat(int position, MyOrderDto item);
    }

}

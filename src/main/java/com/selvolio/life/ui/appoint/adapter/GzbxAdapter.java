/*
 * Binds each repair order row of a RecyclerView list from a UserRepair: the order number, a status
 * label with its own text color, the problem text and the total. It also shows at most one of two
 * action buttons, depending on the status. OnCreateViewHolder builds one holder per row, and
 * setData fills that holder each time the row is bound or rebound. Taps on either button go to the
 * single OnPlayClickListener kept on the adapter, which a screen sets through
 * setOnPlayClickListener; when none is set, taps do nothing.
 */
package com.selvolio.life.ui.appoint.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.selvolio.life.R;
import com.selvolio.life.base.bean.UserRepair;

import org.calravio.ycrefreshviewlib.adapter.RecyclerArrayAdapter;
import org.calravio.ycrefreshviewlib.viewHolder.BaseViewHolder;

/**
 * @Description : 故障报修
 */
public class GzbxAdapter extends RecyclerArrayAdapter<UserRepair> {

    public GzbxAdapter(Activity mContext) {
        super(mContext);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(parent);
    }

    /**
     * The class is inner, not static, so setData can read the adapter's onItemPlayClick when a
     * button is tapped. The views are looked up once here and reused on every rebind.
     */
    private class MyViewHolder extends BaseViewHolder<UserRepair> {

        private TextView tv_order_no;
        private TextView tv_order_status;
        private TextView tv_question;
        private TextView tv_order_total;
        private Button btn_pay_order;
        private Button btn_confirm_order;

        MyViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_me_gzbx);
            tv_order_no = getView(R.id.tv_order_no);
            tv_order_status = getView(R.id.tv_order_status);
            tv_question = getView(R.id.tv_question);
            tv_order_total = getView(R.id.tv_order_total);
            btn_pay_order = getView(R.id.btn_pay_order);
            btn_confirm_order = getView(R.id.btn_confirm_order);
        }

        @Override
        public void setData(final UserRepair item) {
            super.setData(item);
            // A null or empty number shows the placeholder 暂无 instead of a blank cell.
            if (ObjectUtils.isEmpty(item.getNumber())) {
                tv_order_no.setText("暂无");
            } else {
                tv_order_no.setText(item.getNumber());
            }
            // Each branch sets the label, its color and both buttons, so a recycled row keeps
            // nothing from the item it showed before. Status 1 shows only the pay button and
            // status 3 only the confirm button; 0 and 2 show neither. Any other value, such as 4
            // or -1, falls to the default and reads 完成交易 in green.
            switch (item.getStatus()) {
                case 0:
                    tv_order_status.setText("审核中");
                    tv_order_status.setTextColor(0xFF808080);
                    btn_pay_order.setVisibility(View.GONE);
                    btn_confirm_order.setVisibility(View.GONE);
                    break;
                case 1:
                    tv_order_status.setText("审核成功");
                    tv_order_status.setTextColor(0xFF4EC6E4);
                    btn_pay_order.setVisibility(View.VISIBLE);
                    btn_confirm_order.setVisibility(View.GONE);
                    break;
                case 2:
                    tv_order_status.setText("接单中");
                    tv_order_status.setTextColor(0xFFEE3D11);
                    btn_pay_order.setVisibility(View.GONE);
                    btn_confirm_order.setVisibility(View.GONE);
                    break;
                case 3:
                    tv_order_status.setText("已接单");
                    tv_order_status.setTextColor(0xFF3A3AF9);
                    btn_pay_order.setVisibility(View.GONE);
                    btn_confirm_order.setVisibility(View.VISIBLE);
                    break;
                default:
                    tv_order_status.setText("完成交易");
                    tv_order_status.setTextColor(Color.GREEN);
                    btn_pay_order.setVisibility(View.GONE);
                    btn_confirm_order.setVisibility(View.GONE);
                    break;
            }
            tv_question.setText(item.getUserQuestion());
            // A null or empty total shows 暂无; otherwise the value gets the prefix ￥, so a total of
            // 25 reads ￥25.
            if (ObjectUtils.isEmpty(item.getTotal())) {
                tv_order_total.setText("暂无");
            } else {
                tv_order_total.setText("￥" + item.getTotal());
            }

            // Each bind sets a new listener that replaces the one from the row's earlier item, so
            // a click reports the item captured here. The position is read at click time, not at
            // bind time.
            btn_pay_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemPlayClick != null) {
                        onItemPlayClick.onOrderItemClick(item, getAdapterPosition());
                    }
                }
            });
            btn_confirm_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemPlayClick != null) {
                        onItemPlayClick.onConfirmItemClick(item, getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Shared by all holders and null until setOnPlayClickListener is called; both click handlers
     * check for null.
     */
    OnPlayClickListener onItemPlayClick;

    public void setOnPlayClickListener(OnPlayClickListener listener) {
        onItemPlayClick = listener;
    }

    /**
     * onOrderItemClick fires from the pay button and onConfirmItemClick from the confirm button,
     * each with the bound item and its adapter position.
     */
    public interface OnPlayClickListener {

        void onOrderItemClick(UserRepair item, int position);

        void onConfirmItemClick(UserRepair item, int position);

    }
}

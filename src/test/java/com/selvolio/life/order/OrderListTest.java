/*
 * Drives OrderActivity, whose ViewPager holds one list fragment per status tab, against the demo
 * user's stored orders. Helpers open the screen as the me page does, reach a tab's fragment view
 * through BasePagerAdapter.getItem, and wait until its list holds a given number of rows. status
 * reads an order's status back from the store, so each action is checked against the server's
 * data. The tests cover the buttons each status offers, swapping the pager's fragments, paging, a
 * failed delete and leaving before the answers arrive.
 */
package com.selvolio.life.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selvolio.life.R;
import com.selvolio.life.ServerTestCase;
import com.selvolio.life.base.adapter.BasePagerAdapter;
import com.selvolio.life.ui.dvy.DvyActivity;
import com.selvolio.life.ui.order.activity.OrderActivity;
import com.selvolio.life.ui.order.activity.OrderDetailActivity;
import com.selvolio.life.ui.pay.PayAgainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Orders: five tabs by status, paged lists and the actions each status offers. */
public class OrderListTest extends ServerTestCase {

    /**
     * Returns -1 for an order the store no longer holds, so a delete can be told apart from any
     * status change.
     */
    private int status(String number) {
        JSONObject o = server.store().order(demo(), number);
        return o == null ? -1 : o.getIntValue("status");
    }

    /** As the me page starts it. */
    private static OrderActivity orders(int sort) {
        // The "sort" value travels in a Bundle and picks the tab shown first; orders(1) opens on
        // tab 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("sort", sort);
        intent.putExtras(bundle);
        return start(OrderActivity.class, intent);
    }

    private static View tab(OrderActivity orders, int i) {
        ViewPager pager = orders.findViewById(R.id.vp_content);
        return ((BasePagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    private static RecyclerView list(OrderActivity orders, int i, int rows) {
        RecyclerView rv = tab(orders, i).findViewById(R.id.recyclerView);
        // Waiting on a count of 0 also works, which lets a test check that a tab has emptied.
        waitFor(rows + " orders", () -> rv.getAdapter().getItemCount() == rows);
        return rv;
    }

    @Test
    public void tabsByStatusAndTheActionsEachOffers() {
        loginAsDemo();
        OrderActivity orders = orders(1);
        assertEquals(1, ((ViewPager) orders.findViewById(R.id.vp_content)).getCurrentItem());
        // Tab 1 lists the one unpaid order, and that row offers a pay button.
        View unpaid = row(list(orders, 1, 1), 0);
        assertEquals("202403010900000001", text(unpaid, R.id.tv_order_no));
        assertEquals("待付款", text(unpaid, R.id.tv_order_status));
        assertEquals("￥99.0", text(unpaid, R.id.tv_order_total));
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.btn_pay_order).getVisibility());

        unpaid.findViewById(R.id.btn_pay_order).performClick();
        Intent pay = nextStarted(orders);
        assertEquals(PayAgainActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("202403010900000001", pay.getSerializableExtra("order_no"));
        unpaid.findViewById(R.id.btn_again_buy).performClick();
        assertEquals(OrderDetailActivity.class.getName(), nextStarted(orders).getComponent().getClassName());
        RecyclerView strip = unpaid.findViewById(R.id.recyclerView);
        // A down and an up at the same point, 50 ms apart, form a tap on the nested product strip,
        // which must open the same order's detail.
        long t = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent detail = nextStarted(orders);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("202403010900000001", detail.getSerializableExtra("order_no"));

        unpaid.findViewById(R.id.btn_cancel_order).performClick();
        confirmDialog();
        // Cancelling sets the stored status to 6 and the order leaves tab 1, which then shows its
        // empty text.
        waitFor("cancelled", () -> status("202403010900000001") == 6);
        waitFor("empty view", () -> tab(orders, 1).findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);

        View shipped = row(list(orders, 3, 1), 0);
        assertEquals("待收货", text(shipped, R.id.tv_order_status));
        shipped.findViewById(R.id.btn_sel_dvy).performClick();
        Intent dvy = nextStarted(orders);
        assertEquals(DvyActivity.class.getName(), dvy.getComponent().getClassName());
        assertEquals("202403010900000003", dvy.getSerializableExtra("order_no"));
        shipped.findViewById(R.id.btn_confirm_order).performClick();
        // Confirming receipt sets the stored status to 5, and tab 3 then lists no orders.
        waitFor("received", () -> status("202403010900000003") == 5);
        list(orders, 3, 0);

        ((SmartRefreshLayout) tab(orders, 4).findViewById(R.id.refresh_layout)).autoRefresh();
        // Tab 4 is refreshed first so it picks up the order just received, giving 2 finished
        // orders.
        View done = row(list(orders, 4, 2), 0);
        assertEquals("已完成", text(done, R.id.tv_order_status));
        done.findViewById(R.id.btn_del_order).performClick();
        confirmDialog();
        // Deleting removes the order from the store, so status returns -1 and tab 4 drops to 1
        // row.
        waitFor("deleted", () -> status("202403010900000003") == -1);
        list(orders, 4, 1);
    }

    @Test
    public void aNewFragmentListReplacesThePages() {
        loginAsDemo();
        ViewPager pager = orders(0).findViewById(R.id.vp_content);
        BasePagerAdapter adapter = (BasePagerAdapter) pager.getAdapter();
        // The fragment at position 0 before the swap; after addFragmentList the new first fragment
        // must be added and this one removed.
        Fragment old = adapter.getItem(0);
        List<Fragment> fresh = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            fresh.add(new Fragment());
        }
        adapter.addFragmentList(fresh);
        settle(100);
        assertTrue(fresh.get(0).isAdded());
        assertFalse(old.isAdded());
    }

    @Test
    public void pagesLoadMoreAndFailedActionsKeepTheOrder() {
        loginAsDemo();
        JSONObject done = server.store().order(demo(), "202403010900000004");
        // Eleven copies, i from 10 to 20, plus order 4 itself give 12 finished orders: a first
        // page of 10, then 2 more.
        for (int i = 10; i < 21; i++) {
            JSONObject copy = (JSONObject) done.clone();
            // Appending the two-digit i gives each copy an 18-digit number of its own.
            copy.put("orderNumber", "2024030109000000" + i);
            demo().orders.add(copy);
        }
        OrderActivity orders = orders(4);
        RecyclerView rv = list(orders, 4, 10);
        SmartRefreshLayout refresh = tab(orders, 4).findViewById(R.id.refresh_layout);
        refresh.autoLoadMore();
        waitFor("second page", () -> rv.getAdapter().getItemCount() == 12);
        // Waiting on tabs 0 and 3 makes sure their first requests are served, so failNext hits the
        // delete and not a late list load.
        list(orders, 0, 10);
        list(orders, 3, 1); // every tab has answered

        server.store().failNext.set(1);
        row(rv, 0).findViewById(R.id.btn_del_order).performClick();
        confirmDialog();
        waitFor("failure toast", () -> "删除订单失败！".equals(toast()));
        // The failed delete leaves all 12 status-5 orders in the store.
        assertEquals(12, demo().orders.stream().filter(o -> o.getIntValue("status") == 5).count());
    }

    @Test
    public void ordersThatAnswerAfterTheUserLeftAreDropped() {
        loginAsDemo();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class);
        intent.putExtra("sort", 0);
        // The no-op lambda adds no step; the activity must end destroyed without failing on the
        // late answers.
        assertTrue(leaveBeforeAnswers(OrderActivity.class, intent, a -> { }).isDestroyed());
    }
}

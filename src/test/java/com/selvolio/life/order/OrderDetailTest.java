/*
 * Opens the order detail and parcel tracking screens with only an order_no extra, the way the
 * order list starts them, and checks they render the demo user's stored orders. The detail test
 * also follows clicks to the product page and the chat screen; the tracking test checks a shipped
 * order's steps and the empty text for an order with none.
 */
package com.selvolio.life.order;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selvolio.life.R;
import com.selvolio.life.ServerTestCase;
import com.selvolio.life.ui.dvy.DvyActivity;
import com.selvolio.life.ui.kefu.activity.ChatActivity;
import com.selvolio.life.ui.order.activity.OrderDetailActivity;
import com.selvolio.life.ui.prod.ProdActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Order detail and the parcel's tracking, started as the order list starts them. */
public class OrderDetailTest extends ServerTestCase {

    /**
     * The intent is built on the application context because no activity exists to start from.
     */
    private static <T extends Activity> T open(Class<T> cls, String orderNo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        intent.putExtra("order_no", orderNo);
        return start(cls, intent);
    }

    @Test
    public void detailShowsTheOrderAndOpensItsProductAndChat() {
        loginAsDemo();
        OrderDetailActivity detail = open(OrderDetailActivity.class, "202403010900000001");
        View root = detail.getWindow().getDecorView();
        // The fields fill only after the server answers, so the test waits on the total and then
        // reads the rest directly.
        waitFor("detail", () -> text(root, R.id.tv_total).equals("￥99.0"));
        assertEquals("张三", text(root, R.id.tv_add_name));
        // The mobile number is shown with its middle four digits masked.
        assertEquals("138****8000", text(root, R.id.tv_add_mobile));
        assertEquals("202403010900000001", text(root, R.id.tv_num_order));
        // The time text ends with a space, which the assertion matches exactly.
        assertEquals("2024年03月20日 09:00:00 ", text(root, R.id.tv_time_order));
        assertEquals("工作日送货", text(root, R.id.tv_comment));
        assertEquals("￥10.0", text(root, R.id.tv_fare));
        View item = row(detail.findViewById(R.id.recyclerView), 0);
        assertEquals("云米智能灯带", text(item, R.id.tv_name));
        assertEquals("X1", text(item, R.id.tv_count));
        item.findViewById(R.id.ll_order_detail).performClick();
        Intent prod = nextStarted(detail);
        assertEquals(ProdActivity.class.getName(), prod.getComponent().getClassName());
        // prod_id is read back as a Long, so it is compared with 3L; an Integer 3 would not be
        // equal.
        assertEquals(3L, prod.getSerializableExtra("prod_id"));
        detail.findViewById(R.id.btn_chat).performClick();
        assertEquals(ChatActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
    }

    @Test
    public void trackingListsTheStepsNewestFirst() {
        loginAsDemo();
        DvyActivity dvy = open(DvyActivity.class, "202403010900000003");
        RecyclerView steps = dvy.findViewById(R.id.rv_dvy);
        // The test expects four steps, with row 0 holding the newest one.
        waitFor("steps", () -> steps.getAdapter().getItemCount() == 4);
        assertEquals("快递员正在派送，请保持电话畅通", text(row(steps, 0), R.id.tv_context));
        assertEquals("2024-03-17 10:30:00", text(row(steps, 0), R.id.tv_time));
        assertEquals(View.GONE, dvy.findViewById(R.id.tv_empty).getVisibility());

        // With no tracking steps the list stays empty and the empty text shows.
        DvyActivity none = open(DvyActivity.class, "202403010900000001"); // not shipped yet
        waitFor("empty view", () -> none.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
    }
}

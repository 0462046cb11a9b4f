/*
 * Drives the order confirmation screen under Robolectric against the test server that
 * ServerTestCase runs, checking first the screen's views and then the order the server stored. The
 * main test loads two baskets, swaps the address through the picker's activity result, submits
 * with a remark and follows the order number to the pay-result screen. The other tests cover a
 * user with no address and server calls made to fail through the store's failNext counter.
 */
package com.selvolio.life.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.life.R;
import com.selvolio.life.ServerTestCase;
import com.selvolio.life.base.config.AppConfig;
import com.selvolio.life.ui.order.activity.SubmitOrderActivity;
import com.selvolio.life.ui.pay.PayResultActivity;
import com.selvolio.life.ui.person.activity.AreaActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** Submit order, from the cart's checkout, through the billing stand-in to the pay result. */
public class SubmitOrderTest extends ServerTestCase {

    /** As the cart's checkout starts it. */
    private static SubmitOrderActivity submit(Long... basketIds) {
        // The screen reads the basket ids from the "basketIds" extra. Wrapping them in an
        // ArrayList makes that extra a Serializable list, which is empty when no ids are passed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitOrderActivity.class);
        intent.putExtra("basketIds", new ArrayList<>(Arrays.asList(basketIds)));
        return start(SubmitOrderActivity.class, intent);
    }

    /** Past OnClickUtil's guard, which reads real time. */
    private static void pause() {
        try {
            // Robolectric's paused clock does not move that guard, so the thread really sleeps. An
            // interrupt fails the test instead of cutting the wait short.
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The address picker the screen opened. */
    private static ShadowActivity.IntentForResult picker(SubmitOrderActivity submit) {
        ShadowActivity.IntentForResult pick = shadowOf(submit).getNextStartedActivityForResult();
        // The for-result start is also kept in the plain started list, so it is drained here and a
        // later nextStarted does not find the picker first.
        shadowOf(submit).getNextStartedActivity();
        assertEquals(AreaActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(2003, pick.requestCode);
        assertEquals("1", pick.intent.getSerializableExtra("path"));
        return pick;
    }

    @Test
    public void submitWithChosenAddressAndRemarkThenPayUnpaid() {
        loginAsDemo();
        SubmitOrderActivity submit = submit(21L, 22L);
        View root = submit.getWindow().getDecorView();
        RecyclerView items = submit.findViewById(R.id.recyclerView);
        // The adapter is only set once the confirm answer arrives, so its presence marks the load
        // as done.
        waitFor("confirm", () -> items.getAdapter() != null);
        assertEquals("张三", text(root, R.id.tv_add_name));
        assertEquals("138****8000", text(root, R.id.tv_add_mobile));
        assertEquals("广东省 广州市 天河区 天河路 100 号 1 栋 101", text(root, R.id.tv_add_area));
        // Two baskets give two rows. With the second row at 2 pieces, the total count of 3 leaves
        // 1 piece on the first.
        assertEquals(2, items.getAdapter().getItemCount());
        assertEquals("X2", text(row(items, 1), R.id.tv_count));
        assertEquals("￥0.0", text(root, R.id.tv_fare)); // free from 99
        assertEquals("X3", text(root, R.id.tv_totalCount));
        assertEquals("￥627.0", text(root, R.id.tv_total));

        pause();
        submit.findViewById(R.id.rl_choose_addr).performClick();
        ShadowActivity.IntentForResult pick = picker(submit);
        AreaActivity area = start(AreaActivity.class, pick.intent);
        ListView list = area.findViewById(R.id.lv_area);
        waitFor("addresses", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The row's click is what sets the picker's result, so a row built straight from the
        // adapter is enough.
        list.getAdapter().getView(1, null, list).performClick();
        // Hands the picker's result code and intent to the screen's onActivityResult, as the
        // system would on return. The screen then asks the server to change the address and toasts
        // when it succeeds.
        shadowOf(submit).receiveResult(pick.intent, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
        waitFor("address changed", () -> "更换地址成功".equals(toast()));
        assertEquals("李四", text(root, R.id.tv_add_name));
        assertEquals("139****9000", text(root, R.id.tv_add_mobile));

        ((EditText) submit.findViewById(R.id.et_comment)).setText("放门口");
        // Each tap on this screen waits first so the click guard accepts it.
        pause();
        submit.findViewById(R.id.btn_submit).performClick();
        Intent result = nextStarted(submit);
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        // The order number extra that the pay screen gets is the key into the server's stored
        // orders for the demo user.
        JSONObject order = server.store().order(demo(), (String) result.getSerializableExtra("order_no"));
        assertEquals("放门口", order.getString("remarks"));
        assertEquals("李四", order.getJSONObject("userAddrDto").getString("receiver"));
        assertEquals(1, order.getIntValue("status")); // unpaid
        // Submitting removes the ordered baskets from the server cart, which here leaves it empty.
        // The app's cart count follows asynchronously.
        assertTrue(demo().cart.isEmpty());
        assertTrue(submit.isFinishing());
        waitFor("cart count", () -> AppConfig.INSTANCE.getGoodCount() == 0);

        PayResultActivity pay = start(PayResultActivity.class, result);
        // The order is still unpaid (status 1), so the result screen shows its failure text.
        assertEquals("支付失败", text(pay.getWindow().getDecorView(), R.id.tv_pay_result));
    }

    @Test
    public void noAddressAsksToAddOneAndOpensThePicker() {
        loginAsDemo();
        // With no addresses on the server, the confirm answer has none to fill in, and the screen
        // asks for one.
        demo().addrs.clear();
        SubmitOrderActivity submit = submit(21L);
        waitFor("the ask", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("尚未添加收货地址", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the button's click reach the screen before the picker start is read.
        settle(100);
        ShadowActivity.IntentForResult pick = picker(submit);
        // Back from the picker without an address: asked again.
        shadowOf(submit).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        // A fresh dialog is shown rather than the first one again.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != ask);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void serverErrorsShowTheFailureMessages() {
        loginAsDemo();
        // failNext counts down one failed call. The first screen's confirm load uses it up, so the
        // second screen loads normally.
        server.store().failNext.set(1);
        submit(21L);
        waitFor("load failure", () -> "订单加载异常！".equals(toast()));

        SubmitOrderActivity submit = submit(21L);
        RecyclerView items = submit.findViewById(R.id.recyclerView);
        waitFor("confirm", () -> items.getAdapter() != null);
        pause();
        // This time the failure lands on the submit call, and the screen stays open.
        server.store().failNext.set(1);
        submit.findViewById(R.id.btn_submit).performClick();
        waitFor("submit failure", () -> "提交订单失败!".equals(toast()));
        assertFalse(submit.isFinishing());
    }
}

/*
 * Starts PayResultActivity as the submit screen does, with a status extra and the unpaid order's
 * number, and checks both faces: status 0 shows the failure text and a pay-again button, status 1
 * the success text and a continue-shopping button. The failure test also follows the order button,
 * pay again into PayAgainActivity, the done button and the back key. Both the done button and the
 * back key lead to MainActivity's cart tab.
 */
package com.selvolio.life.order;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.selvolio.life.R;
import com.selvolio.life.ServerTestCase;
import com.selvolio.life.ui.order.activity.OrderDetailActivity;
import com.selvolio.life.ui.pay.PayAgainActivity;
import com.selvolio.life.ui.pay.PayResultActivity;
import com.selvolio.life.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The pay result screen and paying again. */
public class PayResultTest extends ServerTestCase {

    /**
     * The demo user's unpaid order; its stored status is 1 before and after paying again.
     */
    private static final String UNPAID = "202403010900000001";

    /** As the submit screen starts it. */
    private static PayResultActivity result(int status) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayResultActivity.class);
        intent.putExtra("status", status);
        intent.putExtra("order_no", UNPAID);
        return start(PayResultActivity.class, intent);
    }

    @Test
    public void failedFaceViewsOrderPaysAgainUnpaidAndGoesBack() {
        loginAsDemo();
        PayResultActivity pay = result(0);
        View root = pay.getWindow().getDecorView();
        assertEquals("支付失败", text(root, R.id.tv_pay_result));
        assertEquals("重新支付", text(root, R.id.btn_pay_again));
        // The order button opens the order's detail with the same order_no.
        pay.findViewById(R.id.btn_scan_order).performClick();
        Intent detail = nextStarted(pay);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(UNPAID, detail.getSerializableExtra("order_no"));

        pay.findViewById(R.id.btn_pay_again).performClick();
        Intent again = nextStarted(pay);
        assertEquals(PayAgainActivity.class.getName(), again.getComponent().getClassName());
        PayAgainActivity payAgain = start(PayAgainActivity.class, again);
        payAgain.findViewById(R.id.btn_pay_again).performClick();
        // Paying again fails with a toast and leaves the stored status at 1.
        waitFor("billing answer", () -> "支付失败".equals(toast()));
        assertEquals(1, server.store().order(demo(), UNPAID).getIntValue("status"));

        pay.findViewById(R.id.tv_title_right).performClick(); // done
        Intent done = nextStarted(pay);
        assertEquals(MainActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(MainActivity.CART, done.getIntExtra("selectIndex", -1));
        // onKeyDown is called directly with the back key, which starts the cart tab just as the
        // done button does.
        pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.CART, nextStarted(pay).getIntExtra("selectIndex", -1));
    }

    @Test
    public void successFaceGoesOnShopping() {
        loginAsDemo();
        PayResultActivity pay = result(1);
        assertEquals("支付成功", text(pay.getWindow().getDecorView(), R.id.tv_pay_result));
        assertEquals("继续购买", text(pay.getWindow().getDecorView(), R.id.btn_pay_again));
        pay.findViewById(R.id.btn_pay_again).performClick();
        // On the success face the same button leads to MainActivity's home tab.
        assertEquals(MainActivity.HOME, nextStarted(pay).getIntExtra("selectIndex", -1));
    }
}

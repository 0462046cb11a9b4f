/*
 * Exercises the cart both as MainActivity's cart tab, held by CartFragment, and as CartActivity,
 * against the demo user's two stored cart rows. The tests cover totals over the selected rows,
 * select-all, stepper plus and minus with the stored counts and the tab badge, and deleting
 * through a confirm dialog. They also cover the empty and error views, a refusal past the stock,
 * checkout and the buy button's return home. basketCount reads the store directly, so each UI
 * action is checked against what the server kept, not only against the screen.
 */
package com.selvolio.life.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.selvolio.life.R;
import com.selvolio.life.ServerTestCase;
import com.selvolio.life.ui.cart.activity.CartActivity;
import com.selvolio.life.ui.order.activity.SubmitOrderActivity;
import com.selvolio.life.view.activity.MainActivity;
import com.selvolio.life.view.fragment.CartFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The cart: as the main screen's tab and as CartActivity from the product page. */
public class CartTest extends ServerTestCase {

    /**
     * Returns the stored count of the cart entry with this basketId, or 0 when no entry matches,
     * so a deleted entry reads as 0.
     */
    private static long basketCount(long basketId) {
        return demo().cart.stream().filter(c -> c.getLongValue("basketId") == basketId)
                .mapToLong(c -> c.getLongValue("basketCount")).findFirst().orElse(0);
    }

    /**
     * In the ddSubView stepper, child 0 is minus, child 2 is plus and child 1 is the count text,
     * as the tests below use them.
     */
    private static void tapStepper(View row, int child) {
        ((ViewGroup) row.findViewById(R.id.ddSubView)).getChildAt(child).performClick();
    }

    @Test
    public void cartTabListsSelectsCountsAndDeletes() {
        loginAsDemo();
        MainActivity main = start(MainActivity.class);
        CommonTabLayout tabs = main.findViewById(R.id.ctl_table);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(MainActivity.CART).performClick();
        settle(200);
        View root = main.getSupportFragmentManager().findFragmentByTag(CartFragment.class.getName()).getView();
        RecyclerView rv = root.findViewById(R.id.recyclerview);
        waitFor("cart rows", () -> rv.getAdapter().getItemCount() == 2);
        TextView total = root.findViewById(R.id.tv_total);
        CheckBox all = root.findViewById(R.id.checkbox_all);
        assertEquals("￥627.0", total.getText().toString()); // 129 + 2 x 249
        // The total and select-all state are checked before the badge because the badge can update
        // later.
        assertTrue(all.isChecked());
        assertEquals("米家台灯", text(row(rv, 0), R.id.tv_desc_gov));
        // The badge shows the sum of counts, 1 + 2 = 3, not the two rows.
        waitFor("badge", () -> tabs.getMsgView(MainActivity.CART).getText().toString().equals("3"));

        row(rv, 0).performClick(); // unselect one
        // Clicking a row toggles its checkbox; unselecting row 0 at 129 leaves 2 × 249 = 498 and
        // clears select-all.
        assertEquals("￥498.0", total.getText().toString());
        assertFalse(all.isChecked());
        assertFalse(((CheckBox) row(rv, 0).findViewById(R.id.cb_gov)).isChecked());
        row(rv, 0).performClick();
        assertTrue(all.isChecked());
        // Clicking select-all while it is checked unchecks every row, so the total drops to 0.
        all.performClick(); // none selected: checkout refused
        assertEquals("￥0.0", total.getText().toString());
        root.findViewById(R.id.btn_check_out).performClick();
        assertEquals("至少选中一条商品结算", toast());
        all.performClick();
        assertEquals("￥627.0", total.getText().toString());

        // Plus on row 0, basketId 21 at 129, raises its count from 1 to 2: 627 + 129 = 756, and
        // the badge goes from 3 to 4.
        tapStepper(row(rv, 0), 2);
        waitFor("plus", () -> total.getText().toString().equals("￥756.0"));
        assertEquals(2, basketCount(21));
        waitFor("badge", () -> tabs.getMsgView(MainActivity.CART).getText().toString().equals("4"));
        // Minus on row 1, basketId 22 at 249, lowers its count from 2 to 1: 756 − 249 = 507.
        tapStepper(row(rv, 1), 0);
        waitFor("minus", () -> total.getText().toString().equals("￥507.0"));
        assertEquals(1, basketCount(22));

        // Every row is selected here, so this click unselects row 1 and the delete removes
        // basketId 21, leaving basketId 22 with count 1.
        row(rv, 1).performClick(); // delete the selected one
        root.findViewById(R.id.tv_del).performClick();
        confirmDialog();
        waitFor("delete", () -> demo().cart.size() == 1);
        assertEquals(22L, demo().cart.get(0).getLongValue("basketId"));
        waitFor("badge", () -> tabs.getMsgView(MainActivity.CART).getText().toString().equals("1"));
        // The remaining row was the unselected one, so this click selects it before the second
        // delete.
        row(rv, 0).performClick();
        root.findViewById(R.id.tv_del).performClick();
        confirmDialog();
        waitFor("empty view", () -> root.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertTrue(demo().cart.isEmpty());
        // With an empty cart the badge is hidden rather than showing 0.
        waitFor("badge hidden", () -> tabs.getMsgView(MainActivity.CART).getVisibility() != View.VISIBLE);
    }

    /**
     * Opens the cart tab the same way as the first test and returns the fragment's root view for
     * lookups.
     */
    private static View cartTab(MainActivity main) {
        CommonTabLayout tabs = main.findViewById(R.id.ctl_table);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(MainActivity.CART).performClick();
        settle(200);
        return main.getSupportFragmentManager().findFragmentByTag(CartFragment.class.getName()).getView();
    }

    @Test
    public void cartTabRefusedThenReloadedEmptyDropsOldItemsAndError() {
        loginAsDemo();
        View root = cartTab(start(MainActivity.class));
        RecyclerView rv = root.findViewById(R.id.recyclerview);
        waitFor("cart rows", () -> rv.getAdapter().getItemCount() == 2);
        // refuseNext makes only the next answer a refusal, so the first reload shows the error
        // view and the second reload, after the cart is emptied, must replace it with the empty
        // view and drop the old rows and total.
        server.store().refuseNext.set(1);
        root.findViewById(R.id.tv_load).performClick();
        waitFor("error view", () -> root.findViewById(R.id.ll_error).getVisibility() == View.VISIBLE);
        demo().cart.clear();
        root.findViewById(R.id.tv_load).performClick();
        waitFor("empty view", () -> root.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, root.findViewById(R.id.ll_error).getVisibility());
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals("￥0.0", text(root, R.id.tv_total));
    }

    @Test
    public void stepperPastTheStockKeepsTheCount() {
        loginAsDemo();
        // Product 2's SKU 201 gets a stock of 1, so plus on row 0, already at count 1, asks for
        // more than is in stock.
        server.store().sku(server.store().product(2), 201).put("stocks", 1);
        View tab = cartTab(start(MainActivity.class));
        CartActivity cart = start(CartActivity.class);
        // The same check runs on the tab and on CartActivity, which both show the same stored
        // cart.
        for (View root : Arrays.asList(tab, cart.getWindow().getDecorView())) {
            RecyclerView rv = root.findViewById(R.id.recyclerview);
            waitFor("cart rows", () -> rv.getAdapter().getItemCount() == 2);
            tapStepper(row(rv, 0), 2);
            waitFor("refusal", () -> "库存不足".equals(toast()));
            // settle lets pending updates run, so the count is read after the refusal has been
            // handled.
            settle(100);
            assertEquals("1", ((TextView) ((ViewGroup) row(rv, 0).findViewById(R.id.ddSubView)).getChildAt(1)).getText().toString());
            assertEquals("￥627.0", text(root, R.id.tv_total));
            // Resetting clears the recorded toast, so the second pass waits for a new refusal
            // instead of matching the first one.
            ShadowToast.reset();
        }
    }

    @Test
    public void cartTabLeftBeforeItsAnswer() {
        loginAsDemo();
        // The cart tab is opened through cartTab on a MainActivity started with no extra intent.
        leaveBeforeAnswers(MainActivity.class, null, CartTest::cartTab);
    }

    @Test
    public void cartActivityErrorRetryCheckoutEmptyAndBuy() {
        loginAsDemo();
        // With the server down the first load fails, showing the error view and hiding the
        // select-all bar; the retry after down is cleared must load both rows.
        server.store().down = true;
        CartActivity cart = start(CartActivity.class);
        View root = cart.getWindow().getDecorView();
        waitFor("error view", () -> cart.findViewById(R.id.ll_error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, cart.findViewById(R.id.ll_check_all).getVisibility());
        server.store().down = false;
        cart.findViewById(R.id.tv_load).performClick();
        RecyclerView rv = cart.findViewById(R.id.recyclerview);
        waitFor("cart rows", () -> rv.getAdapter().getItemCount() == 2);
        assertEquals("￥627.0", text(root, R.id.tv_total));

        // Plus on row 1, at 249, raises basketId 22 from 2 to 3: 627 + 249 = 876.
        tapStepper(row(rv, 1), 2);
        waitFor("plus", () -> text(root, R.id.tv_total).equals("￥876.0"));
        assertEquals(3, basketCount(22));

        // Unselecting row 0 means checkout sends only basketId 22 in the basketIds extra.
        row(rv, 0).performClick();
        cart.findViewById(R.id.btn_check_out).performClick();
        Intent submit = nextStarted(cart);
        assertEquals(SubmitOrderActivity.class.getName(), submit.getComponent().getClassName());
        assertEquals(Arrays.asList(22L), submit.getSerializableExtra("basketIds"));

        demo().cart.clear();
        cart.findViewById(R.id.tv_load).performClick();
        waitFor("empty view", () -> cart.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        // With an empty cart the buy button opens MainActivity with selectIndex HOME.
        cart.findViewById(R.id.tv_buy).performClick();
        Intent home = nextStarted(cart);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(MainActivity.HOME, home.getIntExtra("selectIndex", -1));
    }

    @Test
    public void cartActivityRefusedAnswerShowsTheErrorView() {
        loginAsDemo();
        server.store().refuseNext.set(1);
        CartActivity cart = start(CartActivity.class);
        waitFor("error view", () -> cart.findViewById(R.id.ll_error).getVisibility() == View.VISIBLE);
        // A refused first answer must leave no loading dialog showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cartActivityEmptiedOnResumeDropsTheOldItems() {
        loginAsDemo();
        // The activity is built through a controller rather than start so the test can pause and
        // resume it.
        ActivityController<CartActivity> c = Robolectric.buildActivity(CartActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CartActivity.class)).setup();
        CartActivity cart = c.get();
        RecyclerView rv = cart.findViewById(R.id.recyclerview);
        waitFor("cart rows", () -> rv.getAdapter().getItemCount() == 2);
        demo().cart.clear(); // all ordered meanwhile
        // Resuming reloads the cart; an empty answer must clear the old rows and total, and
        // checkout is then refused.
        c.pause().resume();
        waitFor("empty view", () -> cart.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals("￥0.0", text(cart.getWindow().getDecorView(), R.id.tv_total));
        cart.findViewById(R.id.btn_check_out).performClick();
        assertEquals("至少选中一条商品结算", toast());
    }
}

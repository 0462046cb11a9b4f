/*
 * Drives the address list, add and edit screens through their views against the demo user's
 * addresses in server's store. Each step checks both the toast and the stored record. Helpers lay
 * out list rows so they can be tapped, open a row's edit screen, and walk the popup picker's
 * province, city and district lists as the server fills them. The tests cover setting a default,
 * the field checks on save, editing, deleting, picking an address for an order, the empty view, a
 * picker closed part way, and server failures on save.
 */
package com.selvolio.life.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.life.R;
import com.selvolio.life.ServerTestCase;
import com.selvolio.life.ui.person.activity.AreaActivity;
import com.selvolio.life.ui.person.activity.EditAreaActivity;
import com.selvolio.life.ui.person.activity.InsAreaActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.junit.Test;

import java.util.List;

/** The address list, the add and edit screens, and picking an address for an order. */
public class AddressTest extends ServerTestCase {

    /**
     * The asserts read this list after each server call, and some tests empty it directly to
     * change what the screens load.
     */
    private static List<JSONObject> addrs() {
        return demo().addrs;
    }

    /** Child i of a list, laid out. */
    private static View child(View list, int i) {
        // A fresh list has no children until it is measured and laid out. The fixed 480×2000 size
        // leaves room for every row used here. getChildAt past the last row returns null, which
        // pickArea uses to stop scanning.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return ((android.view.ViewGroup) list).getChildAt(i);
    }

    /** Opens the edit screen of the given row of the list, as its 编辑 tap does. */
    private static EditAreaActivity edit(AreaActivity list, int i) {
        settle(600);
        // Taps the row's edit control, then starts the screen from the intent the list fired, so
        // the edit screen gets that row's extras.
        child(list.findViewById(R.id.lv_area), i).findViewById(R.id.tv_edit).performClick();
        return start(EditAreaActivity.class, shadowOf(list).getNextStartedActivity());
    }

    /**
     * Opens the area picker and taps province, city and district once the server has listed each;
     * given fewer names, taps those and closes the picker.
     */
    private static void pickArea(Activity a, String... names) {
        // Tapping the area field opens a popup, and the latest popup window is taken to be the
        // picker.
        a.findViewById(R.id.ll_area_sel).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // names[l] is looked up in the l-th list, so names must run province, city, district, and
        // there can be at most three.
        int[] lists = {R.id.rv_province, R.id.rv_city, R.id.rv_area};
        for (int l = 0; l < names.length; l++) {
            RecyclerView rv = popup.getContentView().findViewById(lists[l]);
            String name = names[l];
            View[] hit = new View[1];
            // Each level is filled from the server, so the loop waits until a row shows exactly
            // that name. The matching row is kept in hit for the tap.
            waitFor(name, () -> {
                for (int i = 0; (hit[0] = child(rv, i)) != null; i++) {
                    if (text(hit[0], R.id.tv_name).equals(name)) {
                        return true;
                    }
                }
                return false;
            });
            hit[0].performClick();
        }
        // A partial pick closes the picker with its close button and asserts nothing more. A full
        // pick must close the popup by itself and write the three names joined by spaces, for
        // example 浙江省 宁波市 鄞州区.
        if (names.length < 3) {
            popup.getContentView().findViewById(R.id.img_close).performClick();
            return;
        }
        assertFalse(popup.isShowing());
        assertEquals(String.join(" ", names), ((TextView) a.findViewById(R.id.tv_user_area)).getText().toString());
    }

    private static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The add screen, filled in whole. */
    private static InsAreaActivity filledNewAddress() {
        // Leaves the add screen valid and ready to save, for tests that vary only the save.
        InsAreaActivity ins = start(InsAreaActivity.class);
        set(ins, R.id.et_user_receive, "王五");
        set(ins, R.id.et_user_mobile, "13700001111");
        set(ins, R.id.et_user_addr, "中山路 1 号");
        pickArea(ins, "浙江省", "宁波市", "鄞州区");
        return ins;
    }

    @Test
    public void listDefaultAddEditDelete() {
        loginAsDemo();
        ActivityController<AreaActivity> lc = Robolectric.buildActivity(AreaActivity.class).setup();
        AreaActivity list = lc.get();
        ListView lv = list.findViewById(R.id.lv_area);
        // The demo user starts with two addresses, and row 0 must be 张三's.
        waitFor("addresses", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        assertEquals("张三", text(child(lv, 0), R.id.tv_receiver));
        // Ticking row 1's default box must set commonAddr to 1 on the second address and 0 on the
        // first, so exactly one address is the default.
        child(lv, 1).findViewById(R.id.cb_default).performClick();
        waitFor("default set", () -> "设置成功！".equals(toast()));
        assertEquals(0, addrs().get(0).getIntValue("commonAddr"));
        assertEquals(1, addrs().get(1).getIntValue("commonAddr"));

        settle(600);
        // The header's right icon opens the add screen. Its intent is checked and then used to
        // start that screen.
        list.findViewById(R.id.iv_right_img).performClick();
        Intent insIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(InsAreaActivity.class.getName(), insIntent.getComponent().getClassName());
        InsAreaActivity ins = start(InsAreaActivity.class, insIntent);
        View save = ins.findViewById(R.id.tv_title_right);
        // Save checks the fields in a fixed order and stops at the first failure: receiver, mobile
        // format, area, then detail. Each fill therefore moves on to the next toast. 1370000 is
        // too short to pass as a mobile number.
        save.performClick();
        assertEquals("接收人不能为空~", toast());
        set(ins, R.id.et_user_receive, "王五");
        set(ins, R.id.et_user_mobile, "1370000");
        save.performClick();
        assertEquals("手机不能为空或者手机格式有问题~", toast());
        set(ins, R.id.et_user_mobile, "13700001111");
        save.performClick();
        assertEquals("地区信息不能为空~", toast());
        pickArea(ins, "浙江省", "宁波市", "鄞州区");
        save.performClick();
        assertEquals("详细地址不能为空~", toast());
        set(ins, R.id.et_user_addr, "中山路 1 号");
        save.performClick();
        // The add screen finishes only after the server accepts. The new address is stored third,
        // with the picked district's areaId 330212.
        waitFor("added", ins::isFinishing);
        assertEquals("新增地址成功~", toast());
        assertEquals("王五", addrs().get(2).getString("receiver"));
        assertEquals(330212L, addrs().get(2).getLongValue("areaId"));

        lc.pause().resume(); // back on the list, which reloads: default first, then 11, then the new one
        waitFor("three addresses", () -> lv.getAdapter().getCount() == 3);
        EditAreaActivity edit = edit(list, 2);
        assertEquals("中山路 1 号", ((EditText) edit.findViewById(R.id.et_user_addr)).getText().toString());
        set(edit, R.id.et_user_mobile, "");
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals("手机不能为空或者手机格式有问题", toast());
        set(edit, R.id.et_user_mobile, "13700002222");
        // Re-picking replaces all three levels, so areaId and city change together.
        pickArea(edit, "广东省", "深圳市", "南山区");
        edit.findViewById(R.id.btn_save).performClick();
        waitFor("edited", edit::isFinishing);
        assertEquals("13700002222", addrs().get(2).getString("mobile"));
        assertEquals(440305L, addrs().get(2).getLongValue("areaId"));
        assertEquals("深圳市", addrs().get(2).getString("city"));

        // Row 0 is the default. Deleting it is refused, the screen stays open, and all three
        // addresses remain.
        EditAreaActivity def = edit(list, 0);
        def.findViewById(R.id.btn_del).performClick();
        waitFor("refused", () -> "默认地址不能删除".equals(toast()));
        assertFalse(def.isFinishing());
        assertEquals(3, addrs().size());
        // Row 1 is address 11 in the reload order, and deleting it removes it from the store.
        EditAreaActivity other = edit(list, 1);
        other.findViewById(R.id.btn_del).performClick();
        waitFor("deleted", other::isFinishing);
        assertEquals(2, addrs().size());
        assertEquals(null, server.store().addr(demo(), 11));
    }

    @Test
    public void pickForOrderAndEmptyList() {
        loginAsDemo();
        // The extra path=1 puts the list in pick mode. A row tap finishes the list with RESULT_OK
        // and that row's addressId, here 12 for row 1, instead of opening it.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AreaActivity.class).putExtra("path", "1");
        AreaActivity list = start(AreaActivity.class, i);
        ListView lv = list.findViewById(R.id.lv_area);
        waitFor("addresses", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        child(lv, 1).performClick();
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals(12L, shadowOf(list).getResultIntent().getLongExtra("addressId", 0));

        // Once the store is emptied, a newly started list shows its empty view.
        addrs().clear();
        TextView empty = start(AreaActivity.class).findViewById(R.id.tv_empty);
        waitFor("empty view", () -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void listEmptiedWhileAwayShowsEmptyViewOnReturn() {
        loginAsDemo();
        ActivityController<AreaActivity> lc = Robolectric.buildActivity(AreaActivity.class).setup();
        ListView lv = lc.get().findViewById(R.id.lv_area);
        waitFor("addresses", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        // The list is emptied while the screen is away. On resume the reload must show the empty
        // view and drop the old rows, so no child remains at index 0.
        addrs().clear();
        lc.pause().resume();
        TextView empty = lc.get().findViewById(R.id.tv_empty);
        waitFor("empty view", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(null, child(lv, 0));
    }

    @Test
    public void pickerClosedHalfwayKeepsTheLastFullPick() {
        loginAsDemo();
        InsAreaActivity ins = filledNewAddress();
        // A picker closed after only province and city must not apply. The save keeps 浙江省 and city
        // 330200 from the earlier full pick.
        pickArea(ins, "广东省", "深圳市");
        ins.findViewById(R.id.tv_title_right).performClick();
        waitFor("added", ins::isFinishing);
        assertEquals("浙江省", addrs().get(2).getString("province"));
        assertEquals(330200L, addrs().get(2).getLongValue("cityId"));

        AreaActivity list = start(AreaActivity.class);
        // Row 0 is now the 广东省 address. A partial 浙江省 杭州市 pick is dropped, so its province and
        // city ids stay 440000 and 440100.
        EditAreaActivity edit = edit(list, 0);
        pickArea(edit, "浙江省", "杭州市");
        edit.findViewById(R.id.btn_save).performClick();
        waitFor("edited", edit::isFinishing);
        assertEquals("广东省", addrs().get(0).getString("province"));
        assertEquals(440000L, addrs().get(0).getLongValue("provinceId"));
        assertEquals(440100L, addrs().get(0).getLongValue("cityId"));
    }

    @Test
    public void serverErrorOnSaveIsNotShownAsSaved() {
        loginAsDemo();
        InsAreaActivity ins = filledNewAddress();
        // failNext set to 1 makes the next request fail. The add screen shows its failure toast
        // and stays open.
        server.store().failNext.set(1);
        ins.findViewById(R.id.tv_title_right).performClick();
        waitFor("add failed", () -> "新增地址失败~".equals(toast()));
        assertFalse(ins.isFinishing());

        AreaActivity list = start(AreaActivity.class);
        EditAreaActivity edit = edit(list, 0);
        set(edit, R.id.et_user_mobile, "13700002222");
        // The same one-shot failure on the edit screen's save gives its own toast, and the screen
        // also stays open.
        server.store().failNext.set(1);
        edit.findViewById(R.id.btn_save).performClick();
        waitFor("save failed", () -> "保存地址失败,请稍后重试~".equals(toast()));
        assertFalse(edit.isFinishing());
    }
}

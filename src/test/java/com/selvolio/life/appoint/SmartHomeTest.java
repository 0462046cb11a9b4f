/*
 * Job tests for the smart-home booking and repair screens against the in-process server. Each test
 * logs in as the demo user, works the screens through their views, and checks both the rows the
 * server's store holds for demo() and what the tab lists show after loading. Failures are caused
 * through store().failNext, and a test that holds the store's lock keeps the server from
 * answering, so a screen's calls are still open while the test acts. The page() and list() helpers
 * find a tab by its fragment class because all three tabs live in one activity.
 */
package com.selvolio.life.appoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selvolio.life.R;
import com.selvolio.life.ServerTestCase;
import com.selvolio.life.base.lib.image.UploadMultiImageView;
import com.selvolio.life.ui.appoint.activity.AppointActivity;
import com.selvolio.life.ui.appoint.adapter.GzbxAdapter;
import com.selvolio.life.ui.appoint.fragment.GzbxFragment;
import com.selvolio.life.ui.appoint.fragment.JtzwFragment;
import com.selvolio.life.ui.appoint.fragment.QwdzFragment;
import com.selvolio.life.ui.feedback.FeedBackActivity;
import com.selvolio.life.ui.jtzw.JtzwActivity;
import com.selvolio.life.ui.qwdz.QwdzActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/** Smart home: the bookings and repairs tabs, the two booking forms, the fault report. */
public class SmartHomeTest extends ServerTestCase {

    /** The tab page of the given fragment class. */
    private static View page(AppointActivity activity, Class<? extends Fragment> cls) {
        // Looks only at fragments the activity's fragment manager holds now; a tab whose fragment
        // does not exist gives the AssertionError below, not a null view.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static RecyclerView list(AppointActivity activity, Class<? extends Fragment> cls) {
        // Every tab page has a view with this id, so the search is limited to the page; the same
        // lookup on the activity would find only one of them.
        return page(activity, cls).findViewById(R.id.recyclerView);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the submit button and checks the toast it gives. */
    private static void submitRefused(Activity activity, String message) {
        // toast() is read right after the click, so this holds only for checks that toast before
        // any server call.
        click(activity, R.id.tv_ksyy);
        assertEquals(message, toast());
    }

    @Test
    public void smartHomeTabsPageRefreshAndEmpty() {
        // The seed holds two bookings; eleven more make thirteen, which the waits below see as ten
        // rows on the first page and thirteen after the second.
        addCopies(demo().qwdz, "qwNumber", "QW2024010100");
        loginAsDemo();
        AppointActivity activity = start(AppointActivity.class);
        ViewGroup tabs = activity.findViewById(R.id.tab_layout);
        assertEquals("全屋定制", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("家庭组网", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals("故障报修", ((TextView) tabs.getChildAt(2)).getText().toString());
        RecyclerView qwdz = list(activity, QwdzFragment.class);
        RecyclerView jtzw = list(activity, JtzwFragment.class);
        RecyclerView gzbx = list(activity, GzbxFragment.class);
        // The three tabs load when the activity starts and may answer in any order, so one wait
        // covers all three counts; the repairs tab has only its five seeded rows.
        waitFor("the three lists", () -> qwdz.getAdapter().getItemCount() == 10
                && jtzw.getAdapter().getItemCount() == 2 && gzbx.getAdapter().getItemCount() == 5);
        // A seeded number: the copies' numbers are the prefix followed by 10 to 20, for example
        // QW202401010010.
        assertEquals("QW202403110001", text(row(qwdz, 0), R.id.tv_order_no));

        View qwdzPage = page(activity, QwdzFragment.class);
        ((SmartRefreshLayout) qwdzPage.findViewById(R.id.refresh_layout)).autoLoadMore();
        // Going from ten to thirteen shows the second page was added after the first rather than
        // replacing it.
        waitFor("page 2", () -> qwdz.getAdapter().getItemCount() == 13);

        // The server's rows are cleared after the first load, so the refresh gets an empty answer
        // and the tab must empty and show its empty image.
        demo().jtzw.clear();
        View jtzwPage = page(activity, JtzwFragment.class);
        ((SmartRefreshLayout) jtzwPage.findViewById(R.id.refresh_layout)).autoRefresh();
        waitFor("the empty view", () -> jtzwPage.findViewById(R.id.iv_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, jtzw.getAdapter().getItemCount());
        // The booking tab keeps its empty image hidden, so each page has its own empty state.
        assertEquals(View.GONE, qwdzPage.findViewById(R.id.iv_empty).getVisibility());
    }

    @Test
    public void networkingListAsksForAFailedPageAgain() {
        // Thirteen networking rows, so there is a second page whose load can fail.
        addCopies(demo().jtzw, "jtNumber", "JT2024010100");
        loginAsDemo();
        AppointActivity activity = start(AppointActivity.class);
        RecyclerView jtzw = list(activity, JtzwFragment.class);
        waitFor("page 1", () -> jtzw.getAdapter().getItemCount() == 10);
        View jtzwPage = page(activity, JtzwFragment.class);
        SmartRefreshLayout refresh = jtzwPage.findViewById(R.id.refresh_layout);
        // failNext set to 1 makes the next server call fail; that call is the load-more below.
        server.store().failNext.set(1);
        refresh.autoLoadMore();
        waitFor("the failed page", () -> jtzwPage.findViewById(R.id.iv_empty).getVisibility() == View.VISIBLE);
        // Gives the layout 600 ms to end the failed load-more before the next one is started.
        settle(600);
        refresh.autoLoadMore();
        // Thirteen means the same second page was asked for again and added, not skipped.
        waitFor("page 2", () -> jtzw.getAdapter().getItemCount() == 13);
    }

    /** The server answers nothing while the test holds its store, so the calls are still open. */
    @Test
    public void repairsResumedWhileLoadingShowEachRowOnce() {
        loginAsDemo();
        ActivityController<AppointActivity> controller;
        // Inside the lock the server cannot answer, so the pause and resume happen with the first
        // loads still open.
        synchronized (server.store()) {
            controller = Robolectric.buildActivity(AppointActivity.class).setup();
            controller.pause().resume();
        }
        RecyclerView gzbx = list(controller.get(), GzbxFragment.class);
        waitFor("the repairs", () -> gzbx.getAdapter().getItemCount() >= 5);
        settle(300);
        // Waits for at least five and then checks for exactly five after a further 300 ms, so an
        // answer that adds the rows a second time would fail here.
        assertEquals(5, gzbx.getAdapter().getItemCount());
    }

    @Test
    public void bookingTabsLeftBeforeFailedLoadsAnswer() {
        // No assertion: the test passes when the error answers reaching the destroyed screens
        // raise nothing.
        loginAsDemo();
        // The session ends meanwhile, so the open loads answer with an error.
        leaveBeforeAnswers(AppointActivity.class, null, a -> server.store().tokens.clear());
    }

    @Test
    public void bookingFormsKeepInputWhenServerFails() {
        loginAsDemo();
        QwdzActivity qwdz = start(QwdzActivity.class);
        type(qwdz, R.id.et_qwmj, "120");
        type(qwdz, R.id.et_user_mobile, "13900001111");
        type(qwdz, R.id.et_user_addr, "建设一路 8 号");
        server.store().failNext.set(1);
        click(qwdz, R.id.tv_ksyy);
        // The failed submit must leave the typed area, checked just below, in the form.
        waitFor("the failed booking", () -> "预约失败！".equals(toast()));
        assertEquals("120", ((TextView) qwdz.findViewById(R.id.et_qwmj)).getText().toString());

        JtzwActivity jtzw = start(JtzwActivity.class);
        type(jtzw, R.id.et_user_mobile, "13900002222");
        type(jtzw, R.id.et_user_addr, "文一路 1 号");
        // Counts toasts instead of waiting on the text: the booking form above already left the
        // same failure text as the latest toast, so a text wait would pass at once.
        int shown = ShadowToast.shownToastCount();
        server.store().failNext.set(1);
        click(jtzw, R.id.tv_ksyy);
        waitFor("the failed networking booking", () -> ShadowToast.shownToastCount() > shown);
        assertEquals("预约失败！", toast());
        assertEquals("13900002222", ((TextView) jtzw.findViewById(R.id.et_user_mobile)).getText().toString());
        // Still the two seeded rows, so the failed booking stored nothing.
        assertEquals(2, demo().jtzw.size());
    }

    @Test
    public void wholeHomeBookingChecksPickerRulesAndSaves() {
        loginAsDemo();
        QwdzActivity activity = start(QwdzActivity.class);
        // Each refusal is followed by filling just one field, so the toasts show the order of
        // checks: area, phone, phone format, address.
        submitRefused(activity, "全屋面积不能为空~");
        type(activity, R.id.et_qwmj, "120");
        submitRefused(activity, "手机号码不能为空~");
        // Ten digits, one short of a full number, so only the format check fails.
        type(activity, R.id.et_user_mobile, "1380013800");
        submitRefused(activity, "手机号码输入有误~");
        type(activity, R.id.et_user_mobile, "13900001111");
        submitRefused(activity, "详细地址不能为空~");

        // The rule popup dims the window to half alpha while it shows, and dismissing it brings
        // the alpha back to 1.
        click(activity, R.id.tv_rule);
        PopupWindow rules = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(rules.isShowing());
        assertEquals(0.5f, activity.getWindow().getAttributes().alpha, 0.001f);
        rules.dismiss();
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0.001f);

        click(activity, R.id.iv_area_sel);
        // The area picker is a dialog; tap() finds its confirm button by its text, and confirming
        // without a choice fills the area shown below.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals("浙江省 杭州市 萧山区", ((TextView) activity.findViewById(R.id.tv_user_area)).getText().toString());

        int[] spinners = {R.id.brand_spinner, R.id.mb_spinner, R.id.jw_spinner, R.id.jc_spinner, R.id.jt_spinner, R.id.jw1_spinner};
        // Brand gets position 1; the other five get i + 2, so mb_spinner gets 3 and jw1_spinner
        // gets 7, which the saved fields below show in order as 3 4 5 6 7.
        for (int i = 0; i < spinners.length; i++) {
            ((Spinner) activity.findViewById(spinners[i])).setSelection(i == 0 ? 1 : i + 2);
        }
        type(activity, R.id.et_user_addr, "建设一路 8 号");
        click(activity, R.id.tv_ksyy);
        // Three rows means the two seeded bookings plus this one; the toast wait makes sure the
        // screen handled the answer too.
        waitFor("the booking", () -> demo().qwdz.size() == 3 && toast().startsWith("预约成功"));
        // Index 0, so the new booking is expected at the front of the store's list.
        JSONObject saved = demo().qwdz.get(0);
        assertEquals("小米", saved.getString("brandName"));
        assertEquals("3 4 5 6 7", saved.getString("qwMbkgs") + " " + saved.getString("qwJwo") + " "
                + saved.getString("qwJc") + " " + saved.getString("qwJt") + " " + saved.getString("qwJw"));
        assertEquals(120.0, saved.getDoubleValue("qwMj"), 0.001);
        assertEquals("13900001111", saved.getString("qwMobile"));
        // The saved address is the picked area and the typed street joined with a space.
        assertEquals("浙江省 杭州市 萧山区 建设一路 8 号", saved.getString("qwAddress"));
        // The area field is empty again after a successful booking.
        assertEquals("", ((TextView) activity.findViewById(R.id.et_qwmj)).getText().toString());

        RecyclerView qwdz = list(start(AppointActivity.class), QwdzFragment.class);
        waitFor("the booking in its tab", () -> qwdz.getAdapter().getItemCount() == 3);
        View first = row(qwdz, 0);
        assertEquals(saved.getString("qwNumber"), text(first, R.id.tv_order_no));
        assertEquals("预约中", text(first, R.id.tv_order_status));
        // The area saved as 120.0 comes back in the row as that number followed by its unit.
        assertEquals("120.0平方", text(first, R.id.tv_qwmj));
    }

    @Test
    public void networkingBookingChecksAndSaves() {
        loginAsDemo();
        JtzwActivity activity = start(JtzwActivity.class);
        submitRefused(activity, "手机号码不能为空~");
        // Eleven digits, but the second is 2, so the format check refuses it.
        type(activity, R.id.et_user_mobile, "12345678901");
        submitRefused(activity, "手机号码输入有误~");
        type(activity, R.id.et_user_mobile, "13900002222");
        submitRefused(activity, "详细地址不能为空~");
        ((Spinner) activity.findViewById(R.id.brand_spinner)).setSelection(2);
        type(activity, R.id.et_user_addr, "文一路 1 号");
        click(activity, R.id.tv_ksyy);
        waitFor("the booking", () -> demo().jtzw.size() == 3 && toast().startsWith("预约成功"));
        JSONObject saved = demo().jtzw.get(0);
        assertEquals("有线组网", saved.getString("jtType"));
        assertEquals("13900002222", saved.getString("jtMobile"));
        assertEquals("文一路 1 号", saved.getString("jtAddress"));

        RecyclerView jtzw = list(start(AppointActivity.class), JtzwFragment.class);
        waitFor("the booking in its tab", () -> jtzw.getAdapter().getItemCount() == 3);
        View first = row(jtzw, 0);
        assertEquals(saved.getString("jtNumber"), text(first, R.id.tv_order_no));
        assertEquals("有线组网", text(first, R.id.tv_type));
    }

    @Test
    public void faultReportWithPicturesSavedAndShown() throws IOException {
        loginAsDemo();
        FeedBackActivity activity = start(FeedBackActivity.class);
        UploadMultiImageView grid = activity.findViewById(R.id.uploadMultiImageView);
        click(activity, R.id.btn_submit);
        assertEquals("请描述您遇到的问题", toast());

        for (int n = 1; n <= 2; n++) {
            // A copy of n, because the wait's lambda needs an effectively final value.
            int added = n;
            ((ViewGroup) grid.getChildAt(0)).getChildAt(n - 1).performClick();
            // The click asks for a picture with ACTION_PICK for a result; the test answers it with
            // a file Uri.
            ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            File picture = File.createTempFile("fault", ".png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                // The last byte is n, so the two files' contents differ.
                out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', (byte) n});
            }
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            // The image list counts one entry more than the pictures added, so after n pictures
            // its size is n + 1.
            waitFor("upload " + n, () -> grid.getImageInfoList().size() == added + 1);
        }
        String first = (String) grid.getImageInfoList().get(0).getImagePath();
        String second = (String) grid.getImageInfoList().get(1).getImagePath();
        // Both pictures were uploaded and are in the server's file store.
        assertEquals(2, server.store().files.size());

        ((ViewGroup) ((ViewGroup) grid.getChildAt(0)).getChildAt(0)).getChildAt(1).performClick();
        waitFor("the deleted picture", () -> grid.getImageInfoList().size() == 2);
        assertEquals(second, grid.getImageInfoList().get(0).getImagePath());
        assertEquals(1, server.store().files.size());
        // The remaining picture's path ends with the key under which the server keeps its file.
        assertTrue(second.endsWith(server.store().files.keySet().iterator().next()));

        // Spaces at both ends, which the saved question below no longer has.
        type(activity, R.id.et_question, "  卧室空调遥控失灵 ");
        click(activity, R.id.btn_submit);
        waitFor("the saved report", activity::isFinishing);
        assertEquals("提交成功", toast());
        JSONObject saved = demo().repairs.get(0);
        assertEquals("卧室空调遥控失灵", saved.getString("userQuestion"));
        // Only the remaining picture's path is saved with the report.
        assertEquals(second, saved.getString("imgs"));

        RecyclerView gzbx = list(start(AppointActivity.class), GzbxFragment.class);
        // Six rows means the five seeded repairs plus the new report, which is expected on top.
        waitFor("the report in the repairs tab", () -> gzbx.getAdapter().getItemCount() == 6);
        View top = row(gzbx, 0);
        assertEquals("卧室空调遥控失灵", text(top, R.id.tv_question));
        assertEquals("审核中", text(top, R.id.tv_order_status));
    }

    @Test
    public void repairPayIsUnpaidAndConfirmAfterDialog() {
        loginAsDemo();
        AppointActivity activity = start(AppointActivity.class);
        RecyclerView gzbx = list(activity, GzbxFragment.class);
        waitFor("the repairs", () -> gzbx.getAdapter().getItemCount() == 5);

        View approved = row(gzbx, 1);
        // Row 1 is a seeded repair that shows the pay button.
        assertEquals(View.VISIBLE, approved.findViewById(R.id.btn_pay_order).getVisibility());
        approved.findViewById(R.id.btn_pay_order).performClick();
        waitFor("the billing answer", () -> "支付失败".equals(toast()));
        // Paying gives the failure toast and leaves the repair's status at 1.
        assertEquals(1, demo().repairs.get(1).getIntValue("status"));

        View taken = row(gzbx, 3);
        assertEquals(View.VISIBLE, taken.findViewById(R.id.btn_confirm_order).getVisibility());
        taken.findViewById(R.id.btn_confirm_order).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button cancels, so the status stays at 3.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle(300);
        assertEquals(3, demo().repairs.get(3).getIntValue("status"));

        // With the next call failing, confirming gives the failure toast and still leaves status
        // 3.
        server.store().failNext.set(1);
        taken.findViewById(R.id.btn_confirm_order).performClick();
        confirmDialog();
        waitFor("the failed confirm", () -> "确认完工操作失败".equals(toast()));
        assertEquals(3, demo().repairs.get(3).getIntValue("status"));

        taken.findViewById(R.id.btn_confirm_order).performClick();
        confirmDialog();
        waitFor("the confirm", () -> demo().repairs.get(3).getIntValue("status") == 4 && "已确认成功！".equals(toast()));
        // After a successful confirm the list loads again; the wait holds until row 3 of the
        // reloaded list has status 4.
        waitFor("the reloaded list", () -> gzbx.getAdapter().getItemCount() == 5
                && ((GzbxAdapter) gzbx.getAdapter()).getItem(3).getStatus() == 4);
        assertEquals("完成交易", text(row(gzbx, 3), R.id.tv_order_status));
        // Once finished, the row's status text changes and its confirm button is hidden.
        assertEquals(View.GONE, row(gzbx, 3).findViewById(R.id.btn_confirm_order).getVisibility());
    }

    /** Clicks the view under root that shows the text. */
    private static void tap(View root, String text) {
        // Searches depth-first from root, root included, and taps the first TextView whose whole
        // text equals the given one.
        View v = find(root, view -> view instanceof TextView && text.equals(((TextView) view).getText().toString()));
        if (v == null) {
            throw new AssertionError("no view shows " + text);
        }
        v.performClick();
    }

    /** Eleven copies of the list's second row, numbered from the prefix and 10. */
    private static void addCopies(List<JSONObject> rows, String numberKey, String prefix) {
        for (int i = 0; i < 11; i++) {
            // Every copy is made from the row at index 1, not from the previous copy.
            JSONObject copy = (JSONObject) rows.get(1).clone();
            // With prefix QW2024010100, i = 0 gives QW202401010010 and i = 10 gives
            // QW202401010020.
            copy.put(numberKey, prefix + (10 + i));
            rows.add(copy);
        }
    }
}

/*
 * Checks the main screen's me tab when logged out and when logged in: its counts, order badges and
 * the screens its rows open. It also covers session expiry and refusal, and logout and account
 * deletion from settings. Helpers open the tab through the tab strip, tap a row after a pause and
 * return the class the tap started, and read a badge by drawing it onto a bitmap and taking the
 * last text the shadow canvas recorded.
 */
package com.selvolio.life.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.flyco.tablayout.CommonTabLayout;
import com.selvolio.life.R;
import com.selvolio.life.ServerTestCase;
import com.selvolio.life.base.config.AppConfig;
import com.selvolio.life.ui.message.activity.MessageActivity;
import com.selvolio.life.ui.order.activity.OrderActivity;
import com.selvolio.life.ui.person.activity.PersonActivity;
import com.selvolio.life.ui.setting.SettingActivity;
import com.selvolio.life.view.activity.MainActivity;
import com.selvolio.life.view.activity.MeLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

import stub.server.Store;

/** The me tab of the main screen, and the settings screen it opens. */
public class MePageTest extends ServerTestCase {

    private static String name(Intent i) {
        return i.getComponent().getClassName();
    }

    /** A guarded tap: the screen drops taps less than 500 ms apart. */
    private static String tap(View root, int id, Activity a) {
        settle(600);
        root.findViewById(id).performClick();
        // Returns the class name of the next started activity, so callers compare names rather
        // than whole intents.
        return name(nextStarted(a));
    }

    private static View meTab(MainActivity main) {
        CommonTabLayout tabs = main.findViewById(R.id.ctl_table);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(MainActivity.USER).performClick();
        settle(100);
        return main.findViewById(R.id.flContent);
    }

    /** The number the badge view paints on itself, or "" when it paints none. */
    private static String badge(View root, int id) {
        View b = root.findViewById(id);
        // The badge is laid out at 200×200 so draw has a size to paint into. The last text drawn
        // is taken as its number, and anything not made only of digits counts as no number.
        b.layout(0, 0, 200, 200);
        Canvas c = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        b.draw(c);
        ShadowLegacyCanvas canvas = (ShadowLegacyCanvas) Shadow.extract(c);
        String last = canvas.getDrawnTextEvent(canvas.getTextHistoryCount() - 1).text;
        return last.matches("\\d+") ? last : "";
    }

    @Test
    public void loggedOutShowsLoginAndRowsAskLogin() {
        MainActivity main = start(MainActivity.class);
        View root = meTab(main);
        TextView name = root.findViewById(R.id.tv_username);
        waitFor("name", () -> "点击登录".equals(name.getText().toString()));
        assertEquals(MeLoginActivity.class.getName(), tap(root, R.id.ll_message, main));
        assertEquals(MeLoginActivity.class.getName(), tap(root, R.id.tv_user_setting, main));
    }

    @Test
    public void loggedInShowsUserCountsAndOpensRows() {
        loginAsDemo();
        Store.User demo = demo();
        demo.orders.removeIf(o -> o.getIntValue("status") == 2); // counts 2, 0, 1, 1
        demo.orders.add(demo.orders.get(0));
        MainActivity main = start(MainActivity.class);
        View root = meTab(main);
        TextView name = root.findViewById(R.id.tv_username);
        // The name line shows the whole ten-digit id after the 用户ID: prefix.
        waitFor("user", () -> name.getText().toString().equals("用户ID:1688000000"));
        waitFor("counts", () -> ((TextView) root.findViewById(R.id.collect_num)).getText().toString().equals("2")
                && ((TextView) root.findViewById(R.id.message_num)).getText().toString().equals("3"));
        waitFor("badges", () -> badge(root, R.id.badge_fk).equals("2"));
        // A status with no orders paints no number, so its badge reads as empty.
        assertEquals("", badge(root, R.id.badge_fh));
        assertEquals("1", badge(root, R.id.badge_sh));
        assertEquals("1", badge(root, R.id.badge_wc));

        assertEquals(PersonActivity.class.getName(), tap(root, R.id.ib_user_icon_avator, main));
        assertEquals(MessageActivity.class.getName(), tap(root, R.id.ll_message, main));
        assertEquals(SettingActivity.class.getName(), tap(root, R.id.tv_user_setting, main));
        settle(600);
        // The receive row opens the order screen with sort 3.
        root.findViewById(R.id.tv_user_receive).performClick();
        Intent order = nextStarted(main);
        assertEquals(OrderActivity.class.getName(), name(order));
        assertEquals(3, order.getIntExtra("sort", -1));
        settle(600);
        // The phone row starts a dial intent for tel:13000000000.
        root.findViewById(R.id.tv_me_phone).performClick();
        assertEquals("tel:13000000000", nextStarted(main).getData().toString());
    }

    @Test
    public void shortUserIdShowsWhole() {
        loginAsDemo();
        // The id is changed in the store after login, so the profile the tab loads carries the
        // short one.
        demo().userId = "16880";
        TextView name = meTab(start(MainActivity.class)).findViewById(R.id.tv_username);
        waitFor("user", () -> name.getText().toString().equals("用户ID:16880"));
    }

    @Test
    public void meTabLeftBeforeProfileAnswers() {
        loginAsDemo();
        leaveBeforeAnswers(MainActivity.class, null, MePageTest::meTab);
    }

    @Test
    public void expiredOrRefusedSessionIsCleared() {
        loginAsDemo();
        // login_time is set EXPIRES_IN + 60 seconds in the past, converted to ms, so the saved
        // session expired a minute ago. Opening the tab logs out and clears Authorization.
        SPUtils.getInstance("yjkj").put("login_time", System.currentTimeMillis() - (Store.EXPIRES_IN + 60) * 1000);
        meTab(start(MainActivity.class));
        waitFor("logged out", () -> !AppConfig.INSTANCE.isLogin());
        assertEquals("登录过期了，请重新登录~", toast());
        assertEquals("", SPUtils.getInstance("yjkj").getString("Authorization"));

        loginAsDemo();
        server.store().tokens.clear(); // the server no longer knows the session
        meTab(start(MainActivity.class));
        // A token the server no longer accepts also logs out, with a different toast.
        waitFor("refused", () -> !AppConfig.INSTANCE.isLogin());
        assertEquals("登录信息已失效,请重新登录", toast());
    }

    @Test
    public void logoutReturnsToMeTabLoggedOut() {
        loginAsDemo();
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mc.get();
        View root = meTab(main);
        waitFor("user", () -> ((TextView) root.findViewById(R.id.tv_username)).getText().toString().startsWith("用户ID"));
        // Main is paused and stopped while settings runs, then brought back with the intent logout
        // started.
        mc.pause().stop();
        SettingActivity setting = start(SettingActivity.class);
        setting.findViewById(R.id.tv_exit).performClick();
        Intent back = nextStarted(setting);
        assertEquals(MainActivity.class.getName(), name(back));
        assertEquals("退出登录成功", toast());
        // Logout clears the server's tokens, the login flag, the cart count and the saved uid.
        assertTrue(server.store().tokens.isEmpty());
        assertFalse(AppConfig.INSTANCE.isLogin());
        assertEquals(0, AppConfig.INSTANCE.getGoodCount());
        assertNull(SPUtils.getInstance("yjkj").getString("uid", null));

        // Restarted with that intent, main must show the me tab again in its logged-out form.
        mc.newIntent(back).restart().resume();
        settle(200);
        TextView name = main.findViewById(R.id.flContent).findViewById(R.id.tv_username);
        waitFor("me tab logged out", () -> name.isShown() && "点击登录".equals(name.getText().toString()));
    }

    @Test
    public void deleteAccountEndsSessionEvenWhenServerFails() {
        loginAsDemo();
        SettingActivity setting = start(SettingActivity.class);
        // Deleting the account returns to main, sets deleteAt on the user and ends the session.
        setting.findViewById(R.id.rl_yhzx).performClick();
        assertEquals(MainActivity.class.getName(), name(nextStarted(setting)));
        assertNotEquals(0, demo().deleteAt);
        assertFalse(AppConfig.INSTANCE.isLogin());

        loginAsDemo();
        // With the server down, the session still ends, and main is started with selectIndex 4.
        server.store().down = true;
        setting = start(SettingActivity.class);
        setting.findViewById(R.id.rl_yhzx).performClick();
        assertEquals(4, nextStarted(setting).getIntExtra("selectIndex", -1));
        assertFalse(AppConfig.INSTANCE.isLogin());
    }
}

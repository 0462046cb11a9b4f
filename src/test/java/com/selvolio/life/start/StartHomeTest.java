/*
 * Covers the app's start path and its home. That takes in the splash's permission request, the
 * intro pages and the guide's privacy dialog, then the main screen's tabs, login gating and cart
 * badge, the agreement text screens, and the home list's content, pull-to-refresh, failure view
 * and taps. Start screens are driven by hand: each started intent is taken with nextStarted and,
 * where the next step matters, launched with start(). Main-screen fragments are found by a tag
 * equal to their class name, and home rows are addressed through fixed section positions. Views
 * are compared with data read back from the server's Store.
 */
package com.selvolio.life.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.flyco.tablayout.CommonTabLayout;
import com.selvolio.life.R;
import com.selvolio.life.ServerTestCase;
import com.selvolio.life.ui.cate.activity.CategoryActivity;
import com.selvolio.life.ui.cate.activity.ShopCateActivity;
import com.selvolio.life.ui.jtzw.JtzwActivity;
import com.selvolio.life.ui.notice.NoticeActivity;
import com.selvolio.life.ui.prod.ProdActivity;
import com.selvolio.life.ui.qwdz.QwdzActivity;
import com.selvolio.life.ui.search.activity.SearchResultActivity;
import com.selvolio.life.ui.setting.SettingActivity;
import com.selvolio.life.view.activity.AgreeActivity;
import com.selvolio.life.view.activity.GuideActivity;
import com.selvolio.life.view.activity.MainActivity;
import com.selvolio.life.view.activity.MeLoginActivity;
import com.selvolio.life.view.activity.SplashActivity;
import com.selvolio.life.view.activity.SplashPagerActivity;
import com.selvolio.life.view.fragment.CardFragment;
import com.selvolio.life.view.fragment.CartFragment;
import com.selvolio.life.view.fragment.HomeFragment;
import com.selvolio.life.view.fragment.MeFragment;
import com.selvolio.life.view.fragment.WifiFragment;
import com.yc.cn.ycbannerlib.marquee.MarqueeView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;
import stub.server.Store;

/** Issue 8, jobs 1 to 5: start, main screen, agreement texts, home page, home taps. */
public class StartHomeTest extends ServerTestCase {

    /**
     * The order matters, because the splash's request is compared element by element.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    // Positions of the home list's sections: banner, five channels, marquee, title, eight
    // categories, title, ten products.
    private static final int CHANNEL = 1, MARQUEE = 6, MORE_CATEGORIES = 7, CATEGORY = 8, MORE_PRODUCTS = 16, PRODUCT = 17;

    @Test
    public void firstStartRunsThroughPagesAndLaterStartsThroughGuide() {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent from the package manager, so the splash starts as it would from the
        // launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = start(SplashActivity.class, launch);
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, asked.requestedPermissions);
        shadowOf(app).grantPermissions(PERMISSIONS);
        // A new int array is all zeros, which is PERMISSION_GRANTED, so every permission counts as
        // granted.
        splash.onRequestPermissionsResult(asked.requestCode, PERMISSIONS, new int[PERMISSIONS.length]);
        shadowOf(splash).getNextStartedActivity(); // the system's permission screen

        SplashPagerActivity pager = start(SplashPagerActivity.class, nextStarted(splash, SplashPagerActivity.class));
        ViewPager pages = find(pager.getWindow().getDecorView(), ViewPager.class);
        View go = pager.findViewById(R.id.btn_go);
        assertEquals(4, pages.getAdapter().getCount());
        // The go button stays hidden on pages 0 to 2; moving to the last page, 3, brings it up for
        // the click.
        for (int page = 1; page < 4; page++) {
            assertNotEquals(View.VISIBLE, go.getVisibility());
            pages.setCurrentItem(page);
            settle(40);
        }
        go.performClick();
        // The intro ends on the main screen's home tab and closes itself.
        assertEquals(MainActivity.HOME, nextStarted(pager, MainActivity.class).getIntExtra("selectIndex", -1));
        assertTrue(pager.isFinishing());

        // Later starts go through the guide screen: its privacy dialog until agreed, then on to
        // the main screen.
        splash = start(SplashActivity.class, launch);
        // Permissions were handled on the first start, so none are asked for this time.
        assertNull(shadowOf(splash).getLastRequestedPermission());
        GuideActivity guide = start(GuideActivity.class, nextStarted(splash, GuideActivity.class));
        // Declining the privacy dialog closes the guide without going on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle(40);
        assertTrue(guide.isFinishing());
        // Nothing is agreed yet, so the next start shows the dialog again, and agreeing goes on to
        // the main screen.
        guide = start(GuideActivity.class, nextStarted(start(SplashActivity.class, launch), GuideActivity.class));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        nextStarted(guide, MainActivity.class);
        guide = start(GuideActivity.class, nextStarted(start(SplashActivity.class, launch), GuideActivity.class));
        // Once agreed, the latest dialog is the old dismissed one, which means no new dialog was
        // shown.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        nextStarted(guide, MainActivity.class);
    }

    @Test
    public void deniedPermissionsOfferTheSettingsThenGoOn() {
        SplashActivity splash = start(SplashActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        int[] denied = new int[PERMISSIONS.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // All four are denied, and the permissions library shows its settings dialog through its
        // holder activity.
        splash.onRequestPermissionsResult(asked.requestCode, PERMISSIONS, denied);
        Intent settings = nextStarted(splash, AppSettingsDialogHolderActivity.class);
        shadowOf(splash).getNextStartedActivity(); // the system's permission screen
        // Cancelling that dialog lets the splash carry on to the intro pages.
        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
        nextStarted(splash, SplashPagerActivity.class);
    }

    @Test
    public void mainTabsNeedLoginBadgeFollowsCartAndBackTwiceLeaves() {
        MainActivity main = startMain();
        CommonTabLayout tabs = main.findViewById(R.id.ctl_table);
        // The cart tab's message view serves as the cart badge.
        TextView badge = tabs.getMsgView(MainActivity.CART);
        assertEquals(5, tabs.getTabCount());
        // Each of these three tabs needs login: tapping one starts the login screen and leaves the
        // home tab chosen.
        for (int tab : new int[]{MainActivity.WIFI, MainActivity.CARD, MainActivity.CART}) {
            tap(tabs, tab);
            nextStarted(main, MeLoginActivity.class);
            assertEquals(MainActivity.HOME, tabs.getCurrentTab());
        }
        assertEquals(View.GONE, badge.getVisibility());

        // Back from the login screen with the home tab still chosen: the login's count shows, and
        // tapping the cart tab opens the cart page, which fetches the count anew.
        loginAsDemo();
        waitFor("the count on the badge", () -> badge.getVisibility() == View.VISIBLE && "3".equals(badge.getText().toString()));
        // Raising the first basket from 1 to 4 pieces takes the count from 3 to 3 - 1 + 4 = 6,
        // which the cart page fetches.
        demo().cart.get(0).put("basketCount", 4);
        tap(tabs, MainActivity.CART);
        RecyclerView cart = shown(main, CartFragment.class).getView().findViewById(R.id.recyclerview);
        waitFor("cart rows", () -> cart.getAdapter().getItemCount() == 2);
        waitFor("the new count on the badge", () -> "6".equals(badge.getText().toString()));
        // An empty cart hides the badge once the cart page fetches the count again.
        demo().cart.clear();
        tap(tabs, MainActivity.HOME);
        tap(tabs, MainActivity.CART);
        waitFor("the badge hidden for an empty cart", () -> badge.getVisibility() == View.GONE);
        tap(tabs, MainActivity.WIFI);
        shown(main, WifiFragment.class);
        tap(tabs, MainActivity.CARD);
        shown(main, CardFragment.class);
        tap(tabs, MainActivity.USER);
        shown(main, MeFragment.class);

        // The first back press only toasts. A second one moves the task to the back instead of
        // finishing.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", toast());
        assertFalse(shadowOf(main).isTaskMovedToBack());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }

    @Test
    public void agreementAndPrivacyOpenFromSettingsLoginAndGuide() {
        Store store = server.store();
        SettingActivity settings = start(SettingActivity.class);
        // Each link opens the text screen with its own title and the server's HTML.
        checkAgree(settings, R.id.rl_yhxy, "用户协议", store.agree);
        checkAgree(settings, R.id.rl_yszc, "隐私政策", store.privacy);
        MeLoginActivity login = start(MeLoginActivity.class);
        checkAgree(login, R.id.tx_yhxy, "用户协议", store.agree);
        checkAgree(login, R.id.tx_yszc, "隐私政策", store.privacy);
        GuideActivity guide = start(GuideActivity.class);
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        // The guide's links sit inside the view of its privacy dialog.
        checkAgree(guide, privacy.findViewById(R.id.tx_yhxy), "用户协议", store.agree);
        AgreeActivity agree = checkAgree(guide, privacy.findViewById(R.id.tx_yszc), "隐私政策", store.privacy);
        // The title bar's menu closes the text screen.
        agree.findViewById(R.id.ll_title_menu).performClick();
        assertTrue(agree.isFinishing());
    }

    @Test
    public void agreementAnswerWithoutTextSaysSo() {
        // A null agreement text makes the screen toast its failure.
        server.store().agree = null;
        start(AgreeActivity.class, new Intent(RuntimeEnvironment.getApplication(), AgreeActivity.class).putExtra("index", "0"));
        waitFor("the failure message", () -> "查看失败！".equals(toast()));
    }

    @Test
    public void homeShowsServerDataRefreshesAndShowsEmptyOnFailure() {
        Store store = server.store();
        MainActivity main = startMain();
        RecyclerView list = homeList(main);
        // Positions are banner 0, channels 1 to 5, marquee 6, title 7, categories 8 to 15, title
        // 16 and products 17 to 26, so there are 27 rows; the banner holds three pages.
        assertEquals(27, list.getAdapter().getItemCount());
        assertEquals(3, find(list, ViewPager.class).getAdapter().getCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(store.channels.get(i).getString("name"), text(list, CHANNEL + i, R.id.tv_new_seed_title));
        }
        assertTrue(hasText(row(list, MARQUEE), store.notices.get(0).getString("title")));
        assertEquals("猜你喜欢", text(list, MORE_CATEGORIES, R.id.tv_title));
        for (int i = 0; i < 8; i++) {
            assertEquals(store.categories.get(i).getString("categoryName"), text(list, CATEGORY + i, R.id.tv_title));
        }
        assertEquals("大家都在看", text(list, MORE_PRODUCTS, R.id.tv_title));
        for (int i = 0; i < 10; i++) {
            JSONObject p = store.products.get(i);
            assertEquals(p.getString("prodName"), text(list, PRODUCT + i, R.id.tv_name));
            assertEquals("￥" + p.getDouble("price"), text(list, PRODUCT + i, R.id.tv_price));
        }

        // Changes server data that a reload must then show.
        store.channels.get(0).put("name", "新商铺");
        store.products.get(9).put("prodName", "新商品");
        pull(main);
        waitFor("the reloaded home", () -> "新商铺".equals(text(homeList(main), CHANNEL, R.id.tv_new_seed_title)));
        assertEquals("新商品", text(homeList(main), PRODUCT + 9, R.id.tv_name));
        // The refresh replaces the rows rather than adding to them.
        assertEquals(27, homeList(main).getAdapter().getItemCount());

        // With the server down the home shows its empty view. A pull after the server is back
        // hides that view and fills the list.
        store.down = true;
        MainActivity failed = startMain();
        View empty = shown(failed, HomeFragment.class).getView().findViewById(R.id.ll_empty);
        waitFor("the empty view", () -> empty.getVisibility() == View.VISIBLE);
        store.down = false;
        pull(failed);
        waitFor("the home after the server is back", () -> empty.getVisibility() == View.GONE);
        assertEquals(27, homeList(failed).getAdapter().getItemCount());
    }

    @Test
    public void homeLeftBeforeItsAnswer() {
        // Only checks that leaving the screen before the answer arrives makes nothing fail.
        leaveBeforeAnswers(MainActivity.class, null, main -> { });
    }

    @Test
    public void homeTapsOpenTheirScreens() throws Exception {
        Store store = server.store();
        MainActivity main = startMain();
        RecyclerView list = homeList(main);
        // The first three channels open brands 1 to 3, passed as ints.
        for (int i = 0; i < 3; i++) {
            row(list, CHANNEL + i).performClick();
            assertEquals(i + 1, nextStarted(main, ShopCateActivity.class).getSerializableExtra("brand_id"));
        }
        // The last two channels need login.
        row(list, CHANNEL + 3).performClick();
        nextStarted(main, MeLoginActivity.class);
        row(list, CHANNEL + 4).performClick();
        nextStarted(main, MeLoginActivity.class);

        find(row(list, MARQUEE), MarqueeView.class).getChildAt(0).performClick();
        NoticeActivity notice = start(NoticeActivity.class, nextStarted(main, NoticeActivity.class));
        assertEquals(store.notices.get(0).getString("title"), ((TextView) notice.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(store.notices.get(0).getString("publishTime"), ((TextView) notice.findViewById(R.id.tv_time)).getText().toString());
        // Real sleeps between taps clear the click guard.
        Thread.sleep(600);
        row(list, CATEGORY + 5).performClick();
        // The category position travels as a String.
        assertEquals("5", nextStarted(main, CategoryActivity.class).getStringExtra("position"));
        Thread.sleep(600);
        row(list, PRODUCT + 3).performClick();
        assertEquals(store.products.get(3).getLong("prodId"), nextStarted(main, ProdActivity.class).getSerializableExtra("prod_id"));
        Thread.sleep(600);
        row(list, MORE_CATEGORIES).findViewById(R.id.tv_more).performClick();
        // Both "more" links start their screen with no extras.
        assertNull(nextStarted(main, CategoryActivity.class).getExtras());
        Thread.sleep(600);
        row(list, MORE_PRODUCTS).findViewById(R.id.tv_more).performClick();
        assertNull(nextStarted(main, SearchResultActivity.class).getExtras());

        // Once logged in, the last two channels open their own screens.
        loginAsDemo();
        row(list, CHANNEL + 3).performClick();
        nextStarted(main, QwdzActivity.class);
        row(list, CHANNEL + 4).performClick();
        nextStarted(main, JtzwActivity.class);
    }

    private static MainActivity startMain() {
        // ACTION_VIEW with selectIndex HOME opens the main screen on its home tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setAction(Intent.ACTION_VIEW).putExtra("selectIndex", MainActivity.HOME);
        return start(MainActivity.class, intent);
    }

    private static RecyclerView homeList(MainActivity main) {
        // The list exists before its data arrives, so a set adapter marks the home as loaded.
        RecyclerView list = shown(main, HomeFragment.class).getView().findViewById(R.id.recyclerView);
        waitFor("the home list", () -> list.getAdapter() != null);
        return list;
    }

    private static <F extends Fragment> F shown(MainActivity main, Class<F> type) {
        // A one-slot array lets the lambda hand out the fragment it found. The wait passes only
        // once that fragment is visible.
        Fragment[] found = new Fragment[1];
        waitFor(type.getSimpleName() + " shown", () -> {
            found[0] = main.getSupportFragmentManager().findFragmentByTag(type.getName());
            return found[0] != null && found[0].isVisible();
        });
        return type.cast(found[0]);
    }

    /**
     * The tab layout's first child holds one view per tab in tab order, and the short settle lets
     * the switch happen.
     */
    private static void tap(CommonTabLayout tabs, int tab) {
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(tab).performClick();
        settle(100);
    }

    private static void checkAgree(Activity from, int id, String title, String html) {
        checkAgree(from, from.findViewById(id), title, html);
    }

    /** Taps the link and checks the text screen it opens: its title and the server's text. */
    private static AgreeActivity checkAgree(Activity from, View link, String title, String html) {
        link.performClick();
        AgreeActivity agree = start(AgreeActivity.class, nextStarted(from, AgreeActivity.class));
        assertEquals(title, ((TextView) agree.findViewById(R.id.toolbar_title)).getText().toString());
        WebView web = agree.findViewById(R.id.webView);
        // The text loads asynchronously, so the check waits until the web view has been given
        // data.
        waitFor(title, () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertEquals(html, shadowOf(web).getLastLoadDataWithBaseURL().data);
        return agree;
    }

    private static String text(RecyclerView list, int position, int id) {
        return text(row(list, position), id);
    }

    /** Pulls the home list down past the refresh height, as a finger does. */
    private static void pull(MainActivity main) {
        // The list is scrolled to the top first so that the downward drag goes to the refresh
        // layout.
        View home = shown(main, HomeFragment.class).getView();
        ((RecyclerView) home.findViewById(R.id.recyclerView)).scrollToPosition(0);
        settle(60);
        View refresh = home.findViewById(R.id.refresh_layout);
        // One gesture runs from y 10 to 710: a down, moves at 110, 310, 510 and 710, and an up.
        // The event times follow the same offsets.
        long t = SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f;
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 100; y <= 700; y += 200) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, 10 + y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, x, 710, 0));
        // Lets the refresh run and its animation end.
        settle(1600);
    }

    /**
     * Searches depth-first, and only a TextView whose whole text matches exactly counts.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}

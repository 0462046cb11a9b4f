/*
 * Exercises the shop screens against the in-process test server: a brand's category screen and the
 * general one, search with hot words and history, sorted and paged search results, the product
 * screen with its SKU popup, cart and favourite, and the favourites list. Each test first changes
 * the server's Store and then drives the screen through its views. It may add products, fill the
 * demo user's favourites or cart, or set the failure flags: failNext for a counted number of
 * failed calls, down, and unreachable. Small helpers build intents with one Serializable extra and
 * read list sizes, visibility, popup content and the badge's private count.
 */
package com.selvolio.life.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selvolio.life.R;
import com.selvolio.life.ServerTestCase;
import com.selvolio.life.base.config.AppConfig;
import com.selvolio.life.ui.cart.activity.CartActivity;
import com.selvolio.life.ui.cate.activity.CategoryActivity;
import com.selvolio.life.ui.cate.activity.ShopCateActivity;
import com.selvolio.life.ui.collect.activity.CollectActivity;
import com.selvolio.life.ui.kefu.activity.ChatActivity;
import com.selvolio.life.ui.prod.ProdActivity;
import com.selvolio.life.ui.search.activity.SearchActivity;
import com.selvolio.life.ui.search.activity.SearchResultActivity;
import com.selvolio.life.util.badge.BadgeView2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;

import stub.server.Store;

/** Issue 8, jobs 6 to 10: catalogue, search, search results, product detail, favourites. */
public class ShopJobsTest extends ServerTestCase {

    /**
     * A null key gives an intent with no extras. Otherwise the value goes into a Bundle as a
     * Serializable, so an int such as brand_id 2 arrives boxed as an Integer.
     */
    private static Intent intent(Class<?> cls, String key, java.io.Serializable value) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (key != null) {
            Bundle b = new Bundle();
            b.putSerializable(key, value);
            i.putExtras(b);
        }
        return i;
    }

    /**
     * Assumes the list's adapter is already set.
     */
    private static int count(RecyclerView rv) {
        return rv.getAdapter().getItemCount();
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both give false.
     */
    private static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Copies every field of product 1 so the new entry has the full shape the screens read, then
     * overrides id, name, price and sales. The ordered JSONObject keeps the key order. Because it
     * is added to the server's product list, the product shows in later listings, searches and
     * favourites.
     */
    private static void addProduct(long id, String name, double price, int sold) {
        JSONObject p = new JSONObject(true);
        p.putAll(server.store().product(1));
        p.put("prodId", id);
        p.put("prodName", name);
        p.put("price", price);
        p.put("soldNum", sold);
        server.store().products.add(p);
    }

    // ------------------------------------------------------------------ job 6

    @Test
    public void brandScreenListsCategoriesAndTheBrandsProducts() {
        ShopCateActivity a = start(ShopCateActivity.class, intent(ShopCateActivity.class, "brand_id", 2));
        RecyclerView left = a.findViewById(R.id.rv_left);
        RecyclerView right = a.findViewById(R.id.rv_right);
        waitFor("products", () -> count(right) > 0);
        assertEquals("小米商铺", text(root(a), R.id.toolbar_title));
        // Brand 2 has eight categories on the left and one product in the first of them.
        assertEquals(8, count(left));
        assertEquals(1, count(right));
        assertEquals("米家台灯", text(row(right, 0), R.id.tv_name));
        // The click goes to the category's label view, not to the row itself, and the right list
        // changes asynchronously.
        row(left, 1).findViewById(R.id.tv_cate).performClick();
        waitFor("category 2", () -> "小米智能摄像头".equals(text(row(right, 0), R.id.tv_name)));
        row(right, 0).performClick();
        assertEquals(5L, nextStarted(a, ProdActivity.class).getSerializableExtra("prod_id"));
        // The seventh category has no products for this brand, so the empty image shows.
        row(left, 6).findViewById(R.id.tv_cate).performClick();
        waitFor("empty view", () -> shown(root(a), R.id.iv_empty));
    }

    @Test
    public void categoryScreenStartsAtTheChosenPosition() {
        // The position extra travels as a String, not an int.
        CategoryActivity a = start(CategoryActivity.class, intent(CategoryActivity.class, "position", "2"));
        RecyclerView right = a.findViewById(R.id.rv_right);
        waitFor("products", () -> count(right) > 0);
        assertEquals("云米净水器", text(row(right, 0), R.id.tv_name));
        row(right, 0).performClick();
        assertEquals(6L, nextStarted(a, ProdActivity.class).getSerializableExtra("prod_id"));
        // Without extras the screen still loads a list, which holds three products with the
        // store's data.
        CategoryActivity all = start(CategoryActivity.class);
        RecyclerView r2 = all.findViewById(R.id.rv_right);
        waitFor("products", () -> count(r2) == 3);
    }

    // ------------------------------------------------------------------ job 7

    @Test
    public void searchShowsHotWordsKeepsHistoryAndOpensResults() {
        // Built through an ActivityController rather than start() so the test can pause and resume
        // the screen later.
        ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup();
        SearchActivity a = c.get();
        RecyclerView hot = a.findViewById(R.id.rv_hot_search);
        RecyclerView history = a.findViewById(R.id.rv_history_search);
        EditText word = a.findViewById(R.id.et_search);
        waitFor("hot words", () -> count(hot) == 6);
        assertEquals("门锁", text(row(hot, 1), R.id.tv_name));
        // Searching with an empty field starts nothing.
        a.findViewById(R.id.tv_search).performClick();
        settle(100);
        assertNull(shadowOf(a).peekNextStartedActivity());

        row(hot, 1).performClick();
        assertEquals("门锁", nextStarted(a, SearchResultActivity.class).getSerializableExtra("keyword"));
        // Six typed searches, each of which starts the results screen with its own word.
        for (int i = 1; i <= 6; i++) {
            word.setText("词" + i);
            a.findViewById(R.id.tv_search).performClick();
            assertEquals("词" + i, nextStarted(a, SearchResultActivity.class).getSerializableExtra("keyword"));
        }
        // The history list is checked only after a pause and resume. It then holds six words,
        // newest first, so row 2 is 词4, two behind the newest.
        c.pause().resume();
        assertEquals(6, count(history));
        assertEquals("词6", text(row(history, 0), R.id.tv_name));
        assertEquals("词1", text(row(history, 5), R.id.tv_name));
        row(history, 2).performClick();
        assertEquals("词4", nextStarted(a, SearchResultActivity.class).getSerializableExtra("keyword"));
        // The delete icon empties the history list at once.
        a.findViewById(R.id.iv_del).performClick();
        assertEquals(0, count(history));
    }

    // ------------------------------------------------------------------ job 8

    @Test
    public void searchResultsSortPageRefreshAndOpenProducts() throws Exception {
        // Three products with extreme prices and sales, so each sort tab has a known leader: the
        // 9000-sold switch on the sales tab and the 9.9 socket on the price tab.
        addProduct(11, "特价插座", 9.9, 1);
        addProduct(12, "热销开关", 99.0, 9000);
        addProduct(13, "普通开关", 59.0, 10);
        // the home page's "more" link starts the results with no keyword: everything matches
        SearchResultActivity a = start(SearchResultActivity.class);
        ViewPager pager = a.findViewById(R.id.vp_content);
        ViewGroup tabs = a.findViewById(R.id.tab_layout);
        assertEquals("综合", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("价格", ((TextView) tabs.getChildAt(2)).getText().toString());
        RecyclerView[] lists = new RecyclerView[3];
        for (int i = 0; i < 3; i++) {
            // The tab fragments are read through the pager's adapter, one per tab, and each has
            // its own list and refresh layout.
            Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            RecyclerView rv = f.getView().findViewById(R.id.recyclerView);
            lists[i] = rv;
            // Each tab fetches its own first page of ten rows.
            waitFor("page 1 of tab " + i, () -> count(rv) == 10);
        }
        assertEquals("智能吸顶灯", text(row(lists[0], 0), R.id.tv_name));
        assertEquals("热销开关", text(row(lists[1], 0), R.id.tv_name));
        assertEquals("特价插座", text(row(lists[2], 0), R.id.tv_name));
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());

        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        SmartRefreshLayout refresh = page.findViewById(R.id.refresh_layout);
        refresh.autoLoadMore();
        // The store's 10 products plus the three added make 13, so page 2 brings the last 3.
        waitFor("page 2", () -> count(lists[0]) == 13);
        // Gives the load more time to finish before the refresh starts.
        settle(600);
        refresh.autoRefresh();
        // A refresh drops the loaded pages and goes back to page one's ten rows.
        waitFor("refreshed", () -> count(lists[0]) == 10);
        // Waits in real time past the click guard before tapping a row.
        Thread.sleep(600);
        row(lists[0], 3).performClick();
        assertEquals(4L, nextStarted(a, ProdActivity.class).getSerializableExtra("prod_id"));

        ((EditText) a.findViewById(R.id.et_search)).setText("开关");
        a.findViewById(R.id.tv_search).performClick();
        // The new keyword reloads every tab. The price tab lists the two switches, the 59.0 one
        // before the 99.0 one.
        waitFor("a new search", () -> count(lists[2]) == 2);
        assertEquals("普通开关", text(row(lists[2], 0), R.id.tv_name));
        ((EditText) a.findViewById(R.id.et_search)).setText("没有这个");
        a.findViewById(R.id.tv_search).performClick();
        // A keyword with no match empties the list and shows the empty view.
        waitFor("no match", () -> shown(page, R.id.ll_empty) && count(lists[0]) == 0);
    }

    // ------------------------------------------------------------------ job 9

    private static int badge(ProdActivity a) throws Exception {
        // The badge keeps its number in a private field, so the count is read by reflection.
        Field f = BadgeView2.class.getDeclaredField("badgeNum");
        f.setAccessible(true);
        return f.getInt(a.findViewById(R.id.tv_cart));
    }

    private static int icon(Activity a, int id) {
        // Compares icons by the drawable resource each was created from.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Tapping the style line opens the SKU popup, and the application shadow tracks the latest
     * popup window.
     */
    private static View popup(ProdActivity a) {
        a.findViewById(R.id.tv_style).performClick();
        settle(50);
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(w.isShowing());
        return w.getContentView();
    }

    private static ProdActivity product(long id) {
        ProdActivity a = start(ProdActivity.class, intent(ProdActivity.class, "prod_id", id));
        // The name fills in when the product answer arrives. The extra settle gives the screen
        // time for its other loads before the tests tap.
        waitFor("product", () -> text(root(a), R.id.tv_name).length() > 0);
        settle(400);
        return a;
    }

    /**
     * Returns the count of the first demo basket holding this SKU, or 0 when there is none.
     */
    private static int inCart(long skuId) {
        for (JSONObject c : demo().cart) {
            if (c.getLongValue("skuId") == skuId) {
                return c.getIntValue("basketCount");
            }
        }
        return 0;
    }

    @Test
    public void productShowsDetailAddsChosenSkuToCartAndTogglesFavourite() throws Exception {
        loginAsDemo();
        ProdActivity a = product(1);
        View root = root(a);
        assertEquals("智能吸顶灯", text(root, R.id.tv_name));
        assertEquals("无极调光 语音控制", text(root, R.id.tv_desc));
        assertEquals("￥299.0", text(root, R.id.tv_price));
        assertEquals(2, ((ViewPager) ((ViewGroup) a.findViewById(R.id.bv_image)).getChildAt(0)).getAdapter().getCount());
        ShadowWebView web = shadowOf((android.webkit.WebView) a.findViewById(R.id.webView));
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("智能吸顶灯，支持手机与语音控制"));
        // Product 1 is already a demo favourite, so the icon turns red once the favourite state
        // loads. The badge shows the cart count of 3 from login.
        waitFor("favourite state", () -> icon(a, R.id.tv_collect) == R.drawable.prod_col_red);
        assertEquals(3, badge(a));

        View p = popup(a);
        RecyclerView skus = p.findViewById(R.id.rv_catetory);
        // Choosing the second SKU in the popup replaces the first SKU's price and stock with its
        // own.
        row(skus, 1).performClick();
        assertEquals("￥329.0", text(p, R.id.tv_goodinfo_price));
        assertEquals("库存20", text(p, R.id.tv_goodinfo_stock));
        ViewGroup stepper = p.findViewById(R.id.nas_goodinfo_num);
        // Nine plus taps from one piece stop at eight, and five minus taps then bring the number
        // to three.
        for (int i = 0; i < 9; i++) {
            stepper.getChildAt(2).performClick();
        }
        assertEquals("8个", text(p, R.id.tv_goodinfo_num));
        for (int i = 0; i < 5; i++) {
            stepper.getChildAt(0).performClick();
        }
        assertEquals("3个", text(p, R.id.tv_goodinfo_num));
        p.findViewById(R.id.bt_goodinfo_confim).performClick();
        waitFor("added", () -> "添加购物车成功~".equals(toast()));
        // Three pieces of SKU 102 join the cart, so the count goes from 3 to 6, and the style line
        // shows the choice.
        assertEquals(3, inCart(102));
        assertEquals("颜色:木纹  3个", text(root, R.id.tv_style));
        assertEquals(6, AppConfig.INSTANCE.getGoodCount());
        assertEquals(6, badge(a));

        // the popup opens again at the first SKU and one piece, and confirming adds what it shows
        p = popup(a);
        assertEquals("1个", text(p, R.id.tv_goodinfo_num));
        p.findViewById(R.id.bt_goodinfo_confim).performClick();
        // One piece of SKU 101 brings the cart to 7.
        waitFor("added again", () -> inCart(101) == 1);
        settle(100);
        assertEquals(7, badge(a));

        // the badge follows the cart count broadcast
        AppConfig.INSTANCE.setGoodCount(9);
        // On this broadcast the badge reloads from AppConfig, whatever the server cart holds.
        a.sendBroadcast(new Intent("addCart.broadcast.action"));
        settle(50);
        assertEquals(9, badge(a));

        // The favourite toggles off and then on, and each toggle updates both the icon and the
        // server's favourites.
        a.findViewById(R.id.tv_collect).performClick();
        waitFor("favourite off", () -> "取消收藏".equals(toast()));
        assertEquals(R.drawable.prod_col, icon(a, R.id.tv_collect));
        assertFalse(demo().favs.contains(1L));
        a.findViewById(R.id.tv_collect).performClick();
        waitFor("favourite on", () -> "收藏成功".equals(toast()));
        assertTrue(demo().favs.contains(1L));

        // The cart icon and the call button each start their own screen.
        a.findViewById(R.id.tv_cart).performClick();
        nextStarted(a, CartActivity.class);
        a.findViewById(R.id.tv_call).performClick();
        nextStarted(a, ChatActivity.class);
    }

    @Test
    public void productRefusalsBeyondStockAndWhenLoggedOut() {
        // When logged out, adding to cart only toasts the login request, and the cart icon starts
        // nothing.
        ProdActivity out = product(10);
        out.findViewById(R.id.btn_addcart).performClick();
        assertEquals("请到个人中心先登录", toast());
        out.findViewById(R.id.tv_cart).performClick();
        settle(50);
        assertNull(shadowOf(out).peekNextStartedActivity());

        loginAsDemo();
        ProdActivity a = product(10);
        a.findViewById(R.id.btn_addcart).performClick(); // the first tap opens the SKU popup
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View p = w.getContentView();
        // Product 10's stock shows 3. Three plus taps are made from one piece, and confirming
        // brings the low-stock refusal.
        assertEquals("库存3", text(p, R.id.tv_goodinfo_stock));
        ViewGroup stepper = p.findViewById(R.id.nas_goodinfo_num);
        for (int i = 0; i < 3; i++) {
            stepper.getChildAt(2).performClick();
        }
        p.findViewById(R.id.bt_goodinfo_confim).performClick();
        waitFor("refusal", () -> "库存不足".equals(toast()));
        assertEquals(0, inCart(1001));
        // Neither the server cart nor the app's count changes.
        assertEquals(3, AppConfig.INSTANCE.getGoodCount());
    }

    // ------------------------------------------------------------------ job 10

    @Test
    public void favouritesArePagedRefreshedAndOpenTheProduct() {
        loginAsDemo();
        Store.User demo = demo();
        // Ten new favourites on top of the demo's own. Page one shows the newest, 收藏品20, and page
        // two adds two more, with product 1 in row 11.
        for (long id = 11; id <= 20; id++) {
            addProduct(id, "收藏品" + id, 10, 0);
            demo.favs.add(id);
        }
        CollectActivity a = start(CollectActivity.class);
        RecyclerView list = a.findViewById(R.id.recyclerView);
        waitFor("page 1", () -> count(list) == 10);
        assertEquals("收藏品20", text(row(list, 0), R.id.tv_name));
        SmartRefreshLayout refresh = a.findViewById(R.id.refresh_layout);
        refresh.autoLoadMore();
        waitFor("page 2", () -> count(list) == 12);
        assertEquals("智能吸顶灯", text(row(list, 11), R.id.tv_name));
        settle(600);
        refresh.autoRefresh();
        // A refresh goes back to page one.
        waitFor("refreshed", () -> count(list) == 10);
        row(list, 0).performClick();
        assertEquals(20L, nextStarted(a, ProdActivity.class).getSerializableExtra("prod_id"));

        // With no favourites at all, the list stays empty and the empty view shows.
        demo.favs.clear();
        CollectActivity empty = start(CollectActivity.class);
        waitFor("empty view", () -> shown(root(empty), R.id.ll_empty));
        assertEquals(0, count(empty.findViewById(R.id.recyclerView)));
    }

    // ------------------------------------------------------------------ failures

    @Test
    public void serverFailuresShowTheEmptyViewsAndTheMessage() {
        ShopCateActivity cate = start(ShopCateActivity.class, intent(ShopCateActivity.class, "brand_id", 1));
        RecyclerView right = cate.findViewById(R.id.rv_right);
        waitFor("products", () -> count(right) > 0);
        // Fails only the product call that the category switch makes.
        server.store().failNext.set(1);
        row(cate.findViewById(R.id.rv_left), 1).findViewById(R.id.tv_cate).performClick();
        waitFor("empty view", () -> shown(root(cate), R.id.iv_empty));

        loginAsDemo();
        // With the server down every call fails. The favourites and search results show their
        // empty views, and the product screen toasts about its SKU load.
        server.store().down = true;
        CollectActivity favs = start(CollectActivity.class);
        waitFor("empty favourites", () -> shown(root(favs), R.id.ll_empty));
        SearchResultActivity res = start(SearchResultActivity.class, intent(SearchResultActivity.class, "keyword", "灯"));
        View page = ((FragmentPagerAdapter) ((ViewPager) res.findViewById(R.id.vp_content)).getAdapter()).getItem(1).getView();
        waitFor("empty results", () -> shown(page, R.id.ll_empty));
        start(ProdActivity.class, intent(ProdActivity.class, "prod_id", 1L));
        waitFor("message", () -> "获取颜色分类失败".equals(toast()));
    }

    /** Fails the next call, which load more makes, and loads more again once that has answered. */
    private static void failThenLoadMore(SmartRefreshLayout refresh) {
        // The counter drops to 0 once the failing call has been made, and that is what the wait
        // checks. The second load more must then fetch the same page again.
        server.store().failNext.set(1);
        refresh.autoLoadMore();
        waitFor("the failed call", () -> server.store().failNext.get() == 0);
        settle(600);
        refresh.autoLoadMore();
    }

    @Test
    public void aPageThatFailedLoadsOnTheNextLoadMore() {
        loginAsDemo();
        for (long id = 11; id <= 20; id++) {
            addProduct(id, "收藏品" + id, 10, 0);
            demo().favs.add(id);
        }
        CollectActivity favs = start(CollectActivity.class);
        RecyclerView list = favs.findViewById(R.id.recyclerView);
        waitFor("favourites page 1", () -> count(list) == 10);
        failThenLoadMore(favs.findViewById(R.id.refresh_layout));
        // Twelve rows means the page that failed was fetched again, not skipped.
        waitFor("favourites page 2", () -> count(list) == 12);

        SearchResultActivity res = start(SearchResultActivity.class);
        FragmentPagerAdapter tabs = (FragmentPagerAdapter) ((ViewPager) res.findViewById(R.id.vp_content)).getAdapter();
        // All three tabs load their first page at start. Waiting for all of them keeps the
        // failNext call from landing on another tab's load.
        waitFor("every tab's page 1", () -> count(tabs.getItem(0).getView().findViewById(R.id.recyclerView)) == 10
                && count(tabs.getItem(1).getView().findViewById(R.id.recyclerView)) == 10
                && count(tabs.getItem(2).getView().findViewById(R.id.recyclerView)) == 10);
        View page = tabs.getItem(0).getView();
        failThenLoadMore(page.findViewById(R.id.refresh_layout));
        // The store's 10 products plus the 10 added make 20, a full second page.
        waitFor("results page 2", () -> count(page.findViewById(R.id.recyclerView)) == 20);
    }

    @Test
    public void resultsThatAnswerAfterTheUserLeftAreDropped() {
        // Passes an action that does nothing; the test only needs the screen the helper returns to
        // end up destroyed.
        assertTrue(leaveBeforeAnswers(SearchResultActivity.class, intent(SearchResultActivity.class, "keyword", "灯"), a -> { })
                .isDestroyed());
    }

    @Test
    public void categoryScreensLoadProductsAfterASlowCategoryAnswer() {
        CategoryActivity a;
        ShopCateActivity b;
        synchronized (server.store()) { // the server answers nothing while the test holds its store
            // Both screens start while the store is held, so their category calls wait, and the
            // settle lets the screens run with no answer.
            a = start(CategoryActivity.class, intent(CategoryActivity.class, "position", "2"));
            b = start(ShopCateActivity.class, intent(ShopCateActivity.class, "brand_id", 2));
            settle(600);
        }
        // Once the store is released the categories answer. Each screen then loads its products
        // and closes its loading dialog.
        waitFor("products", () -> count(a.findViewById(R.id.rv_right)) > 0 && count(b.findViewById(R.id.rv_right)) > 0);
        assertEquals("云米净水器", text(row(a.findViewById(R.id.rv_right), 0), R.id.tv_name));
        assertEquals("米家台灯", text(row(b.findViewById(R.id.rv_right), 0), R.id.tv_name));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void categoryScreensCloseTheDialogWhenCategoriesFail() {
        // With the server unreachable the category call fails. Each screen must still close its
        // dialog and show the empty image.
        server.store().unreachable = true;
        CategoryActivity a = start(CategoryActivity.class);
        settle(600);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shown(root(a), R.id.iv_empty));
        ShopCateActivity b = start(ShopCateActivity.class, intent(ShopCateActivity.class, "brand_id", 1));
        settle(600);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shown(root(b), R.id.iv_empty));
    }
}

/*
 * Drives the main screen's Wi-Fi and card tabs and the two NFC writing screens they open, against
 * the stub server that ServerTestCase provides. mainOnTab logs in as the demo user, empties the
 * started-activity queue and switches tabs, so that later calls to nextStarted(main) see only what
 * the tab itself launched. Each writing screen is then built on its own from the captured intent,
 * and touch hands it a FakeTag through the same foreground-dispatch intent the screen registered.
 * Assertions then read either the tag's written message or the store's user, whose cards the tab
 * changes.
 */
package com.selvolio.life.appoint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvolio.life.FakeTag;
import com.selvolio.life.R;
import com.selvolio.life.ServerTestCase;
import com.selvolio.life.base.lib.image.UploadMultiImageViewWithTitle;
import com.selvolio.life.ui.card.activity.CardActivity;
import com.selvolio.life.ui.prod.ProdActivity;
import com.selvolio.life.ui.wifi.WifiActivity;
import com.selvolio.life.view.activity.MainActivity;
import com.selvolio.life.view.fragment.CardFragment;
import com.selvolio.life.view.fragment.WifiFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import stub.server.Store;

/** The Wi-Fi and card tabs of the main screen and the two NFC writing screens. */
public class WifiCardTest extends ServerTestCase {

    private MainActivity main;

    /**
     * Runs before each test. It turns on NFC hardware, the system feature and the adapter, so the
     * writing screens can enable foreground dispatch, which touch checks.
     */
    @Before
    public void nfcOn() {
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ((ShadowNfcAdapter) Shadow.extract(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication()))).setEnabled(true);
    }

    /** Logs in, opens the main screen on the tab and gives the tab's view. */
    private View mainOnTab(int tab, Class<?> fragment) {
        loginAsDemo();
        MainActivity main = start(MainActivity.class);
        // Each call pops one queued start, so the loop ends only once the queue is empty. Leftover
        // starts would otherwise be returned by the first nextStarted(main).
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drops what earlier screens started
        }
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.ctl_table)).getChildAt(0)).getChildAt(tab).performClick();
        // Gives the tab's fragment time to attach before it is looked up by tag.
        settle(300);
        this.main = main;
        // The fragment is found under its class name, so the tag passed in must match the fragment
        // the tab shows, such as 2 for WifiFragment or 3 for CardFragment.
        return main.getSupportFragmentManager().findFragmentByTag(fragment.getName()).getView();
    }

    /** Touches the tag as the device does: through the screen's foreground dispatch. */
    private void touch(ActivityController<? extends Activity> controller, Tag tag) {
        Activity activity = controller.get();
        ShadowNfcAdapter adapter = Shadow.extract(NfcAdapter.getDefaultAdapter(activity));
        // The adapter must have dispatch enabled for this very activity, or a real device would
        // not deliver the tag to it.
        assertEquals(activity, adapter.getEnabledActivity());
        PendingIntent pending = adapter.getIntent();
        Intent target = shadowOf(pending).getSavedIntent();
        assertEquals(activity.getComponentName(), target.getComponent());
        // Only a single-top launch hands the tag to the running screen rather than a new one.
        assertTrue((target.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        // The saved intent is copied with the tag added and delivered as a new intent, which is
        // the path a running single-top screen receives.
        controller.newIntent(new Intent(target).putExtra(NfcAdapter.EXTRA_TAG, tag));
    }

    @Test
    public void wifiTabOpensNfcProductAndWritesTheNetworkToATag() {
        View tab = mainOnTab(2, WifiFragment.class);
        tab.findViewById(R.id.btn_go).performClick();
        // The first start after the tab opened is the product screen, and its prod_id extra must
        // be the Long 10.
        Intent prod = nextStarted(main);
        assertEquals(ProdActivity.class.getName(), prod.getComponent().getClassName());
        assertEquals(Long.valueOf(10), prod.getSerializableExtra("prod_id"));

        ((EditText) tab.findViewById(R.id.et_SSID)).setText("HomeNet");
        ((EditText) tab.findViewById(R.id.et_KEY)).setText("   ");
        // A key of only spaces is rejected like an empty one: a toast appears and no screen
        // starts.
        tab.findViewById(R.id.btn_nfc).performClick();
        assertEquals("输入不能为空~", toast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        ((EditText) tab.findViewById(R.id.et_KEY)).setText("pass1234");
        ((Spinner) tab.findViewById(R.id.rz_spinner)).setSelection(1);
        ((Spinner) tab.findViewById(R.id.jm_spinner)).setSelection(1);
        tab.findViewById(R.id.btn_nfc).performClick();
        Intent intent = nextStarted(main);
        assertEquals(WifiActivity.class.getName(), intent.getComponent().getClassName());
        // Setting both spinners to position 1 must yield the auth and encryption names in this
        // joined string, so reordering either spinner's entries breaks it.
        assertEquals("HomeNet pass1234 WPA2_PSK AES", intent.getSerializableExtra("ssid") + " " + intent.getSerializableExtra("password")
                + " " + intent.getSerializableExtra("auth") + " " + intent.getSerializableExtra("enc"));

        ActivityController<WifiActivity> wifi = Robolectric.buildActivity(WifiActivity.class, intent).setup();
        FakeTag tag = new FakeTag();
        // 512 is passed to FakeTag.ndef together with a writable mode, so the write is expected to
        // succeed.
        touch(wifi, tag.ndef(Ndef.NDEF_MODE_READ_WRITE, 512));
        assertEquals("写入成功!", toast());
        NdefRecord record = tag.written.getRecords()[0];
        assertEquals(1, tag.written.getRecords().length);
        assertEquals("application/vnd.wfa.wsc", new String(record.getType(), StandardCharsets.US_ASCII));
        byte[] p = record.getPayload();
        assertArrayEquals(new byte[]{0x10, 0x0e}, Arrays.copyOfRange(p, 0, 2));
        // The SSID is read as 7 bytes at offset 13, the length of "HomeNet".
        assertEquals("HomeNet", new String(p, 13, 7, StandardCharsets.US_ASCII));
        // Later offsets count from the SSID's end (13 + 7), so a different test SSID length needs
        // every offset below moved with it.
        assertArrayEquals(new byte[]{0x00, 0x20}, Arrays.copyOfRange(p, 13 + 7 + 4, 13 + 7 + 6));
        assertArrayEquals(new byte[]{0x00, 0x08}, Arrays.copyOfRange(p, 13 + 7 + 10, 13 + 7 + 12));
        assertEquals("pass1234", new String(p, 13 + 7 + 16, 8, StandardCharsets.US_ASCII));

        FakeTag readOnly = new FakeTag();
        // A read-only tag must give the failure toast and leave written null, meaning no message
        // reached it.
        touch(wifi, readOnly.ndef(Ndef.NDEF_MODE_READ_ONLY, 512));
        assertEquals("写入失败", toast());
        assertEquals(null, readOnly.written);
    }

    @Test
    public void cardTabShowsAddsDeletesAndWritesTheCard() {
        View tab = mainOnTab(3, CardFragment.class);
        Store.User demo = demo();
        TextView name = tab.findViewById(R.id.tv_name);
        UploadMultiImageViewWithTitle grid = tab.findViewById(R.id.uploadMultiImageView);
        // The header shows only the first 10 characters of the user id. The grid holds one entry
        // more than the user's cards: with one card it has 2 entries, and the second cell opens
        // the app list.
        waitFor("the user and cards", () -> name.getText().toString().equals("用户ID:" + demo.userId.substring(0, 10))
                && grid.getImageInfoList().size() == 2);
        assertEquals("微信", grid.getImageInfoList().get(0).getTitle());

        ((ViewGroup) grid.getChildAt(0)).getChildAt(1).performClick();
        waitFor("the apps popup", () -> popup() != null && popup().getContentView().findViewById(R.id.rv_card) != null);
        PopupWindow apps = popup();
        RecyclerView rv = apps.getContentView().findViewById(R.id.rv_card);
        assertEquals(server.store().cardApps.size(), rv.getAdapter().getItemCount());
        item(rv, 0).performClick();
        // App 0 is already among the cards, so choosing it must be refused with a toast and no
        // popup.
        waitFor("the added app refused", () -> "应用已添加过".equals(toast()));

        item(rv, 1).performClick();
        // A new popup replaces the app list, which the identity check detects.
        waitFor("the URL popup", () -> popup() != apps);
        View url = popup().getContentView();
        assertEquals("电话", ((TextView) url.findViewById(R.id.tv_name)).getText().toString());
        url.findViewById(R.id.btn_save).performClick();
        // Saving with an empty field is refused before any request is sent.
        assertEquals("输入内容不能为空", toast());

        item(rv, 1).performClick();
        // Choosing the app again opens a new popup, so the test waits for a content view different
        // from the previous one.
        waitFor("the URL popup again", () -> popup().getContentView() != url);
        View url2 = popup().getContentView();
        ((EditText) url2.findViewById(R.id.et_url)).setText("13900003333");
        url2.findViewById(R.id.btn_save).performClick();
        // Both the toast and the store's card count must change, because the toast alone may come
        // before the store is updated.
        waitFor("the added card", () -> "添加成功".equals(toast()) && demo.cards.size() == 2);
        assertEquals("13900003333", demo.cards.get(1).getString("content"));
        assertEquals("tel:", demo.cards.get(1).getString("openUrl"));
        assertEquals("电话", grid.getImageInfoList().get(1).getTitle());

        View first = ((ViewGroup) grid.getChildAt(0)).getChildAt(0);
        ((ViewGroup) ((ViewGroup) first).getChildAt(0)).getChildAt(1).performClick();
        waitFor("the deleted card", () -> "删除成功".equals(toast()) && grid.getImageInfoList().size() == 2);
        assertEquals("phone", grid.getImageInfoList().get(0).getType());
        assertEquals(1, demo.cards.size());
        assertEquals("phone", demo.cards.get(0).getString("type"));

        tab.findViewById(R.id.btn_write).performClick();
        Intent intent = nextStarted(main);
        assertEquals(CardActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<CardActivity> card = Robolectric.buildActivity(CardActivity.class, intent).setup();
        String cardUrl = server.cardUrl() + demo.userId;
        // The card URL is the server's card base followed by the full user id. The same string
        // must come back as the URI of the first record written.
        assertEquals(cardUrl, ((TextView) card.get().findViewById(R.id.tv_card_url)).getText().toString());
        FakeTag tag = new FakeTag();
        touch(card, tag.ndef(Ndef.NDEF_MODE_READ_WRITE, 512));
        assertEquals("写入成功!", toast());
        assertEquals(cardUrl, tag.written.getRecords()[0].toUri().toString());
    }

    @Test
    public void cardTheServerRefusesIsNotAdded() {
        View tab = mainOnTab(3, CardFragment.class);
        UploadMultiImageViewWithTitle grid = tab.findViewById(R.id.uploadMultiImageView);
        waitFor("the cards", () -> grid.getImageInfoList().size() == 2);
        ((ViewGroup) grid.getChildAt(0)).getChildAt(1).performClick();
        waitFor("the apps popup", () -> popup() != null && popup().getContentView().findViewById(R.id.rv_card) != null);
        PopupWindow apps = popup();
        item(apps.getContentView().findViewById(R.id.rv_card), 1).performClick();
        waitFor("the URL popup", () -> popup() != apps);
        View url = popup().getContentView();
        ((EditText) url.findViewById(R.id.et_url)).setText("13900003333");
        // With failNext at 1, the save below must end in the failure toast and leave the grid at
        // its 2 entries.
        server.store().failNext.set(1);
        url.findViewById(R.id.btn_save).performClick();
        waitFor("the refusal", () -> "添加失败".equals(toast()));
        assertEquals(2, grid.getImageInfoList().size());
    }

    @Test
    public void cardTabShowsAShortUserIdWhole() {
        Store.User demo = demo();
        // The user is re-keyed under a 2-character id, shorter than the 10 characters the header
        // cuts to, and must then appear whole.
        server.store().users.remove(demo.userId);
        demo.userId = "u1";
        server.store().users.put(demo.userId, demo);
        TextView name = mainOnTab(3, CardFragment.class).findViewById(R.id.tv_name);
        waitFor("the user", () -> name.getText().toString().equals("用户ID:u1"));
    }

    /**
     * Has no assertions, so it passes as long as the card tab's pending answers, arriving after
     * the screen is recreated, throw nothing during settle.
     */
    @Test
    public void cardAnswersAfterTheMainScreenIsRecreatedAreDropped() {
        loginAsDemo();
        MainActivity main = start(MainActivity.class);
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.ctl_table)).getChildAt(0)).getChildAt(3).performClick();
        main.recreate();
        settle(300);
    }

    private static PopupWindow popup() {
        // Gives the most recently shown popup. Callers compare it by identity with a held window
        // to tell when a new one has opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Returns the item view at a position, laying out the list only when that holder does not
     * exist yet.
     */
    private static View item(RecyclerView rv, int position) {
        if (rv.findViewHolderForAdapterPosition(position) == null) {
            // Width is exactly 1080 and height at most 1920, so layout then uses the measured
            // height. An item past that height would still have no holder.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        }
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}

/*
 * Exercises the app's update check, its Wi-Fi NDEF message builder, NFC detection and tag writing,
 * window dimming, the ripple wrapper and the running-app check. Each test runs against Robolectric
 * shadows or server's store. The Wi-Fi test reads the built message back byte by byte through
 * credential and hex, so it pins down the record layout exactly. The other tests drive each
 * utility and read back the toast, window attributes or view tree it leaves behind.
 */
package com.selvolio.life.kefu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.ns.yc.ycutilslib.rippleLayout.MaterialRippleLayout;
import com.selvolio.life.FakeTag;
import com.selvolio.life.ServerTestCase;
import com.selvolio.life.base.vo.UpdateAppInfo;
import com.selvolio.life.util.nfc.NfcUtils;
import com.selvolio.life.util.update.CheckUpdateUtils;
import com.selvolio.life.util.window.AppToolUtils;
import com.selvolio.life.util.window.WindowUtils;
import com.selvolio.life.view.activity.MeLoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UtilsTest extends ServerTestCase {

    @Test
    public void versionCheckCallsBackWithNewerVersionElseError() {
        List<Object> results = new ArrayList<>();
        CheckUpdateUtils.CheckCallBack callBack = new CheckUpdateUtils.CheckCallBack() {
            @Override
            public void onSuccess(UpdateAppInfo updateAppInfo) {
                results.add(updateAppInfo.getAppCode());
            }

            @Override
            public void onError() {
                results.add("error");
            }
        };
        // The store advertises appCode 3. A check from code 2 should succeed with 3. A check from
        // code 3 should land in onError, so an equal version is reported the same way as no
        // update.
        server.store().version.put("appCode", 3);
        CheckUpdateUtils.checkUpdate(2, "1.0.2", callBack);
        // The callback may arrive after checkUpdate returns, so each call waits for results to
        // grow by one before the next call. Keeping this order lets results.get(i) match call i.
        waitFor("newer version", () -> results.size() == 1);
        CheckUpdateUtils.checkUpdate(3, "1.0.3", callBack);
        waitFor("same version", () -> results.size() == 2);
        assertEquals(3, results.get(0));
        assertEquals("error", results.get(1));
        // With the store marked down the request fails and onError records a third entry, so
        // callers cannot tell a failure from no update.
        server.store().down = true;
        CheckUpdateUtils.checkUpdate(2, "1.0.2", callBack);
        waitFor("failed check", () -> results.size() == 3);
        assertEquals("error", results.get(2));
    }

    @Test
    public void wifiMessageCarriesEachAuthAndEncName() {
        // Each pair is an auth name passed in and the hex value expected in the credential. The
        // last row shows that an unknown name falls back to 0001.
        String[][] auths = {{"OPEN", "0001"}, {"WPA_PSK", "0002"}, {"WPA2_PSK", "0020"}, {"WPA_EAP", "0008"},
                {"WPA2_EAP", "0010"}, {"other", "0001"}};
        // AES_SKIP expects 000c, the bitwise OR of TKIP 0004 and AES 0008. Unknown names also fall
        // back to 0001.
        String[][] encs = {{"NONE", "0001"}, {"WAP", "0002"}, {"TKIP", "0004"}, {"AES", "0008"},
                {"AES_SKIP", "000c"}, {"other", "0001"}};
        for (int i = 0; i < auths.length; i++) {
            // The first SSID mixes three Chinese characters with ASCII, so lengths must count
            // UTF-8 bytes, not chars: 3 × 3 + 3 = 12 bytes for 6 chars.
            String ssid = i == 0 ? "我的家-5G" : "home" + i;
            Map<Integer, String> cred = credential(NfcUtils.createMimeWifiNdefmessage(ssid, "密码pass" + i, auths[i][0], encs[i][0]));
            // Attribute 0x1045 must hold the SSID bytes and 0x1027 the password bytes, both
            // compared as lowercase hex.
            assertEquals(hex(ssid.getBytes(StandardCharsets.UTF_8)), cred.get(0x1045));
            assertEquals(hex(("密码pass" + i).getBytes(StandardCharsets.UTF_8)), cred.get(0x1027));
            // The name passed in is the assertion message, so a failing row names itself.
            assertEquals(auths[i][0], auths[i][1], cred.get(0x1003));
            assertEquals(encs[i][0], encs[i][1], cred.get(0x100F));
        }
    }

    @Test
    public void hasNfcOnlyWithEnabledAdapter() {
        Context app = RuntimeEnvironment.getApplication();
        // The NFC feature is forced on so that only the adapter's enabled state differs between
        // the two checks.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(false);
        assertFalse(NfcUtils.hasNfc(app));
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        assertTrue(NfcUtils.hasNfc(app));
        // A null context gives false rather than throwing.
        assertFalse(NfcUtils.hasNfc(null));
    }

    @Test
    public void writeTagWritesOrSaysWhyNot() {
        Context app = RuntimeEnvironment.getApplication();
        // One message serves every case. The failure on the 40-byte tag below shows it is larger
        // than 40 bytes.
        NdefMessage msg = NfcUtils.createMimeWifiNdefmessage("home", "12345678", "WPA2_PSK", "AES");
        FakeTag ok = new FakeTag();
        // A writable NDEF tag with 1024 bytes accepts it, and FakeTag records the very message
        // object written.
        assertTrue(NfcUtils.writeTag(app, msg, ok.ndef(Ndef.NDEF_MODE_READ_WRITE, 1024)));
        assertSame(msg, ok.written);

        FakeTag readOnly = new FakeTag();
        // Read-only and too-small tags both fail with a toast and leave written null.
        assertFalse(NfcUtils.writeTag(app, msg, readOnly.ndef(Ndef.NDEF_MODE_READ_ONLY, 1024)));
        assertEquals("Tag is read-only.", toast());
        FakeTag small = new FakeTag();
        assertFalse(NfcUtils.writeTag(app, msg, small.ndef(Ndef.NDEF_MODE_READ_WRITE, 40)));
        // Only the prefix is matched, because the message's own size follows it.
        assertTrue(toast(), toast().startsWith("The data cannot written to tag, Tag capacity is 40 bytes, message is "));
        assertNull(readOnly.written);
        assertNull(small.written);

        FakeTag blank = new FakeTag();
        // A tag offering only NDEF_FORMATABLE takes the format path, which writes the message and
        // reports success by toast.
        assertTrue(NfcUtils.writeTag(app, msg, blank.tag(TagTechnology.NDEF_FORMATABLE, new Bundle())));
        assertEquals("The data is written to the tag ", toast());
        assertSame(msg, blank.written);

        // A tag with only NFC_A has neither NDEF nor formatable tech and is refused.
        assertFalse(NfcUtils.writeTag(app, msg, new FakeTag().tag(TagTechnology.NFC_A, new Bundle())));
        assertEquals("NDEF is not supported", toast());
    }

    @Test
    public void windowDimmingRippleAndRunningCheck() {
        MeLoginActivity activity = start(MeLoginActivity.class);
        // Alpha below 1 sets FLAG_DIM_BEHIND and alpha back at 1 clears it, so the flag tracks
        // whether the window is dimmed.
        WindowUtils.setBackgroundAlpha(activity, 0.5f);
        assertEquals(0.5f, activity.getWindow().getAttributes().alpha, 0f);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
        WindowUtils.setBackgroundAlpha(activity, 1f);
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0f);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Dim amount works the same way: 0.3 sets the flag and 0 clears it.
        WindowUtils.setBackgroundDimAmount(activity, 0.3f);
        assertEquals(0.3f, activity.getWindow().getAttributes().dimAmount, 0f);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
        WindowUtils.setBackgroundDimAmount(activity, 0f);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // The button is placed second so the test can check that setRipple puts the ripple layout
        // at the button's own index 1 rather than appending it, keeping two children.
        LinearLayout row = new LinearLayout(activity);
        View first = new View(activity);
        View button = new View(activity);
        row.addView(first);
        row.addView(button);
        int[] clicks = {0};
        button.setOnClickListener(v -> clicks[0]++);
        AppToolUtils.setRipple(button);
        assertEquals(2, row.getChildCount());
        assertTrue(row.getChildAt(1) instanceof MaterialRippleLayout);
        assertSame(row.getChildAt(1), button.getParent());
        // A click on the wrapped button must still reach its own listener, exactly once.
        button.performClick();
        assertEquals(1, clicks[0]);

        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // With no tasks set, the app is not running. A list holding only another package's task is
        // still not running. It counts as running once any task's base activity is in this
        // package.
        assertFalse(AppToolUtils.isAppRunning(activity, activity.getPackageName()));
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.baseActivity = new ComponentName("com.other.app", "com.other.app.Main");
        ActivityManager.RunningTaskInfo ours = new ActivityManager.RunningTaskInfo();
        // ComponentName(activity, …) takes the activity's package, so this task belongs to the app
        // under test.
        ours.baseActivity = new ComponentName(activity, MeLoginActivity.class);
        shadowOf(am).setTasks(Collections.singletonList(other));
        assertFalse(AppToolUtils.isAppRunning(activity, activity.getPackageName()));
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        tasks.add(other);
        tasks.add(ours);
        shadowOf(am).setTasks(tasks);
        assertTrue(AppToolUtils.isAppRunning(activity, activity.getPackageName()));
    }

    /** The credential's attributes (type to hex value) of a Wi-Fi NDEF message, its lengths checked. */
    private static Map<Integer, String> credential(NdefMessage msg) {
        // The message must hold exactly one record with the Wi-Fi config MIME type.
        assertEquals(1, msg.getRecords().length);
        assertEquals("application/vnd.wfa.wsc", new String(msg.getRecords()[0].getType(), StandardCharsets.US_ASCII));
        // The payload is read as big-endian entries, ByteBuffer's default order: a 2-byte type, a
        // 2-byte length, then that many value bytes.
        ByteBuffer b = ByteBuffer.wrap(msg.getRecords()[0].getPayload());
        // The outer entry must be 0x100E, and its length marks where the inner attributes end.
        assertEquals(0x100E, b.getShort());
        // Java evaluates left to right, so the length is read first and position() is taken after
        // it. For example, length 40 read from offset 2 leaves position 4, giving end 44. The mask
        // keeps lengths above 32767 positive.
        int end = (b.getShort() & 0xFFFF) + b.position();
        Map<Integer, String> out = new HashMap<>();
        // Each inner attribute is stored by its type, so a repeated type keeps only its last
        // value.
        while (b.position() < end) {
            int type = b.getShort() & 0xFFFF;
            byte[] value = new byte[b.getShort() & 0xFFFF];
            b.get(value);
            out.put(type, hex(value));
        }
        // The inner entries must end exactly at end, so a wrong length in any of them fails here.
        assertEquals(end, b.position());
        // One 0x1049 entry of exactly 6 bytes must follow the outer entry. Its bytes are skipped,
        // and nothing may come after it.
        assertEquals(0x1049, b.getShort());
        assertEquals(6, b.getShort());
        b.position(b.position() + 6);
        assertFalse(b.hasRemaining());
        return out;
    }

    /**
     * Writes two lowercase hex digits per byte. Formatter treats a negative byte as unsigned, so
     * (byte) -1 prints ff, not a sign.
     */
    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte x : bytes) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }
}

/*
 * Writes a Wi-Fi configuration, taken from the launching intent's extras, onto an NFC tag.
 * initView checks for NFC, takes the default adapter, builds a PendingIntent that targets this
 * same activity, and reads the extras. onResume and onPause turn foreground dispatch on and off,
 * so a tag found while the screen is in front arrives in onNewIntent, which builds the Wi-Fi NDEF
 * message and writes it. Without NFC the adapter stays null, and both lifecycle hooks skip
 * dispatch.
 */
package com.selvolio.life.ui.wifi;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.widget.Toast;

import com.selvolio.life.R;
import com.selvolio.life.base.activity.BaseActivity;
import com.selvolio.life.util.nfc.NfcUtils;

/**
 * 将WiFi配置写入NFC标签
 */

public class WifiActivity extends BaseActivity {

    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;
    private String ssid;
    private String password;
    private String auth;
    private String enc;

    @Override
    public int getContentView() {
        return R.layout.activity_wifi;
    }

    @Override
    public void initView() {
        if (NfcUtils.hasNfc(this)) {
            mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
            // FLAG_ACTIVITY_SINGLE_TOP makes a scanned tag reach this running instance through
            // onNewIntent instead of stacking a new copy of the activity.
            mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(
                    this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
            initIntent();
        } else {
            Toast.makeText(this, "您的手机不支持NFC或NFC没有开启！", Toast.LENGTH_LONG)
                    .show();
        }

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    private void initIntent() {
        // Each extra is cast to String. A missing extra leaves its field null, and that null is
        // passed to createMimeWifiNdefmessage.
        ssid= (String) getIntent().getSerializableExtra("ssid");
        password= (String) getIntent().getSerializableExtra("password");
        auth= (String) getIntent().getSerializableExtra("auth");
        enc= (String) getIntent().getSerializableExtra("enc");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mNfcAdapter != null) {
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mNfcAdapter != null) {
            // With null filters and tech lists, every discovered tag is sent to this activity
            // while it is in the foreground.
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null,
                    null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // If the intent has no EXTRA_TAG, tag is null and is still passed to writeTag.
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        final boolean ok = NfcUtils.writeTag(this, NfcUtils.createMimeWifiNdefmessage(ssid
                , password, auth, enc), tag);
        if (ok) {
            Toast.makeText(this, "写入成功!", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "写入失败", Toast.LENGTH_LONG).show();
        }
    }

}

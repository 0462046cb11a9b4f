/*
 * initView gets the NFC adapter when the device has one, plus a PendingIntent back to this
 * activity. initData builds the address from CARD_URL and the stored uid and shows it. While the
 * activity is in front, foreground dispatch routes any tag to onNewIntent. onNewIntent wraps the
 * address in an NDEF URI record, writes it with NfcUtils and toasts the result.
 */
package com.selvolio.life.ui.card.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.selvolio.life.base.constant.HttpConstant;
import com.selvolio.life.R;
import com.selvolio.life.base.activity.BaseActivity;
import com.selvolio.life.util.nfc.NfcUtils;

/**
 * 写入卡片: writes the user's card address (CARD_URL followed by the user id) to an NFC tag as a URI
 * record, so a phone touching the tag opens the user's cards.
 */
public class CardActivity extends BaseActivity {

    private FrameLayout llTitleMenu;
    private TextView toolbarTitle;
    private TextView tv_card_url;
    /**
     * Stays null when the device has no NFC, so the lifecycle methods check it before use.
     */
    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;
    private String cardUrl;

    @Override
    public int getContentView() {
        return R.layout.activity_card;
    }

    @Override
    public void initView() {
        llTitleMenu = findViewById(R.id.ll_title_menu);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("写入卡片");
        tv_card_url = findViewById(R.id.tv_card_url);
        if (NfcUtils.hasNfc(this)) {
            mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
            // SINGLE_TOP makes a tag intent reach this running instance through onNewIntent
            // instead of starting another copy.
            mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(
                    this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        } else {
            Toast.makeText(this, "您的手机不支持NFC或NFC没有开启！", Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    public void initListener() {
        llTitleMenu.setOnClickListener(view -> {
            finish();
        });
    }

    @Override
    public void initData() {
        // CARD_URL ends in "/", so the user id follows it directly.
        cardUrl = HttpConstant.CARD_URL + SPUtils.getInstance("yjkj").getString("uid");
        tv_card_url.setText(cardUrl);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mNfcAdapter != null) {
            // Foreground dispatch has to be turned off before the activity leaves the foreground;
            // onResume turns it back on.
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mNfcAdapter != null) {
            // Null intent filters and tech lists ask for every discovered tag while this activity
            // is in front.
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null,
                    null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // cardUrl is set in initData, so every tag touched gets the same single-record message.
        NdefMessage msg = new NdefMessage(new NdefRecord[]{NdefRecord.createUri(cardUrl)});
        final boolean ok = NfcUtils.writeTag(this, msg, tag);
        if (ok) {
            Toast.makeText(this, "写入成功!", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "写入失败", Toast.LENGTH_LONG).show();
        }
    }
}

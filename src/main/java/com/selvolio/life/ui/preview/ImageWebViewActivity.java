/*
 * Shows the picture at the address passed in the "url" extra, loaded into a WebView set up to fit
 * the screen width and allow pinch zoom.
 */
package com.selvolio.life.ui.preview;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvolio.life.R;
import com.selvolio.life.base.activity.BaseActivity;

/**
 * Shows the picture whose address comes in the "url" extra, in a WebView that can be zoomed.
 */
public class ImageWebViewActivity extends BaseActivity {
    private FrameLayout llTitleMenu;
    private TextView toolbarTitle;
    private WebView webView;

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, while the activity still holds it.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_image_web_view;
    }

    @Override
    public void initView() {
        llTitleMenu = findViewById(R.id.ll_title_menu);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("查看图片");
        webView = findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        // Wide viewport with overview mode scales the picture to the screen width; built-in zoom
        // allows pinch zoom, and display false hides the on-screen zoom buttons.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // A plain WebViewClient keeps redirects inside this WebView instead of passing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initListener() {
        llTitleMenu.setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    public void initData() {
        // Read as a Serializable because FeedBackActivity puts the address with putSerializable.
        webView.loadUrl((String) getIntent().getSerializableExtra("url"));
    }
}

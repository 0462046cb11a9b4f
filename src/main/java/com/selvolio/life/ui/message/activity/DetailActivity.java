/*
 * Shows a single notification that arrives as the Serializable Intent extra "msg". Its title and
 * publish time go into text views, and its HTML content is rendered in a WebView. initView finds
 * the views and reads the extra into notify. initData fills the views only when notify is
 * non-null, so a missing extra leaves the screen with just the toolbar title. The WebView is
 * destroyed in onDestroy before the superclass's teardown runs.
 */
package com.selvolio.life.ui.message.activity;

import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvolio.life.R;
import com.selvolio.life.base.activity.BaseActivity;
import com.selvolio.life.base.bean.Notify;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DetailActivity extends BaseActivity {
    private FrameLayout llTitleMenu;
    private TextView toolbarTitle;
    private TextView tv_title;
    private WebView webView;
    private Notify notify;
    private TextView tv_time;

    @Override
    protected void onDestroy() {
        // The null check covers teardown before findViews has assigned the WebView; destroying it
        // releases the page and its resources with the activity.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void initView() {
        findViews();
        initIntentData();
    }

    private void findViews() {
        llTitleMenu = findViewById(R.id.ll_title_menu);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText("消息详情");
        tv_title = findViewById(R.id.tv_title);
        webView = findViewById(R.id.notice_info_more);
        tv_time = findViewById(R.id.tv_time);
    }

    private void initIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Stays null when there is no Intent or no "msg" extra, which makes initData skip
            // setDataFormView.
            notify = (Notify) intent.getSerializableExtra("msg");
        }
    }

    private void setDataFormView(Notify notify) {
        String title = notify.getTitle();
        String content = notify.getContent();
        Date publish_time = notify.getPublishTime();

        // SimpleDateFormat uses the device's default time zone and locale here, and HH gives a
        // 24-hour clock.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = sdf.format(publish_time);

        tv_title.setText(title);
        tv_time.setText(time);
        setWebViewData(content);
    }

    private void setWebViewData(String content) {
        // With null content the WebView stays blank, while the title and time set earlier are
        // still shown.
        if (content == null) {
            return;
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);  //启用JS脚本
        webSettings.setAllowFileAccess(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // The content is loaded as an HTML string with a null base URL and no history URL, so
        // nothing is fetched to get the page itself.
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing the URL to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    public void initListener() {
        llTitleMenu.setOnClickListener(v -> finish());
    }

    @Override
    public void initData() {
        if (notify != null) {
            setDataFormView(notify);
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_detail;
    }
}

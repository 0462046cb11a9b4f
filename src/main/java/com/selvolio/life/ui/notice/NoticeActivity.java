/*
 * Shows one notice passed in through the launching Intent under the key "notice". The title and
 * publish time go into two text views, and the HTML content is rendered in a WebView. initView
 * binds the views and reads the extra, initData fills the views only when the extra was present,
 * and initListener makes the toolbar's back area call finish(). The WebView is destroyed in
 * onDestroy.
 */
package com.selvolio.life.ui.notice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvolio.life.R;
import com.selvolio.life.base.activity.BaseActivity;
import com.selvolio.life.base.bean.NoticeInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NoticeActivity extends BaseActivity {

    private FrameLayout llTitleMenu;
    private TextView toolbarTitle;
    private NoticeInfo noticeInfo;
    private TextView tv_title;
    private WebView webView;
    private TextView tv_time;


    @Override
    protected void onDestroy() {
        //手动销毁WebView
        if (webView != null) {
            // Releases the WebView's resources; the null check covers an activity destroyed before
            // findViews assigned it.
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
        toolbarTitle.setText("通知详情");
        tv_title = findViewById(R.id.tv_title);
        webView = findViewById(R.id.notice_info_more);
        tv_time = findViewById(R.id.tv_time);
    }

    private void initIntentData() {
        Intent intent = getIntent();
        if (intent!=null){
            // Stays null if the intent or the extra is missing, and initData then leaves every
            // view empty.
            noticeInfo = (NoticeInfo) intent.getSerializableExtra("notice");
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
        if (noticeInfo!=null){
            setDataFormView(noticeInfo);
        }
    }

    private void setDataFormView(NoticeInfo noticeInfo) {
        String title = noticeInfo.getTitle();
        String content = noticeInfo.getContent();
        Date publishTime = noticeInfo.getPublishTime();
        // Shows the time as year-month-day and 24-hour hours:minutes:seconds, in the default
        // locale and time zone.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = sdf.format(publishTime);
        tv_title.setText(title);
        tv_time.setText(time);

        setWebViewData(content);


    }

    @SuppressLint("JavascriptInterface")
    private void setWebViewData(String content) {
        // A null content leaves the WebView blank and unconfigured, while title and time are
        // already set.
        if (content!=null){
            WebSettings settings = webView.getSettings();
            //支持js
            settings.setJavaScriptEnabled( true );
            //支持文件
            settings.setAllowFileAccess(true );
            //去除缩放按钮
            settings.setDisplayZoomControls( false );
            //将图片调整到适合webView的大小
            settings.setUseWideViewPort( true );
            // Together with the wide viewport setting, this zooms out so wide content fits the
            // screen width on first load.
            settings.setLoadWithOverviewMode(true );
            //加载数据

            webView.loadDataWithBaseURL(null,content,"text/html","utf-8" , null);
            // A plain WebViewClient keeps links tapped inside the notice loading in this WebView
            // instead of handing them to another app.
            webView.setWebViewClient( new WebViewClient() );
            webView.setWebChromeClient(new WebChromeClient(){
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);

                }
            } );
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_notice;
    }
}

/*
 * Displays either the user agreement or the privacy policy, fetched from the server, as HTML in a
 * WebView. initData reads the "index" extra, sets the toolbar title from it and calls getDetail.
 * getDetail chooses the URL from the same index and requests it. On a response, the JSON array is
 * parsed into AgreeVo items and the first item's HTML is passed to showHtml. The back frame
 * finishes the screen, and onDestroy releases the WebView.
 */
package com.selvolio.life.view.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.blankj.utilcode.util.LogUtils;
import com.pedaily.yc.ycdialoglib.toast.ToastUtils;
import com.selvolio.life.base.constant.HttpConstant;
import com.selvolio.life.R;
import com.selvolio.life.base.activity.BaseActivity;
import com.selvolio.life.base.bean.AgreeVo;
import com.selvolio.life.base.http.YjReqUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class AgreeActivity extends BaseActivity {

    private FrameLayout llTitleMenu;
    private TextView toolbarTitle;
    private WebView mWebView;
    /**
     * Only "0" selects the user agreement; any other value selects the privacy policy. The extra
     * must be present, because switching on a null String throws NullPointerException.
     */
    private String index;

    @Override
    public int getContentView() {
        return R.layout.activity_agree;
    }

    @Override
    public void initView() {

        llTitleMenu = findViewById(R.id.ll_title_menu);
        toolbarTitle = findViewById(R.id.toolbar_title);
        mWebView = findViewById(R.id.webView);

    }

    @Override
    public void initListener() {

        llTitleMenu.setOnClickListener(view -> finish());
    }

    @Override
    public void initData() {

        index = getIntent().getStringExtra("index");
        // "0" titles the page as the user agreement and "1" as the privacy policy. Any other value
        // keeps the title from the layout.
        switch (index) {
            case "0":
                toolbarTitle.setText("用户协议");
                break;
            case "1":
                toolbarTitle.setText("隐私政策");
                break;
            default:
                break;
        }

        getDetail();
    }

    private void getDetail() {
        String url = "";
        // Any value other than "0", such as "1" or "5", loads the privacy policy URL.
        if (index.equals("0")) {
            url = HttpConstant.BASE_URL_Agree;
        } else {
            url = HttpConstant.BASE_URL_Privacy;
        }
        YjReqUtils.getData(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e("查看失败！");
                ToastUtils.showToast("查看失败！");
            }

            @Override
            public void onResponse(String response, int id) {

                List<AgreeVo> agreeVoList;
                try {
                    // fastjson expects a JSON array of AgreeVo objects here. A body that is not an
                    // array throws JSONException, which is treated like an empty list.
                    agreeVoList = JSON.parseArray(response, AgreeVo.class);
                } catch (JSONException e) {
                    agreeVoList = null;
                }
                // An empty or unreadable answer fails as a failed request does.
                if (agreeVoList == null || agreeVoList.isEmpty()) {
                    // Neither argument is used by onError, so passing nulls only logs and shows
                    // the failure toast.
                    onError(null, null, id);
                    return;
                }
                // Only the first entry is shown, and any further entries are ignored.
                AgreeVo agree = agreeVoList.get(0);
                String html = agree.getHtml();
                showHtml(html);
            }
        });
    }

    private void showHtml(String html) {

        // A null html leaves the WebView blank and shows no message.
        if (html != null) {
            WebSettings settings = mWebView.getSettings();
            //设置是否读取文件
            settings.setAllowFileAccess(true);
            //设置布局使用优先级
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            //不显示webview缩放按钮
            settings.setDisplayZoomControls(false);
            //不使用概览模式缩放页面
            settings.setLoadWithOverviewMode(false);
            // With a null base URL, the string is loaded as UTF-8 HTML and relative links have no
            // real origin to resolve against.
            mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            // A plain WebViewClient makes link taps load inside this WebView instead of handing
            // them to another app.
            mWebView.setWebViewClient(new WebViewClient());
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                }
            });

        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy so its resources are freed while the
        // activity still exists.
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}

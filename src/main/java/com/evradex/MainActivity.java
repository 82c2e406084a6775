/*
 * Shows the H5 home page in a WebView, using the folder path held by YkcApp when one is set and
 * the packaged asset copy otherwise.
 */
package com.evradex;

import android.os.Bundle;
import android.webkit.WebView;

import com.evradex.activities.BaseActivity;
import com.evradex.common.YkcApp;
import com.evradex.utils.Utils;

/**
 * 首页：H5 应用，优先使用更新下载的 H5，否则使用内置 H5
 */
public class MainActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        String h5Url = YkcApp.getInstance().getH5Url();
        webView.loadUrl(Utils.isStringEmpty(h5Url) ? "file:///android_asset/h5/index.html"
                : "file://" + h5Url + "/index.html");
    }
}

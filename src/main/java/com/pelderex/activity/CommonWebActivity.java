/*
 * Shows one web page in a WebView, taking the header text and the page address from the launching
 * Intent's "title" and "url" string extras; the back icon finishes the screen.
 */
package com.pelderex.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.classic.core.activity.BaseActivity;
import com.pelderex.R;

/**
 * 网页：extra "title" 为标题，"url" 为网页地址
 */
public class CommonWebActivity extends BaseActivity {
    private ImageView ivBack;
    private TextView tvTitle;
    private WebView webView;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_common_web;
    }

    @Override
    public void initView() {
        super.initView();
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getIntent().getStringExtra("title"));
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes taps on links load inside this WebView instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void viewClick(View v) {
        // The base class sees every click first; only iv_back is handled here.
        super.viewClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}

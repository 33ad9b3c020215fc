package com.cybetix.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cybetix.R;

/**
 * 轮播图详情: the link of the tapped home carousel image, in a WebView.
 */
public class CarouselActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Title options are set before super.onCreate, the same order TicketPayActivity keeps. The
        // address then comes only from the "imgLink" extra.
        setTitleIsShow(true, false);
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_carousel);
        setTextTitle("详情");
        WebView webView = (WebView) findViewById(R.id.web);
        // links open in this page, not in a browser
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("imgLink"));
    }
}

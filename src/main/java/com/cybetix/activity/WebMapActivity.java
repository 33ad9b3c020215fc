/*
 * Hosts a WebView screen and reads an address string from the launching Intent's "address" extra.
 */
package com.cybetix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.cybetix.R;

public class WebMapActivity extends Activity {
     String ak="前系";
    private String address;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_web_activity);
        address = getIntent().getStringExtra("address");
        webView = (WebView) findViewById(R.id.web);
    }

    /**
     * 返回
     *
     * @param v
     */
    public void onBack(View v) {
        // Takes a View so it can serve as a click handler, and it behaves the same as pressing the
        // back key.
        onBackPressed();
    }


}

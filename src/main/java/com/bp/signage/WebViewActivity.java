/*
 * Shows the page whose URL arrives in the urldata extra in a WebView with JavaScript enabled,
 * covering it with a progress dialog until loading finishes.
 */
package com.bp.signage;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bp.signage.util.RiskProgressDialog;

public class WebViewActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        String url =getIntent().getStringExtra("urldata");
        final RiskProgressDialog progressDialog = new RiskProgressDialog(this,"Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        WebView myWebView = findViewById(R.id.webview);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.loadUrl(url);
        // The client is set after loadUrl; its onPageFinished cancels the dialog, which the user
        // cannot dismiss before then.
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressDialog.cancel();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}

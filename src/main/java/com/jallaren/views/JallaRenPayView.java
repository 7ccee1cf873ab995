/*
 * Shows a payment web page in a WebView. It loads the intent's "url" extra, and the "orderid"
 * extra is only logged. JavaScript and DOM storage are turned on for the page. The plain
 * WebViewClient keeps link navigation inside this WebView, where without a client a link could be
 * handed to an outside browser.
 */
package com.jallaren.views;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jallaren.tools.JallaRenRes;

/** Web payment page: loads the "url" extra (the voucher-center page of the order). */
public class JallaRenPayView extends JallaRenBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class sets this screen as JallaRenStatus's current activity before anything
        // else.
        super.onCreate(savedInstanceState);
        setContentView(JallaRenRes.getLayoutId(this, "jallaren_pay_view"));
        Log.d("kxd", "JallaRenPayView orderid = " + getIntent().getStringExtra("orderid"));
        WebView webView = (WebView) findViewById(JallaRenRes.getId(this, "jallaren_pay_webview"));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}

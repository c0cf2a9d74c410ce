package com.pelreria.app;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MainActivity extends Activity
{
    // A placeholder: set it to the site's home address.
    static final String HOME_URL = "https://zamzam.example/";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        PullToRefreshLayout layout = new PullToRefreshLayout(this, webView, getColor(R.color.zamzam_red));
        layout.setOnRefreshListener(webView::reload);
        // Links stay in the app, and a finished load ends the refresh so that a new pull can start.
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                layout.setRefreshing(false);
            }
        });
        setContentView(layout);
        webView.loadUrl(HOME_URL);
    }
}

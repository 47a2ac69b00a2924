/*
 * Opens the URL passed in the "name" intent extra in a WebView with JavaScript turned on, and
 * closes the screen when the back frame is tapped. Every link the page tries to follow is handled
 * by reloading that starting URL, so the view stays on the first page.
 */
package com.norvidor.messenger;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class PrimaryWebViewActicity extends AppCompatActivity {

    private FrameLayout backButton;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_main);
        final WebView webView = findViewById(R.id.wb);
        backButton = findViewById(R.id.fanhui);
        Intent intent = getIntent();
        // The page to show comes only from the "name" extra.
        url = intent.getStringExtra("name");
        webView.loadUrl(url);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String s) {
                // Returning true tells the WebView that the app handled this navigation itself.
                view.loadUrl(url);
                return true;
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

package com.dorreren.telenorpackages;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import java.net.URI;

/**
 * Shows the page at the Url extra under a toolbar titled TBTitle. Url is a path relative to the
 * site or a sitemap href as read, so it is resolved against the site address as a browser
 * resolves a link.
 */
public class PackageDetail extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_detail);

        Intent in = getIntent();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(in.getStringExtra("TBTitle"));
        setSupportActionBar(toolbar);

        webView = (WebView) findViewById(R.id.webView1);
        webView.loadUrl(URI.create(DjuiceSecond.site()).resolve(in.getStringExtra("Url")).toString());
    }
}

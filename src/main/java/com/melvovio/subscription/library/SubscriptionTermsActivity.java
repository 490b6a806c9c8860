/*
 * Shows the terms-and-conditions page, whose address comes from a string resource, in a WebView
 * under a toolbar, styled with the subscription dialog theme. onCreate builds the views and stores
 * the WebView and toolbar in fields. onBackPressed reads that WebView field later, so back presses
 * step through page history before the screen closes.
 */
package com.melvovio.subscription.library;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import web.TermsWebViewClient;

import com.applovin.impl.a.a.c_2;

import theme.ThemeAttrs;

import debuglog.Logger;

import uk.co.mxdata.washingtonmetro.R;

import insets.WindowInsetsListener;

public class SubscriptionTermsActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;
    public WebView webView;
    public Toolbar toolbar;

    @Override
    public final void onBackPressed() {
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Passing true forces this style's attributes over the current theme's; it runs before
        // setContentView so the inflated views use them.
        getTheme().applyStyle(R.style.SubscriptionDialogTheme, true);
        setContentView(R.layout.subscription_terms);
        this.toolbar = findViewById(R.id.sub_terms_toolbar);
        ViewCompat.setOnApplyWindowInsetsListener(
                toolbar, new WindowInsetsListener(this, 8));
        this.toolbar.setNavigationIcon(R.drawable.arrow_left_ondark);
        Drawable navIcon = this.toolbar.getNavigationIcon();
        navIcon.setTint(ThemeAttrs.resolveColor(this, R.attr.colorSubscriptionTextOnBackground, Color.BLACK));
        this.toolbar.setNavigationContentDescription(R.string.close);

        this.toolbar.setNavigationOnClickListener(new c_2(this, 18));
        String url = getString(R.string.terms_url);
        Logger.debug("SubscriptionTermsActivity", "webview url = " + url);
        String title = getString(R.string.terms_and_conditions);
        this.toolbar.setTitle(title);
        Logger.debug("SubscriptionTermsActivity", "webview title = " + title);
        this.webView = findViewById(R.id.sub_terms_webview);
        // Uses the system's default HTTP user agent from the http.agent property in place of the
        // WebView's own.
        this.webView.getSettings().setUserAgentString(System.getProperty("http.agent"));
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new TermsWebViewClient(this, 2));
        // The client is set before loading, so it receives callbacks for this first load too.
        this.webView.loadUrl(url);
    }
}

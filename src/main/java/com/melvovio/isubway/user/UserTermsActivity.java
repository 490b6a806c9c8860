package com.melvovio.isubway.user;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.account.signup.TermsCloseClickListener;
import app.account.signup.TermsWindowInsetsListener;
import app.logging.AppLogger;
import uk.co.mxdata.washingtonmetro.R;

/**
 * Shows a web page of the account screens (terms and conditions, privacy policy): extras "name" (the title)
 * and "url".
 */
public class UserTermsActivity extends AppCompatActivity {
    public static final String TAG = UserTermsActivity.class.getSimpleName();

    public Toolbar toolbar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_terms);
        toolbar = findViewById(R.id.user_terms_toolbar);
        toolbar.setOnApplyWindowInsetsListener(new TermsWindowInsetsListener(this));
        toolbar.setNavigationIcon(R.drawable.arrow_down_ondark);
        toolbar.setNavigationContentDescription(R.string.close);
        toolbar.setNavigationOnClickListener(new TermsCloseClickListener(this));
        String title = getIntent().getStringExtra("name");
        toolbar.setTitle(title);
        String url = getIntent().getStringExtra("url");
        AppLogger.debug(TAG, "webview url = " + url + " title = " + title);
        WebView browser = findViewById(R.id.user_terms_webview);
        browser.loadUrl(url);
    }
}

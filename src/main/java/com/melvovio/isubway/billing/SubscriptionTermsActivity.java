/*
 * Shows the subscription terms page in a WebView under a toolbar that closes the activity.
 * onCreate inflates the layout, sets up the toolbar, reads the URL and title from string
 * resources, and loads the URL. A main-frame load error with a code other than -1 shows a toast
 * and finishes the activity.
 */
package com.melvovio.isubway.billing;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.logging.AppLogger;
import app.subscription.ui.ActivityCloseClickListener;
import app.subscription.ui.TermsWindowInsetsListener;

import uk.co.mxdata.washingtonmetro.R;

@SuppressLint("Registered")
public class SubscriptionTermsActivity extends AppCompatActivity {
  public static final String TAG = SubscriptionTermsActivity.class.getSimpleName();

  public Toolbar toolbar;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be inflated before the findViewById lookups below, or they return null and
    // the toolbar calls throw.
    setContentView(R.layout.subscription_terms);
    // wire up the app bar and close button
    toolbar = findViewById(R.id.sub_terms_toolbar);
    toolbar.setOnApplyWindowInsetsListener(new TermsWindowInsetsListener(this));
    toolbar.setNavigationIcon(R.drawable.arrow_down_ondark);
    toolbar.setNavigationContentDescription(R.string.close);
    toolbar.setNavigationOnClickListener(new ActivityCloseClickListener(this));
    String url = this.getString(R.string.terms_url);
    AppLogger.debug(TAG, "webview url = " + url);
    String title = this.getString(R.string.terms_and_conditions);
    toolbar.setTitle(title);
    AppLogger.debug(TAG, "webview title = " + title);
    // close the page with a message when it fails to load
    WebView browser = findViewById(R.id.sub_terms_webview);
    browser.setWebViewClient(new WebViewClient() {
      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // This overload only defers to the superclass; the toast and close are handled in the
        // newer overload below.
        super.onReceivedError(view, errorCode, description, failingUrl);
      }

      // called in place of the older onReceivedError from API 23
      @TargetApi(Build.VERSION_CODES.M)
      @Override
      public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // isForMainFrame stops failed subresources such as images from closing the page, and
        // errors reporting WebViewClient.ERROR_UNKNOWN (-1) leave the page open.
        if (request.isForMainFrame() && error.getErrorCode() != -1) {
          Toast toast = Toast.makeText(SubscriptionTermsActivity.this, R.string.failed_to_load_webview, Toast.LENGTH_SHORT);
          toast.show();
          finish();
        }
      }
    });
    // The client is set before loading, so errors from this first load reach the handler above.
    browser.loadUrl(url);

  }


}

/*
 * Shows a web page in a WebView beneath a toolbar, taking the page address, title and analytics id
 * from the fragment arguments. The activity-scoped RecentsViewModel supplies the status bar height
 * for the toolbar padding and holds the analytics id, which onResume and the WebView callbacks
 * read later. Analytics events are logged on resume, when a page finishes and when the main frame
 * fails. A main-frame failure shows a toast, pops the back stack and fades the WebView out.
 */
package app.about;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.melvovio.analytics.AnalyticsManager;

import app.home.ui.HomeNavigator;
import app.logging.AppLogger;
import app.recents.RecentsViewModel;
import app.startup.Flags;
import app.startup.Startup;

import uk.co.mxdata.washingtonmetro.R;

public class AboutUrlFragment extends Fragment {

    public static final String tag = AboutUrlFragment.class.getSimpleName();

    public RecentsViewModel viewModel;
    public Toolbar toolbar;
    public WebView webView;

    /**
     * Pops the back stack before starting a 200 ms fade to alpha 0 on the WebView; it is reached
     * only from the main-frame error handler.
     */
    public final void hideWebView() {
        ((HomeNavigator) Startup.instance.config).popBackStackSafely();
        webView.animate()
                .alpha(0)
                .setDuration(200)
                .start();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Replace the transition with an empty, zero-length animation when the flag is set.
        if (Flags.enabled) {
            // Animation is abstract, so this empty subclass applies no transformation, and a
            // duration of 0 makes the transition finish at once.
            Animation an = new Animation() {
            };
            an.setDuration(0);
            return an;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater themedInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = themedInflater.inflate(R.layout.about_url_fragment, container, false);
        toolbar = view.findViewById(R.id.about_url_toolbar);

        // Uses the activity as the ViewModelProvider owner, so every fragment of the same activity
        // gets the same RecentsViewModel; getActivity() must not be null here.
        ViewModelProvider.AndroidViewModelFactory viewModelFactory = ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication());
        viewModel = new ViewModelProvider(getActivity(), viewModelFactory).get(RecentsViewModel.class);

        toolbar.setNavigationIcon(R.drawable.arrow_left_ondark);
        toolbar.setNavigationContentDescription(R.string.back);
        toolbar.setNavigationOnClickListener(new ExitClickListener(this));

        // getValue() is unboxed to int, so the status bar height must already be set before this
        // view is created, or a NullPointerException follows.
        int statusBarHeight = viewModel.getStatusBarHeight().getValue();
        toolbar.setPadding(0, statusBarHeight, 0, 0);

        // The fragment must be created with arguments; a null bundle fails on the next line.
        Bundle args = getArguments();
        String url = args.getString("url");
        AppLogger.debug(tag, "webview url = " + url);
        String name = args.getString("name");
        toolbar.setTitle(name);
        String id = args.getString("analyticsid");
        // Event names are derived from this id, for example an id of "terms" gives "terms_Loaded"
        // or "terms_Failed".
        viewModel.getTopmostAbout().setValue(id);

        webView = view.findViewById(R.id.about_url_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        WebViewClient client = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                AppLogger.error(tag, "Webview onPageFinished");
                AnalyticsManager.getInstance().logEventToFirebase(viewModel.getTopmostAbout().getValue() + "_Loaded");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                AppLogger.error(tag, "Webview failed to load");
                AppLogger.error(tag, "failure [" + error.getDescription() + "] code [" + error.getErrorCode() + "]");
                // The null check covers a detached fragment, and only main-frame failures count,
                // so a broken sub-resource leaves the page shown; ERROR_UNKNOWN codes are also
                // ignored.
                if (getActivity() != null && request.isForMainFrame() && error.getErrorCode() != WebViewClient.ERROR_UNKNOWN) {
                    Toast.makeText(getActivity(), R.string.failed_to_load_webview, Toast.LENGTH_SHORT).show();
                    AnalyticsManager.getInstance().logEventToFirebase(viewModel.getTopmostAbout().getValue() + "_Failed");
                    hideWebView();
                }
            }
        };
        // The client is set before loadUrl so that this load's callbacks reach it.
        webView.setWebViewClient(client);
        webView.setOnScrollChangeListener(ScrollListener.instance);
        webView.loadUrl(url);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the bare id each time the fragment resumes, separate from the suffixed load and
        // failure events.
        AnalyticsManager.getInstance().logEventToFirebase(viewModel.getTopmostAbout().getValue());
    }
}

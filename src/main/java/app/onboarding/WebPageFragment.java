package app.onboarding;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.melvovio.isubway.onboarding.OnboardingManager;

import app.logging.AppLogger;

import uk.co.mxdata.washingtonmetro.R;

public class WebPageFragment extends Fragment {

    public Toolbar toolbar;
    public OnboardingViewModel viewModel;

    public static final String TAG = WebPageFragment.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching the inflated view to the container up to the fragment
        // system.
        View view = inflater.inflate(R.layout.onboarding_terms_fragment, container, false);

        toolbar = view.findViewById(R.id.onboarding_url_toolbar);

        // The view model is scoped to the activity, so this fragment reads the same instance as
        // any other fragment of that activity.
        viewModel = new ViewModelProvider(getActivity()).get(OnboardingViewModel.class);

        toolbar.setNavigationIcon(R.drawable.arrow_down_ondark);
        toolbar.setNavigationContentDescription(R.string.close);
        toolbar.setNavigationOnClickListener(new BackStackClickListener(this));

        // The inset value must already be set before this view is created, because unboxing a null
        // value into an int throws.
        int topInset = viewModel.getTopInset().getValue();

        // Only the top padding is kept, so the toolbar content sits below the inset; any left,
        // right or bottom padding from the layout is set to zero.
        toolbar.setPadding(0, topInset, 0,0);

        // The page address is read under the key "ur;", so callers must store it under that exact
        // key.
        String path = getArguments().getString("ur;");
        AppLogger.debug(TAG, "webview url = " + path);

        String title = getArguments().getString("title");
        toolbar.setTitle(title);

        AppLogger.debug(TAG, "webview title = " + title);

        WebView webview = view.findViewById(R.id.about_url_webview);

        webview.getSettings().setJavaScriptEnabled(true);

        // The client is installed before loadUrl below, so errors from this first load reach it.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // This overload only defers to the default handling, so errors that arrive here
                // leave the page open.
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // any error other than code -1 closes the page
                if (getActivity() != null && request.isForMainFrame() && error.getErrorCode() != -1) {
                    Toast.makeText(getActivity(), R.string.failed_to_load_webview, Toast.LENGTH_SHORT).show();
                    OnboardingManager manager = OnboardingManager.getInstance();
                    try {
                        // Any exception from popping the back stack is caught and printed, so a
                        // failed close does not escape this callback.
                        manager.fragmentManager.popBackStackImmediate();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });

        webview.loadUrl(path);

        return view;

    }
}

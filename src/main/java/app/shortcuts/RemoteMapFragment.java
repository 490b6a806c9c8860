/*
 * Fragment that shows a remote PDF map. onCreateView reads the title, URL and analytics name from
 * its arguments and registers the fragment as a RemoteMapCache listener. It then either loads the
 * cached file directly or starts a download, whose result comes back through onMapDownloadSuccess
 * or onMapDownloadFailed. It calls CountdownLocker.lockNow on creation. onDestroy logs the time
 * spent, unregisters the listener and interrupts the countdown.
 */
package app.shortcuts;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvovio.analytics.AnalyticsManager;

import java.io.File;

import app.logging.AppLogger;
import app.recents.RecentsViewModel;
import uk.co.mxdata.washingtonmetro.R;

public class RemoteMapFragment extends Fragment implements RemoteMapCache.RemoteMapListener {

    public static final String TAG = RemoteMapFragment.class.getSimpleName();

    public RelativeLayout headerView;
    public PDFView pdfView;
    public RecentsViewModel viewModel;
    public String mapName;

    /**
     * Wall-clock milliseconds recorded in onCreateView. onDestroy uses it to compute the seconds
     * spent on the screen.
     */
    public long startTime;

    public RemoteMapFragment() {
        super();
        startTime = 0;
    }

    @Override
    public void onMapDownloadSuccess(String url, @Nullable String path) {

        AppLogger.debug(TAG, "onMapDownloadSuccess: " + path);

        if (getActivity() != null) {

            // A null path comes from a URL without a last path segment, and leaves the PDF view
            // empty.
            if (path != null) {

                try {
                    File file = new File(getActivity().getCacheDir(), path);

                    PDFView.Configurator configurator = this.pdfView.fromFile(file);
                    configurator.onError(CallbackSingleton.INSTANCE);
                    configurator.onLoad(EventHandlerSingleton.INSTANCE);
                    configurator.enableDoubletap(true);
                    configurator.enableSwipe(true);
                    configurator.load();

                } catch(Exception e) {
                    e.printStackTrace();
                }

            }

        }
    }

    @Override
    public void onMapDownloadFailed(String url) {
        AppLogger.debug(TAG, "onMapDownloadFailed: " + url);

        // A detached fragment has no activity, so no dialog is shown and the failure is only
        // logged.
        if (getActivity() != null) {

            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.remote_map_failed_title)
                    .setMessage(R.string.remote_map_failed_text)
                    .setNegativeButton(android.R.string.ok, null).show();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.remote_map_pdf_fragment, container, false);

        AppLogger.debug(TAG, "onCreateView");

        // Empty strings are used only when there are no arguments at all. A key missing from the
        // arguments still yields null.
        String title = "", pdfUrl = "";
        if(getArguments() != null) {
            title = getArguments().getString("ARGTitle");
            pdfUrl = getArguments().getString("ARG_PdfUrl");
            mapName = getArguments().getString("ARGAnalytic");
        }

        startTime = System.currentTimeMillis();

        CountdownLocker.lockNow();

        this.viewModel = new ViewModelProvider(getActivity(), ViewModelProvider.AndroidViewModelFactory.getInstance(this.getActivity().getApplication())).get(RecentsViewModel.class);

        this.headerView = view.findViewById(R.id.remote_map_header_view);
        this.pdfView = view.findViewById(R.id.remote_map_pdf_view);


        ((TextView) view.findViewById(R.id.remote_map_title_textview)).setText(title);

        FloatingActionButton backFab = view.findViewById(R.id.remote_map_back_image_button);
        backFab.setOnClickListener(new BackClickListener(this));


        RemoteMapCache instance = RemoteMapCache.getInstance();

        // The duplicate check stops a second registration when the view is created again for the
        // same fragment, which would otherwise deliver each result twice.
        if(!instance.listeners.contains(this)) {
            instance.listeners.add(this);
        }

        // On a cache hit the success callback is called directly, on this thread, instead of
        // waiting for a download.
        if (!RemoteMapCache.getInstance().isMapCached(getActivity(), pdfUrl)) {
            RemoteMapCache.getInstance().download(getActivity(), pdfUrl);
        } else {
            this.onMapDownloadSuccess(pdfUrl, RemoteMapCache.getInstance().getFileName(pdfUrl));
        }

        // The header's top margin becomes the status bar height plus vertical_half_margin, for
        // example 63 + 8 = 71 px. It is applied only when both heights from the view model are
        // already known.
        if(getActivity() != null && isAdded() && this.viewModel.getStatusBarHeight().getValue() != null && this.viewModel.getSearchBoxHeight().getValue() != null) {

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)this.headerView.getLayoutParams();

            AppLogger.debug(TAG, "back height = " + this.headerView.getHeight());

            params.setMargins(params.getMarginStart(), (this.viewModel.getStatusBarHeight().getValue() + (getResources().getDimensionPixelSize(R.dimen.vertical_half_margin))), params.getMarginEnd(), 0);
            this.headerView.setLayoutParams(params);
        }


        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        Bundle bundle = new Bundle();
        bundle.putString("map_name", this.mapName);
        // The time is divided into whole seconds, rounding down: 95,400 ms gives 95.
        bundle.putLong("time_spent", (System.currentTimeMillis() - startTime) / 1000);

        AnalyticsManager.getInstance().logEventToFirebase("Shortcuts_Maps_Map_Done", bundle);

        // The fragment is removed from the list so that later download results are not delivered
        // to a destroyed fragment.
        RemoteMapCache.getInstance().listeners.remove(this);

        AppLogger.debug(CountdownLocker.TAG, "unlockNow");
        CountdownLocker.interruptCountdown();
        // DisableFeatureTask is posted only when CountdownLocker has a handler.
        if(CountdownLocker.handler != null) {
            CountdownLocker.handler.post(DisableFeatureTask.INSTANCE);
        }
    }
}

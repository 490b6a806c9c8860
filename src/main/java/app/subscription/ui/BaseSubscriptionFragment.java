/*
 * Runs a full-screen, transparent subscription dialog that shows an auto-scrolling feature pager,
 * a looping background video, a terms link and a purchase overlay. Subclasses wire the views
 * through the setup methods. initViewModel registers the fragment with BillingManager, and billing
 * events then cancel or finish the overlay and report the outcome to SubscriptionCallbacks. A
 * Timer advances the pager every 2.5 seconds by posting to the main handler, and dragging pauses
 * it. Layout or inset changes rebuild the pager adapter so that new pages pick up the current
 * pager height.
 */
package app.subscription.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.Purchase;
import com.duolingo.open.rtlviewpager.RtlViewPager;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.billing.SubscriptionTermsActivity;
import com.rd.PageIndicatorView;
import com.rd.animation.type.AnimationType;
import com.rd.draw.data.RtlMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import app.logging.AppLogger;
import app.recents.RecentsViewModel;
import uk.co.mxdata.washingtonmetro.R;

/**
 * Base dialog for the subscription purchase screen
 */
public abstract class BaseSubscriptionFragment extends DialogFragment implements BillingManager.BillingListener, PurchaseOverlay.PurchaseCallback {
    /**
     * Shared log tag, also used by the inner adapter and the terms span.
     */
    public static final String TAG = BaseSubscriptionFragment.class.getSimpleName();

    /**
     * Built in setupOverlay; the billing callbacks below use it without a null check, so it has to
     * exist before BillingManager can deliver events.
     */
    public PurchaseOverlay overlay;
    public FeaturePagerAdapter adapter;
    public RecentsViewModel viewModel;
    public RtlViewPager pager;
    /**
     * Last pager height acted on; the layout listener compares it with the live height to detect a
     * resize.
     */
    public int pageHeight = 0;
    /**
     * Single source for the adapter's pages, the indicator count and the analytics name in
     * onPageSelected; setupPager replaces the whole list.
     */
    public ArrayList<FeatureInfo> features = new ArrayList<>();
    public int currentPage = 0;
    /**
     * Null means auto-scroll is stopped; the scroll-state listener relies on that to avoid
     * starting a second timer.
     */
    public Timer timer;
    /**
     * Bound to the looper of the thread that creates the fragment; timer ticks and resize work are
     * posted here so they run off the Timer thread.
     */
    public final Handler handler = new Handler();
    public VideoView videoView;
    /**
     * When true, onPause and onResume leave the VideoView untouched.
     */
    public boolean videoError = false;
    /**
     * Read from the arguments in initViewModel and passed to attachToActivity, so initViewModel
     * must run before setupOverlay for the flag to take effect.
     */
    public boolean fromOnboarding = false;
    public SubscriptionCallbacks callbacks;

    /**
     * resizeLayout calls this with the status bar height and the navigation bar base height from
     * the view model, not with window dimensions.
     */
    public abstract void onSizeChanged(int width, int height);

    /**
     * Stores the callbacks even when detached, but builds the overlay only while an activity is
     * present. Animations are hidden before the overlay itself, so it starts fully invisible, and
     * listener is set so the overlay can report back through PurchaseCallback.
     */
    public void setupOverlay(View v, SubscriptionCallbacks callback, ViewGroup subscribeRootContainer){
        callbacks = callback;
        if (getActivity() != null) {
            overlay = new PurchaseOverlay();
            overlay.overlayView = v.findViewById(R.id.subscription_purchase_overlay);
            overlay.purchaseAnimation = v.findViewById(R.id.subscription_lottie_animation_lines);
            overlay.successAnimation = v.findViewById(R.id.subscription_lottie_animation_confetti);
            overlay.messageView = v.findViewById(R.id.subscription_success_layout);
            overlay.progressView = v.findViewById(R.id.subscription_lottie_icon);
            overlay.handler = new Handler();
            overlay.hideAnimations();
            overlay.hideOverlay();
            overlay.listener = this;

            // The callbacks are attached to the activity before bindViews receives the fragment,
            // root view and overlay.
            callbacks.attachToActivity(getActivity(), subscribeRootContainer, fromOnboarding);
            callbacks.bindViews(this, v, overlay);
        }
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
        AppLogger.debug(TAG, "onPurchasesUpdated");
        // The decision uses BillingManager's own state, not the purchases list passed in. Setting
        // the repeat count to 0 lets the looping purchase animation finish its current cycle
        // instead of looping on.
        if (BillingManager.getInstance().hasPurchases()) {
            overlay.pendingSuccess = true;
            overlay.purchaseAnimation.setRepeatCount(0);
        } else {
            // With no purchase held, the overlay is dismissed and the result is reported as
            // (false, false).
            overlay.cancel();
            callbacks.onPurchaseResult(false, false);
        }
    }

    @Override
    public void onBillingReady(boolean ok) {
        AppLogger.debug(TAG, "onBillingSetup");
    }

    @Override
    public void onStateChanged() {
        AppLogger.debug(TAG, "onUserCancelled");
        overlay.cancel();
        // The three billing outcomes reach onPurchaseResult as distinct flag pairs: (true, true)
        // here, (true, false) for an error code and (false, false) when no purchase is held.
        callbacks.onPurchaseResult(true, true);
    }

    @Override
    public void onErrorCode(int errorCode) {
        AppLogger.debug(TAG, "onPurchaseError ["+errorCode+"]");
        overlay.cancel();
        callbacks.onPurchaseResult(true, false);
    }

    @Override
    public void onPremiumChanged(boolean isPremium) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Tells the host activity the dialog is showing by passing a null dialog, so the host's
        // onShow must accept null.
        if (getActivity() instanceof DialogInterface.OnShowListener)
            ((DialogInterface.OnShowListener)getActivity()).onShow(null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireNonNull throws if the fragment is detached. The title feature has to be requested
        // before any content is set, which is why it happens at creation.
        Dialog d = new Dialog(Objects.requireNonNull(getActivity()), R.style.SubscriptionDialogTheme);
        Objects.requireNonNull(d.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        return d;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // The window exists only after the dialog is created. Here it is stretched to match
            // the parent, and its background is cleared so the layout draws edge to edge.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onDestroy() {
        AppLogger.debug(TAG, "onDestroy");
        // Undoes the addListener in initViewModel. The VideoView is then stopped and suspended,
        // which expects setupVideo to have run.
        BillingManager.getInstance().removeListener(BaseSubscriptionFragment.this);
        videoView.stopPlayback();
        videoView.suspend();
        super.onDestroy();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        if (getActivity() instanceof DialogInterface.OnDismissListener)
            ((DialogInterface.OnDismissListener)getActivity()).onDismiss(dialog);
    }

    @Override
    public void onPause() {
        super.onPause();

        // A video that failed is never paused or restarted, which avoids calling into a broken
        // player.
        if (!videoError) {
            if (videoView.isPlaying())
                videoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!videoError) {
            if (!videoView.isPlaying())
                videoView.start();
        }

        AppLogger.debug(TAG, "onResume called");

        if (getView() != null) {
            // Each resume registers another ResizeLayoutListener on the view tree, holding this
            // fragment.
            getView().getViewTreeObserver().addOnGlobalLayoutListener(new ResizeLayoutListener(this));
        }
    }

    public void setupPager(RtlViewPager v, PageIndicatorView indicatorView, ArrayList<FeatureInfo> featureArray) {
        indicatorView.setAnimationType(AnimationType.WORM);

        // mirror indicator for RTL orientation
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            indicatorView.setRtlMode(RtlMode.On);
        }

        features = featureArray;
        adapter = new FeaturePagerAdapter(getChildFragmentManager());
        // Seeds the resize check with the pager's height at setup time; the value is 0 if it has
        // not been laid out yet.
        pageHeight = v.getHeight();
        v.setAdapter(adapter);

        v.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Compares against the pager field, assigned at the end of setupPager, rather than
                // the parameter v. Posting defers the adapter swap out of the layout pass, where
                // replacing the adapter would request layout again mid-layout.
                if (pageHeight != pager.getHeight()) {
                    AppLogger.debug(TAG, "onLayoutChange detected new size");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            pageHeight = pager.getHeight();
                            refreshAdapter();
                        }
                    });
                }
            }
        });

        // The indicator count is fixed at setup; a later change to features does not update it.
        indicatorView.setCount(features.size());

        v.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                AppLogger.debug(TAG, "onPageScrolled");
            }

            @Override
            public void onPageSelected(int position) {
                AppLogger.debug(TAG, "onPageSelected");
                currentPage = position;
                // The selected position indexes straight into features, so the adapter and the
                // list must stay the same length.
                FeatureInfo item = features.get(position);
                AnalyticsManager.getInstance().logEventToFirebase("Sub_PurchaseScreen_FeatureDetails", "name", item.analyticsName);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                AppLogger.debug(TAG, "onPageScrollStateChanged ["+state+"]");
                // A drag stops and clears the timer. Returning to idle restarts it only when it is
                // null, so an idle state after an automatic page turn does not stack a second
                // timer.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (timer == null) {
                        startAutoScroll(v);
                    }
                }
            }
        });

        // Assigned after the listeners are attached; they read this field only when they fire
        // later.
        pager = v;
        startAutoScroll(v);
    }

    public void setupTermsText(TextView v) {
        if (getContext() == null) {
            return;
        }

        String txt = getString(R.string.renews_automatically) + " " + getString(R.string.subscription_read_terms);

        // The terms string is always appended after a space, so indexOf never returns -1. For
        // example, if the renewal text is 15 characters, the span starts at 16.
        int start = txt.indexOf(getString(R.string.subscription_read_terms));
        SpannableStringBuilder spanTxt = new SpannableStringBuilder(txt);
        final String TAG2 = TAG;
        spanTxt.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                AppLogger.debug(TAG2, "Tapped to read terms");
                Intent myIntent = new Intent(getActivity(), SubscriptionTermsActivity.class);
                startActivity(myIntent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // The link drops the default underline and is drawn bold in the normal text colour
                // instead of the link colour.
                ds.setUnderlineText(false);
                ds.setFakeBoldText(true);
                int linkColor = getResources().getColor(R.color.text_on_background, null);
                ds.setColor(linkColor);
            }
        }, start, start + getString(R.string.subscription_read_terms).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        v.setText(spanTxt);
        // The whole TextView also gets a click listener, separate from the span's own onClick.
        v.setOnClickListener(new TermsClickListener(this));
    }

    public void setupVideo(VideoView videoView) {
        if (getContext() == null) {
            return;
        }
        this.videoView = videoView;

        // The looping listener is one shared instance, so it cannot hold any per-fragment state.
        videoView.setOnPreparedListener(LoopingPreparedListener.INSTANCE);

        videoView.setOnErrorListener(new VideoErrorListener(this));
        Uri vpath = Uri.parse("android.resource://" + getContext().getPackageName() + "/2131755008");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Available only from API 26. AUDIOFOCUS_NONE makes the muted-style background video
            // play without taking audio focus from other apps.
            videoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
        }
        videoView.setVideoURI(vpath);
        videoView.start();
    }

    public void initViewModel() {
        // Scoped to the activity, so the status and navigation bar heights are shared with the
        // host and other fragments.
        viewModel = new ViewModelProvider(getActivity(),
                ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()))
                .get(RecentsViewModel.class);

        if (getArguments() != null) {
            Bundle args = getArguments();
            if (args.getBoolean("fromOnboarding")) {
                fromOnboarding = true;
            }

            // getInt returns 0 for a missing key, so only positive heights override values already
            // in the view model.
            if (args.getInt("statusBarHeight") > 0) {
                viewModel.getStatusBarHeight().setValue(args.getInt("statusBarHeight"));
            }

            if (args.getInt("navigationBarHeight") > 0) {
                viewModel.getNavBarBaseHeight().setValue(args.getInt("navigationBarHeight"));
            }
        }

        AppLogger.debug(TAG, "call getListOfAvailableSubscriptions");
        // Registration here is undone in onDestroy; billing callbacks can arrive at any point
        // after this.
        BillingManager.getInstance().addListener(BaseSubscriptionFragment.this);

        AnalyticsManager.getInstance().logEventToFirebase("Sub_PurchaseScreen");
    }

    public void resizeLayout() {
        AppLogger.debug(TAG, "resizeLayout");
        // Skips the resize before initViewModel runs, because the inset values live in the view
        // model.
        if (viewModel == null) {
            return;
        }

        // The LiveData values are unboxed, so both heights must have been set, either from the
        // arguments or elsewhere.
        onSizeChanged((int)viewModel.getStatusBarHeight().getValue(), (int)viewModel.getNavBarBaseHeight().getValue());

        if (getActivity() != null) {
            // The layout callbacks fire only while attached, after the subclass has resized its
            // views.
            callbacks.onLayoutUpdated();
        }

        refreshAdapter();
    }

    /**
     * Each call replaces the timer field with a new Timer, ticking first after 2500 ms and then
     * every 2500 ms. Each tick hops to the handler because the pager must be touched on its looper
     * thread.
     */
    public final void startAutoScroll(RtlViewPager pager) {
        Runnable PagerScrollTask = new PagerScrollTask(BaseSubscriptionFragment.this, pager);
        timer = new Timer();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                AppLogger.debug(TAG, "pager scroll running");
                if (getActivity() == null) {
                    AppLogger.debug(TAG, "pager scroll cancel");
                    // This cancels only the TimerTask, once the fragment has lost its activity, so
                    // no further ticks post work.
                    cancel();
                } else {
                    handler.post(PagerScrollTask);
                }
            }
        }, 2500, 2500);
    }

    public final void refreshAdapter() {
        try {
            // Clearing the adapter first makes the ViewPager drop its current page fragments, so
            // getItem runs again and reads the new pager height. Any exception is printed and
            // swallowed.
            pager.setAdapter(null);
            adapter = new FeaturePagerAdapter(getChildFragmentManager());
            pager.setAdapter(adapter);
        } catch (Exception e) { e.printStackTrace(); }
    }

    public class FeaturePagerAdapter extends FragmentStatePagerAdapter {
        public FeaturePagerAdapter(FragmentManager fm) {
            // Only the visible page reaches RESUMED; neighbouring pages stop at STARTED.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            AppLogger.debug(TAG, "getItem height ["+pager.getHeight()+"]");

            FeatureInfo FeatureInfo = features.get(position);
            // The height is captured when the page is created, which is why size changes need
            // refreshAdapter rather than a relayout.
            int h = pager.getHeight();

            // A positive drawable selects the image page; otherwise a title-and-text page is built
            // without a drawable argument.
            if (FeatureInfo.drawable > 0) {
                Bundle data = new Bundle();
                data.putInt("drawable", FeatureInfo.drawable);
                data.putInt("title", FeatureInfo.title);
                data.putInt("text", FeatureInfo.text);
                data.putInt("height", h);
                Fragment frag = new InfoFragment();
                frag.setArguments(data);
                return frag;
            } else {
                Bundle data = new Bundle();
                data.putInt("title", FeatureInfo.title);
                data.putInt("text", FeatureInfo.text);
                data.putInt("height", h);
                Fragment frag = new TitleInfoFragment();
                frag.setArguments(data);
                return frag;
            }
        }

        @Override
        public int getCount() {
            return features.size();
        }
    }
}

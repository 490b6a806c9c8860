/*
 * Free trial sales dialog. It inflates its layout, attaches a FreeTrialScreen of purchase options,
 * fills a feature pager with a dot indicator, prepares a video, and sets the header and terms
 * text. View references captured in onViewCreated are later used by onSizeChanged. That method
 * turns top and bottom pixel offsets into margins and heights, so the header sits below the top
 * offset, the buttons sit above the bottom offset, and the scrolling info area fills the space
 * between them. onSizeChanged therefore depends on onViewCreated having run first, because it
 * reads those fields.
 */
package app.subscription.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import com.duolingo.open.rtlviewpager.RtlViewPager;
import com.rd.PageIndicatorView;

import java.util.ArrayList;

import app.logging.AppLogger;
import uk.co.mxdata.washingtonmetro.R;

/**
 * Subscription dialog showing the free trial sales page.
 */
public class SubscriptionFreeTrialDialog extends BaseSubscriptionFragment implements BillingManager.BillingListener, PurchaseOverlay.PurchaseCallback {
    public static final String TAG2 = SubscriptionFreeTrialDialog.class.getSimpleName();

    public TextView termsText;
    public ScrollView scrollView;
    public ViewGroup header;
    public ViewGroup scrollableArea;
    public ViewGroup buttonLayout;
    public View buttonPlaceholder;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.subscription_free_trial_dialog, container);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViewModel();

        //Add the purchase options
        ViewGroup functionalityView = view.findViewById(R.id.subscription_functionality_section);
        // The choices screen is created here and handed to setupOverlay, together with the
        // functionality section that receives it.
        FreeTrialScreen choicesScreen = new FreeTrialScreen();
        setupOverlay(view, choicesScreen, functionalityView);

        //Build the Dots for the ViewPager
        PageIndicatorView pageIndicatorView = view.findViewById(R.id.page_indicator);
        RtlViewPager viewPager = view.findViewById(R.id.sub_info_pager);

        // Three feature entries, each made of an image, two strings and a short key, are handed to
        // setupPager along with the pager and its dot indicator.
        ArrayList<FeatureInfo> adapterList = new ArrayList<>();
        adapterList.add(new FeatureInfo(
                R.drawable.subscription_feature_maps,
                R.string.automagic_maps,
                R.string.automagic_maps_explanation,
                "maps"));
        adapterList.add(new FeatureInfo(
                R.drawable.subscription_feature_ads,
                R.string.vip_treatment,
                R.string.no_ads_ever,
                "no_ads"));
        adapterList.add(new FeatureInfo(
                R.drawable.subscription_feature_support,
                R.string.never_be_lost_again,
                R.string.priority_support,
                "priority_support"));

        setupPager(viewPager, pageIndicatorView, adapterList);

        //Prep video
        VideoView video = view.findViewById(R.id.subscription_video);
        setupVideo(video);


        //Set up the header text
        TextView appName = view.findViewById(R.id.subscription_app_name);
        TextView vipText = view.findViewById(R.id.subscription_subscription_type);

        appName.setText(getString(R.string.app_name));
        vipText.setText(getString(R.string.vip));

        //Setup terms text
        termsText = view.findViewById(R.id.subscription_terms_text);
        setupTermsText(termsText);

        //Get other references
        header = view.findViewById(R.id.subscription_header);
        scrollableArea = view.findViewById(R.id.scrollable_subscription_area);
        buttonLayout = view.findViewById(R.id.free_trial_button_layout);
        buttonPlaceholder = view.findViewById(R.id.button_placeholder);
        ImageView scrollingHeaderFade = view.findViewById(R.id.subscription_header_fade);
        // The fade starts hidden, and the scroll listener shows it only after the view scrolls
        // past 32dp.
        scrollingHeaderFade.setVisibility(View.GONE);
        scrollView = view.findViewById(R.id.free_trial_scroll);
        scrollView.setOnScrollChangeListener(new FreeTrialHeaderFadeScrollListener(scrollingHeaderFade));

    }


    @Override
    public void onSizeChanged(int top, int bottom) {
        AppLogger.debug(TAG2, "onScreenBoundsChanged top[" + top + "] bottom[" + bottom + "]");
        // A detached fragment has no context, and the resource lookups below need one, so no sizes
        // are adjusted in that case.
        if (getContext() == null) {
            return;
        }

        RelativeLayout.LayoutParams paramsHeader = (RelativeLayout.LayoutParams) header.getLayoutParams();
        // The header is only given new layout params when its top margin actually differs, which
        // avoids a layout request when equal values are repeated.
        if (paramsHeader.topMargin != top) {
            paramsHeader.topMargin = top;
            header.setLayoutParams(paramsHeader);
        }
        AppLogger.debug(TAG2, "header height " + header.getHeight());

        RelativeLayout.LayoutParams paramsButtons = (RelativeLayout.LayoutParams) buttonLayout.getLayoutParams();
        paramsButtons.bottomMargin = bottom;
        buttonLayout.setLayoutParams(paramsButtons);

        LinearLayout.LayoutParams paramsTerms = (LinearLayout.LayoutParams) termsText.getLayoutParams();
        // getHeight returns the last measured height, so the margin change just made to the button
        // layout is not reflected yet. Example: bottom 100 and a button height of 150 give the
        // terms text a bottom margin of 250.
        paramsTerms.bottomMargin = bottom + buttonLayout.getHeight();
        termsText.setLayoutParams(paramsTerms);

        int buttonHeight = buttonLayout.getHeight();
        AppLogger.debug(TAG2, "set height of buttons to " + buttonHeight);

        RelativeLayout.LayoutParams paramsPlaceholder = (RelativeLayout.LayoutParams) buttonPlaceholder.getLayoutParams();
        // The placeholder height is the button height minus one vertical_double_margin; with a 150
        // pixel button area and a 32 pixel margin it becomes 118.
        paramsPlaceholder.height = buttonHeight - getContext().getResources().getDimensionPixelSize(R.dimen.vertical_double_margin);
        buttonPlaceholder.setLayoutParams(paramsPlaceholder);

        // Adjust the height of the scrolling info area
        int scrollHeight = scrollView.getHeight();
        // This is the space reserved outside the info area: top offset, header, bottom offset and
        // one margin. Example: scroll height 1600, top 50, header 200, bottom 100 and margin 32
        // reserve 382 pixels, so the info area is set to 1218.
        int headerHeight = top + header.getHeight() + bottom + getContext().getResources().getDimensionPixelSize(R.dimen.vertical_double_margin);
        int neededScrollHeight = scrollHeight - headerHeight;
        AppLogger.debug(TAG2, "scroll height " + scrollView.getHeight());
        AppLogger.debug(TAG2, "set height of info area to " + neededScrollHeight);

        LinearLayout.LayoutParams paramsInfoArea = (LinearLayout.LayoutParams) scrollableArea.getLayoutParams();
        paramsInfoArea.height = neededScrollHeight;
        // The info area starts just under the header: top plus header height, which is 250 pixels
        // in the example above.
        paramsInfoArea.topMargin = top+header.getHeight();
        scrollableArea.setLayoutParams(paramsInfoArea);
    }
}

/*
 * Location step of onboarding: it shows a panel and a card that slide up, with an allow button
 * that requests location permission and a skip button that moves on. It shares an
 * OnboardingViewModel with its activity. Changes to the bottom inset re-run updateBottomMargin,
 * and when the offer flag turns true the screen moves past the card just as skip does. The panel's
 * bottom margin is the vertical_margin dimension plus the current bottom inset.
 */
package app.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;
import com.melvovio.analytics.AnalyticsManager;

import uk.co.mxdata.washingtonmetro.R;

public class OnboardingLocationFragment extends Fragment {
    public LinearLayout panel;
    public OnboardingViewModel viewModel;

    /**
     * Reads the inset back from the view model rather than taking the observer's value, so it can
     * also be called directly. The inset must already be set, or unboxing throws. Example: with
     * vertical_margin at 48 px and an inset of 126 px, the margin becomes 174 px.
     */
    public final void updateBottomMargin() {
        // The panel must sit inside a FrameLayout for this cast to hold.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)this.panel.getLayoutParams();
        int bottomInset = (Integer) this.viewModel.getBottomInset().getValue();
        layoutParams.bottomMargin = this.getResources().getDimensionPixelSize(R.dimen.vertical_margin) + bottomInset;
        this.panel.setLayoutParams(layoutParams);
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.onboarding_location_fragment, container, false);
        this.panel = (LinearLayout) view.findViewById(R.id.onboarding_panel);
        View sharedElement = view.findViewById(R.id.shared_element);
        // A single Animation instance is attached to both views, so they share its timing.
        Animation animation = AnimationUtils.loadAnimation(this.getActivity(), R.anim.slide_up);
        sharedElement.setAnimation(animation);
        sharedElement.animate();

        View card = view.findViewById(R.id.card);
        card.setAnimation(animation);
        card.animate();

        // Scoped to the activity, so every fragment of that activity that asks for this class gets
        // the same instance.
        this.viewModel = (new ViewModelProvider(this.getActivity())).get(OnboardingViewModel.class);
        // The fragment itself is the lifecycle owner, so these observers are removed once the
        // fragment is destroyed.
        this.viewModel.getBottomInset().observe(this, new UpdateMarginObserver(this));
        this.viewModel.getOfferFlag().observe(this, new DismissOnTrueObserver(card));

        Button allowButton = (MaterialButton) view.findViewById(R.id.allow_button);
        Button skipButton = (Button) view.findViewById(R.id.skip_button);
        allowButton.setOnClickListener(new LocationPermissionListener(this));
        skipButton.setOnClickListener(new SkipClickListener(card));

        // LiveData delivers to a new observer only once the owner is started, so the margin is set
        // here directly for the first layout.
        this.updateBottomMargin();

        AnalyticsManager.getInstance().logEventToFirebase("Welcome_Location");
        return view;
    }
}

/*
 * Shows a planned journey as a pager of step cards and keeps activity-scoped view models in step
 * with the card on screen. On view creation it reads the current Journey from the route view model
 * and turns its leg list into a StartLeg, one WalkLeg per later leg and a closing FinalLeg. It
 * stores that list in the journey view model, and a state pager adapter creates one
 * RouteLegFragment per entry. showStep then updates the indicator, the buttons, the row and scroll
 * counters and the active route leg. updatePeekHeight sizes the bottom sheet from the nav bar
 * height; it runs on creation, on resume and from a nav bar height observer.
 */
package app.cardview.steps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.duolingo.open.rtlviewpager.RtlViewPager;
import com.melvovio.analytics.AnalyticsManager;
import com.rd.PageIndicatorView;
import com.rd.animation.type.AnimationType;
import com.rd.draw.data.RtlMode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.mxdata.washingtonmetro.R;

import app.cluster.Journey;
import app.home.ui.HomeNavigator;
import app.home.ui.SheetCollapseRunnable;
import app.logging.AppLogger;
import app.recents.RecentsViewModel;
import app.recents.RouteViewModel;
import app.startup.Startup;

public class RouteStepFragment extends Fragment {
    public static final String TAG = RouteStepFragment.class.getSimpleName();

    public RtlViewPager stepPager;
    public PageIndicatorView pageIndicator;
    public StepPagerAdapter pagerAdapter;
    public RelativeLayout pagerPanel;

    public RouteViewModel routeDataViewModel;
    public RecentsViewModel navigationViewModel;
    /**
     * Owns the built step list and the raw leg array; the adapter and showStep both read legs from
     * here, so the list must be set before the adapter is attached.
     */
    public JourneyViewModel stepsViewModel;

    public ImageButton previousButton;
    public ImageButton nextButton;

    public LinearLayout stepThroughSheet;
    public ImageButton restartButton;

    /**
     * Each page receives only its index under "position", not the leg itself, so page count and
     * content both depend on the shared stepsViewModel.legs list.
     */
    public class StepPagerAdapter extends FragmentStatePagerAdapter {
        public StepPagerAdapter(FragmentManager fm) {
            // With this behaviour only the visible page reaches the resumed state; pages kept
            // alive on either side stop at started.
            super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            // Read only after onCreateView has assigned legs, because the adapter is created right
            // after that assignment.
            return stepsViewModel.legs.size();
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            Fragment fragment = new RouteLegFragment();
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.debug(TAG, "onResume active[" + navigationViewModel.getActiveFragment().getValue() + "]");


        // Only when the active fragment value is "stepthrough" does resuming resize the sheet and
        // republish the pager's current leg as the active route leg, so shared state follows the
        // card shown after a return.
        if ("stepthrough".equals(navigationViewModel.getActiveFragment().getValue())) {
            updatePeekHeight();
            if (stepsViewModel.legs != null) {
                navigationViewModel.getActiveRouteLeg().setValue(stepsViewModel.legs.get(stepPager.getCurrentItem()).toJson());
                AnalyticsManager.getInstance().logEventToFirebase("CardView_StepByStep");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_route_step_pager, container, false);

        AppLogger.debug(TAG, "onCreateView");

        // Both providers use the activity as owner, so these instances are shared with other
        // fragments of the same activity.
        navigationViewModel = new ViewModelProvider(getActivity(), ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication())).get(RecentsViewModel.class);
        routeDataViewModel = new ViewModelProvider(getActivity(), ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication())).get(RouteViewModel.class);
        stepsViewModel = new ViewModelProvider(getActivity()).get(JourneyViewModel.class);

        // Counters start at 0 so the first showStep(0) records 0 as both the previous and the
        // current position.
        navigationViewModel.getRowCount().setValue(0);
        navigationViewModel.getScrollPosition().setValue(0);

        // provides a handle for moving the fragment on screen
        stepThroughSheet = view.findViewById(R.id.step_through_sheet);
        pagerPanel = view.findViewById(R.id.pager_panel);
        stepPager = view.findViewById(R.id.step_pager);

        // indicator of the current step
        pageIndicator = view.findViewById(R.id.page_indicator);
        pageIndicator.setAnimationType(AnimationType.WORM);
        // Mirrors the indicator in right-to-left layouts so its selection moves the same way as
        // the RtlViewPager.
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            pageIndicator.setRtlMode(RtlMode.On);
        }

        // there are buttons next and previous to move to other leg.
        previousButton = view.findViewById(R.id.leg_button_previous);
        previousButton.setOnClickListener(new PreviousClickListener(this));

        nextButton = view.findViewById(R.id.leg_button_next);
        nextButton.setOnClickListener(new NextClickListener(this));

        restartButton = view.findViewById(R.id.leg_button_restart);
        restartButton.setOnClickListener(new RestartClickListener(this));

        // listen for the peek height to change
        navigationViewModel.getNavBarHeight().observe(this, new PeekObserver(this));

        updatePeekHeight();
        navigationViewModel.getRowCount().setValue(0);

        stepPager.addOnPageChangeListener(new PageChangeListener(this));

        // Without a route there is nothing to page through, so the error is logged and the back
        // stack is popped.
        Journey route = routeDataViewModel.getRouteResult().getValue();
        if (route != null) {
            JSONArray legsJson = route.getLegList();
            ArrayList<Leg> list = new ArrayList<>();
            stepsViewModel.json = legsJson;
            if (legsJson != null) {
                // build a start step, one step per further leg and a final end step
                int transfers = 0;
                for (int index = 0; index < legsJson.length(); index++) {
                    JSONObject legJson = legsJson.optJSONObject(index);
                    Journey.Leg leg = new Journey.Leg(legJson);
                    if (index == 0) {
                        StartLeg start = new StartLeg();
                        start.fromId = leg.getStartCode();
                        start.toId = leg.getEndCode();
                        JSONObject startJson = legJson.optJSONObject("start");
                        start.label = leg.getStartName(routeDataViewModel.getClusters().getValue());
                        start.latitude = startJson.optString("geo_lat");
                        start.longitude = startJson.optString("geo_long");
                        JSONObject endJson = legJson.optJSONObject("end");
                        start.startName = leg.getEndName(routeDataViewModel.getClusters().getValue());
                        // Service details come from the leg's own "service" object, or, when that
                        // is absent, from the clusters lookup by "service_code".
                        if (legJson.has("service")) {
                            start.json = legJson.optJSONObject("service");
                        }
                        if (start.json == null) {
                            String serviceCode = legJson.optString("service_code");
                            start.json = routeDataViewModel.getClusters().getValue().getServiceFromCode(serviceCode).details;
                        }
                        start.text = legJson.optString("mode");
                        start.cluster = startJson.optString("code");
                        start.geoLeg = index;
                        // A transit-to-walk first leg counts as a transfer, and when the start has
                        // no code its cluster falls back to the end code.
                        if (leg.isTransitToWalk()) {
                            if (start.cluster.length() == 0) {
                                start.cluster = endJson.optString("code");
                            }
                            start.isWalking = true;
                            transfers++;
                        }
                        list.add(start);
                    } else {
                        WalkLeg step = new WalkLeg();
                        step.fromId = leg.getStartCode();
                        step.toId = leg.getEndCode();
                        JSONObject startJson = legJson.optJSONObject("start");
                        step.label = leg.getStartName(routeDataViewModel.getClusters().getValue());
                        JSONObject endJson = legJson.optJSONObject("end");
                        step.walkingName = leg.getEndName(routeDataViewModel.getClusters().getValue());
                        step.svgCluster = endJson.optString("code");
                        if (step.svgCluster.length() == 0) {
                            step.svgCluster = startJson.optString("code");
                        }
                        if (legJson.has("service")) {
                            step.extras = legJson.optJSONObject("service");
                        }
                        if (step.extras == null) {
                            String serviceCode = legJson.optString("service_code");
                            step.extras = routeDataViewModel.getClusters().getValue().getServiceFromCode(serviceCode).details;
                        }
                        step.extra = legJson.optString("mode");
                        step.geoLeg = index;
                        // index shifted back by the interchanges counted so far
                        step.svgLeg = index - transfers;
                        if (leg.isTransitToWalk()) {
                            step.isWalking = true;
                            if (step.svgCluster.length() == 0) {
                                // When neither end nor start gave a code, the end code of the leg
                                // at the shifted svgLeg index is used instead.
                                step.svgCluster = legsJson.optJSONObject(step.svgLeg).optJSONObject("end").optString("code");
                            }
                            transfers++;
                        }
                        list.add(step);
                    }
                    // The end step is added after the last leg's own step and points from and to
                    // that leg's end code.
                    if (index == legsJson.length() - 1) {
                        FinalLeg end = new FinalLeg();
                        end.fromId = leg.getEndCode();
                        end.toId = leg.getEndCode();
                        JSONObject endJson = legJson.optJSONObject("end");
                        end.latitude = endJson.optString("geo_lat");
                        end.longitude = endJson.optString("geo_long");
                        end.geoLeg = index;
                        end.svgLegLabel = leg.getEndName(routeDataViewModel.getClusters().getValue());
                        end.cluster = endJson.optString("code");
                        if (leg.isTransitToWalk()) {
                            end.isWalking = true;
                            // An empty end code falls back to the same leg's start code.
                            if (end.cluster.length() == 0) {
                                end.cluster = legJson.optJSONObject("start").optString("code");
                            }
                        }
                        list.add(end);
                    }
                }
            }
            // Assigned even when the leg array is null, in which case the list stays empty.
            stepsViewModel.legs = list;
            pagerAdapter = new StepPagerAdapter(getChildFragmentManager());
            stepPager.setAdapter(pagerAdapter);
            // The indicator dot count matches the adapter count because both use the same list.
            pageIndicator.setCount(stepsViewModel.legs.size());

            // The pager starts on page 0, so buttons and shared state are set for that page here.
            showStep(0);
        } else {
            AppLogger.error(TAG, "route was null");
            ((HomeNavigator) Startup.instance.config).popBackStackSafely();
        }
        return view;
    }

    /**
     * Sets the state for one page index. Example with four pages: position 0 hides previous, and
     * position 3 hides next, shows restart and logs the completion event.
     */
    public final void showStep(int position) {
        pageIndicator.setSelection(position);

        if (position == 0) {
            previousButton.setVisibility(View.GONE);
        } else {
            previousButton.setVisibility(View.VISIBLE);
        }

        if (position == pagerAdapter.getCount() - 1) {
            nextButton.setVisibility(View.GONE);
            restartButton.setVisibility(View.VISIBLE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
            restartButton.setVisibility(View.GONE);
        }

        AppLogger.debug(TAG, "updateRouteOnMap [" + position + "] prev-pre[" + navigationViewModel.getRowCount().getValue() + "]");

        // stepCount is created lazily here when nothing has set it yet.
        if (navigationViewModel.stepCount == null) {
            navigationViewModel.stepCount = new MutableLiveData<>(0);
        }
        navigationViewModel.stepCount.setValue(stepsViewModel.legs.size());
        // Order matters: row count takes the old scroll position before the scroll position is
        // overwritten, so the pair holds the previous and the current page.
        navigationViewModel.getRowCount().setValue(navigationViewModel.getScrollPosition().getValue());
        navigationViewModel.getScrollPosition().setValue(position);

        // Publishes the JSON of the leg at this index as the active route leg for observers of the
        // shared view model.
        navigationViewModel.getActiveRouteLeg().setValue(stepsViewModel.legs.get(position).toJson());
        AppLogger.debug(TAG, "updateRouteOnMap prev[" + navigationViewModel.getRowCount().getValue() + "] new[" + navigationViewModel.getScrollPosition().getValue() + "]");
        // Logged each time the last page is shown, not only the first time.
        if ((position == pagerAdapter.getCount() - 1))
            AnalyticsManager.getInstance().logEventToFirebase("CardView_StepByStep_Complete");
    }

    /**
     * Example: nav bar 48 px plus a 120 px peek gives 168; the sheet becomes 168 minus the
     * vertical margin, and the pager panel's bottom margin becomes 48 plus that margin.
     */
    public final void updatePeekHeight() {
        // getDimension returns pixels as a float, and the cast truncates any fraction.
        int peek = (int) getResources().getDimension(R.dimen.routing_step_thru_peek_height);
        int height = navigationViewModel.getNavBarHeight().getValue() + peek;
        AppLogger.debug(TAG, "onPeekHeightChanged step thru[" + height + "]");
        navigationViewModel.getStepThroughPeekHeight().setValue(height);
        ViewGroup.LayoutParams params = stepThroughSheet.getLayoutParams();
        params.height = height - getResources().getDimensionPixelSize(R.dimen.vertical_margin);
        stepThroughSheet.setLayoutParams(params);

        // The cast assumes the pager panel sits in a LinearLayout, because only those parameters
        // have a bottomMargin set here.
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) pagerPanel.getLayoutParams();
        params2.bottomMargin = navigationViewModel.getNavBarHeight().getValue() + getResources().getDimensionPixelSize(R.dimen.vertical_margin);
        pagerPanel.setLayoutParams(params2);

        HomeNavigator navigator = (HomeNavigator) Startup.instance.config;
        // The collapse is posted on the drawer layout 400 ms later instead of running at once.
        navigator.drawerLayout.postDelayed(new SheetCollapseRunnable(navigator), 400L);
    }
}

/*
 * Builds the text for one step of a journey. onCreateView inflates the layout, gets view models
 * scoped to the host activity, reads the step index from the "position" argument and looks up that
 * leg in JourneyViewModel.legs. A start leg or a walk leg gets two lines: a header naming the
 * place, then either a walk step or a ride step, with the service code drawn as a line icon. A
 * final leg gets a single arrival line. createLegIcon reads routingModel, so it only works after
 * onCreateView has set that field.
 */
package app.cardview.steps;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.melvovio.isubway.view.LineView;

import app.core.AppUtils;
import app.cluster.Translator;
import app.journey.TransitNetwork;
import app.logging.AppLogger;
import app.recents.RecentsViewModel;
import app.recents.RouteViewModel;

import uk.co.mxdata.washingtonmetro.R;

import widget.LineIconSpan;

public class RouteLegFragment extends Fragment {

    // log tag
    public static final String TAG = RouteLegFragment.class.getSimpleName();

    /**
     * Holds the legs list that this fragment indexes by position; it is shared with the activity
     * and its other fragments.
     */
    public JourneyViewModel viewModel;

    /**
     * Set in onCreateView; createLegIcon passes it on to LineView to draw the icon.
     */
    public RouteViewModel routingModel;

    /**
     * The text describing this route leg
     */
    public TextView legText;

    /**
     * The position of this route leg fragment
     */
    public int position;

    /**
     * Creates the line icon for a service
     *
     * @param service the service to generate an icon for
     *
     * @return the icon for the leg
     */
    public final Drawable createLegIcon(TransitNetwork.Service service) {
        // Converts 10 dp to pixels, so a density of 2.0 gives 20 px; the cast truncates any
        // fraction.
        int svgFixSize = (int) AppUtils.dpToPx(10.0f);
        return new BitmapDrawable(getResources(), LineView.createLineBitmap(getActivity(), routingModel, service, svgFixSize));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_route_leg, container, false);
        AppLogger.debug(TAG, "onCreateView");

        // Using the activity as the owner means every fragment in that activity gets the same
        // instance of each view model.
        RecentsViewModel recentsViewModel = new ViewModelProvider(getActivity(),
                ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication())).get(RecentsViewModel.class);
        routingModel = new ViewModelProvider(getActivity(),
                ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication())).get(RouteViewModel.class);
        viewModel = new ViewModelProvider(getActivity()).get(JourneyViewModel.class);

        // The arguments bundle must be set. A missing key reads as 0 by Bundle.getInt, which
        // selects the first leg.
        position = getArguments().getInt("position");
        legText = view.findViewById(R.id.route_leg_text_hint);

        // build the description for the leg at this position
        if (viewModel != null && viewModel.legs != null) {
            // The position must be within the legs list, or get throws.
            Leg leg = viewModel.legs.get(position);

            if (leg instanceof StartLeg) {
                StartLeg startLeg = (StartLeg)leg;
                TransitNetwork.Service start = new TransitNetwork.Service(startLeg.json);

                // The label is only translated when the translator reports the device language as
                // active; otherwise the raw label is used.
                String label = Translator.getInstance().isDeviceLanguage() ? Translator.getInstance().translate(startLeg.label) : startLeg.label;
                String start_string = this.getString(R.string.route_step_start, label);
                String stepString = this.getString(R.string.route_step_step_take, start.code, startLeg.getLocalizedName());

                // The walk wording is used when the leg text is "WALK" or when the service itself
                // is a walk; otherwise the line names the service code.
                String legTextText = start_string + "\n" + ("WALK".equals(startLeg.text) || start.isWalk() ? this.getString(R.string.route_step_step_walk, startLeg.getLocalizedName()) : stepString);

                SpannableStringBuilder ssb = new SpannableStringBuilder(legTextText);
                // The icon is only attached when the code is non-empty and appears in the text.
                // indexOf picks the first match, so a code that also appears in the label gets the
                // icon over that earlier spot.
                if (start.code != null && start.code.length() > 0 && legTextText.contains(start.code) && !start.isWalk() && !"WALK".equals(startLeg.text)) {
                    Drawable drawable = createLegIcon(start);
                    // The drawable needs bounds or the span draws it at zero size.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    LineIconSpan icon = new LineIconSpan(drawable, 1);
                    int startIndex = legTextText.indexOf(start.code);
                    // 0x11 equals Spanned.SPAN_INCLUSIVE_EXCLUSIVE, so the icon replaces exactly
                    // the code's characters.
                    ssb.setSpan(icon, startIndex, startIndex + start.code.length(), 0x00000011);
                    // Adds 10% line spacing to make room for the taller icon.
                    legText.setLineSpacing(0, 1.1f);
                }
                legText.setText(ssb);
                // The spoken text uses the service's localized name instead of the code that the
                // icon covers.
                legText.setContentDescription(start_string + "\n" + getString(R.string.route_step_step_take, start.getLocalizedName(), startLeg.getLocalizedName()));
            } else if (leg instanceof WalkLeg) {
                WalkLeg walkLeg = (WalkLeg)leg;
                TransitNetwork.Service fromService = new TransitNetwork.Service(walkLeg.extras);

                String label = Translator.getInstance().isDeviceLanguage() ? Translator.getInstance().translate(walkLeg.label) : walkLeg.label;
                String change_string = this.getString(R.string.route_step_change, label);
                String stepString = this.getString(R.string.route_step_step_take, fromService.code, walkLeg.getLocalizedName());

                String legTextText = change_string + "\n" + ("WALK".equals(walkLeg.extra) || fromService.isWalk() ? this.getString(R.string.route_step_step_walk, walkLeg.getLocalizedName()) : stepString);

                SpannableStringBuilder ssb = new SpannableStringBuilder(legTextText);
                // Same steps as the start branch, but the service comes from walkLeg.extras and
                // the walk check uses walkLeg.extra.
                if (fromService.code != null && legTextText.contains(fromService.code) && !fromService.isWalk() && !"WALK".equals(walkLeg.extra)) {
                    Drawable drawable = createLegIcon(fromService);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    LineIconSpan icon = new LineIconSpan(drawable, 1);
                    int startIndex = legTextText.indexOf(fromService.code);
                    ssb.setSpan(icon, startIndex, startIndex + fromService.code.length(), 0x00000011);
                    legText.setLineSpacing(0, 1.1f);
                }
                legText.setText(ssb);
                legText.setContentDescription(change_string + "\n" + getString(R.string.route_step_step_take, fromService.getLocalizedName(), walkLeg.getLocalizedName()));
            } else if (leg instanceof FinalLeg) {
                FinalLeg finalLeg = (FinalLeg)leg;

                // A final leg uses svgLegLabel and has no step line, icon or content description.
                String label = Translator.getInstance().isDeviceLanguage() ? Translator.getInstance().translate(finalLeg.svgLegLabel) : finalLeg.svgLegLabel;
                String arrive_string = this.getString(R.string.route_step_arrive, label);

                String legTextText = arrive_string;
                SpannableStringBuilder ssb = new SpannableStringBuilder(legTextText);
                legText.setText(ssb);
            }
        }
        // When legs is null or the leg is of another type, the text view keeps its layout default.
        return view;
    }
}

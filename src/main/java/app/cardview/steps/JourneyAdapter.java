/*
 * Turns a Journey's legs into a flat list of typed rows, which a RecyclerView draws as a vertical
 * route diagram. setLine rebuilds the items list, and each entry records a row type id plus the
 * index of the leg it belongs to. getItemViewType hands that id back, onCreateViewHolder inflates
 * the matching layout and holder, and onBindViewHolder uses the row's leg index to fill text,
 * highlight spans and diagram segments. The expand row decides whether it is open by looking at
 * the row after it, and its click listener receives this adapter and that row. routeLookup is
 * dereferenced when a leg has no "service" object and when binding intermediate and leg-start
 * rows.
 */
package app.cardview.steps;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvovio.isubway.routing.SchematicView;
import com.melvovio.isubway.view.LineView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import app.account.signup.SpannableTextUtils;
import app.cluster.IconIndex;
import app.cluster.Journey;
import app.core.AppUtils;
import app.journey.TransitNetwork;
import uk.co.mxdata.washingtonmetro.R;

/**
 * The adapter holds only raw view type ids, and the private ViewType enum maps them back to cases
 * when creating and binding holders.
 */
public class JourneyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public static final String TAG = "o0";

	/**
	 * This is the journey currently shown. When it is null the list is empty and onBindViewHolder
	 * returns without binding anything.
	 */
	public Journey line;
	/**
	 * It supplies station and cluster names and, for legs whose JSON has no "service" object, the
	 * service details.
	 */
	public TransitNetwork routeLookup;
	/**
	 * This field is optional. If it is null or not yet loaded, LINE rows skip setIconData entirely
	 * and set only the radius and service on the icon view.
	 */
	public IconIndex iconProvider;
	/**
	 * There is one entry per visible row, in display order. Each entry's position field is a leg
	 * index into line, not an adapter position.
	 */
	public ArrayList<AdapterItem> items = new ArrayList<>();

	/**
	 * Maps an adapter row index to the index of the leg that row describes.
	 */
	public int getPosition(int index) {
		return items.get(index).position;
	}

	/**
	 * Rebuilds every row from the legs. Take two transit legs where the first has 3 intermediate
	 * stops and the second has no has_wait. Leg 0 gives START, ROUTE_LINE_START, LINE, EXPAND,
	 * ROUTE_LINE_END_TO_CHANGE and CHANGE. Leg 1 gives ROUTE_LINE_START_FROM_CHANGE, LINE,
	 * ROUTE_LINE_END and END, for 10 rows in all. No INTERMEDIATE rows are added here, so after a
	 * rebuild every EXPAND row binds as collapsed.
	 */
	public void setLine(Journey line) {
		this.line = line;
		// The list is cleared before the null check, so passing null both empties the list and
		// refreshes the view.
		items.clear();
		if (line == null) {
			notifyDataSetChanged();
			return;
		}
		for (int i = 0; i < line.getLegCount(); i++) {
			// Walk legs get only walk rows: no START, END, change or expand rows. A journey made
			// of one walk leg becomes WALK_TERMINUS_START, WALK_LINE, WALK_TERMINUS_END.
			if (line.getLeg(i).isWalk()) {
				// Walk leg
				if (i == 0) {
					items.add(new AdapterItem(ViewType.WALK_TERMINUS_START.value, i));
				}
				items.add(new AdapterItem(ViewType.WALK_LINE.value, i));
				if (i == line.getLegCount() - 1) {
					items.add(new AdapterItem(ViewType.WALK_TERMINUS_END.value, i));
				}
				continue;
			}
			// Only the first transit leg gets the journey START row. Later legs start with a
			// segment drawn as coming from a change.
			if (i == 0) {
				// First leg of route
				items.add(new AdapterItem(ViewType.START.value, i));
				items.add(new AdapterItem(ViewType.ROUTE_LINE_START.value, i));
			} else {
				// Not first leg of route
				items.add(new AdapterItem(ViewType.ROUTE_LINE_START_FROM_CHANGE.value, i));
			}
			items.add(new AdapterItem(ViewType.LINE.value, i));
			// Intermediate stops are read from the raw leg JSON array. An EXPAND row is added only
			// when that array exists and is non-empty.
			JSONArray intermediateStops = line.getLegList().optJSONObject(i).optJSONArray("intermediate_stops");
			if (intermediateStops != null && intermediateStops.length() > 0)
				items.add(new AdapterItem(ViewType.EXPAND.value, i));
			// The last leg closes the diagram with the END row. Every other leg ends in a segment
			// leading into a change.
			if (i == line.getLegCount() - 1) {
				// Last leg of route
				items.add(new AdapterItem(ViewType.ROUTE_LINE_END.value, i));
				items.add(new AdapterItem(ViewType.END.value, i));
			} else {
				items.add(new AdapterItem(ViewType.ROUTE_LINE_END_TO_CHANGE.value, i));
				// A change row is added only when the next leg is transit. A following walk leg is
				// shown by its own WALK_LINE row instead.
				if (!line.getLeg(i + 1).isWalk()) {
					// has_wait is read from the next leg, yet the CHANGE_WAIT row carries this
					// leg's index. Binding therefore reads the wait time from the leg of the row
					// that follows it.
					if (line.getLeg(i + 1).json.optBoolean("has_wait", false)) {
						items.add(new AdapterItem(ViewType.CHANGE_WAIT.value, i));
					} else {
						items.add(new AdapterItem(ViewType.CHANGE.value, i));
					}
				}
			}
		}
		// A single full refresh follows the rebuild, because rows can be added, removed or changed
		// in type.
		notifyDataSetChanged();
	}

	// Each type carries the raw view type id stored in the adapter items
	private enum ViewType {
		/**
		 * The ids are not in declaration order, and fromInt matches on the number, so every id
		 * must stay unique. An id with no matching constant gives null, and both
		 * onCreateViewHolder and onBindViewHolder then bail out.
		 */
		START(1), CHANGE(2), ROUTE_LINE_END_TO_CHANGE(11), ROUTE_LINE_START_FROM_CHANGE(10), LINE(4), EXPAND(5), INTERMEDIATE(6),
		ROUTE_LINE_START(7), END(3), ROUTE_LINE_END(8), WALK_LINE(9), WALK_TERMINUS_START(12), WALK_TERMINUS_END(13),
		CHANGE_WAIT(14);

		public final int value;

		ViewType(int value) {
			this.value = value;
		}

		/**
		 * A linear scan over the values, returning the first constant whose id equals the
		 * argument, or null if none does.
		 */
		public static ViewType fromInt(int value) {
			for (ViewType type : values()) {
				if (type.value == value) {
					return type;
				}
			}
			return null;
		}
	}


	/**
	 * position is the leg index, so several consecutive rows share the same value.
	 */
	public class AdapterItem {
		public int viewType;
		public int position;

		public AdapterItem(int viewType, int position) {
			this.viewType = viewType;
			this.position = position;
		}
	}

	/**
	 * This row type carries an extra stopIndex, which indexes into
	 * line.getIntermediateStops(position) for its leg. INTERMEDIATE binding casts the row to this
	 * type.
	 */
	public class StopItem extends AdapterItem {
		public int stopIndex;

		public StopItem(int viewType, int position, int stopIndex) {
			super(viewType, position);
			this.stopIndex = stopIndex;
		}
	}

	/**
	 * Binds the journey's opening row: the set-off text, with its departures link hidden at bind
	 * time.
	 */
	public class StartHolder extends RecyclerView.ViewHolder {
		public TextView setOffTime;
		public TextView seeDepartures;

		public StartHolder(View itemView) {
			super(itemView);
			setOffTime = (TextView) itemView.findViewById(R.id.schematic_set_off);
			seeDepartures = (TextView) itemView.findViewById(R.id.schematic_depart_see_departures);
		}
	}

	/**
	 * Used for a journey that begins with a walk. It shows the start name, the leg's start time
	 * text and the same set-off text as the START row.
	 */
	public class WalkTerminusStartHolder extends RecyclerView.ViewHolder {
		public TextView stationName;
		public TextView setOffTime;
		public TextView legTime;

		public WalkTerminusStartHolder(View itemView) {
			super(itemView);
			stationName = (TextView) itemView.findViewById(R.id.schematic_station_name);
			setOffTime = (TextView) itemView.findViewById(R.id.schematic_set_off);
			legTime = (TextView) itemView.findViewById(R.id.schematic_leg_time);
			SchematicView schematic = (SchematicView) itemView.findViewById(R.id.schematic_image);
		}
	}

	/**
	 * Used for a journey that ends with a walk. It shows the end name, the leg end time text and
	 * the same arrival text as the END row.
	 */
	public class WalkTerminusEndHolder extends RecyclerView.ViewHolder {
		public TextView stationName;
		public TextView arriveBy;
		public TextView legTime;

		public WalkTerminusEndHolder(View itemView) {
			super(itemView);
			stationName = (TextView) itemView.findViewById(R.id.schematic_station_name);
			arriveBy = (TextView) itemView.findViewById(R.id.schematic_arrive_by);
			legTime = (TextView) itemView.findViewById(R.id.schematic_leg_time);
			SchematicView schematic = (SchematicView) itemView.findViewById(R.id.schematic_image);
		}
	}

	public class ChangeHolder extends RecyclerView.ViewHolder {
		public TextView changeAt;
		public TextView seeDepartures;

		public ChangeHolder(View itemView) {
			super(itemView);
			changeAt = (TextView) itemView.findViewById(R.id.schematic_change_at);
			seeDepartures = (TextView) itemView.findViewById(R.id.schematic_change_see_departures);
		}
	}

	/**
	 * This is the change row plus a wait-duration label, which is filled from the following leg's
	 * internal_wait_time.
	 */
	public class ChangeWaitHolder extends RecyclerView.ViewHolder {
		public TextView changeAt;
		public TextView seeDepartures;
		public TextView waitDuration;

		public ChangeWaitHolder(View itemView) {
			super(itemView);
			changeAt = (TextView) itemView.findViewById(R.id.schematic_change_at);
			seeDepartures = (TextView) itemView.findViewById(R.id.schematic_change_see_departures);
			waitDuration = (TextView) itemView.findViewById(R.id.schematic_wait_duration);
		}
	}

	/**
	 * The transit leg body: line icon, coloured line name, optional "towards" destination and
	 * duration.
	 */
	public class LineHolder extends RecyclerView.ViewHolder {
		public SchematicView schematic;
		public LineView lineIcon;
		public TextView lineName;
		public TextView lineDestination;
		public TextView lineDuration;

		public LineHolder(View itemView) {
			super(itemView);
			schematic = (SchematicView) itemView.findViewById(R.id.schematic_image);
			lineIcon = (LineView) itemView.findViewById(R.id.schematic_line_icon);
			lineName = (TextView) itemView.findViewById(R.id.schematic_line_name);
			lineDestination = (TextView) itemView.findViewById(R.id.schematic_line_destination);
			lineDuration = (TextView) itemView.findViewById(R.id.schematic_line_duration);
		}
	}

	public class IntermediateHolder extends RecyclerView.ViewHolder {
		/**
		 * Copied from the row's StopItem at bind time, so the holder knows which stop it currently
		 * shows.
		 */
		public int stopIndex;
		public SchematicView schematic;
		public TextView extraStop;

		public IntermediateHolder(View itemView) {
			super(itemView);
			schematic = (SchematicView) itemView.findViewById(R.id.schematic_image);
			extraStop = (TextView) itemView.findViewById(R.id.schematic_extra_stop);
		}
	}

	public class ExpandHolder extends RecyclerView.ViewHolder {
		public SchematicView schematic;
		public TextView expandButton;

		public ExpandHolder(View itemView) {
			super(itemView);
			schematic = (SchematicView) itemView.findViewById(R.id.schematic_image);
			expandButton = (TextView) itemView.findViewById(R.id.schematic_expand_button);
		}
	}

	/**
	 * The same holder and layout serve both ROUTE_LINE_START and ROUTE_LINE_START_FROM_CHANGE. The
	 * diagram segment type is chosen at bind time from the holder's view type.
	 */
	public class LegStartHolder extends RecyclerView.ViewHolder {
		public TextView stationName;
		public TextView legStartTime;
		public SchematicView schematic;

		public LegStartHolder(@NonNull View itemView) {
			super(itemView);
			stationName = (TextView) itemView.findViewById(R.id.schematic_station_name);
			legStartTime = (TextView) itemView.findViewById(R.id.schematic_leg_start_time);
			schematic = (SchematicView) itemView.findViewById(R.id.schematic_image);
		}
	}

	/**
	 * Shared by ROUTE_LINE_END and ROUTE_LINE_END_TO_CHANGE, in the same way as the start holder.
	 */
	public class LegEndHolder extends RecyclerView.ViewHolder {
		public TextView stationName;
		public TextView legEndTime;
		public SchematicView schematic;

		public LegEndHolder(@NonNull View itemView) {
			super(itemView);
			stationName = (TextView) itemView.findViewById(R.id.schematic_station_name);
			legEndTime = (TextView) itemView.findViewById(R.id.schematic_leg_end_time);
			schematic = (SchematicView) itemView.findViewById(R.id.schematic_image);
		}
	}

	public class EndHolder extends RecyclerView.ViewHolder {
		public TextView arriveBy;

		public EndHolder(View itemView) {
			super(itemView);
			arriveBy = (TextView) itemView.findViewById(R.id.schematic_arrive_by);
		}
	}

	/**
	 * Formats the day and time into the arrive or set-off resource string. It then bolds and
	 * recolours the first occurrence of each value, so the time and day stand out from the
	 * template wording. For example, if time "10:30" first appears at index 12, its span covers 12
	 * to 17. The content description gets the plain string without spans.
	 */
	public final void setDayByText(TextView text, String time, String day, boolean isEndDate) {
		String formatString;
		if (isEndDate)
			formatString = text.getContext().getString(R.string.arrive_day_by, day, time);
		else
			formatString = text.getContext().getString(R.string.set_off_day_by, day, time);
		int timeIndex = formatString.indexOf(time);
		int timeStart = formatString.indexOf(time);
		int timeEnd = timeStart + time.length();
		int dayIndex = formatString.indexOf(day);
		int dayStart = formatString.indexOf(day);
		int dayEnd = dayStart + day.length();
		SpannableStringBuilder str = new SpannableStringBuilder(formatString);
		// indexOf returns -1 when a translated template does not contain the inserted text. Such a
		// value is left unstyled rather than given a span starting at -1.
		if (timeIndex >= 0 && timeEnd >= timeIndex) {
			str.setSpan(new StyleSpan(Typeface.BOLD), timeStart, timeEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			str.setSpan(new ForegroundColorSpan(text.getResources().getColor(R.color.color_on_background, null)), timeStart, timeEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (dayIndex >= 0 && dayEnd >= dayIndex) {
			str.setSpan(new StyleSpan(Typeface.BOLD), dayStart, dayEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			str.setSpan(new ForegroundColorSpan(text.getResources().getColor(R.color.color_on_background, null)), dayStart, dayEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		text.setText(str);
		text.setContentDescription(formatString);
	}

	/**
	 * This is the single-value form of setDayByText, used when the trip is today or has no Date.
	 * Only the time is highlighted.
	 */
	public final void setTimeText(TextView text, String time, boolean isEndTime) {
		String formatString;
		if (isEndTime)
			formatString = text.getContext().getString(R.string.arrive_by, time);
		else
			formatString = text.getContext().getString(R.string.set_off_at, time);
		int timeIndex = formatString.indexOf(time);
		int timeStart = formatString.indexOf(time);
		int timeEnd = timeStart + time.length();
		SpannableStringBuilder str = new SpannableStringBuilder(formatString);
		if (timeIndex >= 0 && timeEnd >= timeIndex) {
			str.setSpan(new StyleSpan(Typeface.BOLD), timeStart, timeEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			str.setSpan(new ForegroundColorSpan(text.getResources().getColor(R.color.color_on_background, null)), timeStart, timeEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		text.setText(str);
		text.setContentDescription(formatString);
	}

	/**
	 * In right-to-left layouts the walk image is mirrored horizontally, so the figure faces the
	 * reading direction.
	 */
	public class WalkHolder extends RecyclerView.ViewHolder {
		public TextView walkTo;
		public TextView walkFor;
		public TextView showOnMap;

		public WalkHolder(View itemView) {
			super(itemView);
			walkTo = (TextView) itemView.findViewById(R.id.schematic_walk_to);
			walkFor = (TextView) itemView.findViewById(R.id.schematic_walk_for);
			showOnMap = (TextView) itemView.findViewById(R.id.schematic_walk_show_on_map);
			if (AppUtils.isRtl()) {
				itemView.findViewById(R.id.walk_image).setScaleX(-1.0f);
			}
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Returns the type id stored in the row, which is the id that onCreateViewHolder receives
		// for this position.
		return items.get(position).viewType;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
		// Rows can outlive a cleared journey, so binding does nothing without one.
		if (line == null) return;
		// Every case starts from the leg that this row's stored leg index points to, so all rows
		// of one leg show the same service.
		Journey.Leg leg = line.getLeg(items.get(position).position);
		// Service details come from the leg's own JSON when it has them. Otherwise they are looked
		// up in routeLookup by the leg's service code.
		JSONObject serviceJson = leg.json.optJSONObject("service");
		if (serviceJson == null) {
			serviceJson = routeLookup.getServiceFromCode(leg.getServiceCode()).details;
		}
		TransitNetwork.Service service = new TransitNetwork.Service(serviceJson);
		// The case is chosen from the holder's own type id, which matches the type it was created
		// for.
		ViewType viewType = ViewType.fromInt(holder.getItemViewType());
		if (viewType == null) return;
		switch (viewType) {
			// There are three forms. With no Date, only the time is shown. With a Date zero days
			// from now, the time is shown without a day. Otherwise a day label from formatDayLabel
			// is added before the time. An empty or null time text falls back to the bare "set
			// off" label.
			case START:
				StartHolder start = (StartHolder) holder;
				String day = null;
				String time = leg.getStartTimeText(start.setOffTime.getContext());
				if(time != null && time.length() != 0 ) {
					Date date = leg.getStartTime();
					if (date == null) {
						setTimeText(start.setOffTime, time, false);
					}
					else {
						final Calendar endCal = Calendar.getInstance();
						endCal.setTime(date);
						if(TimePickerViewModel.daysBetween(Calendar.getInstance(), endCal) == 0) {
							setTimeText(start.setOffTime, time, false);
						} else {
							day = TimePickerViewModel.formatDayLabel(start.setOffTime.getContext(), date, true);
							setDayByText(start.setOffTime, time, day, false);
						}
					}
				} else {
					start.setOffTime.setText(start.setOffTime.getContext().getString(R.string.set_off));
					start.setOffTime.setContentDescription(start.setOffTime.getContext().getString(R.string.set_off));
				}
				start.seeDepartures.setVisibility(View.GONE);
				break;
			// The change happens at the end station of this row's leg. That station name is
			// highlighted inside the "change at" template.
			case CHANGE:
				ChangeHolder change = (ChangeHolder) holder;
				String changeName = leg.getEndName(routeLookup);
				String formatString = change.changeAt.getContext().getString(R.string.change_at, changeName);
				int stationIndex = formatString.indexOf(changeName);
				int stationStart = formatString.indexOf(changeName);
				int stationEnd = stationStart + changeName.length();
				SpannableStringBuilder builder = new SpannableStringBuilder(formatString);
				if (stationIndex >= 0 && stationEnd >= stationIndex) {
					builder.setSpan(new StyleSpan(Typeface.BOLD), stationStart, stationEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					builder.setSpan(new ForegroundColorSpan(change.changeAt.getResources().getColor(R.color.color_on_background, null)), stationStart, stationEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				change.changeAt.setText(builder);
				change.changeAt.setContentDescription(formatString);
				change.seeDepartures.setVisibility(View.GONE);
				break;
			// This uses the same time and day choice as START, but with arrival wording. The break
			// inside the no-Date branch leaves the switch early, which gives the same result as
			// reaching the case's closing break.
			case END:
				EndHolder end = (EndHolder) holder;
				time = leg.getEndTimeText(end.arriveBy.getContext());
				if (time != null && time.length() != 0) {
					Date date = leg.getEndTime();
					if (date == null) {
						setTimeText(end.arriveBy, time, true);
						break;
					}
					else {
						final Calendar endCal = Calendar.getInstance();
						endCal.setTime(date);
						if(TimePickerViewModel.daysBetween(Calendar.getInstance(), endCal) == 0) {
							setTimeText(end.arriveBy, time, true);
						} else {
							day = TimePickerViewModel.formatDayLabel(end.arriveBy.getContext(), date, true);
							setDayByText(end.arriveBy, time, day, true);
						}
					}

				} else {
					// Without an arrival time, the whole journey duration is shown as "arrive in".
					// For example, 135 minutes gives 2 hours and 15, 120 gives the exact-hours
					// string with 2, and 45 uses the minutes plural.
					ArrayList<CharacterStyle> highStyle = new ArrayList<>();
					highStyle.add(new StyleSpan(Typeface.BOLD));
					highStyle.add(new ForegroundColorSpan(end.arriveBy.getResources().getColor(R.color.color_on_background, null)));
					SpannableStringBuilder str;
					if (line.getDurationMins() >= 60) {
						int hours = line.getDurationMins() / 60;
						int mins = line.getDurationMins() % 60;
						if (mins == 0) {
							String minutes = end.arriveBy.getContext().getResources().getString(R.string.x_hours, hours);
							String arriveBy = end.arriveBy.getContext().getString(R.string.arrive_in, minutes);
							str = new SpannableStringBuilder(arriveBy);
							SpannableTextUtils.applySpans(str, minutes, highStyle);
							end.arriveBy.setText(str);
							end.arriveBy.setContentDescription(arriveBy);
						} else {
							String big = hours + "";
							String small = mins + "";
							String minutes = end.arriveBy.getResources().getString(R.string.x_hours_x_mins, hours, mins);
							String arriveBy = end.arriveBy.getContext().getString(R.string.arrive_in, minutes);
							str = new SpannableStringBuilder(arriveBy);
							SpannableTextUtils.applySpanAt(str, big, highStyle, false);
							// A span object set again on the same Spannable is moved rather than
							// copied. Fresh span objects are therefore built for the minutes, so
							// the hours highlight stays in place.
							highStyle = new ArrayList<>();
							highStyle.add(new StyleSpan(Typeface.BOLD));
							highStyle.add(new ForegroundColorSpan(end.arriveBy.getResources().getColor(R.color.color_on_background, null)));
							SpannableTextUtils.applySpanAt(str, small, highStyle, true);
							end.arriveBy.setText(str);
							end.arriveBy.setContentDescription(arriveBy);
						}
					} else {
						String minutes = end.arriveBy.getContext().getResources().getQuantityString(R.plurals.time_mins, line.getDurationMins(), line.getDurationMins());
						String arriveBy = end.arriveBy.getContext().getString(R.string.arrive_in, minutes);
						str = new SpannableStringBuilder(arriveBy);
						SpannableTextUtils.applySpans(str, minutes, highStyle);
						end.arriveBy.setText(str);
						end.arriveBy.setContentDescription(arriveBy);
					}
				}
				break;
			case LINE:
				LineHolder lineHolder = (LineHolder) holder;
				String durationText;
				// The icon is looked up by service code or base code. A null result clears the
				// icon data, so nothing is drawn from a missing bitmap.
				if (iconProvider != null && iconProvider.isLoaded()) {
					String bitmapGraphicData = iconProvider.getIconForServiceOrBase(service.code, service.getBaseCode());
					if (bitmapGraphicData != null) {
						lineHolder.lineIcon.setIconData(bitmapGraphicData);
					} else {
						lineHolder.lineIcon.setIconData(null);
					}
				}
				lineHolder.lineIcon.setRadiusPixels(AppUtils.dpToPx(16));
				lineHolder.lineIcon.setService(service);

				// After setService the icon is measured, and its layout width is set to its
				// desired width. requestLayout then applies that width, so the line badge fits its
				// content.
				lineHolder.lineIcon.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				lineHolder.lineIcon.getLayoutParams().width = lineHolder.lineIcon.getDesiredWidth();
				lineHolder.lineIcon.requestLayout();

				// The duration comes from this row's leg. For example, 90 minutes gives for_hr_min
				// with 1 and 30, 60 gives for_hr_exact with 1, and 25 uses the plural minutes
				// string.
				int lineMins = line.getLeg(items.get(position).position).getDurationMins();
				if (lineMins >= 60) {
					int hours = lineMins / 60;
					int mins = lineMins % 60;
					if (mins == 0) {
						durationText = lineHolder.lineDuration.getContext().getResources().getString(R.string.for_hr_exact, hours);
						lineHolder.lineDuration.setText(durationText);
					} else {
						durationText = lineHolder.lineDuration.getContext().getResources().getString(R.string.for_hr_min, hours, mins);
						lineHolder.lineDuration.setText(durationText);
					}
				} else {
					durationText = String.format(lineHolder.lineDuration.getContext().getResources().getQuantityString(R.plurals.schematic_line_duration, lineMins, lineMins), lineMins);
					lineHolder.lineDuration.setText(durationText);
				}
				// A walk service gets the walk label, and its spoken description includes the
				// duration text. A transit service shows its localized name, coloured with
				// line_background_color or grey when that field is empty.
				if (service.isWalk()) {
					lineHolder.lineName.setText(lineHolder.lineName.getContext().getString(R.string.walk_leg));
					lineHolder.lineName.setContentDescription(lineHolder.lineName.getContext().getString(R.string.route_accessible_walk) + " " + durationText);
				} else {
					String colour = service.details.optString("line_background_color");
					lineHolder.lineName.setText(service.getLocalizedName());
					lineHolder.lineName.setContentDescription(service.getLocalizedName());
					lineHolder.lineName.setTextColor(colour.isEmpty() ? Color.GRAY : Color.parseColor(colour));
				}
				// optString returns an empty string for a missing headsign, which hides the
				// destination line. Otherwise the destination is highlighted inside the "towards"
				// text.
				String destination = leg.json.optString("headsign");
				if (destination.length() > 0) {
					String towardsText = lineHolder.lineDuration.getContext().getString(R.string.schematic_towards, destination);
					lineHolder.lineDestination.setVisibility(View.VISIBLE);
					int destIndex = towardsText.indexOf(destination);
					int destStart = towardsText.indexOf(destination);
					int destEnd = destStart + destination.length();
					SpannableStringBuilder str = new SpannableStringBuilder(towardsText);
					if (destIndex >= 0 && destEnd >= destIndex) {
						str.setSpan(new StyleSpan(Typeface.BOLD), destStart, destEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						str.setSpan(new ForegroundColorSpan(lineHolder.lineDestination.getResources().getColor(R.color.color_on_background, null)), destStart, destEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					lineHolder.lineDestination.setText(str);
				} else {
					lineHolder.lineDestination.setVisibility(View.GONE);
				}
				lineHolder.schematic.setLine(service, SchematicView.SegmentType.LINE);
				break;
			case EXPAND:
				ExpandHolder expand = (ExpandHolder) holder;
				AdapterItem item = items.get(position);
				int stopCount = line.getIntermediateStops(item.position).length;
				// The open state is inferred from the next row: if it is INTERMEDIATE, the stops
				// are shown and the button offers to close them. setLine always puts a leg-end row
				// after EXPAND, so position + 1 is within the list.
				if (items.get(position + 1).viewType == ViewType.INTERMEDIATE.value) {
					expand.expandButton.setText(expand.expandButton.getContext().getResources().getQuantityString(R.plurals.schematic_close_button, stopCount, stopCount));
					expand.expandButton.setContentDescription(expand.expandButton.getContext().getString(R.string.accessible_hide_stops, stopCount));
					// In right-to-left layouts the arrow goes in the right-hand drawable slot.
					// Otherwise it goes in the left-hand slot, so it stays on the leading side.
					if (AppUtils.isRtl())
						expand.expandButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);
					else
						expand.expandButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_up, 0, 0, 0);
				} else {
					String buttonText = String.format(String.valueOf(expand.expandButton.getContext().getResources().getQuantityText(R.plurals.schematic_expand_button, stopCount)), stopCount);
					expand.expandButton.setText(buttonText);
					expand.expandButton.setContentDescription(expand.expandButton.getContext().getString(R.string.accessible_show_stops, stopCount));
					if (AppUtils.isRtl())
						expand.expandButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
					else
						expand.expandButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_down, 0, 0, 0);
				}
				// A new listener is created on each bind, holding this adapter and the row's
				// AdapterItem. It therefore acts on the row currently bound.
				expand.expandButton.setOnClickListener(new JourneyExpandClickListener(this, item));
				expand.schematic.setLine(service, SchematicView.SegmentType.LINE);
				break;
			case INTERMEDIATE:
				IntermediateHolder inter = (IntermediateHolder) holder;
				// INTERMEDIATE rows must be StopItems, or this cast fails. The stop name is
				// replaced by the matching cluster's localized name when a cluster with that name
				// exists, and otherwise shown as given.
				StopItem stopItem = (StopItem) items.get(position);
				String stop = line.getIntermediateStops(items.get(position).position)[stopItem.stopIndex];
				TransitNetwork.Cluster cluster = routeLookup.findClusterByName(stop);
				if (cluster != null) stop = cluster.getLocalizedName();
				inter.extraStop.setText(stop);
				inter.extraStop.setContentDescription(inter.extraStop.getContext().getString(R.string.route_accessible_pass_through, stop));
				inter.schematic.setLine(service, SchematicView.SegmentType.INTERMEDIATE);
				line.getIntermediateStops(stopItem.position);
				inter.stopIndex = stopItem.stopIndex;
				break;
			case ROUTE_LINE_START:
			case ROUTE_LINE_START_FROM_CHANGE:
				LegStartHolder start2 = (LegStartHolder) holder;
				routeLookup.getClusterName(line.getLeg(items.get(position).position).getStartCode(), line.getLeg(items.get(position).position).getStartName(routeLookup));
				start2.stationName.setText(line.getLeg(items.get(position).position).getStartName(routeLookup));
				start2.stationName.setContentDescription(start2.stationName.getContext().getString(R.string.route_accessible_start, line.getLeg(items.get(position).position).getStartName(routeLookup)));
				// The start segment is drawn from this row's own type id: START for the journey's
				// first leg, START_FROM_CHANGE after a change.
				start2.schematic.setLine(service, holder.getItemViewType() == ViewType.ROUTE_LINE_START.value ? SchematicView.SegmentType.START : SchematicView.SegmentType.START_FROM_CHANGE);
				time = leg.getStartTimeText(start2.stationName.getContext());
				// INVISIBLE rather than GONE keeps the time's space in the layout, so station
				// names stay aligned whether or not a time exists.
				if(time != null && time.length() > 0) {
					start2.legStartTime.setText(time);
					start2.legStartTime.setVisibility(View.VISIBLE);
				} else {
					start2.legStartTime.setVisibility(View.INVISIBLE);
				}
				break;
			case ROUTE_LINE_END:
			case ROUTE_LINE_END_TO_CHANGE:
				LegEndHolder end2 = (LegEndHolder) holder;
				end2.stationName.setText(line.getLeg(items.get(position).position).getEndName(routeLookup));
				end2.stationName.setContentDescription(end2.stationName.getContext().getString(R.string.route_accessible_arrive, line.getLeg(items.get(position).position).getEndName(routeLookup)));
				// END is used for the final leg, END_TO_CHANGE when another leg follows.
				end2.schematic.setLine(service, holder.getItemViewType() == ViewType.ROUTE_LINE_END.value ? SchematicView.SegmentType.END : SchematicView.SegmentType.END_TO_CHANGE);
				time = leg.getEndTimeText(end2.stationName.getContext());
				if(time != null && time.length() > 0) {
					end2.legEndTime.setText(time);
					end2.legEndTime.setVisibility(View.VISIBLE);
				} else {
					end2.legEndTime.setVisibility(View.INVISIBLE);
				}
				break;
			case WALK_LINE:
				WalkHolder walk = (WalkHolder) holder;
				String startName = leg.getStartName(routeLookup);
				String endName = leg.getEndName(routeLookup);
				// The start name is found with indexOf and the end name with lastIndexOf. If both
				// names are the same text, the two highlights land on different occurrences
				// instead of the same one.
				String formatText = walk.walkTo.getContext().getString(R.string.walk_from_to, startName, endName);
				SpannableStringBuilder string = new SpannableStringBuilder(formatText);
				string.setSpan(new StyleSpan(Typeface.BOLD), formatText.indexOf(startName), formatText.indexOf(startName) + startName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				string.setSpan(new ForegroundColorSpan(walk.walkTo.getResources().getColor(R.color.color_on_background, null)), formatText.indexOf(startName), formatText.indexOf(startName) + startName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				string.setSpan(new StyleSpan(Typeface.BOLD), formatText.lastIndexOf(endName), formatText.lastIndexOf(endName) + endName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				string.setSpan(new ForegroundColorSpan(walk.walkTo.getResources().getColor(R.color.color_on_background, null)), formatText.lastIndexOf(endName), formatText.lastIndexOf(endName) + endName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				walk.walkTo.setText(string);
				int durationMins = line.getLeg(items.get(position).position).getDurationMins();
				// A duration of zero or less hides the label rather than showing "0 min".
				if (durationMins > 0) {
					String dText = String.format(walk.walkTo.getContext().getResources().getQuantityString(R.plurals.schematic_line_duration, durationMins, durationMins), durationMins);
					walk.walkFor.setText(dText);
					walk.walkFor.setVisibility(View.VISIBLE);
				} else {
					walk.walkFor.setVisibility(View.GONE);
				}
				walk.showOnMap.setVisibility(View.GONE);
				break;
			case WALK_TERMINUS_START:
				WalkTerminusStartHolder walkTerminusStart = (WalkTerminusStartHolder) holder;
				walkTerminusStart.stationName.setText(leg.getStartName(routeLookup));
				walkTerminusStart.stationName.setContentDescription(leg.getStartName(routeLookup));
				// legTime shows the start time text as given. setOffTime then follows the same
				// rules as the START row.
				String legStart = leg.getStartTimeText(walkTerminusStart.stationName.getContext());
				walkTerminusStart.legTime.setText(legStart);
				time = leg.getStartTimeText(walkTerminusStart.stationName.getContext());
				if(time != null && time.length() != 0 ) {
					Date date = leg.getStartTime();
					if (date == null) {
						setTimeText(walkTerminusStart.setOffTime, time, false);
					}
					else {
						final Calendar endCal = Calendar.getInstance();
						endCal.setTime(date);
						if(TimePickerViewModel.daysBetween(Calendar.getInstance(), endCal) == 0) {
							setTimeText(walkTerminusStart.setOffTime, time, false);
						} else {
							day = TimePickerViewModel.formatDayLabel(walkTerminusStart.setOffTime.getContext(), date, true);
							setDayByText(walkTerminusStart.setOffTime, time, day, false);
						}
					}
				} else {
					walkTerminusStart.setOffTime.setText(walkTerminusStart.setOffTime.getContext().getString(R.string.set_off));
					walkTerminusStart.setOffTime.setContentDescription(walkTerminusStart.setOffTime.getContext().getString(R.string.set_off));
				}
				break;
			case WALK_TERMINUS_END:
				WalkTerminusEndHolder walkTerminusEnd = (WalkTerminusEndHolder) holder;
				walkTerminusEnd.stationName.setText(leg.getEndName(routeLookup));
				walkTerminusEnd.stationName.setContentDescription(leg.getEndName(routeLookup));
				// legTime shows the end time text as given. arriveBy follows the same rules as the
				// END row, including the journey-duration fallback when there is no end time.
				String legEnd = leg.getEndTimeText(walkTerminusEnd.stationName.getContext());
				walkTerminusEnd.legTime.setText(legEnd);
				time = leg.getEndTimeText(walkTerminusEnd.stationName.getContext());
				if (time != null && time.length() != 0) {
					Date date = leg.getEndTime();
					if (date == null) {
						setTimeText(walkTerminusEnd.arriveBy, time, true);
						break;
					}
					else {
						final Calendar endCal = Calendar.getInstance();
						endCal.setTime(date);
						if(TimePickerViewModel.daysBetween(Calendar.getInstance(), endCal) == 0) {
							setTimeText(walkTerminusEnd.arriveBy, time, true);
						} else {
							day = TimePickerViewModel.formatDayLabel(walkTerminusEnd.arriveBy.getContext(), date, true);
							setDayByText(walkTerminusEnd.arriveBy, time, day, true);
						}
					}

				} else {
					ArrayList<CharacterStyle> highStyle = new ArrayList<>();
					highStyle.add(new StyleSpan(Typeface.BOLD));
					highStyle.add(new ForegroundColorSpan(walkTerminusEnd.arriveBy.getResources().getColor(R.color.color_on_background, null)));
					SpannableStringBuilder str;
					if (line.getDurationMins() >= 60) {
						int hours = line.getDurationMins() / 60;
						int mins = line.getDurationMins() % 60;
						if (mins == 0) {
							String minutes = walkTerminusEnd.arriveBy.getContext().getResources().getString(R.string.x_hours, hours);
							String arriveBy = walkTerminusEnd.arriveBy.getContext().getString(R.string.arrive_in, minutes);
							str = new SpannableStringBuilder(arriveBy);
							SpannableTextUtils.applySpans(str, minutes, highStyle);
							walkTerminusEnd.arriveBy.setText(str);
							walkTerminusEnd.arriveBy.setContentDescription(arriveBy);
						} else {
							String big = hours + "";
							String small = mins + "";
							String minutes = walkTerminusEnd.arriveBy.getResources().getString(R.string.x_hours_x_mins, hours, mins);
							String arriveBy = walkTerminusEnd.arriveBy.getContext().getString(R.string.arrive_in, minutes);
							str = new SpannableStringBuilder(arriveBy);
							SpannableTextUtils.applySpanAt(str, big, highStyle, false);
							highStyle = new ArrayList<>();
							highStyle.add(new StyleSpan(Typeface.BOLD));
							highStyle.add(new ForegroundColorSpan(walkTerminusEnd.arriveBy.getResources().getColor(R.color.color_on_background, null)));
							SpannableTextUtils.applySpanAt(str, small, highStyle, true);
							walkTerminusEnd.arriveBy.setText(str);
							walkTerminusEnd.arriveBy.setContentDescription(arriveBy);
						}
					} else {
						String minutes = walkTerminusEnd.arriveBy.getContext().getResources().getQuantityString(R.plurals.time_mins, line.getDurationMins(), line.getDurationMins());
						String arriveBy = walkTerminusEnd.arriveBy.getContext().getString(R.string.arrive_in, minutes);
						str = new SpannableStringBuilder(arriveBy);
						SpannableTextUtils.applySpans(str, minutes, highStyle);
						walkTerminusEnd.arriveBy.setText(str);
						walkTerminusEnd.arriveBy.setContentDescription(arriveBy);
					}
				}
				break;
			case CHANGE_WAIT:
				ChangeWaitHolder changeWait = (ChangeWaitHolder) holder;
				String changeNameN = leg.getEndName(routeLookup);
				String changeAt = changeWait.changeAt.getContext().getString(R.string.change_at, changeNameN);
				int stationIndexN = changeAt.indexOf(changeNameN);
				int stationStartN = changeAt.indexOf(changeNameN);
				int stationEndN = stationStartN + changeNameN.length();
				SpannableStringBuilder builderN = new SpannableStringBuilder(changeAt);
				if (stationIndexN >= 0 && stationEndN >= stationIndexN) {
					builderN.setSpan(new StyleSpan(Typeface.BOLD), stationStartN, stationEndN, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					builderN.setSpan(new ForegroundColorSpan(changeWait.changeAt.getResources().getColor(R.color.color_on_background, null)), stationStartN, stationEndN, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				changeWait.changeAt.setText(builderN);
				changeWait.changeAt.setContentDescription(changeAt);
				changeWait.seeDepartures.setVisibility(View.GONE);
				// The wait time comes from the leg of the next row. That row is the following
				// leg's ROUTE_LINE_START_FROM_CHANGE, because setLine only adds CHANGE_WAIT before
				// another transit leg. A missing internal_wait_time shows as 0.
				int changeTime = line.getLeg(getPosition(position + 1)).json.optInt("internal_wait_time", 0);
				changeWait.waitDuration.setText(changeWait.waitDuration.getContext().getString(R.string.wait_time, ""+changeTime));
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// An unknown type id creates no holder. Start and end segment types that share a layout
		// still get their own cases, so binding can tell them apart by view type.
		ViewType type = ViewType.fromInt(viewType);
		if (type == null) return null;
		switch (type) {
			case START:
				View startView = LayoutInflater.from(parent.getContext()).inflate(R.layout.schematic_start, parent, false);
				return new StartHolder(startView);
			case CHANGE:
				View changeView = LayoutInflater.from(parent.getContext()).inflate(R.layout.schematic_change, parent, false);
				return new ChangeHolder(changeView);
			case END:
				View endView = LayoutInflater.from(parent.getContext()).inflate(R.layout.schematic_end, parent, false);
				return new EndHolder(endView);
			case LINE:
				View lineView = LayoutInflater.from(parent.getContext()).inflate(R.layout.schematic_line, parent, false);
				return new LineHolder(lineView);
			case EXPAND:
				View expandView = LayoutInflater.from(parent.getContext()).inflate(R.layout.schematic_expand_button, parent, false);
				return new ExpandHolder(expandView);
			case INTERMEDIATE:
				View intermediateView = LayoutInflater.from(parent.getContext()).inflate(R.layout.schematic_intermediate, parent, false);
				return new IntermediateHolder(intermediateView);
			case ROUTE_LINE_START:
				View startLineView = LayoutInflater.from(parent.getContext()).inflate(R.layout.schematic_line_start, parent, false);
				return new LegStartHolder(startLineView);
			// This type inflates the same layout as ROUTE_LINE_START. Only the segment type chosen
			// at bind time differs.
			case ROUTE_LINE_START_FROM_CHANGE:
				View changeLineView = LayoutInflater.from(parent.getContext()).inflate(R.layout.schematic_line_start, parent, false);
				return new LegStartHolder(changeLineView);
			case ROUTE_LINE_END:
				View endLineView = LayoutInflater.from(parent.getContext()).inflate(R.layout.schematic_line_end, parent, false);
				return new LegEndHolder(endLineView);
			case ROUTE_LINE_END_TO_CHANGE:
				// This type shares its layout with ROUTE_LINE_END. The segment chosen at bind time
				// separates it.
				View endChangeLineView = LayoutInflater.from(parent.getContext()).inflate(R.layout.schematic_line_end, parent, false);
				return new LegEndHolder(endChangeLineView);
			case WALK_LINE:
				View walkView = LayoutInflater.from(parent.getContext()).inflate(R.layout.schematic_walk, parent, false);
				return new WalkHolder(walkView);
			case WALK_TERMINUS_START:
				View walkTerminusStartView = LayoutInflater.from(parent.getContext()).inflate(R.layout.schematic_walk_terminus_start, parent, false);
				return new WalkTerminusStartHolder(walkTerminusStartView);
			case WALK_TERMINUS_END:
				View walkTerminusEndView = LayoutInflater.from(parent.getContext()).inflate(R.layout.schematic_walk_terminus_end, parent, false);
				return new WalkTerminusEndHolder(walkTerminusEndView);
			case CHANGE_WAIT:
				View changeWaitView = LayoutInflater.from(parent.getContext()).inflate(R.layout.schematic_change_wait, parent, false);
				return new ChangeWaitHolder(changeWaitView);
		}
		// Reached only if a ViewType constant is ever added without a matching case here.
		return null;
	}
}

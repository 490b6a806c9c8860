package outline;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.logging.AppLogger;
import app.recents.RecentsViewModel;

/**
 * String building and logging helpers, and the check of which fragment is active (the tag that
 * RecentsViewModel.activeFragment holds).
 */
public final class StringConcat {

    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder prefixBuilder(String start) {
        return builder(start);
    }

    public static StringBuilder startBuilder(String start) {
        return builder(start);
    }

    public static StringBuilder begin(String start) {
        return builder(start);
    }

    public static StringBuilder startIndexedBuilder(String start, int index, String end) {
        return builder(start).append(index).append(end);
    }

    public static StringBuilder prefixIntBuilder(String start, int value, String end) {
        return startIndexedBuilder(start, value, end);
    }

    public static String concatTo(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static void logConcat(String start, Object value, String tag) {
        AppLogger.debug(tag, start + value);
    }

    public static void logJoined(String start, Object value, String end, String tag) {
        AppLogger.debug(tag, start + value + end);
    }

    public static void debug(String start, Object value, String end, String tag) {
        logJoined(start, value, end, tag);
    }

    public static void appendAndLog(StringBuilder builder, Object value, String end, String tag) {
        AppLogger.debug(tag, builder.append(value).append(end).toString());
    }

    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attach) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attach);
    }

    /** True when the fragment with this tag is the active one. */
    public static boolean isActiveFragment(RecentsViewModel viewModel, String tag) {
        return tag.equals(viewModel.getActiveFragment().getValue());
    }

    public static boolean isActive(RecentsViewModel viewModel, String tag) {
        return isActiveFragment(viewModel, tag);
    }

    public static boolean isCardShowing(RecentsViewModel viewModel, String tag) {
        return isActiveFragment(viewModel, tag);
    }

    public static boolean matchesTag(RecentsViewModel viewModel, String tag) {
        return isActiveFragment(viewModel, tag);
    }

    public static boolean isMode(RecentsViewModel viewModel, String tag) {
        return isActiveFragment(viewModel, tag);
    }

    public static boolean isType(RecentsViewModel viewModel, String tag) {
        return isActiveFragment(viewModel, tag);
    }
}

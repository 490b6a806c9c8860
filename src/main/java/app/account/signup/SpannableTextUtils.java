/*
 * Applies a list of CharacterStyle spans to occurrences of a literal substring inside a
 * SpannableStringBuilder, changing and returning the same builder. applySpans counts the matches
 * and calls applySpanAt for each position it styles.
 */
package app.account.signup;

import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;

import app.logging.AppLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SpannableTextUtils {
    // Styles the first occurrence of span, and also the last one when it occurs more than once.
    public static SpannableStringBuilder applySpans(SpannableStringBuilder allText, String span, ArrayList<CharacterStyle> options) {
        // Pattern.quote makes the text match literally, so "." or "(" are not treated as regex
        // syntax; for example, span "a.b" in "a.b axb" gives a count of 1.
        Pattern searchTermPattern = Pattern.compile(Pattern.quote(span));
        Matcher searchTermMatcher = searchTermPattern.matcher(allText.toString());
        int count = 0;
        while (searchTermMatcher.find()) {
            count++;
        }
        if (count > 0) {
            applySpanAt(allText, span, options, false);
        }
        if (count > 1) {
            applySpanAt(allText, span, options, true);
        }
        return allText;
    }

    public static SpannableStringBuilder applySpanAt(SpannableStringBuilder allText, String span, ArrayList<CharacterStyle> options, boolean last) {
        int startPos;
        if (last) {
            startPos = allText.toString().lastIndexOf(span);
        } else {
            startPos = allText.toString().indexOf(span);
        }
        // For example, "Terms" found at index 10 gives the range 10 to 15; if the text is not
        // found, startPos is -1 and the range is skipped with a debug log.
        int endPos = span.length() + startPos;
        if (startPos < 0 || endPos < startPos) {
            AppLogger.debug("SPANN", "no match");
        } else {
            Iterator<CharacterStyle> it = options.iterator();
            while (it.hasNext()) {
                allText.setSpan(it.next(), startPos, endPos, 33);
            }
        }
        return allText;
    }
}

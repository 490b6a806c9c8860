package app.journey;

import androidx.annotation.NonNull;
import app.logging.AppLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;

public class LegMerger {
    public static final String tag = "g";

    public final void addLink(HashSet<String> linkBases, HashSet<String> linkCodes, int beg, int end, String base) {
        String code = "MXBASE,MXSTART,MXEND".replace("MXBASE", base).replace("MXSTART", "" + beg).replace("MXEND", "" + end);
        linkCodes.add(code);
        linkBases.add(base);
    }

    public static int getStart(@NonNull String link) {
        return Integer.parseInt(link.split(",")[1]);
    }

    public static String getName(@NonNull String link) {
        return link.split(",")[0];
    }

    public static int getEnd(@NonNull String link) {
        return Integer.parseInt(link.split(",")[2]);
    }

    public final ArrayList<LinkedList<String>> consolidateLegs(ArrayList<LinkedList<String>> legList) {
        ArrayList<LinkedList<String>> consolidatedLegList = new ArrayList<>();
        for (LinkedList<String> oneLeg : legList) {

            boolean foundLegToSquash = false;
            for (LinkedList<String> alreadyPresent : consolidatedLegList) {
                // Each dot is "base,start,end"
                if (!foundLegToSquash) {
                    String oneLegFirstDot = oneLeg.peekFirst();
                    String oneLegLastDot = oneLeg.peekLast();

                    String alreadyPresentFirstDot = alreadyPresent.peekFirst();
                    String alreadyPresentLastDot = alreadyPresent.peekLast();

                    if (!getName(oneLegFirstDot).equals(getName(alreadyPresentFirstDot))) {
                        // Not worth looking at a link with a different base code
                        continue;
                    }

                    int oneLegFirstStart = getStart(oneLegFirstDot);
                    int oneLegFirstEnd = getEnd(oneLegFirstDot);
                    int oneLegLastStart = getStart(oneLegLastDot);
                    int oneLegLastEnd = getEnd(oneLegLastDot);
                    int alreadyPresentLastStart = getStart(alreadyPresentLastDot);
                    int alreadyPresentLastEnd = getEnd(alreadyPresentLastDot);
                    int alreadyPresentFirstStart = getStart(alreadyPresentFirstDot);
                    int alreadyPresentFirstEnd = getEnd(alreadyPresentFirstDot);

                    // Does the one leg start at the end of an already present leg?
                    if (alreadyPresentLastEnd == oneLegFirstStart && alreadyPresentLastStart != oneLegFirstEnd) {
                        // Append the one leg to the already present leg
                        for (String dot : oneLeg) {
                            alreadyPresent.addLast(dot);
                        }
                        foundLegToSquash = true;
                    } else if (alreadyPresentFirstStart == oneLegLastEnd && alreadyPresentFirstEnd != oneLegLastStart) {
                        // Append the already present leg to the one leg
                        // and make the extended one leg replace the already present leg.
                        for (String dot : alreadyPresent) {
                            oneLeg.addLast(dot);
                        }
                        alreadyPresent.clear();
                        alreadyPresent.addAll(oneLeg);
                        foundLegToSquash = true;
                    }
                }
            }
            if (foundLegToSquash == false) {
                // Didn't find a leg to extend this oneleg, so add it as is.
                consolidatedLegList.add(oneLeg);
            }
        }
        AppLogger.debug(tag, "[LL] consolidated [" + legList.size() + "] to [" + consolidatedLegList.size() + "]");

        return consolidatedLegList;
    }
}

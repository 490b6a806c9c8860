/*
 * Holds one public static array of three integer ids in ascending order.
 */
package app.cardview.steps;

/**
 * Attribute resource ids.
 */
public final class LegAttributes {

    public static final int[] LEG_ATTRIBUTE_IDS = new int[]{
            2130968719,
            2130968803,
            2130969593
    };
}

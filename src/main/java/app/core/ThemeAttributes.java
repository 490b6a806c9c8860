/*
 * Holds a fixed array of eight integer attribute IDs for shared use.
 */
package app.core;

public final class ThemeAttributes {
    public static final int[] attrIds = {2130968753, 2130968754, 2130968755, 2130968756, 2130968757, 2130968758, 2130968759, 2130968760};
}

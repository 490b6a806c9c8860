/*
 * Process-wide mutable switch that starts false until some code sets it.
 */
package app.startup;

public class Flags {
    public static boolean enabled = false;
}

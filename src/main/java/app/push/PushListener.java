/*
 * Marker type for the object that PushRegistrar reports registration results to.
 */
package app.push;

public interface PushListener {

}

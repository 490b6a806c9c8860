/*
 * Empty marker interface with no methods, for push-related types.
 */
package app.push;

public interface PushObserver {

}

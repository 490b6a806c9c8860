/*
 * Empty marker type; AdvertisingIdThread takes one and casts it to ContextHolder.
 */
package h.j.ads;

public interface IdCallback {
}

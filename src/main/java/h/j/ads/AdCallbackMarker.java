/*
 * Empty marker interface in the ads package; it declares no methods.
 */
package h.j.ads;

public interface AdCallbackMarker {
}

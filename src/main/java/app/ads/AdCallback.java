/*
 * Empty implementation of AdCallbackMarker, which AdInitializer installs as the ad manager's
 * callback.
 */
package app.ads;

import h.j.ads.AdCallbackMarker;

public final class AdCallback implements AdCallbackMarker {
}

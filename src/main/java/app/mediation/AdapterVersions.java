package app.mediation;

import com.mopub.common.MoPub;

import java.util.Collections;
import java.util.List;

/**
 * The versions of the mediated ad networks' adapters and SDKs, as MoPub reports them once it has started.
 */
public class AdapterVersions {

    public static List<String> getVersions() {
        List<String> versions = MoPub.getAdapterConfigurationInfo();
        return versions != null ? versions : Collections.emptyList();
    }
}

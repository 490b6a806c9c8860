/*
 * Init callback that grants personal-info consent through MoPub's manager once MoPub is ready. A
 * shared instance exists, and a null manager is skipped.
 */
package h.j.ads;

import com.mopub.common.MoPub;
import com.mopub.common.privacy.PersonalInfoManager;

public final class ConsentGrantTask implements MoPubInitializer.InitCallback {

    public static final ConsentGrantTask instance = new ConsentGrantTask();

    @Override
    public final void onInitialized() {
        PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();
        if (personalInfoManager != null) {
            personalInfoManager.grantConsent();
        }
    }
}

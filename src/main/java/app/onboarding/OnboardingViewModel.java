/*
 * Holds the top and bottom insets and an offer flag as LiveData that each getter creates on first
 * call and seeds (0 for the insets, false for the flag), so getValue() through a getter is never
 * null; the public fields stay null until then.
 */
package app.onboarding;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class OnboardingViewModel extends ViewModel {

    public MutableLiveData<Integer> topInset;
    public MutableLiveData<Integer> bottomInset;
    public MutableLiveData<Boolean> offerFlag;

    public MutableLiveData<Boolean> getOfferFlag() {
        if (offerFlag == null) {
            offerFlag = new MutableLiveData<>();
            offerFlag.setValue(Boolean.FALSE);
        }
        return offerFlag;
    }

    public MutableLiveData<Integer> getBottomInset() {
        if (bottomInset == null) {
            bottomInset = new MutableLiveData<>();
            bottomInset.setValue(0);
        }
        return bottomInset;
    }

    public MutableLiveData<Integer> getTopInset() {
        if (topInset == null) {
            topInset = new MutableLiveData<>();
            topInset.setValue(0);
        }
        return topInset;
    }
}
